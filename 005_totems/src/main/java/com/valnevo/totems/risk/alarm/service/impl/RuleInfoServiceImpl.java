/*
 * Manages rule definitions stored as two linked rows, an info row and a detail row that share a
 * rule id. Listing is paged through PageHelper, and single-rule lookups delegate straight to the
 * info mapper. Adding and updating danger-port rules fix the sort, second sort and rule type to
 * constants and write the info row before the detail row. Deletion removes the detail only when
 * the info row was actually deleted, and every write returns the info mapper's affected count.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.alarm.dao.mysql.RuleDetailMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RuleInfoMapper;
import com.valnevo.totems.risk.alarm.dto.RuleInfoDto;
import com.valnevo.totems.risk.alarm.dto.RulePolicyTypeDto;
import com.valnevo.totems.risk.alarm.entity.mysql.RuleDetailEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.RuleInfoEntity;
import com.valnevo.totems.risk.alarm.service.RuleInfoService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RuleInfoServiceImpl implements RuleInfoService {
	
	@Resource
	private RuleInfoMapper ruleInfoDao;
	@Resource
	private RuleDetailMapper ruleDetailDao;

	@Override
	public PageInfo<RuleInfoDto> listRule(Integer sortId, Integer secondSortId, Integer ruleLevel, Integer ruleType,
			Integer page, Integer limit) {
		// The page setting applies to the next query on this thread, so it must come directly
		// before listRule.
		PageHelper.startPage(page, limit);
		
		List<RuleInfoDto> ruleInfoList = ruleInfoDao.listRule(sortId, secondSortId, ruleLevel, ruleType);
		 
        return new PageInfo<RuleInfoDto>(ruleInfoList);
	}

	@Override
	public RulePolicyTypeDto getRulePolicyTypeByRuleId(String ruleId) {
		return ruleInfoDao.getRulePolicyTypeByRuleId(ruleId);
	}

	@Override
	public RuleInfoDto getRuleInfoAndDetailByRuleId(String ruleId) {
		return ruleInfoDao.getRuleInfoAndDetailByRuleId(ruleId);
	}

	@Override
	public int addDangerPortRule(String ruleName, Integer ruleLevel, String ruleDesc, String policyType, String protocol, String port) {
		// 添加安全策略基本信息
		RuleInfoEntity ruleInfo = new RuleInfoEntity();
		ruleInfo.setSortId(2);
		ruleInfo.setSecondSortId(6);
		// byteValue keeps only the low eight bits, so a level outside -128 to 127 wraps, and a
		// null level throws.
		ruleInfo.setRuleLevel(ruleLevel.byteValue());
		ruleInfo.setRuleType(1);
		ruleInfo.setRuleName(ruleName);
		ruleInfo.setRuleDesc(ruleDesc);
		
		String maxRuleId = ruleInfoDao.getMaxRuleIdBySort(2, 6);
		String ruleId = "CLFX001";
		if (maxRuleId != null) {
			// The new id takes the highest existing id for this sort pair, parses everything after
			// its first four characters, adds one and zero-pads to at least three digits: CLFX007
			// becomes CLFX008, and with no existing rule the id is CLFX001.
			ruleId = "CLFX" + String.format("%03d", StringUtils.toInteger(maxRuleId.substring(4)) + 1);
		}
		ruleInfo.setRuleId(ruleId);
		int num = ruleInfoDao.addRuleInfo(ruleInfo);
		
		// 添加规则详情
		RuleDetailEntity ruleDetail = new RuleDetailEntity();
		// The detail row reuses the generated id so it links to the info row inserted above.
		ruleDetail.setPolicyType(policyType);
		ruleDetail.setProtocol(protocol);
		ruleDetail.setPort(port);
		ruleDetail.setRuleId(ruleId);
		ruleDetailDao.addRuleDetail(ruleDetail);
		return num;
	}

	@Override
	public int updateDangerPortRule(String ruleId, String ruleName, Integer ruleLevel, String ruleDesc, String policyType, String protocol,
			String port) {
		// 修改安全策略基本信息
		RuleInfoEntity ruleInfo = new RuleInfoEntity();
		// Every field is overwritten, including the fixed sort and type values, so an update also
		// resets them to these constants.
		ruleInfo.setSortId(2);
		ruleInfo.setSecondSortId(6);
		ruleInfo.setRuleLevel(ruleLevel.byteValue());
		ruleInfo.setRuleType(1);
		ruleInfo.setRuleName(ruleName);
		ruleInfo.setRuleDesc(ruleDesc);
		ruleInfo.setRuleId(ruleId);
		int num = ruleInfoDao.updateRuleInfo(ruleInfo);
		
		// 修改规则详情
		RuleDetailEntity ruleDetail = new RuleDetailEntity();
		ruleDetail.setPolicyType(policyType);
		ruleDetail.setProtocol(protocol);
		ruleDetail.setPort(port);
		ruleDetail.setRuleId(ruleId);
		// The detail is updated whatever the info update returned.
		ruleDetailDao.updateRuleDetail(ruleDetail);
		return num;
	}

	@Override
	public int deteleRuleInfoByRuleId(String ruleId) {
		int num = ruleInfoDao.deteleRuleInfoByRuleId(ruleId);
		// A rule id that matches no info row leaves the details untouched and returns 0.
		if (num > 0) {
			ruleDetailDao.deteleRuleDetailByRuleId(ruleId);
		}
		return num;
	}

}
