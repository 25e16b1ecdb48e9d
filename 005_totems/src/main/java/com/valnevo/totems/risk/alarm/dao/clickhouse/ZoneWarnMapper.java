/*
 * MyBatis mapper with the same two reads as the zone-access alarm mapper, but returning
 * DmRiskZoneWarnAllEntity rows, plus a batch insert of such rows.
 */
package com.valnevo.totems.risk.alarm.dao.clickhouse;

import com.valnevo.totems.risk.alarm.dto.ZoneAccessNumDto;
import com.valnevo.totems.risk.compliance.entity.DmRiskZoneWarnAllEntity;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ZoneWarnMapper {

    List<DmRiskZoneWarnAllEntity> listAccessAlarm(@Param("recordId") String recordId, @Param("srcZoneUuid") String srcZoneUuid, @Param("dstZoneUuid") String dstZoneUuid);

    List<ZoneAccessNumDto> getAccessAlarmNum(@Param("recordId") String recordId);
    /**
     * Stores the whole list under one recordId, with the time and day string passed alongside; the
     * int is the row count the insert statement reports.
     */
    int insertBatch(@Param("list") List<DmRiskZoneWarnAllEntity> zoneWarnAll, @Param("recordId") String recordId, @Param("time") Date currentTime, @Param("day") String today);
}
