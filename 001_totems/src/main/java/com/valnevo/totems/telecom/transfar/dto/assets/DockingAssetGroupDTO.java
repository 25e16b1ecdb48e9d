/*
 * Wraps a clock string and an array of SystemInfoDTO group records on top of BaseDto, adding no
 * logic beyond getters and setters.
 */
package com.valnevo.totems.telecom.transfar.dto.assets;

import com.valnevo.totems.common.BaseDto;

/**
 * 第三方对接  资产信息Dto
 */
public class DockingAssetGroupDTO extends BaseDto {
    private String clock;
    private SystemInfoDTO[] systeminfo;
    
	public String getClock() {
		return clock;
	}
	public void setClock(String clock) {
		this.clock = clock;
	}
	public SystemInfoDTO[] getSysteminfo() {
		return systeminfo;
	}
	public void setSysteminfo(SystemInfoDTO[] systeminfo) {
		this.systeminfo = systeminfo;
	}
    
}
