/*
 * MyBatis mapper for rule alarm records scoped by recordId: detail lists, a batch insert, and
 * per-rule and zone-access summary counts. Each @Param name is how the bound SQL statement refers
 * to its argument.
 */
package com.valnevo.totems.risk.alarm.dao.clickhouse;

import com.valnevo.totems.risk.alarm.dto.ZoneAccessRuleNumDto;
import com.valnevo.totems.risk.alarm.entity.clickhouse.RuleAlarmEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.RuleAlarmSummaryEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RuleAlarmMapper {

    /**
     * Details of one record, narrowed by rule id and device uuid.
     */
    List<RuleAlarmEntity> listRuleAlarmDetail(@Param("recordId") String recordId, @Param("ruleId") String ruleId, @Param("deviceUuid") String deviceUuid);

    /**
     * ruleIdList lets one call cover several rules for a source and destination zone pair.
     */
    List<RuleAlarmEntity> listRuleAlarmDetailByZoneAccess(@Param("recordId") String recordId, @Param("srcZoneUuid") String srcZoneUuid, @Param("dstZoneUuid") String dstZoneUuid, @Param("ruleIdList") List<String> ruleIdList);

    /**
     * Writes the whole list through a single mapper call.
     */
    void batchAddRuleAlarm(@Param("ruleAlarmList") List<RuleAlarmEntity> ruleAlarmList);

    List<RuleAlarmSummaryEntity> getRuleAlarmSummaryCount(@Param("recordId") String recordId);

    /**
     * Summary rows come back as ZoneAccessRuleNumDto rather than entities.
     */
    List<ZoneAccessRuleNumDto> getZoneAccessRuleAlarmSummaryCount(@Param("recordId") String recordId);
}
