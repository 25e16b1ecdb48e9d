/*
 * Groups the parts of one host: arrays of EthListDTO and NatIPsDTO, one AttrsDTO, one OsDTO, and
 * plain strings for the host name and iptables text. DockingAssetHostInfoDTO carries an instance
 * in its host field.
 */
package com.valnevo.totems.telecom.transfar.dto.assets;

/**
 * 第三方对接  主机信息Dto
 */
public class HostDTO {
	
    private EthListDTO[] ethList;
    private NatIPsDTO[] natIPs;
    private AttrsDTO attrs;
    private String iptables;
    private String hostName;
    private OsDTO os;
    
	public EthListDTO[] getEthList() {
		return ethList;
	}
	public void setEthList(EthListDTO[] ethList) {
		this.ethList = ethList;
	}
	public NatIPsDTO[] getNatIPs() {
		return natIPs;
	}
	public void setNatIPs(NatIPsDTO[] natIPs) {
		this.natIPs = natIPs;
	}
	public AttrsDTO getAttrs() {
		return attrs;
	}
	public void setAttrs(AttrsDTO attrs) {
		this.attrs = attrs;
	}
	public String getIptables() {
		return iptables;
	}
	public void setIptables(String iptables) {
		this.iptables = iptables;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public OsDTO getOs() {
		return os;
	}
	public void setOs(OsDTO os) {
		this.os = os;
	}  
    
}
