/*
 * Exposure row for one host service in an analysis stream. Most string setters trim and pass null
 * through, while subnetUuid, subnetName and the time and date fields are stored as given. Two
 * getters derive values from hostIp, read as address/protocol:ports: getServiceValue returns the
 * protocol-and-ports part and getServiceCount counts the ports, each caching its result in its own
 * field. When hostIp has no slash, both return whatever their setters or an earlier derivation
 * left there.
 */
package com.valnevo.totems.risk.danger.dto;

import com.valnevo.totems.common.BaseDto;

import java.util.Date;

/**
 * @Description 暴露面
 */
public class HostSoftwareExposureDto extends BaseDto {

    /**
     * Separates the low and high ends of a port range such as 8000-8010.
     */
    private static final String CS_STR = "-";
    /**
     * Splits hostIp into its address part and its protocol-with-ports part.
     */
    private static final String STR_SYMBOL_1 = "/";
    /**
     * Separates the protocol from the port list.
     */
    private static final String STR_SYMBOL_2 = ":";
    /**
     * Compared case-insensitively against a port list that holds only this one entry.
     */
    private static final String STR_ANY = "any";

    private static final long serialVersionUID = -9033308596749825646L;

    /**
     * 分析ID
     */
    private String streamId;

    /**
     * 统计时间 统计起始时间
     */
    private Long statisticsTime;

    /**
     * 统计时间 统计日期
     */
    private Date statisticsDate;

    /**
     * 主机名称
     */
    private String hostName;

    /**
     * 主机ip+协议+开放端口
     */
    private String hostIp;

    /**
     * 资产 + 子网uuid
     */
    private String subnetUuid;

    private String subnetName;

    /**
     * 重要等级
     */
    private String importantLevel;

    /**
     * 所属zone
     */
    private String zoneName;

    /**
     * 开放端口数量
     */
    private String openPortCount;

    /**
     * 开放端口组
     */
    private String openPorts;

    /**
     * 暴露区名称
     */
    private String exposureZoneNames;

    private String totalRoute;

    /**
     * 暴露比
     */
    private String exposureFraction;

    /**
     * 危险等级
     */
    private String exposureLevel;

    /**
     * Filled by getServiceValue from hostIp or by its setter; the getter overwrites it whenever
     * hostIp contains a slash.
     */
    private String serviceValue;
    /**
     * Same rule under getServiceCount, except that the "any" case returns without storing anything
     * here.
     */
    private String serviceCount;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        // Trims surrounding whitespace, so " s1 " becomes "s1", and a null stays null rather than
        // failing.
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
        // Unlike most setters in this class, stores the value without trimming.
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

    public void setExposureFraction(String exposureFraction) {
        this.exposureFraction = exposureFraction == null ? null : exposureFraction.trim();
    }

    public String getExposureLevel() {
        return exposureLevel;
    }

    public void setExposureLevel(String exposureLevel) {
        this.exposureLevel = exposureLevel == null ? null : exposureLevel.trim();
    }

    /**
     * 解析ip serviceValue Value
     *
     * @return
     */
    public String getServiceValue() {
        // hostIp must be set before this call because contains is invoked on it directly; only the
        // text between the first slash and any second slash is used.
        if (hostIp.contains(STR_SYMBOL_1)) {
            serviceValue = hostIp.split(STR_SYMBOL_1)[1];
            if (serviceValue.endsWith(STR_SYMBOL_2)) {
                serviceValue = serviceValue.substring(0, serviceValue.length() - 1);
            }
        }
        return serviceValue;
    }

    public void setServiceValue(String serviceValue) {
        this.serviceValue = serviceValue;
    }

    public String getServiceCount() {
        // Same hostIp precondition as getServiceValue.
        if (hostIp.contains(STR_SYMBOL_1)) {
            String strProtocolAndPort = hostIp.split(STR_SYMBOL_1)[1];
            String[] tmpPorts = strProtocolAndPort.split(STR_SYMBOL_2);
            // Ports follow the first colon and are separated by the ideographic comma 、; with no
            // colon, or nothing after it, the list is empty and the count ends as "0".
            String[] tmpArray = tmpPorts.length > 1 ? tmpPorts[1].split("、") : new String[]{};
            // A lone "any" entry in any letter case returns the literal lowercase "any" without
            // updating serviceCount.
            if (tmpArray.length == 1 && STR_ANY.equalsIgnoreCase(tmpArray[0])) {
                return "any";
            }
            int count = 0;
            for (String port : tmpArray) {
                if (port.contains(CS_STR)) {
                    // A range counts both ends, so "8000-8010" gives 8010 - 8000 + 1 = 11; both
                    // ends must parse as integers or Integer.valueOf throws NumberFormatException.
                    count += (Integer.valueOf(port.split(CS_STR)[1]) - Integer.valueOf(port.split(CS_STR)[0]) + 1);
                } else {
                    count += 1;
                }
            }
            serviceCount = String.valueOf(count);
        }
        return serviceCount;
    }

    public void setServiceCount(String serviceCount) {
        this.serviceCount = serviceCount;
    }
}
