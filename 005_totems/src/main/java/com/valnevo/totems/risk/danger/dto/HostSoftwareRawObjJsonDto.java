/*
 * Raw JSON object for one UUID in an analysis stream, together with its statistics time and date.
 * Setters trim streamId, uuid and objJson and pass null through, while the all-arguments
 * constructor stores every value as given; toCSVString flattens the five fields into one
 * comma-separated line.
 */
package com.valnevo.totems.risk.danger.dto;

import com.valnevo.totems.common.BaseDto;

import java.util.Date;

/**
 * @Description 原始数据json
 */
public class HostSoftwareRawObjJsonDto extends BaseDto {

    /**
     * analysis_host_software_raw_obj_json
     */
    private static final long serialVersionUID = -8246967939432944444L;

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
     * json
     */
    private String objJson;


    public HostSoftwareRawObjJsonDto() {
    }

    /**
     * Bypasses the setters, so string arguments are not trimmed on this path.
     */
    public HostSoftwareRawObjJsonDto(String streamId, Long statisticsTime,
                                     Date statisticsDate, String uuid, String objJson) {
        super();
        this.streamId = streamId;
        this.statisticsTime = statisticsTime;
        this.statisticsDate = statisticsDate;
        this.uuid = uuid;
        this.objJson = objJson;
    }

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
        this.uuid = uuid == null ? null : uuid.trim();
    }

    public String getObjJson() {
        return objJson;
    }

    public void setObjJson(String objJson) {
        this.objJson = objJson == null ? null : objJson.trim();
    }

    /**
     * Every field, the first included, is prefixed with a comma, so the line starts with one;
     * nulls become "null" and the date is written through Date.toString. For example, streamId
     * "s1" and uuid "u1" with the rest null give ",s1,null,null,u1,null".
     */
    public String toCSVString() {
        StringBuilder sb = new StringBuilder();
        sb.append(","+streamId);
        sb.append(","+statisticsTime);
        sb.append(","+statisticsDate);
        sb.append(","+uuid);
        sb.append(","+objJson);
        return sb.toString();
    }
}
