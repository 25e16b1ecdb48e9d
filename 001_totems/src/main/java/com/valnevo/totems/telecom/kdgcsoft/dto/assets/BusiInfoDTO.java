/*
 * Carries one business system record with its ID, name, pool identifiers, address ranges per
 * network kind and subnets. Accessors store and return references unchanged, so arrays are shared
 * with callers. Unset arrays are null rather than empty.
 */
package com.valnevo.totems.telecom.kdgcsoft.dto.assets;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("科大国创对接业务系统数据对象")
public class BusiInfoDTO {

    @ApiModelProperty("业务系统编号（业务系统ID）")
    private String busiId;

    @ApiModelProperty("业务系统名称")
    private String busiName;

    @ApiModelProperty("poolId")
    private String poolId;

    @ApiModelProperty("poolName")
    private String poolName;

    /**
     * Each network kind takes an array of range strings, so one business system can list several
     * ranges. The format of each entry is not checked here.
     */
    @ApiModelProperty("publicIpRange")
    private String[] publicIpRange;

    @ApiModelProperty("dcnIpRange")
    private String[] dcnIpRange;

    @ApiModelProperty("cn2IpRange")
    private String[] cn2IpRange;

    /**
     * Elements are typed only as Object, so code that reads subnets must check or cast each
     * element before using it.
     */
    @ApiModelProperty("subnet")
    private Object[] subnet;

    public String getBusiId() {
        return busiId;
    }

    public void setBusiId(String busiId) {
        this.busiId = busiId;
    }

    public String getBusiName() {
        return busiName;
    }

    public void setBusiName(String busiName) {
        this.busiName = busiName;
    }

    public String getPoolId() {
        return poolId;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public String[] getPublicIpRange() {
        return publicIpRange;
    }

    public void setPublicIpRange(String[] publicIpRange) {
        this.publicIpRange = publicIpRange;
    }

    public String[] getDcnIpRange() {
        return dcnIpRange;
    }

    public void setDcnIpRange(String[] dcnIpRange) {
        this.dcnIpRange = dcnIpRange;
    }

    public String[] getCn2IpRange() {
        return cn2IpRange;
    }

    public void setCn2IpRange(String[] cn2IpRange) {
        this.cn2IpRange = cn2IpRange;
    }

    /**
     * Returns the stored array itself, and casting an element to the wrong type fails with
     * ClassCastException at the caller.
     */
    public Object[] getSubnet() {
        return subnet;
    }

    public void setSubnet(Object[] subnet) {
        this.subnet = subnet;
    }
}
