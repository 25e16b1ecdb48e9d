package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.risk.alarm.dto.RiskResultDTO;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmRecordEntity;

/**
 * Records of check runs, keyed by risk_alarm_record.uuid. The status codes used across these
 * methods are 0 analysing, 1 success, 2 waiting and 6 not analysed. listType is 0 for the white
 * list and 1 for the black list. addPushRiskAlarmRecord takes listType as an Integer and the other
 * arguments as strings.
 */
public interface RiskAlarmRecordService {

	/**
	 * 根据risk_alarm_record.uuid获取风险检查记录
	 * @param id
	 * @return
	 */
	RiskAlarmRecordEntity getAlarmRecordById(String id);

	/**
	 * 获取风险状态为新的记录
	 * @param status 状态
	 * @return RiskAlarmRecordEntity对象
	 */
	RiskAlarmRecordEntity getAlarmRecordByNew(int status);

	/**
	 * 根据listType获取风险分析记录
	 * @param status 状态
	 * @param listType 0：白名单，1:黑名单
	 * @return
	 */
	RiskAlarmRecordEntity getAlarmRecordByNewAndListType(int status, int listType);

	/**
	 * 风险检查列表记录
	 * @param insertType
	 * @return
	 */
	RiskAlarmRecordEntity addRiskAlarmRecord(int insertType, int listType, int ruleType);

	/**
	 * 获取与状态相关的记录数
	 * @param listType 0：白名单，1:黑名单
	 * @param status
	 * @return
	 */
	int getRecordNumByStatus(int status, int listType);

	/**
	 * 获取与状态、风险类型相关的记录数
	 * @param listType 0：白名单，1:黑名单
	 * @param status
	 * @param type
	 * @return
	 */
	int getRecordNumByStatusAndRuleType(int status, int listType, int type);

	/**
	 * 生成风险检查记录
	 * @param listType 0：白名单，1:黑名单
	 * @param alarmType 业务2:0，业务3:1
	 * @param ruleType 参与风险发现的规则类型 1|1111111111:分析所有启用的规则；！1:分析指定安全域间所有启用的规则
	 * @return
	 */
	RiskResultDTO addPushRiskAlarmRecord(Integer listType, String ruleType, String policyType, String alarmType);

	/**
	 * 删除风险检查记录详情
	 * @param id
	 */
	void deleteRiskAlarmRecordById(String id);

	/**
	 * 当访问控制切换白名单和黑名单，更新处于等待（2）、分析中（0）、检查成功（1）状态下的记录，将状态更新为未分析（6）
	 * @param listType
	 */
	void updateRiskAlarmRecordByWhiteListChange(int listType);

	/**
	 * 检查域子分析是否检查完成域间子分析以及异常的记录
	 * 该方法用于判定分析运算任务是否完成，更新分析任务状态和记录运算最新进度为100%
	 */
	String checkAccessAnalysisAndLogicZone(Integer listType);

	/**
	 * Unlike checkAccessAnalysisAndLogicZone, this takes no list type, so the caller cannot choose
	 * one.
	 */
	String checkAccessAnalysis();
}
