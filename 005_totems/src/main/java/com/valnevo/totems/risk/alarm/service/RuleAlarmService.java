package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.risk.alarm.entity.clickhouse.RuleAlarmEntity;
import com.valnevo.totems.risk.alarm.vo.PolicyDataVo;
import com.valnevo.totems.risk.alarm.vo.RuleAlarmZoneAccessVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * Stored rule alarm results per check record. Both listRuleAlarmDetail overloads return one page
 * of pageSize rows. The second one filters by rule, source IP and level instead of destination IP,
 * and its level is an Integer.
 */
public interface RuleAlarmService {
	/**
	 * 根据目的IP进行过滤
	 * @param recordId
	 * @param dstIp
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageInfo<RuleAlarmZoneAccessVO> listRuleAlarmDetail(String recordId, String dstIp, int pageNum, int pageSize);

	/**
	 * 根据规则ID，规则源IP，等级进行过滤
	 * @param recordId
	 * @param ruleId
	 * @param ruleSrcIp
	 * @param level
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageInfo<RuleAlarmZoneAccessVO> listRuleAlarmDetail(String recordId, String ruleId, String ruleSrcIp, Integer level, int pageNum, int pageSize);

	/**
	 * 保存风险内容
	 * @param ruleAlarms
	 */
	void batchAddRuleAlarm(List<RuleAlarmEntity> ruleAlarms);

	/**
	 * 查看风险包含的匹配的策略
	 * @param recordId
	 * @param ruleId
	 * @param ruleDstIp
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageInfo<PolicyDataVo> findPolicyList(String recordId, String ruleId, String ruleDstIp, int pageNum, int pageSize);
}
