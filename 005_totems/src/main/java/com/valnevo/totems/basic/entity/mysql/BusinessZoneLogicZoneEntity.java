/*
 * Joins one business zone to one logic zone by their uuids, one row per pairing, with its own uuid
 * and free-text remarks; each field has a plain getter and setter.
 */
package com.valnevo.totems.basic.entity.mysql;

import com.valnevo.totems.common.BaseEntity;

/**
 * @description: 业务域-逻辑域中间表
 */
public class BusinessZoneLogicZoneEntity extends BaseEntity {

    private static final long serialVersionUID = 2668962643432193049L;

    /**
     * Identifier of the link row, distinct from the two zone uuids it joins.
     */
    private String uuid;

    private String businessZoneUuid; //业务域uuid

    private String zoneUuid; //逻辑域uuid

    private String remarks; //备注

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBusinessZoneUuid() {
        return businessZoneUuid;
    }

    public void setBusinessZoneUuid(String businessZoneUuid) {
        this.businessZoneUuid = businessZoneUuid;
    }

    public String getZoneUuid() {
        return zoneUuid;
    }

    public void setZoneUuid(String zoneUuid) {
        this.zoneUuid = zoneUuid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
