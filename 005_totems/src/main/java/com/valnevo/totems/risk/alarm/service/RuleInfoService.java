package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.risk.alarm.dto.RuleInfoDto;
import com.valnevo.totems.risk.alarm.dto.RulePolicyTypeDto;
import com.github.pagehelper.PageInfo;

/**
 * Catalogue of risk rules plus firewall danger port rules. Add, update and delete return an int
 * rather than the rule. Port and protocol are passed as strings, and the acting user is named by
 * the caller through creator or updater.
 */
public interface RuleInfoService {

	/**
	 * 风险规则总表查询
	 * @param pageNum
	 * @param pageSize
	 * @param level
	 * @param policyType
	 * @param status
	 * @param type
	 * @return
	 */
	PageInfo<RuleInfoDto> listRule(Integer pageNum, Integer pageSize, Integer level, Integer policyType, Integer status, Integer type);

	/**
	 * 根据ruleId查看风险的策略类型（检查）
	 * @param ruleId
	 * @return
	 */
	RulePolicyTypeDto getRulePolicyTypeByRuleId(String ruleId);

	/**
	 * 端口规则详情
	 * @param ruleId
	 * @return
	 */
	RuleInfoDto getRuleInfoAndDetailByRuleId(String ruleId);

	/**
	 * 添加防火墙危险端口
	 * @param ruleName
	 * @param level
	 * @param port
	 * @param protocol
	 * @param remark
	 * @param creator
	 * @return
	 */
	int addDangerPortRule(String ruleName, Integer level, String port, String protocol, String remark, String creator);

	/**
	 * 编辑防火墙危险端口
	 * @param ruleId
	 * @param ruleName
	 * @param level
	 * @param port
	 * @param protocol
	 * @param remark
	 * @param updater
	 * @return
	 */
	int updateDangerPortRule(String ruleId, String ruleName, Integer level, String port, String protocol, String remark, String updater);

	/**
	 * 删除防火墙危险端口
	 * @param ruleId
	 * @return
	 */
	int deteleRuleInfoByRuleId(String ruleId);
}
