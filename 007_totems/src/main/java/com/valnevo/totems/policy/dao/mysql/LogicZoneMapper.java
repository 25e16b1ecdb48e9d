/*
 * MyBatis mapper exposing one no-argument query that returns LogicZoneEntity rows.
 */
package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.risk.entity.mysql.LogicZoneEntity;

import java.util.List;

public interface LogicZoneMapper {
    List<LogicZoneEntity> listAllZone();
}
