/*
 * MyBatis mapper reading the zone-access alarms of one recordId, either as a list for a source and
 * destination zone pair or as ZoneAccessNumDto count rows.
 */
package com.valnevo.totems.risk.alarm.dao.clickhouse;

import com.valnevo.totems.risk.alarm.dto.ZoneAccessAlarmDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessNumDto;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ZoneAccessAlarmMapper {

    List<ZoneAccessAlarmDto> listAccessAlarm(@Param("recordId") String recordId, @Param("srcZoneUuid") String srcZoneUuid, @Param("dstZoneUuid") String dstZoneUuid);

    List<ZoneAccessNumDto> getAccessAlarmNum(@Param("recordId") String recordId);
}
