/*
 * Creates and queries risk-check records and runs read-only pre-checks before a risk check.
 * addRiskAlarmRecord inserts a record and then hands its id to one of two check executors.
 * addPushRiskAlarmRecord checks pushed access data against the zone-access rules right away and
 * returns only the ids of the matching rules. The two check methods ask the task service for a
 * finished ACCESS_ANALYSIS task, count logic zones and look for blacklist rules, then return the
 * joined warning text. updateRiskAlarmRecordByWhiteListChange flags the latest finished
 * single-rule record once its list has changed.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskAlarmRecordMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskZoneAccessListAllMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RuleInfoMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.ZoneAccessListMapper;
import com.valnevo.totems.risk.alarm.dto.RiskResultDTO;
import com.valnevo.totems.risk.alarm.dto.RuleZoneAccessDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessListDto;
import com.valnevo.totems.risk.alarm.entity.clickhouse.RuleAlarmEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmRecordEntity;
import com.valnevo.totems.risk.alarm.service.RiskAlarmCheckExecuteService;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordService;
import com.valnevo.totems.risk.alarm.service.RiskRuleZoneAccessCheckExecuteService;
import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;
import com.valnevo.totems.whale.system.ro.TaskStatusDataRO;
import com.valnevo.totems.whale.system.ro.TaskStatusRO;
import com.valnevo.totems.whale.system.service.WhaleTask;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RiskAlarmRecordServiceImpl implements RiskAlarmRecordService {

	@Resource
	private RiskAlarmRecordMapper riskAlarmRecordDao;
	@Resource
	private RiskAlarmCheckExecuteService riskAlarmCheckExecuteService;
	@Resource
	private RiskRuleZoneAccessCheckExecuteService riskRuleZoneAccessCheckExecuteService;
	@Resource
	private LogicZoneMapper logicZoneDao;
	@Resource
	private ZoneAccessListMapper zoneAccessListDao;
	@Resource
	private RuleInfoMapper ruleInfoDao;
	@Autowired
	private ProtocolMapConfig protocolMapConfig;
	@Autowired
	private WhaleTask whaleTask;
	/**
	 * Read only in checkAccessAnalysisAndLogicZone, where it is a second source of blacklist rules
	 * next to zoneAccessListDao.
	 */
	@Resource
	private RiskZoneAccessListAllMapper riskZoneAccessListAllMapper;

	/**
	 * 根据主键id获取记录
	 * 
	 * @param recordId
	 * @return
	 */
	@Override
	public RiskAlarmRecordEntity getAlarmRecordById(String recordId) {
		return riskAlarmRecordDao.getAlarmRecordById(recordId);
	}

	/**
	 * 根据记录类型获取最新记录
	 * 
	 * @param type
	 * @return
	 */
	@Override
	public RiskAlarmRecordEntity getAlarmRecordByNew(int type) {
		return riskAlarmRecordDao.getAlarmRecordByNew(type);
	}

	/**
	 * 根据记录类型，名单类型获取最新记录
	 * 
	 * @param type
	 * @param listType
	 * @return
	 */
	@Override
	public RiskAlarmRecordEntity getAlarmRecordByNewAndListType(int type, int listType) {
		return riskAlarmRecordDao.getAlarmRecordByNewAndListType(type, listType);
	}

	/**
	 * 添加风险检测记录
	 *
	 * @param type
	 *            0为单一规则检测，其他为规则域间访问检测
	 */
	@Override
	public RiskAlarmRecordEntity addRiskAlarmRecord(int type, int mode, int listType) {
		// The id comes from IdGen and the time is the current time; status and remark are not set
		// here.
		RiskAlarmRecordEntity record = new RiskAlarmRecordEntity();
		record.setId(IdGen.uuid());
		record.setType(type);
		record.setMode(mode);
		record.setListType(listType);
		record.setCreateTime(new Date());

		// The check starts only after the insert reports at least one affected row, so the
		// executor always receives the id of a stored record.
		int num = riskAlarmRecordDao.addRiskAlarmRecord(record);
		if (num > 0) {
			if (type == 0) {
				riskAlarmCheckExecuteService.executeRiskAlarmCheck(record.getId());
			} else {
				riskRuleZoneAccessCheckExecuteService.executeRiskRuleZoneAccessCheck(record.getId());
			}
			return record;
		} else {
			// Null tells the caller that nothing was inserted and no check was started.
			return null;
		}
	}

	/**
	 * 根据记录类型，获取指定状态的记录数量
	 * 
	 * @param type
	 * @param status
	 * @return
	 */
	@Override
	public int getRecordNumByStatus(int type, int status) {
		return riskAlarmRecordDao.getRecordNumByStatus(type, status);
	}

	/**
	 * 根据记录类型，名单类型，获取指定状态的记录数量
	 * 
	 * @param type
	 * @param status
	 * @param listType
	 * @return
	 */
	@Override
	public int getRecordNumByStatusAndRuleType(int type, int status, int listType) {
		return riskAlarmRecordDao.getRecordNumByStatusAndRuleType(type, status, listType);
	}

	@Override
	public RiskResultDTO addPushRiskAlarmRecord(Integer taskId, String srcZoneUuid, String dstZoneUuid, String data) {
		RiskResultDTO resultDTO = new RiskResultDTO();
		resultDTO.setTaskId(taskId);
		// A set, so a rule that raises several alarms is listed once; the HashSet gives the ids no
		// fixed order.
		Set<String> ruleIds = new HashSet<>();
		// Any missing argument ends the call with result "false" before the data is parsed or any
		// lookup is made.
		if (taskId == null || AliStringUtils.isEmpty(srcZoneUuid) || AliStringUtils.isEmpty(dstZoneUuid)
				|| AliStringUtils.isEmpty(data)) {
			resultDTO.setResult("false");
			resultDTO.setMsg("参数为空");
			return resultDTO;
		}
		// The data must be a JSON array of AccessQueryDataRO; a parse error is not caught here and
		// reaches the caller.
		List<AccessQueryDataRO> accessQueryDataList = JSONArray.parseArray(data, AccessQueryDataRO.class);
		LogicZoneDto srcZone = logicZoneDao.getLogicZoneDtoByZoneUuid(srcZoneUuid);
		LogicZoneDto dstZone = logicZoneDao.getLogicZoneDtoByZoneUuid(dstZoneUuid);
		if (srcZone == null || dstZone == null) {
			resultDTO.setResult("false");
			resultDTO.setMsg("逻辑安全域不存在");
			return resultDTO;
		}

		List<RuleZoneAccessDto> ruleList = ruleInfoDao.listZoneAccessRule();
		Map<String, String> protocolMap = protocolMapConfig.getStrMap();
		// Every zone-access rule from ruleInfoDao is checked against the parsed access data, and
		// this method stores nothing itself.
		List<RuleAlarmEntity> ruleAlarmList = riskRuleZoneAccessCheckExecuteService.checkZoneAccessRule("", srcZone,
				dstZone, accessQueryDataList, ruleList, protocolMap);
		if (!Collections3.isEmpty(ruleAlarmList)) {
			for (RuleAlarmEntity ruleAlarm : ruleAlarmList) {
				ruleIds.add(ruleAlarm.getRuleId());
			}
		}
		// The result is "true" even when no rule matched, and riskList is then empty. For example,
		// alarms for rules A, A and B give a riskList of A and B.
		resultDTO.setResult("true");
		resultDTO.setMsg("");
		resultDTO.setRiskList(new ArrayList<>(ruleIds));
		return resultDTO;
	}

	/**
	 * 删除风险检测记录
	 * 
	 * @param id
	 */
	@Override
	public void deleteRiskAlarmRecordById(String id) {
		riskAlarmRecordDao.deleteRiskAlarmRecordById(id);
	}

	/**
	 * 名单改变时，将已检测的最新记录的备注标记为"1"
	 *
	 * @param ruleType
	 */
	@Override
	public void updateRiskAlarmRecordByWhiteListChange(int ruleType) {
		// This looks only at the latest record of type 0, the single-rule check, for the given
		// list type.
		RiskAlarmRecordEntity riskAlarmRecord = riskAlarmRecordDao
				.getAlarmRecordByNewAndListType(0, ruleType);
		// The record is marked only when it has status 1 and is not yet marked, so repeated list
		// changes write once; if there is no record, nothing happens.
		if (riskAlarmRecord != null
				&& riskAlarmRecord.getStatus() == 1
				&& !"1".equals(riskAlarmRecord.getRemark())) {
			riskAlarmRecordDao.updateRiskAlarmRecordRemark(riskAlarmRecord.getId(), "1");
		}
	}

	/**
	 * 检查拓扑分析、逻辑安全域数量及黑名单规则，返回提示信息
	 * 
	 * @param listType
	 * @return
	 */
	@Override
	public String checkAccessAnalysisAndLogicZone(Integer listType) {
		// Each failed check adds its own text, so an empty result means every check passed.
		String msg = "";
		boolean isAccessAnalysisTask = false;
		boolean isLogicZone = false;
		//判断拓扑分析任务执行状态
		TaskStatusRO taskStatusRO = whaleTask.getTaskStatus("ACCESS_ANALYSIS", null);
		// One FINISHED entry among the task data is enough to count the analysis as done.
		if (taskStatusRO.getSuccess()) {
			List<TaskStatusDataRO> dataList = taskStatusRO.getData();
			if (dataList != null && dataList.size() > 0) {
				for (TaskStatusDataRO data : dataList) {
					if ("FINISHED".equalsIgnoreCase(data.getStatus())) {
						isAccessAnalysisTask = true;
						break;
					}
				}
			}
		}
		//逻辑安全域数量需大于1
		int num = logicZoneDao.getAllNum();
		// At least two zones are needed. For example, a count of 1 adds the zone warning.
		if (num > 1) {
			isLogicZone = true;
		}
		if (!isAccessAnalysisTask) {
			msg = "您尚未成功执行拓扑分析！";
		}
		if (!isLogicZone) {
			// The text is appended, so when both checks fail the caller gets both warnings in one
			// string.
			msg += "逻辑安全域数量小于2个！";
		}
		// listType must not be null, because comparing it with 1 unboxes it.
		if (listType == 1){
			//黑名单模式下无规则提示
			List<ZoneAccessListDto> allZoneAccessLists = zoneAccessListDao.listAllAccessRule(listType);
			List<ZoneAccessListDto> listDtos = riskZoneAccessListAllMapper.listAllAccessRule(listType);
			// The blacklist warning is added only when both rule sources are empty; one rule in
			// either source is enough to suppress it.
			if (Collections3.isEmpty(allZoneAccessLists) && Collections3.isEmpty(listDtos)){
				msg += "黑名单模式下必须建立规则，否则不会产生违规通路！";
			}
		}
		return msg;
	}

	@Override
	public String checkAccessAnalysis() {
		String msg = "";
		boolean isAccessAnalysisTask = false;
		//判断拓扑分析任务执行状态
		TaskStatusRO taskStatusRO = whaleTask.getTaskStatus("ACCESS_ANALYSIS", null);
		if (taskStatusRO.getSuccess()) {
			List<TaskStatusDataRO> dataList = taskStatusRO.getData();
			if (dataList != null && dataList.size() > 0) {
				for (TaskStatusDataRO data : dataList) {
					if ("FINISHED".equalsIgnoreCase(data.getStatus())) {
						isAccessAnalysisTask = true;
						break;
					}
				}
			}
		}
		if (!isAccessAnalysisTask) {
			msg = "您尚未成功执行拓扑分析！";
		}
		return msg;
	}

}
