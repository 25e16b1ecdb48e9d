/*
 * Wraps business system data on top of BaseDto, so records are read through
 * getData().getBusiInfo(), where either level may be null.
 */
package com.valnevo.totems.telecom.kdgcsoft.dto.assets;

import com.valnevo.totems.common.BaseDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("科大国创对接业务系统data")
public class DockingAssetGroupDTO extends BaseDto {

    @ApiModelProperty("业务系统基本信息data")
    private AssetGroupDataDTO data;

    public AssetGroupDataDTO getData() {
        return data;
    }

    public void setData(AssetGroupDataDTO data) {
        this.data = data;
    }
}
