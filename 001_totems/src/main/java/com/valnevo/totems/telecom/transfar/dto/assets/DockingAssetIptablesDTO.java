/*
 * Pairs an asset id with an iptables text on top of BaseDto, and marks both fields as required.
 */
package com.valnevo.totems.telecom.transfar.dto.assets;

import com.valnevo.totems.common.BaseDto;

import javax.validation.constraints.NotNull;

/**
 * 第三方对接  iptables策略信息Dto
 */
public class DockingAssetIptablesDTO extends BaseDto {
    
	@NotNull(message = "资产唯一性ID不能为空")
    private String assetid;
	
	@NotNull(message = "iptables不能为空")
    private String iptables;

    public String getAssetid() {
		return assetid;
	}

	public void setAssetid(String assetid) {
		this.assetid = assetid;
	}

	public String getIptables() {
		return iptables;
	}

	public void setIptables(String iptables) {
		this.iptables = iptables;
	}
    
}
