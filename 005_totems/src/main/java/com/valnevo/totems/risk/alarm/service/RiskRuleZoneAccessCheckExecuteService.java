package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.risk.alarm.dto.RuleZoneAccessDto;
import com.valnevo.totems.risk.alarm.entity.clickhouse.RuleAlarmEntity;
import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;

import java.util.List;
import java.util.Map;

/**
 * Rule checks between zones for one record. checkZoneAccessRule handles a single source and
 * destination zone pair per call and returns what it finds as RuleAlarmEntity rows.
 */
public interface RiskRuleZoneAccessCheckExecuteService {
    /**
     * 异步策略与风险检查
     * @param recordId 关联风险规则检查记录recordId
     */
    void executeRiskRuleZoneAccessCheck(String recordId);

    /**
     * 域间访问策略风险检查
     * @param uuid  风险记录UUID
     * @param srcZone
     * @param dstZone
     * @param accessList
     * @param ruleZoneAccessList   属于sourceZone到targetZone的规则
     * @param ruleInfoMap
     */
    List<RuleAlarmEntity> checkZoneAccessRule(String uuid, LogicZoneDto srcZone, LogicZoneDto dstZone,
                                     List<AccessQueryDataRO> accessList, List<RuleZoneAccessDto> ruleZoneAccessList,
                                     Map<String, String> ruleInfoMap);

}
