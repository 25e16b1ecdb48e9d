/*
 * Holds one ClickHouse row that scores a single route to a host. It carries the host's uuid, name,
 * IP, subnet and open ports, the route's source IPs and source zone, and that route's score and
 * risk level. Setters for every string field except subnetUuid and subnetName trim non-null input
 * and keep null as null. Time is held both as a Long and as a Date, and each is set on its own.
 */
package com.valnevo.totems.risk.danger.entity.clickhouse;

import com.valnevo.totems.common.BaseEntity;

import java.util.Date;

public class HostSoftwareSingleRouteEntity extends BaseEntity {
    // 流ID
    private String streamId;

    //统计时间
    private Long statisticsTime;

    // 统计时间
    private Date statisticsDate;

    // 主机uuid
    private String uuid;

    // 主机名称
    private String hostName;

    // 主机IP
    private String hostIp;

    // 子网uuid
    private String subnetUuid;

    // 子网名称
    private String subnetName;

    // 开放端口数
    private String openPortCount;

    // 开放端口
    private String openPorts;

    // 来源IP
    private String srcIps;

    // 来源区域Id
    private String srcIpsZoneId;

    // 来源区域名称
    private String srcIpsZoneName;

    // 单路由分值
    private String singleRouteFraction;

    // 单路由风险等级
    private String singleRouteLevel;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId == null ? null : streamId.trim();
    }

    public Long getStatisticsTime() {
        return statisticsTime;
    }

    public void setStatisticsTime(Long statisticsTime) {
        this.statisticsTime = statisticsTime;
    }

    public Date getStatisticsDate() {
        return statisticsDate;
    }

    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        // Trimming makes " ab " and "ab" equal once set, so stray spaces around an incoming uuid
        // do not produce a distinct value.
        this.uuid = uuid == null ? null : uuid.trim();
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName == null ? null : hostName.trim();
    }

    public String getHostIp() {
        return hostIp;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp == null ? null : hostIp.trim();
    }

    public String getSubnetUuid() {
        return subnetUuid;
    }

    public void setSubnetUuid(String subnetUuid) {
        // Unlike the other identifiers, stored exactly as received, surrounding spaces included.
        this.subnetUuid = subnetUuid;
    }

    public String getSubnetName() {
        return subnetName;
    }

    public void setSubnetName(String subnetName) {
        this.subnetName = subnetName;
    }

    public String getOpenPortCount() {
        return openPortCount;
    }

    public void setOpenPortCount(String openPortCount) {
        this.openPortCount = openPortCount == null ? null : openPortCount.trim();
    }

    public String getOpenPorts() {
        return openPorts;
    }

    public void setOpenPorts(String openPorts) {
        this.openPorts = openPorts == null ? null : openPorts.trim();
    }

    public String getSrcIps() {
        return srcIps;
    }

    public void setSrcIps(String srcIps) {
        // srcIps is a single string, not a list; only its outer whitespace is removed, and any
        // separators inside are kept as given.
        this.srcIps = srcIps == null ? null : srcIps.trim();
    }

    public String getSrcIpsZoneId() {
        return srcIpsZoneId;
    }

    public void setSrcIpsZoneId(String srcIpsZoneId) {
        this.srcIpsZoneId = srcIpsZoneId == null ? null : srcIpsZoneId.trim();
    }

    public String getSrcIpsZoneName() {
        return srcIpsZoneName;
    }

    public void setSrcIpsZoneName(String srcIpsZoneName) {
        this.srcIpsZoneName = srcIpsZoneName == null ? null : srcIpsZoneName.trim();
    }

    public String getSingleRouteFraction() {
        return singleRouteFraction;
    }

    public void setSingleRouteFraction(String singleRouteFraction) {
        // The score is kept as text, so "9" sorts after "10" in string order; parse it before
        // ranking routes.
        this.singleRouteFraction = singleRouteFraction == null ? null : singleRouteFraction.trim();
    }

    public String getSingleRouteLevel() {
        return singleRouteLevel;
    }

    public void setSingleRouteLevel(String singleRouteLevel) {
        this.singleRouteLevel = singleRouteLevel == null ? null : singleRouteLevel.trim();
    }
}
