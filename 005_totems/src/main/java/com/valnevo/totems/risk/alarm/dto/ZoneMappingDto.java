/*
 * Bundles a source and destination LogicZoneEntity with the zone access lists and access query
 * results gathered for that pair, plus a record ID and two int flags. Every field except the two
 * zones is filled through setters after construction.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;

import java.util.List;

public class ZoneMappingDto {
    private LogicZoneEntity src;
    private LogicZoneEntity dst;
    private List<ZoneAccessListDto> accessLists;
    /**
     * accessLists and accessQueryData are independent lists of different element types, and
     * nothing here ties one entry to another or checks that their sizes match.
     */
    private List<AccessQueryDataRO> accessQueryData;
    private String recordId;
    private int isEnd;
    // 策略列表进度（0表示时第一个策略列表，1表示不是第一个策略列表）
    private int listType;

    /**
     * Only the two zones are set here, so the lists and recordId start null, and isEnd and
     * listType start at 0 until their setters run.
     */
    public ZoneMappingDto(LogicZoneEntity src, LogicZoneEntity dst) {
        this.src = src;
        this.dst = dst;
    }

    public List<ZoneAccessListDto> getAccessLists() {
        return accessLists;
    }

    public void setAccessLists(List<ZoneAccessListDto> accessLists) {
        this.accessLists = accessLists;
    }

    public List<AccessQueryDataRO> getAccessQueryData() {
        return accessQueryData;
    }

    public void setAccessQueryData(List<AccessQueryDataRO> accessQueryData) {
        this.accessQueryData = accessQueryData;
    }

    public LogicZoneEntity getSrc() {
        return src;
    }

    public LogicZoneEntity getDst() {
        return dst;
    }

    public void setSrc(LogicZoneEntity src) {
        this.src = src;
    }

    public void setDst(LogicZoneEntity dst) {
        this.dst = dst;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
