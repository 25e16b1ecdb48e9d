package com.valnevo.totems.risk.alarm.dao.mysql;

import com.valnevo.totems.risk.alarm.dto.RuleAlarmSummaryDto;
import com.valnevo.totems.risk.alarm.dto.RuleLevelNumDto;
import com.valnevo.totems.risk.alarm.dto.RulePieChartDto;
import com.valnevo.totems.risk.alarm.entity.mysql.RuleAlarmSummaryEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 风险规则告警汇总  mapper
 */
@Repository
public interface RuleAlarmSummaryMapper {
    /**
     * 根据防护记录Id获取告警规则汇总列表
     * @param recordId
     * @param sortId
     * @param secondSortId
     * @param ruleLevel
     * @param deviceUuid
     * @return
     */
    List<RuleAlarmSummaryDto> listRuleAlarmSummary(@Param("recordId")String recordId,
                                                   @Param("sortId")Integer sortId,
                                                   @Param("secondSortId")Integer secondSortId,
                                                   @Param("ruleLevel")Integer ruleLevel,
                                                   @Param("deviceUuid")String deviceUuid);

    /**
     * 批量添加告警规则汇总
     * @param ruleAlarmSummaryList 告警规则汇总列表
     */
    void batchAddRuleAlarmSummary(@Param("ruleAlarmSummaryList")List<RuleAlarmSummaryEntity> ruleAlarmSummaryList);

    /**
     * 获取规则饼图数据map
     * @param recordId
     * @return
     */
    @MapKey("id")
    Map<Integer, RulePieChartDto> getRuleSortNumMap(@Param("recordId")String recordId);

    /**
     * 获取风险等级数量列表
     * @param recordId
     * @return
     */
    List<RuleLevelNumDto> getRuleLevelNumList(@Param("recordId")String recordId);
}
