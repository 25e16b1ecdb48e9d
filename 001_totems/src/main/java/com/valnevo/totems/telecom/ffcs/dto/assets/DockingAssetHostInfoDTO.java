/*
 * Wraps an array of host asset records on top of BaseDto, placed directly on this object rather
 * than inside a nested data object. The array stays null until set.
 */
package com.valnevo.totems.telecom.ffcs.dto.assets;

import com.valnevo.totems.common.BaseDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("中电福富对接资产主机数据对象")
public class DockingAssetHostInfoDTO extends BaseDto {

    @ApiModelProperty("资产主机信息，多条")
    private AssetInfosDTO[] assetInfos;

    public AssetInfosDTO[] getAssetInfos() {
        return assetInfos;
    }

    public void setAssetInfos(AssetInfosDTO[] assetInfos) {
        this.assetInfos = assetInfos;
    }
}
