/*
 * Groups a stream id, two logical zone entities and a list of ids as serializable parameters, with
 * Lombok-generated accessors.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 提取重复封堵告警参数
 */
@Data
public class HandOutDTO implements Serializable {

    private String streamId;
    private LogicZoneEntity xZone;
    private LogicZoneEntity yZone;
    private List<String> idList;
}
