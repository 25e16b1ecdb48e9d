/*
 * Pages through policy log records from PolicyLogMapper, whose package is named clickhouse. Each
 * find method calls PageHelper.startPage right before a single mapper query, so the page limit
 * applies to that query, and wraps the result in PageInfo with its totals. exportList takes up to
 * 50000 matching rows and fills in each record's protocol text from ProtocolMapConfig's number
 * map. getLogCountByPolicyLog passes the count query straight through.
 */
package com.valnevo.totems.combing.hit.service.impl;

import com.valnevo.totems.combing.hit.dao.clickhouse.PolicyLogMapper;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyLogEntity;
import com.valnevo.totems.combing.hit.service.PolicyLogService;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.utils.Collections3;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PolicyLogServiceImpl implements PolicyLogService{
	@Resource
	private PolicyLogMapper policyLogDao;

	@Autowired
	private ProtocolMapConfig protocolMapConfig;

	@Override
	public PageInfo<PolicyLogEntity> findListBySrcIp(PolicyLogEntity policyLogEntity, int pageNum, int pageSize) {
		// startPage must stay directly before the mapper call. PageHelper keeps the page in a
		// thread-local and applies it to the next query run on this thread.
		PageHelper.startPage(pageNum, pageSize);
		List<PolicyLogEntity> list = policyLogDao.findListBySrcIp(policyLogEntity);
		return new PageInfo<>(list);
	}

	@Override
	public PageInfo<PolicyLogEntity> findListByDstIp(PolicyLogEntity policyLogEntity, int pageNum, int pageSize) {
		PageHelper.startPage(pageNum, pageSize);
		List<PolicyLogEntity> list = policyLogDao.findListByDstIp(policyLogEntity);
		return new PageInfo<>(list);
	}

	@Override
	public PageInfo<PolicyLogEntity> findListByDstPort(PolicyLogEntity policyLogEntity, int pageNum, int pageSize) {
		PageHelper.startPage(pageNum, pageSize);
		List<PolicyLogEntity> list = policyLogDao.findListByDstPort(policyLogEntity);
		return new PageInfo<>(list);
	}

	@Override
	public PageInfo<PolicyLogEntity> findList(PolicyLogEntity policyLogEntity, int pageNum, int pageSize) {
		PageHelper.startPage(pageNum, pageSize);
		List<PolicyLogEntity> list = policyLogDao.findList(policyLogEntity);
		return new PageInfo<>(list);
	}

	@Override
	public List<PolicyLogEntity> exportList(PolicyLogEntity policyLogEntity) {
		// The export is capped at the first 50000 rows of the same query findList uses, and any
		// further matches are not returned.
		PageHelper.startPage(1, 50000);
		List<PolicyLogEntity> list = policyLogDao.findList(policyLogEntity);
		PageInfo<PolicyLogEntity> pageInfo = new PageInfo<>(list);
		List<PolicyLogEntity> policyLogList = pageInfo.getList();
		// An empty result skips loading the protocol map.
		if (! Collections3.isEmpty(policyLogList)) {
			Map<String, String> protocolMap = protocolMapConfig.getNumMap();
			for (PolicyLogEntity policyLog : policyLogList) {
				// The protocol number is turned into a string key, so protocol 6 looks up "6". A
				// number absent from the map leaves protocolStr null.
				policyLog.setProtocolStr(protocolMap.get(policyLog.getProtocol() + ""));
			}
		}
		return policyLogList;
	}

	@Override
	public Long getLogCountByPolicyLog(PolicyLogEntity policyLogEntity) {
		return policyLogDao.getLogCountByPolicyLog(policyLogEntity);
	}
}
