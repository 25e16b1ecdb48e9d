/*
 * Extends the business zone modify request with data gathered while a change is applied: one
 * BusinessZoneEntity held as pBusinessZoneEntity, and two lists of logic zones, one for those
 * already present and one for those still available to pick. The request fields arrive from the
 * caller, and these three fields are filled through their setters.
 */
package com.valnevo.totems.basic.dto;

import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.basic.request.BusinessZoneModifyRequest;

import java.util.List;

/**
 * 业务域修改dto
 */
public class BusinessZoneModifyDto extends BusinessZoneModifyRequest {

    private BusinessZoneEntity pBusinessZoneEntity;
    private List<LogicZoneDto> existingLogicZoneList;
    private List<LogicZoneDto> optionalLogicZoneList;

    /**
     * The getter and setter keep the lowercase p straight after get and set, and bean tools derive
     * the property name from that exact spelling.
     */
    public BusinessZoneEntity getpBusinessZoneEntity() {
        return pBusinessZoneEntity;
    }

    public void setpBusinessZoneEntity(BusinessZoneEntity pBusinessZoneEntity) {
        this.pBusinessZoneEntity = pBusinessZoneEntity;
    }

    public List<LogicZoneDto> getExistingLogicZoneList() {
        return existingLogicZoneList;
    }

    public void setExistingLogicZoneList(List<LogicZoneDto> existingLogicZoneList) {
        this.existingLogicZoneList = existingLogicZoneList;
    }

    public List<LogicZoneDto> getOptionalLogicZoneList() {
        return optionalLogicZoneList;
    }

    public void setOptionalLogicZoneList(List<LogicZoneDto> optionalLogicZoneList) {
        this.optionalLogicZoneList = optionalLogicZoneList;
    }
}
