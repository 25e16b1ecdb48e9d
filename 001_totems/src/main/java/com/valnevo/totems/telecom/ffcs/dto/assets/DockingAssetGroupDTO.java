/*
 * Wraps an array of business system records on top of BaseDto. The array is null until
 * setBusinessInfos is called, and the getter returns that same array.
 */
package com.valnevo.totems.telecom.ffcs.dto.assets;

import com.valnevo.totems.common.BaseDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("中电福富对接业务系统数据对象")
public class DockingAssetGroupDTO extends BaseDto {

    @ApiModelProperty("业务系统基本信息")
    private BusinessInfosDTO[] businessInfos;

    public BusinessInfosDTO[] getBusinessInfos() {
        return businessInfos;
    }

    public void setBusinessInfos(BusinessInfosDTO[] businessInfos) {
        this.businessInfos = businessInfos;
    }
}
