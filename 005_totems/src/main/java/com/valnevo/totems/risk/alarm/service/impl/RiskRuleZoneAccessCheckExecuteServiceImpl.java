/*
 * Scans traffic between each ordered pair of distinct logic zones for rule violations and stores
 * the matching alarms. executeRiskRuleZoneAccessCheck queues a task on riskRuleCheckExecutor. The
 * task loads the zone-access rules and all logic zones, asks WhaleAccessAnalyzeClient for the IPv4
 * access data from each source zone to each other zone, and passes it to checkZoneAccessRule. That
 * method expands each access record into single-range flows through descartesFlow and
 * addFlowElementGroup, then matches those flows against rules by zone level and by protocol and
 * port. Progress is published as a percentage string in the shared
 * Global.RISK_ZONE_ACCESS_PERCENTAGE, and the record callback service is called when the task ends
 * normally or finds nothing to check.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.basic.dto.LogicZoneSearchDto;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.Descartes;
import com.valnevo.totems.risk.alarm.dao.mysql.RuleInfoMapper;
import com.valnevo.totems.risk.alarm.dto.AccessFlowDto;
import com.valnevo.totems.risk.alarm.dto.RuleZoneAccessDto;
import com.valnevo.totems.risk.alarm.entity.clickhouse.RuleAlarmEntity;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordCallbackService;
import com.valnevo.totems.risk.alarm.service.RiskRuleZoneAccessCheckExecuteService;
import com.valnevo.totems.risk.alarm.service.RuleAlarmService;
import com.valnevo.totems.whale.policy.dto.AccessQueryDTO;
import com.valnevo.totems.whale.policy.dto.ItemDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryRO;
import com.valnevo.totems.whale.policy.service.WhaleAccessAnalyzeClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class RiskRuleZoneAccessCheckExecuteServiceImpl implements RiskRuleZoneAccessCheckExecuteService {

	private static Logger log = LoggerFactory.getLogger(RiskRuleZoneAccessCheckExecuteServiceImpl.class);

	@Resource
	private LogicZoneMapper logicZoneDao;

	@Resource
	private RuleInfoMapper ruleInfoDao;

	@Resource
	private WhaleAccessAnalyzeClient whaleAccessAnalyzeClient;

	@Resource
	private RuleAlarmService ruleAlarmService;

	@Resource
	private RiskAlarmRecordCallbackService riskAlarmRecordCallbackService;

	/**
	 * Supplies the map from protocol name to protocol number that port rules such as "AWOP:8000"
	 * are resolved through.
	 */
	@Autowired
	private ProtocolMapConfig protocolMapConfig;

	/**
	 * The check runs on this pool, not on the caller's thread, so executeRiskRuleZoneAccessCheck
	 * returns before any alarm is written.
	 */
	@Autowired
	@Qualifier("riskRuleCheckExecutor")
	private Executor riskRuleCheckExecutor;

	@Override
	public void executeRiskRuleZoneAccessCheck(final String recordId) {
		// Returns early when ExtendedExecutor already holds recordId, so no second task is queued
		// for it.
		if (ExtendedExecutor.containsKey(recordId)) {
			log.info("recordId:" + recordId + "，已经存在！");
			return ;
		}
		// The descriptor key is recordId plus "-a"; per its text, this task and the policy-risk
		// "b" task share one recordId.
		riskRuleCheckExecutor.execute(new ExtendedRunnable(new ExecutorDto(recordId + "-a", "域间风险a","与策略风险b组成一次计算服务，两个线程。" +
				"recordId相同分a，b", new Date())) {
			@Override
			protected void start() throws InterruptedException, Exception {
				log.info("风险规则检查-域间风险检查：start：" + recordId);
				// Checked inside the task, so an empty recordId still queues a task, which then
				// only logs.
				if (AliStringUtils.isEmpty(recordId)) {
					log.error("风险规则检查-域间风险检查：记录信息不存在");
					return ;
				}

				List<RuleZoneAccessDto> ruleList = ruleInfoDao.listZoneAccessRule();
				// With no rules there is nothing to match, so progress is forced to "100" and the
				// callback still runs. This lets the record finish rather than wait on this half.
				if (Collections3.isEmpty(ruleList)) {
					log.error("风险规则检查-域间风险检查：风险规则信息不存在");
					Global.RISK_ZONE_ACCESS_PERCENTAGE = "100";
					riskAlarmRecordCallbackService.whetherCallbackRiskAlarmRecord(recordId);
					return;
				}

				List<LogicZoneDto> allLogicZone = logicZoneDao.listLogicZone(new LogicZoneSearchDto());
				// Same early finish as above when there are no logic zones.
				if (Collections3.isEmpty(allLogicZone)) {
					log.error("风险规则检查-域间风险检查：逻辑安全域不存在");
					Global.RISK_ZONE_ACCESS_PERCENTAGE = "100";
					riskAlarmRecordCallbackService.whetherCallbackRiskAlarmRecord(recordId);
					return;
				}

				// 逻辑只有一个时，没法计算域间访问流，计算进度为100
				if (allLogicZone.size() > 1) {
					//协议映射配置信息
					Map<String, String> protocolMap = protocolMapConfig.getStrMap();
					// Counts ordered pairs of distinct zones, n*n - n. For example, 4 zones give
					// 16 - 4 = 12 queries, and A to B is checked separately from B to A.
					int totalCount = allLogicZone.size() * allLogicZone.size() - allLogicZone.size();
					int currentCount = 0;
					DecimalFormat decimalFormat = new DecimalFormat("0.00");// fomart 可以自定义为分 百分之...
					//域间相互访问流
					for (LogicZoneDto srcZone : allLogicZone) {
						String srcZoneId = srcZone.getZoneUuid();
						for (LogicZoneDto dstZone : allLogicZone) {
							String dstZoneId = dstZone.getZoneUuid();
							// Skips a zone paired with itself; only traffic between different
							// zones is checked.
							if (srcZoneId.equals(dstZoneId)) {
								continue ;
							}

							AccessQueryRO accessQuery = new AccessQueryRO();
							try {
								AccessQueryDTO ac = new AccessQueryDTO();
								// Only IPv4 access is queried, and both ends are given as zones,
								// typed "TOPO_FOLDER" and identified by zone uuid.
								ac.setIpType("IP4");
								//源IP,源也目前只支持安全域
								ItemDTO srcItem = new ItemDTO("TOPO_FOLDER", srcZone.getZoneUuid());
								ac.setSrcItem(srcItem);
								//目的IP,目前只支持安全域
								ItemDTO dstItem = new ItemDTO("TOPO_FOLDER", dstZone.getZoneUuid());
								ac.setDstItem(dstItem);
								accessQuery = whaleAccessAnalyzeClient.getAccessQueryObject(ac);
							} catch (InterruptedException e) {
								throw e;
							} catch (Exception e) {
								log.error("风险规则检查-域间风险检查：调用whale查询数据流接口失败", e);
								throw e;
							}

							// Each pair's alarms are saved as soon as they are found, so alarms
							// from earlier pairs are already stored if a later pair fails.
							List<RuleAlarmEntity> zoneAccessRuleAlarmList = checkZoneAccessRule(recordId, srcZone, dstZone,
									accessQuery.getData(), ruleList, protocolMap);
							if (!Collections3.isEmpty(zoneAccessRuleAlarmList)) {
								ruleAlarmService.batchAddRuleAlarm(zoneAccessRuleAlarmList);
							}

							currentCount++;
							// Progress is currentCount over totalCount as a two-decimal
							// percentage. For example, after 5 of 12 pairs it is 5 / 12 * 100 =
							// 41.666…, stored as "41.67".
							Global.RISK_ZONE_ACCESS_PERCENTAGE = decimalFormat.format((float)currentCount / (float)totalCount * 100);
						}
					}
				} else {
					// One zone has no other zone to reach, so progress goes straight to "100".
					Global.RISK_ZONE_ACCESS_PERCENTAGE = "100";
				}
				log.info("风险规则检查-域间风险检查：end：" + recordId);
				riskAlarmRecordCallbackService.whetherCallbackRiskAlarmRecord(recordId);
			}
		});
	}

	/**
	 * Returns at most one alarm per expanded flow: the first rule that matches a flow produces the
	 * alarm, and EXIT_LOOP then moves on to the next flow. An empty accessDataList gives an empty
	 * list.
	 */
	@Override
	public List<RuleAlarmEntity> checkZoneAccessRule(String recordId, LogicZoneDto srcZone, LogicZoneDto dstZone,
			List<AccessQueryDataRO> accessDataList, List<RuleZoneAccessDto> ruleList, Map<String, String> protocolMap) {
		List<RuleAlarmEntity> ruleAlarmList = new ArrayList<>();
		for (AccessQueryDataRO accessData : accessDataList) {
			List<AccessFlowDto> accessFlows = descartesFlow(accessData);
			// The label sits on the flow loop, so continue EXIT_LOOP skips any remaining rules and
			// services for the current flow.
			EXIT_LOOP:
			for (AccessFlowDto accessFlow : accessFlows) {
				for (RuleZoneAccessDto rule : ruleList) {
					// A rule applies only when its source and destination zone levels both equal
					// the levels of this zone pair.
					if (rule.getSrcZoneLevel().equals(srcZone.getLevel()) &&
							rule.getDstZoneLevel().equals(dstZone.getLevel())) {
						// A rule with no port alarms on every flow between zones of these levels,
						// whatever its protocol or port.
						if (AliStringUtils.isEmpty(rule.getPort())) {
							RuleAlarmEntity ruleAlarm = new RuleAlarmEntity();
							ruleAlarm.setRecordId(recordId);
							ruleAlarm.setSrcZoneUuid(srcZone.getZoneUuid());
							ruleAlarm.setSrcZoneName(srcZone.getZoneName());
							ruleAlarm.setSrcSubnetUuid(accessData.getSrcNodeUuid());
							ruleAlarm.setSrcIpStart(accessFlow.getSrcIp().getStart());
							ruleAlarm.setSrcIpEnd(accessFlow.getSrcIp().getEnd());
							ruleAlarm.setDstZoneUuid(dstZone.getZoneUuid());
							ruleAlarm.setDstZoneName(dstZone.getZoneName());
							ruleAlarm.setDstSubnetUuid(accessData.getDstNodeUuid());
							ruleAlarm.setDstIpStart(accessFlow.getDstIp().getStart());
							ruleAlarm.setDstIpEnd(accessFlow.getDstIp().getEnd());
							// A null port or protocol means the access record had no such list, so
							// the alarm leaves those fields unset.
							if (accessFlow.getDstPort() != null) {
								ruleAlarm.setDstPortStart(accessFlow.getDstPort().getStart().toString());
								ruleAlarm.setDstPortEnd(accessFlow.getDstPort().getEnd().toString());
							}
							if (accessFlow.getProtocol() != null) {
								ruleAlarm.setProtocolStart(accessFlow.getProtocol().getStart().toString());
								ruleAlarm.setProtocolEnd(accessFlow.getProtocol().getEnd().toString());
							}
							ruleAlarm.setRuleId(rule.getRuleId());
							// The creation time is stored in whole seconds since the epoch, next
							// to a full Date.
							ruleAlarm.setCreatedTime(System.currentTimeMillis() / 1000);
							ruleAlarm.setCreatedDate(new Date());
							ruleAlarmList.add(ruleAlarm);
							continue EXIT_LOOP;
						} else {
							// The port text is a comma-separated list of "name:port" pairs; the
							// name is turned into a protocol number through protocolMap.
							String[] services = rule.getPort().split(",");
							// services = AWOP:8000,AWOP:8040
							// 协议:端口
							for (String service : services) {
								String[] ports = service.split(":");
								int port = Integer.parseInt(ports[1]);
								int protocol = Integer.parseInt(protocolMap.get(ports[0]));
								// 是否在该流包含的协议和端口范围内
								if ((accessFlow.getProtocol() == null || (accessFlow.getProtocol().getStart() <= protocol &&
										accessFlow.getProtocol().getEnd() >= protocol))
										&& (accessFlow.getDstPort() == null || (accessFlow.getDstPort().getStart() <= port &&
														accessFlow.getDstPort().getEnd() >= port))) {
									RuleAlarmEntity ruleAlarm = new RuleAlarmEntity();
									ruleAlarm.setRecordId(recordId);
									ruleAlarm.setSrcZoneUuid(srcZone.getZoneUuid());
									ruleAlarm.setSrcZoneName(srcZone.getZoneName());
									ruleAlarm.setSrcSubnetUuid(accessData.getSrcNodeUuid());
									ruleAlarm.setSrcIpStart(accessFlow.getSrcIp().getStart());
									ruleAlarm.setSrcIpEnd(accessFlow.getSrcIp().getEnd());
									ruleAlarm.setDstZoneUuid(dstZone.getZoneUuid());
									ruleAlarm.setDstZoneName(dstZone.getZoneName());
									ruleAlarm.setDstSubnetUuid(accessData.getDstNodeUuid());
									ruleAlarm.setDstIpStart(accessFlow.getDstIp().getStart());
									ruleAlarm.setDstIpEnd(accessFlow.getDstIp().getEnd());
									if (accessFlow.getDstPort() != null) {
										ruleAlarm.setDstPortStart(accessFlow.getDstPort().getStart().toString());
										ruleAlarm.setDstPortEnd(accessFlow.getDstPort().getEnd().toString());
									}
									if (accessFlow.getProtocol() != null) {
										ruleAlarm.setProtocolStart(accessFlow.getProtocol().getStart().toString());
										ruleAlarm.setProtocolEnd(accessFlow.getProtocol().getEnd().toString());
									}
									ruleAlarm.setRuleId(rule.getRuleId());
									ruleAlarm.setCreatedTime(System.currentTimeMillis() / 1000);
									ruleAlarm.setCreatedDate(new Date());
									ruleAlarmList.add(ruleAlarm);
									continue EXIT_LOOP;
								}
							}
						}
					}
				}
			}
		}
		return ruleAlarmList;
	}

	/**
	 * Turns one access record into flows where each field holds a single range, combining every
	 * protocol, address and port range the record lists.
	 */
	private List<AccessFlowDto> descartesFlow(AccessQueryDataRO accessData) {
		List<List<String>> flowElementGroupList = new ArrayList<>();
		// 只有source端上，并且没有指定IP
		if (accessData.getIp4SrcAddresses() == null || accessData.getIp4DstAddresses() == null) {
			SrcDstStringDTO srcDstStringDTO = new SrcDstStringDTO();
			srcDstStringDTO.setStart("0.0.0.0");
			srcDstStringDTO.setEnd("255.255.255.255");

			List<SrcDstStringDTO> srcDstStringDTOList = new ArrayList<>();
			srcDstStringDTOList.add(srcDstStringDTO);

			if (accessData.getIp4SrcAddresses() == null) {
				accessData.setIp4SrcAddresses(srcDstStringDTOList);
			}
			if (accessData.getIp4DstAddresses() == null) {
				accessData.setIp4DstAddresses(srcDstStringDTOList);
			}
		}
		// The groups are added in a fixed order: protocol, source IP, destination IP, source port,
		// destination port. Each group lists the alternatives for one field.
		addFlowElementGroup(flowElementGroupList, "protocol", null, accessData.getProtocols());
		addFlowElementGroup(flowElementGroupList, "srcIp", accessData.getIp4SrcAddresses(), null);
		addFlowElementGroup(flowElementGroupList, "dstIp", accessData.getIp4DstAddresses(), null);
		addFlowElementGroup(flowElementGroupList, "srcPort", null, accessData.getSrcPorts());
		addFlowElementGroup(flowElementGroupList, "dstPort", null, accessData.getDstPorts());
		log.info("flowElementGroupList -> " + JSON.toJSONString(flowElementGroupList));

		List<List<String>> recursiveResult = new ArrayList<>();
		// 递归操作，拼接成笛卡尔积元素列表
		Descartes.recursive(flowElementGroupList, recursiveResult, 0, new ArrayList<>());
		log.info("recursiveResult -> " + JSON.toJSONString(recursiveResult));

		// 开始封装数据
		List<AccessFlowDto> accessFlows = new ArrayList<>();
		for (List<String> list : recursiveResult) {
			// The fragments of one combination are joined with commas and wrapped in braces,
			// making one JSON object that fastjson maps onto AccessFlowDto.
			String jsonStr = "";
			for (String string : list) {
				jsonStr += (jsonStr.equals("") ? string : ("," + string));
			}
			jsonStr = "{" + jsonStr + "}";
			AccessFlowDto accessFlow = JSONObject.parseObject(jsonStr, AccessFlowDto.class);
			accessFlows.add(accessFlow);
		}
		return accessFlows;
	}

	/**
	 * Adds one group of "key":{"start":"…","end":"…"} fragments for elementKey, built from
	 * whichever range list is given.
	 */
	private void addFlowElementGroup(List<List<String>> flowElementGroupList, String elementKey, List<SrcDstStringDTO> stringRanges,
			List<SrcDstIntegerDTO> integerRanges) {
		// Returns without adding a group when both lists are null. That key then never appears in
		// the JSON, and its AccessFlowDto field stays null, which checkZoneAccessRule reads as a
		// wildcard.
		if (flowElementGroupList == null || elementKey == null || (stringRanges == null && integerRanges == null)) {
			return;
		}
		List<String> flowElementList = new ArrayList<>();
		if (!Collections3.isEmpty(stringRanges)) {
			for (SrcDstStringDTO range : stringRanges) {
				flowElementList.add("\"" + elementKey + "\":" +
									"{\"start\":\"" + range.getStart() + "\",\"end\":\""
									+ range.getEnd() + "\"}");
			}
		}
		// Integer ranges are written with quoted numbers, like the string ranges, and fastjson
		// converts them back to numbers when it parses into AccessFlowDto.
		if (!Collections3.isEmpty(integerRanges)) {
			for (SrcDstIntegerDTO range : integerRanges) {
				flowElementList.add("\"" + elementKey + "\":" +
									"{\"start\":\"" + range.getStart() + "\",\"end\":\""
									+ range.getEnd() + "\"}");
			}
		}
		flowElementGroupList.add(flowElementList);
	}
}
