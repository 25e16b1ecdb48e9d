/*
 * Holds the array of business system records that the group wrapper nests under its data field.
 * The array is null until set.
 */
package com.valnevo.totems.telecom.kdgcsoft.dto.assets;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("科大国创对接业务系统信息")
public class AssetGroupDataDTO {


    @ApiModelProperty("业务系统基本信息")
    private BusiInfoDTO[] busiInfo;

    public BusiInfoDTO[] getBusiInfo() {
        return busiInfo;
    }

    public void setBusiInfo(BusiInfoDTO[] busiInfo) {
        this.busiInfo = busiInfo;
    }
}
