package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.risk.alarm.dto.RuleAlarmSummaryDto;
import com.valnevo.totems.risk.alarm.dto.RulePieChartDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessRuleResultDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessRuleResultMatrixDto;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * Summary views of rule alarms for one check record. getRuleAlarmLevel returns a plain int, so it
 * has no null for a missing rule. The matrix and list methods share one description, and only the
 * list form takes page arguments.
 */
public interface RuleAlarmSummaryService {

	/**
	 * 查找风险记录列表
	 * @param keyword
	 * @param level
	 * @param recordId
	 * @param pageNum
	 * @param pageSize
	 * @param ruleOrAll false 业务2；true 业务3
	 * @return
	 */
	PageInfo<RuleAlarmSummaryDto> listRuleAlarmSummary(String keyword, Integer level, Integer pageNum, Integer pageSize, String recordId, Integer ruleOrAll, Integer knownAccess);

	/**
	 * 风险等级分布图
	 * @param recordId
	 * @return
	 */
	List<RulePieChartDto> getRuleAlarmPieChart(String recordId);

	/**
	 * 获取域间策略风险等级
	 * @param ruleId
	 * @return
	 */
	int getRuleAlarmLevel(String ruleId);

	/**
	 * 安全域管理-安全域间策略与风险分析
	 * @param recordId
	 * @return
	 */
	List<ZoneAccessRuleResultMatrixDto> getZoneAccessRuleAlarmToMatrix(String recordId);

	/**
	 * 安全域管理-安全域间策略与风险分析
	 * @param recordId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageInfo<ZoneAccessRuleResultDto> getZoneAccessRuleAlarmToList(String recordId, Integer pageNum, Integer pageSize);
}
