/*
 * Describes one system group with an id, a name, four IP range strings and two more string fields;
 * DockingAssetGroupDTO carries an array of these. All values are kept as raw strings, with no
 * parsing or checking.
 */
package com.valnevo.totems.telecom.transfar.dto.assets;

/**
 * 第三方对接  系统分组信息Dto
 */
public class SystemInfoDTO {
	
    private String systemid;
    private String systemname;
    /**
     * The snake_case field names carry through to accessors such as getPublic_ip_range, so a
     * bean-based mapper sees underscored property names; renaming a field or its accessor changes
     * that name.
     */
    private String public_ip_range;
    private String dcn_ip_range;
    private String cn2_ip_range;
    private String private_ip_range;
    private String aseet_class;
    private String pkey_level;
    
	public String getSystemid() {
		return systemid;
	}
	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}
	public String getSystemname() {
		return systemname;
	}
	public void setSystemname(String systemname) {
		this.systemname = systemname;
	}
	public String getPublic_ip_range() {
		return public_ip_range;
	}
	public void setPublic_ip_range(String public_ip_range) {
		this.public_ip_range = public_ip_range;
	}
	public String getDcn_ip_range() {
		return dcn_ip_range;
	}
	public void setDcn_ip_range(String dcn_ip_range) {
		this.dcn_ip_range = dcn_ip_range;
	}
	public String getCn2_ip_range() {
		return cn2_ip_range;
	}
	public void setCn2_ip_range(String cn2_ip_range) {
		this.cn2_ip_range = cn2_ip_range;
	}
	public String getPrivate_ip_range() {
		return private_ip_range;
	}
	public void setPrivate_ip_range(String private_ip_range) {
		this.private_ip_range = private_ip_range;
	}
	public String getAseet_class() {
		return aseet_class;
	}
	public void setAseet_class(String aseet_class) {
		this.aseet_class = aseet_class;
	}
	public String getPkey_level() {
		return pkey_level;
	}
	public void setPkey_level(String pkey_level) {
		this.pkey_level = pkey_level;
	}
    
}
