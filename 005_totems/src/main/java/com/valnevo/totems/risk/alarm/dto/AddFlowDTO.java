/*
 * Carries a record id, a stream id, two logic zones with their subnet lists, and a list of string
 * ids in one serializable object.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AddFlowDTO implements Serializable {

    private String recordId;
    private String streamId;
    private LogicZoneEntity xZone;
    private List<LogicZoneSubnetEntity> xSnet;
    private LogicZoneEntity yZone;
    private List<LogicZoneSubnetEntity> ySnet;
    private List<String> idList;

}
