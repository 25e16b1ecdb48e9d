package com.valnevo.totems.risk.danger.entity.clickhouse;

import com.valnevo.totems.common.BaseEntity;

import java.util.Date;
import java.util.List;

public class HostSoftwareExposureEntity extends BaseEntity {
    // 流ID
    private String streamId;

    //统计时间
    private Long statisticsTime;

    //统计时间
    private Date statisticsDate;

    // 主机名称
    private String hostName;

    // 主机IP
    private String hostIp;

    // 子网uuid
    private String subnetUuid;

    // 子网名称
    private String subnetName;

    // 重要等级
    private String importantLevel;

    // 区域名称
    private String zoneName;

    // 开放端口数
    private String openPortCount;

    // 开放端口
    private String openPorts;

    // 暴露区域名称
    private String exposureZoneNames;

    // 总路由数
    private String totalRoute;

    // 暴露度
    private String exposureFraction;

    // 暴露等级
    private String exposureLevel;
    // 查询用子网uuid列表
    private List<String> querySubnetUuidList;
    // 查询用主机IP列表
    private List<String> queryHostIpList;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        // Null is passed through, since trimming it would throw NullPointerException; any other
        // value loses outer whitespace, so "  abc " becomes "abc".
        this.streamId = streamId == null ? null : streamId.trim();
    }

    public Long getStatisticsTime() {
        return statisticsTime;
    }

    /**
     * Numeric form of the statistics time, set apart from statisticsDate; neither setter updates
     * the other, so callers must keep the two consistent.
     */
    public void setStatisticsTime(Long statisticsTime) {
        this.statisticsTime = statisticsTime;
    }

    public Date getStatisticsDate() {
        return statisticsDate;
    }

    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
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

    /**
     * Stored untrimmed, unlike hostIp and most other strings here, so surrounding spaces stay and
     * can break equality with trimmed values.
     */
    public void setSubnetUuid(String subnetUuid) {
        this.subnetUuid = subnetUuid;
    }

    public String getSubnetName() {
        return subnetName;
    }

    public void setSubnetName(String subnetName) {
        this.subnetName = subnetName;
    }

    public String getImportantLevel() {
        return importantLevel;
    }

    public void setImportantLevel(String importantLevel) {
        this.importantLevel = importantLevel == null ? null : importantLevel.trim();
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName == null ? null : zoneName.trim();
    }

    public String getOpenPortCount() {
        return openPortCount;
    }

    /**
     * The count is text: comparing strings puts "9" after "10", so parse it before comparing or
     * sorting numerically.
     */
    public void setOpenPortCount(String openPortCount) {
        this.openPortCount = openPortCount == null ? null : openPortCount.trim();
    }

    public String getOpenPorts() {
        return openPorts;
    }

    public void setOpenPorts(String openPorts) {
        this.openPorts = openPorts == null ? null : openPorts.trim();
    }

    public String getExposureZoneNames() {
        return exposureZoneNames;
    }

    public void setExposureZoneNames(String exposureZoneNames) {
        this.exposureZoneNames = exposureZoneNames == null ? null : exposureZoneNames.trim();
    }

    public String getTotalRoute() {
        return totalRoute;
    }

    public void setTotalRoute(String totalRoute) {
        this.totalRoute = totalRoute == null ? null : totalRoute.trim();
    }

    public String getExposureFraction() {
        return exposureFraction;
    }

    /**
     * The score is text too; an empty or all-space value trims to an empty string and is not
     * turned into null.
     */
    public void setExposureFraction(String exposureFraction) {
        this.exposureFraction = exposureFraction == null ? null : exposureFraction.trim();
    }

    public String getExposureLevel() {
        return exposureLevel;
    }

    public void setExposureLevel(String exposureLevel) {
        this.exposureLevel = exposureLevel == null ? null : exposureLevel.trim();
    }

    public List<String> getQuerySubnetUuidList() {
        return querySubnetUuidList;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through this entity.
     */
    public void setQuerySubnetUuidList(List<String> querySubnetUuidList) {
        this.querySubnetUuidList = querySubnetUuidList;
    }

    public List<String> getQueryHostIpList() {
        return queryHostIpList;
    }

    /**
     * Same reference sharing as the subnet list: the caller's list is kept as is, and a null list
     * stays null.
     */
    public void setQueryHostIpList(List<String> queryHostIpList) {
        this.queryHostIpList = queryHostIpList;
    }
}
