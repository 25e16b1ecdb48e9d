/*
 * Request to move several business zones and logic zones under one parent business zone, holding
 * the parent uuid and two uuid lists; it extends BaseEntity and adds only plain accessors.
 */
package com.valnevo.totems.basic.request;

import com.valnevo.totems.common.BaseEntity;

import java.util.List;

/**
 * @description: 业务域移动请求
 */
public class BusinessZoneBulkMoveModifyRequest extends BaseEntity {

    private String pBusinessZoneUuid; //父业务域uuid
    private List<String> businessZoneUuidList; //业务域uuidList
    private List<String> zoneUuidList; //逻辑域列表

    /**
     * Accessors keep the field's lowercase p after get/set, so the derived property name is
     * pBusinessZoneUuid.
     */
    public String getpBusinessZoneUuid() {
        return pBusinessZoneUuid;
    }

    public void setpBusinessZoneUuid(String pBusinessZoneUuid) {
        this.pBusinessZoneUuid = pBusinessZoneUuid;
    }

    public List<String> getBusinessZoneUuidList() {
        return businessZoneUuidList;
    }

    public void setBusinessZoneUuidList(List<String> businessZoneUuidList) {
        this.businessZoneUuidList = businessZoneUuidList;
    }

    public List<String> getZoneUuidList() {
        return zoneUuidList;
    }

    public void setZoneUuidList(List<String> zoneUuidList) {
        this.zoneUuidList = zoneUuidList;
    }
}
