/*
 * Reads risk alarm results for one record id and reshapes them for display: a paged summary list,
 * a pie chart of counts per second-level rule sort, one weighted average rule level, and
 * zone-to-zone access results either grouped by source zone into a matrix or as a paged flat list.
 * The methods share no state and read only through the injected mappers. Both zone methods resolve
 * zone names from the full zone list in the same way. The paged methods rely on PageHelper paging
 * the mapper query issued right after startPage.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskAlarmDetailMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RuleAlarmSummaryMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RuleSortMapper;
import com.valnevo.totems.risk.alarm.dto.RuleAlarmSummaryDto;
import com.valnevo.totems.risk.alarm.dto.RuleLevelNumDto;
import com.valnevo.totems.risk.alarm.dto.RulePieChartDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessRuleResultDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessRuleResultMatrixDto;
import com.valnevo.totems.risk.alarm.entity.mysql.RuleSortEntity;
import com.valnevo.totems.risk.alarm.service.RuleAlarmSummaryService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RuleAlarmSummaryServiceImpl implements RuleAlarmSummaryService {
	@Resource
	private RuleAlarmSummaryMapper ruleAlarmSummaryDao;
	@Resource
	private RuleSortMapper ruleSortMapper;
	@Resource
	private RiskAlarmDetailMapper riskAlarmDetailDao;
	@Resource
	private LogicZoneMapper logicZoneDao;
	
	@Override
	public PageInfo<RuleAlarmSummaryDto> listRuleAlarmSummary(String recordId, Integer sortId, Integer secondSortId,
			Integer ruleLevel, String deviceUuid, Integer page, Integer limit) {
		  // PageHelper applies page and limit to the next query run on this thread, so the mapper
		  // call must follow directly; the returned list carries the total count that PageInfo
		  // reads.
		  PageHelper.startPage(page, limit);
		  
		  List<RuleAlarmSummaryDto> list = ruleAlarmSummaryDao.listRuleAlarmSummary(recordId, sortId, secondSortId, ruleLevel, deviceUuid);
		  return new PageInfo<RuleAlarmSummaryDto>(list);
	}

	@Override
	public List<RulePieChartDto> getRuleAlarmPieChart(String recordId) {
		List<RuleSortEntity> ruleSortList = ruleSortMapper.listRuleSecondSort();
		
		// 各二级规则类数量
		Map<Integer, RulePieChartDto> ruleSortNumMap = ruleAlarmSummaryDao.getRuleSortNumMap(recordId);
		
		List<RulePieChartDto> rulePieChartList = new ArrayList<RulePieChartDto>();
		// One chart entry per second-level sort, in the order the mapper returns them; a sort with
		// no count in the map is kept with num unset rather than dropped, and a null map leaves
		// every num unset.
		for (RuleSortEntity sort: ruleSortList) {
			RulePieChartDto rulePieChart = new RulePieChartDto();
			rulePieChart.setName(sort.getSortName());
			
			if (ruleSortNumMap != null && ruleSortNumMap.get(sort.getId()) != null) {
				rulePieChart.setNum(ruleSortNumMap.get(sort.getId()).getNum());
			}
			rulePieChartList.add(rulePieChart);
		}
		return rulePieChartList;
	}

	@Override
	public int getRuleAlarmLevel(String recordId) {
		
		List<RuleLevelNumDto> ruleLevelNumList = ruleAlarmSummaryDao.getRuleLevelNumList(recordId);
		int total = 0;
		int totalNum = 0;
		int result = 0;
		if (!Collections3.isEmpty(ruleLevelNumList)) {
			for (RuleLevelNumDto ruleLevelNum: ruleLevelNumList) {
				total += ruleLevelNum.getLevel() * ruleLevelNum.getNum();
				totalNum += ruleLevelNum.getNum();
			}
			// Rounded weighted mean of levels: 3 alarms at level 1 and 1 alarm at level 3 give 6
			// over 4, which is 1.5 and rounds to 2. An empty list returns 0, and if every count is
			// zero the float division gives NaN, which Math.round turns into 0.
			result = Math.round(total / (float)totalNum);
		}
		return result;
	}

	@Override
	public List<ZoneAccessRuleResultMatrixDto> getZoneAccessRuleAlarmToMatrix(String recordId) {
		List<ZoneAccessRuleResultMatrixDto> matrixDtoList = new ArrayList<ZoneAccessRuleResultMatrixDto>();
		// A blank record id skips every query and returns the empty list.
		if (!AliStringUtils.isEmpty(recordId)) {
			List<ZoneAccessRuleResultDto> resultList = riskAlarmDetailDao.getZoneAccessRuleResultByRecordId(recordId);
			
			// 域id-》域名称
			Map<String, String> zoneNameMap = new HashMap<String, String>();
			List<LogicZoneEntity> zoneList = logicZoneDao.listAllZone();
			if (zoneList != null) {
				for (LogicZoneEntity zone: zoneList) {
					zoneNameMap.put(zone.getZoneUuid(), zone.getZoneName());
				}
			}
			
			
			// A zone uuid missing from the zone table leaves the matching name null.
			for (ZoneAccessRuleResultDto result: resultList) {
				// 设置域名称
				result.setSrcZoneName(zoneNameMap.get(result.getSrcZoneUuid()));
				result.setDstZoneName(zoneNameMap.get(result.getDstZoneUuid()));
				
				ZoneAccessRuleResultMatrixDto matrix = null;
				// Linear search for a row with the same source zone. A row is created only when
				// none matches, so at most one can match, and rows keep the order in which each
				// source zone first appears.
				for (ZoneAccessRuleResultMatrixDto matrixDto: matrixDtoList) {
					if (result.getSrcZoneUuid().equals(matrixDto.getSrcZoneUuid())) {
						matrix = matrixDto;
					}
				}
				
				// 如果未创建过源域
				if (matrix == null) {
					matrix = new ZoneAccessRuleResultMatrixDto();
					matrix.setSrcZoneUuid(result.getSrcZoneUuid());
					matrix.setSrcZoneName(result.getSrcZoneName());
					
					List<ZoneAccessRuleResultDto> dstZones = new ArrayList<ZoneAccessRuleResultDto>();
					dstZones.add(result);
					matrix.setDstZones(dstZones);
					
					matrixDtoList.add(matrix);
				} else {
					// Later results for an existing source zone are appended to that row's
					// destination list.
					matrix.getDstZones().add(result);
				}
			}
		}
		return matrixDtoList;
	}

	@Override
	public PageInfo<ZoneAccessRuleResultDto> getZoneAccessRuleAlarmToList(String recordId, Integer page, Integer limit) {
		if (!AliStringUtils.isEmpty(recordId)) {
			 // Paging starts right before the result query, so only that query is paged; the zone
			 // lookup after it runs unpaged.
			 PageHelper.startPage(page, limit);
			 
			 List<ZoneAccessRuleResultDto> resultList = riskAlarmDetailDao.getZoneAccessRuleResultByRecordId(recordId);
			 // 域id-》域名称
			Map<String, String> zoneNameMap = new HashMap<String, String>();
			List<LogicZoneEntity> zoneList = logicZoneDao.listAllZone();
			if (zoneList != null) {
				for (LogicZoneEntity zone: zoneList) {
					zoneNameMap.put(zone.getZoneUuid(), zone.getZoneName());
				}
			}
			
			
			for (ZoneAccessRuleResultDto result: resultList) {
				// 设置域名称
				result.setSrcZoneName(zoneNameMap.get(result.getSrcZoneUuid()));
				result.setDstZoneName(zoneNameMap.get(result.getDstZoneUuid()));
			}
			return new PageInfo<ZoneAccessRuleResultDto>(resultList);
		} else {
			// Unlike the matrix method, a blank record id yields null rather than an empty page,
			// so callers must check for it.
			return null;
		}
		
	}

}
