/*
 * MyBatis mapper reading RiskLogicZoneSubnetDO rows by zone uuid, and one zone uuid string by
 * subnet uuid.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.RiskLogicZoneSubnetDO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RiskLogicZoneSubnetMapper {

    List<RiskLogicZoneSubnetDO> listZoneSubnetByZoneUuid(String uuid) throws Exception;

    String getZoneUuidBySubnetUuid(@Param("subnetUuid") String subnetUuid) throws Exception;
}
