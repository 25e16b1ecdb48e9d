/*
 * Carries the time window and target of a statistics query: a time type code, second-based
 * timestamps, a table suffix, a date and an IP address. StatisticsUtil.parseStatisticsUtil reads
 * timeType, timeFrom and timeTo, then writes back timeType, tableSuffix, timeFrom and timeTo on
 * the same instance, so a caller sees its own object changed in place. equals, hashCode and
 * toString all cover the same seven fields, so two models with identical field values compare
 * equal and hash alike.
 */
package com.valnevo.totems.monitor.common;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.sql.Date;

@ApiModel(value = "统计数据的公共模型")
public class StatisticsModel implements Serializable {


    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7154267070098079519L;

    /**
     * StatisticsUtil also accepts 1, which it groups with 2 for gap, table suffix and cron; when
     * this is null, parseStatisticsUtil derives the type from timeFrom and timeTo.
     */
    @ApiModelProperty(value = "时间类型：2（天）、3（周）、4（月）、5（季）、6（半年）")
    protected Integer timeType;
    @ApiModelProperty(value = "统计时间点：时间戳，单位：秒")
    protected Long statisticsTime;
    /**
     * Before parsing this is the requested start; afterwards it sits on a boundary of the type's
     * cron schedule, or it is counted back from the end boundary when it was null.
     */
    @ApiModelProperty(value = "统计开始时间：时间戳，单位：秒")
    protected Long timeFrom;
    /**
     * After parsing this is the first cron boundary after the requested end (or after now when
     * null), minus one to three gaps depending on the type.
     */
    @ApiModelProperty(value = "统计结束时间：时间戳，单位：秒")
    protected Long timeTo;
    /**
     * parseStatisticsUtil overwrites this with the suffix for the time type, so a value set by the
     * caller does not survive parsing.
     */
    @ApiModelProperty(value = "统计数据的表的后缀：_min、_min_all、_hour、_hour_all 等等")
    protected String tableSuffix;
    /**
     * Being java.sql.Date, this prints as yyyy-mm-dd in toString, while equals still compares the
     * full millisecond value.
     */
    @ApiModelProperty(value = "统计日期：2018-08-08")
    protected Date statisticsDate;
    @ApiModelProperty(value = "ip地址")
    protected String ipAddress;

    public Integer getTimeType() {
        return timeType;
    }

    public Long getStatisticsTime() {
        return statisticsTime;
    }

    public Long getTimeFrom() {
        return timeFrom;
    }

    public Long getTimeTo() {
        return timeTo;
    }

    public String getTableSuffix() {
        return tableSuffix;
    }

    public Date getStatisticsDate() {
        return statisticsDate;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }

    public void setStatisticsTime(Long statisticsTime) {
        this.statisticsTime = statisticsTime;
    }

    public void setTimeFrom(Long timeFrom) {
        this.timeFrom = timeFrom;
    }

    public void setTimeTo(Long timeTo) {
        this.timeTo = timeTo;
    }

    public void setTableSuffix(String tableSuffix) {
        this.tableSuffix = tableSuffix;
    }

    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Null fields count as matching only other nulls; every one of the seven fields must match for
     * true.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof StatisticsModel)) return false;
        final StatisticsModel other = (StatisticsModel) o;
        // Asking the other side's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to reject plain StatisticsModel objects.
        if (!other.canEqual(this)) return false;
        final java.lang.Object this$timeType = this.getTimeType();
        final java.lang.Object other$timeType = other.getTimeType();
        if (this$timeType == null ? other$timeType != null : !this$timeType.equals(other$timeType)) return false;
        final java.lang.Object this$statisticsTime = this.getStatisticsTime();
        final java.lang.Object other$statisticsTime = other.getStatisticsTime();
        if (this$statisticsTime == null ? other$statisticsTime != null : !this$statisticsTime.equals(other$statisticsTime))
            return false;
        final java.lang.Object this$timeFrom = this.getTimeFrom();
        final java.lang.Object other$timeFrom = other.getTimeFrom();
        if (this$timeFrom == null ? other$timeFrom != null : !this$timeFrom.equals(other$timeFrom)) return false;
        final java.lang.Object this$timeTo = this.getTimeTo();
        final java.lang.Object other$timeTo = other.getTimeTo();
        if (this$timeTo == null ? other$timeTo != null : !this$timeTo.equals(other$timeTo)) return false;
        final java.lang.Object this$tableSuffix = this.getTableSuffix();
        final java.lang.Object other$tableSuffix = other.getTableSuffix();
        if (this$tableSuffix == null ? other$tableSuffix != null : !this$tableSuffix.equals(other$tableSuffix))
            return false;
        final java.lang.Object this$statisticsDate = this.getStatisticsDate();
        final java.lang.Object other$statisticsDate = other.getStatisticsDate();
        if (this$statisticsDate == null ? other$statisticsDate != null : !this$statisticsDate.equals(other$statisticsDate))
            return false;
        final java.lang.Object this$ipAddress = this.getIpAddress();
        final java.lang.Object other$ipAddress = other.getIpAddress();
        if (this$ipAddress == null ? other$ipAddress != null : !this$ipAddress.equals(other$ipAddress)) return false;
        return true;
    }

    /**
     * A subclass that overrides this to demand its own type makes equals false in both directions
     * against plain StatisticsModel instances.
     */
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof StatisticsModel;
    }

    @java.lang.Override
    public int hashCode() {
        // Each field folds in as result*59 plus its hash, with 43 for null; for example,
        // timeType=2 with the rest null gives 1*59+2=61, then 61*59+43=3642, and so on through the
        // remaining five fields.
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $timeType = this.getTimeType();
        result = result * PRIME + ($timeType == null ? 43 : $timeType.hashCode());
        final java.lang.Object $statisticsTime = this.getStatisticsTime();
        result = result * PRIME + ($statisticsTime == null ? 43 : $statisticsTime.hashCode());
        final java.lang.Object $timeFrom = this.getTimeFrom();
        result = result * PRIME + ($timeFrom == null ? 43 : $timeFrom.hashCode());
        final java.lang.Object $timeTo = this.getTimeTo();
        result = result * PRIME + ($timeTo == null ? 43 : $timeTo.hashCode());
        final java.lang.Object $tableSuffix = this.getTableSuffix();
        result = result * PRIME + ($tableSuffix == null ? 43 : $tableSuffix.hashCode());
        final java.lang.Object $statisticsDate = this.getStatisticsDate();
        result = result * PRIME + ($statisticsDate == null ? 43 : $statisticsDate.hashCode());
        final java.lang.Object $ipAddress = this.getIpAddress();
        result = result * PRIME + ($ipAddress == null ? 43 : $ipAddress.hashCode());
        return result;
    }

    @java.lang.Override
    public java.lang.String toString() {
        // Nulls print as the text null and no field is masked, so ipAddress appears wherever the
        // model is logged.
        return "StatisticsModel(timeType=" + this.getTimeType() + ", statisticsTime=" + this.getStatisticsTime() + ", timeFrom=" + this.getTimeFrom() + ", timeTo=" + this.getTimeTo() + ", tableSuffix=" + this.getTableSuffix() + ", statisticsDate=" + this.getStatisticsDate() + ", ipAddress=" + this.getIpAddress() + ")";
    }
}
