/*
 * Single-route result for one host in an analysis stream: host identity and subnet, open ports,
 * the source IPs and business zones that reach it, and a single-route fraction and level. Every
 * value is a plain field with no derived logic; text setters trim and pass null through, whereas
 * subnetUuid, subnetName, statisticsTime and statisticsDate are stored as given. Counts and
 * fractions are kept as strings, so any numeric parsing or formatting happens outside this class.
 */
package com.valnevo.totems.risk.danger.dto;

import com.valnevo.totems.common.BaseDto;

import java.util.Date;

/**
 * @Description 单路由
 */
public class HostSoftwareSingleRouteDto extends BaseDto {

    /**
     * analysis_host_software_single_route
     */
    private static final long serialVersionUID = 5315036542806075073L;

    /**
     * 分析ID
     */
    private String streamId;

    /**
     * 统计时间
     */
    private Long statisticsTime;

    /**
     * 统计时间 统计日期
     */
    private Date statisticsDate;

    /**
     * uuid
     */
    private String uuid;

    /**
     * 主机名称
     */
    private String hostName;

    /**
     * 主机ip
     */
    private String hostIp;

    /**
     * 资产 + 子网uuid
     */
    private String subnetUuid;

    /**
     * Paired with subnetUuid; neither one is trimmed by its setter.
     */
    private String subnetName;

    /**
     * 开放端口总数
     */
    private String openPortCount;

    /**
     * 开放端口组
     */
    private String openPorts;

    /**
     * 可达主机IP组
     */
    private String srcIps;

    /**
     * 可达业务区id
     */
    private String srcIpsZoneId;

    /**
     * 可达业务区名称
     */
    private String srcIpsZoneName;

    /**
     * 单路由比
     */
    private String singleRouteFraction;

    /**
     * 单路由等级
     */
    private String singleRouteLevel;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        // Trimming means " s1 " is stored as "s1" and a whitespace-only value becomes an empty
        // string, while null is kept as null.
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
        // Stored untrimmed, unlike the neighbouring string setters.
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
        // Stored as trimmed text, with no check that it is numeric.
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
        // Kept as one string; only outer whitespace is removed, not any spacing between the IPs it
        // holds.
        this.srcIps = srcIps == null ? null : srcIps.trim();
    }

    public String getSrcIpsZoneId() {
        return srcIpsZoneId;
    }

    public void setSrcIpsZoneId(String srcIpsZoneId) {
        // Trimmed like srcIps; zone ID and zone name are set separately, and nothing here keeps
        // them aligned.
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
        // The fraction is kept as trimmed text, so " 0.5 " becomes "0.5", and no numeric range is
        // enforced.
        this.singleRouteFraction = singleRouteFraction == null ? null : singleRouteFraction.trim();
    }

    public String getSingleRouteLevel() {
        return singleRouteLevel;
    }

    public void setSingleRouteLevel(String singleRouteLevel) {
        // The level is trimmed but not checked against any set of allowed levels.
        this.singleRouteLevel = singleRouteLevel == null ? null : singleRouteLevel.trim();
    }

}
