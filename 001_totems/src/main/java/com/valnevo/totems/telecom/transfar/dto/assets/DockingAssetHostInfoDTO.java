/*
 * Top-level host record built on BaseDto: it nests one HostDTO with interface, NAT, attribute and
 * OS data, plus an AppsDTO array and flat string fields such as assetid. It holds data only, and
 * its fields stay null until set.
 */
package com.valnevo.totems.telecom.transfar.dto.assets;

import com.valnevo.totems.common.BaseDto;

/**
 * 第三方对接  主机信息Dto
 */
public class DockingAssetHostInfoDTO extends BaseDto {
    
    private AppsDTO[] apps;
    private String basePath;
    private String cert;
    /**
     * Boxed Integer, so an absent value stays null, and unboxing it into an int would throw
     * NullPointerException.
     */
    private Integer collway;
    private HostDTO host;
    private String said;
    private String assetid;
    private String user;
    private String version;
    
    /**
     * Plain string with no fixed set of values in this class; any meaning comes from the code that
     * sets and reads it.
     */
    private String opType;
    
	public AppsDTO[] getApps() {
		return apps;
	}
	public void setApps(AppsDTO[] apps) {
		this.apps = apps;
	}
	public String getBasePath() {
		return basePath;
	}
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	public String getCert() {
		return cert;
	}
	public void setCert(String cert) {
		this.cert = cert;
	}
	public Integer getCollway() {
		return collway;
	}
	public void setCollway(Integer collway) {
		this.collway = collway;
	}
	public HostDTO getHost() {
		return host;
	}
	public void setHost(HostDTO host) {
		this.host = host;
	}
	public String getSaid() {
		return said;
	}
	public void setSaid(String said) {
		this.said = said;
	}
	public String getAssetid() {
		return assetid;
	}
	public void setAssetid(String assetid) {
		this.assetid = assetid;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getOpType() {
		return opType;
	}
	public void setOpType(String opType) {
		this.opType = opType;
	}
    
}
