/*
 * Passes rule sort queries for a parent id and type straight to the sort mapper and returns its
 * list unchanged.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.risk.alarm.dao.mysql.RuleSortMapper;
import com.valnevo.totems.risk.alarm.entity.mysql.RuleSortEntity;
import com.valnevo.totems.risk.alarm.service.RuleSortService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RuleSortServiceImpl implements RuleSortService {
	
	@Resource
	private RuleSortMapper ruleSortDao;

	@Override
	public List<RuleSortEntity> listRuleSort(Integer parentId, Integer type) {
		return ruleSortDao.listRuleSort(parentId, type);
	}

	/**
	 * Takes the same arguments as listRuleSort but is served by a separate mapper query.
	 */
	@Override
	public List<RuleSortEntity> listRuleBankSort(Integer parentId, Integer type) {
		return ruleSortDao.listRuleBankSort(parentId, type);
	}

}
