/*
 * Request to move one business zone under a parent business zone, naming child and parent by uuid;
 * the bulk request above holds lists where this holds one child.
 */
package com.valnevo.totems.basic.request;

import com.valnevo.totems.common.BaseEntity;

/**
 * @description: 业务域移动请求
 */
public class BusinessZoneMoveModifyRequest extends BaseEntity {

    private String pBusinessZoneUuid; //父业务域uuid
    private String businessZoneUuid; //子业务域uuid

    public String getpBusinessZoneUuid() {
        return pBusinessZoneUuid;
    }

    public void setpBusinessZoneUuid(String pBusinessZoneUuid) {
        this.pBusinessZoneUuid = pBusinessZoneUuid;
    }

    public String getBusinessZoneUuid() {
        return businessZoneUuid;
    }

    public void setBusinessZoneUuid(String businessZoneUuid) {
        this.businessZoneUuid = businessZoneUuid;
    }
}
