/*
 * Carries one business system record: its numeric ID, its name and one address for each network
 * kind (public, DCN, CN2, private and other). Fields are null until set, and accessors pass values
 * through unchanged. DockingAssetGroupDTO in the same package gathers these records into an array.
 */
package com.valnevo.totems.telecom.ffcs.dto.assets;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("中电福富对接业务系统数据对象")
public class BusinessInfosDTO {
    /**
     * Each address field holds a single string, unlike the range arrays used by BusiInfoDTO.
     */
    @ApiModelProperty("公网ip")
    private String outIp;

    /**
     * An Integer, so it may be null; unboxing it into an int while it is unset throws
     * NullPointerException.
     */
    @ApiModelProperty("业务系统编号（业务系统ID）")
    private Integer businessId;

    @ApiModelProperty("业务系统名称")
    private String businessName;

    @ApiModelProperty("其他ip")
    private String otherIp;

    @ApiModelProperty("Dcnip 电信内网")
    private String dcnIp;

    @ApiModelProperty("Cn2ip 政企专线")
    private String cn2Ip;

    @ApiModelProperty("私网ip")
    private String innerIp;

    public String getOutIp() {
        return outIp;
    }

    public void setOutIp(String outIp) {
        this.outIp = outIp;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getOtherIp() {
        return otherIp;
    }

    public void setOtherIp(String otherIp) {
        this.otherIp = otherIp;
    }

    public String getDcnIp() {
        return dcnIp;
    }

    public void setDcnIp(String dcnIp) {
        this.dcnIp = dcnIp;
    }

    public String getCn2Ip() {
        return cn2Ip;
    }

    public void setCn2Ip(String cn2Ip) {
        this.cn2Ip = cn2Ip;
    }

    public String getInnerIp() {
        return innerIp;
    }

    public void setInnerIp(String innerIp) {
        this.innerIp = innerIp;
    }
}
