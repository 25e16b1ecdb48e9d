package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.risk.alarm.entity.mysql.RuleSortEntity;

import java.util.List;

/**
 * Rule type lists. Both take page arguments but return a plain List, not a PageInfo.
 */
public interface RuleSortService {

	/**
	 * 风险规则类型列表
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	List<RuleSortEntity> listRuleSort(Integer pageNum, Integer pageSize);

	/**
	 * 获取自定义的规则
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	List<RuleSortEntity> listRuleBankSort(Integer pageNum, Integer pageSize);
}
