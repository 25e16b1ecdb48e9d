/*
 * Request pairing an IP string with a logical security zone UUID for looking up hosts that may be
 * infected; neither value is validated here.
 */
package com.valnevo.totems.risk.event.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 安全事件 查询不同区域病毒资产ip 请求参数
 * */
@ApiModel("获取不同域下可感染资产主机列表")
public class EventDifferentZoneMayBeInfectedAssetHostQueryRequest {

    @ApiModelProperty("ip")
    private String ip;
    @ApiModelProperty("逻辑安全域UUID")
    private String zoneUuid;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }
}
