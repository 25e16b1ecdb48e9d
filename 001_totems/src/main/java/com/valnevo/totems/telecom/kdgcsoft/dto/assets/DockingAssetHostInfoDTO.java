/*
 * Wraps host data on top of BaseDto, and records come from getData().getVmInfo(). The same simple
 * class name exists in another package, so code that uses both must fully qualify one.
 */
package com.valnevo.totems.telecom.kdgcsoft.dto.assets;

import com.valnevo.totems.common.BaseDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("科大国创对接资产主机data")
public class DockingAssetHostInfoDTO extends BaseDto {

    @ApiModelProperty("资产主机信息data")
    private AssetHostInfoDataDTO data;

    public AssetHostInfoDataDTO getData() {
        return data;
    }

    public void setData(AssetHostInfoDataDTO data) {
        this.data = data;
    }
}
