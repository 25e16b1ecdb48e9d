/*
 * Runs a risk check for one device on a dedicated executor. It first polls the device state until
 * it reaches 3 or 5. It then runs high-danger port and loose-policy checks rule by rule, plus one
 * policy check and one object check, each adding to its own counter. The counts go into an alarm
 * summary with a device score, and the record callback is invoked. Progress, status and counts are
 * published through static fields of GlobalVariables and cache entries in EHCacheUtil, which other
 * code can read while or after this runs. The node check status becomes 2 on success and 3 on an
 * empty uuid or any exception.
 */
package com.valnevo.totems.patrol.pc.service.impl;

import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.enums.CheckTypeEnum;
import com.valnevo.totems.patrol.common.executor.AbstractExtendedRunnable;
import com.valnevo.totems.patrol.common.executor.ExecutorDto;
import com.valnevo.totems.patrol.common.executor.ExtendedExecutor;
import com.valnevo.totems.patrol.common.utils.EHCacheUtil;
import com.valnevo.totems.patrol.dao.NodeMapper;
import com.valnevo.totems.patrol.dao.PatrolAlarmSummaryMapper;
import com.valnevo.totems.patrol.dto.DataRuleLooseDTO;
import com.valnevo.totems.patrol.dto.DataRulePortDTO;
import com.valnevo.totems.patrol.dto.RulePolicyDTO;
import com.valnevo.totems.patrol.dto.RulePortDTO;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryEntity;
import com.valnevo.totems.patrol.pc.service.CheckRecordCallbackPcService;
import com.valnevo.totems.patrol.pc.service.RiskRuleCheckExecutePcService;
import com.valnevo.totems.patrol.pc.service.device.NodeStatusCallBackService;
import com.valnevo.totems.patrol.service.AnalysisCheckResultService;
import com.valnevo.totems.patrol.service.PcAndLinuxCommonService;
import com.valnevo.totems.patrol.service.impl.DeviceCheckMarkService;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class RiskRuleCheckExecutePcServiceImpl implements RiskRuleCheckExecutePcService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RiskRuleCheckExecutePcServiceImpl.class);

    @Autowired
    PcAndLinuxCommonService pcAndLinuxCommonService;

    @Autowired
    CheckRecordCallbackPcService checkRecordCallbackService;

    @Autowired
    PatrolAlarmSummaryMapper patrolAlarmSummaryMapper;

    @Autowired
    AnalysisCheckResultService analysisCheckResultService;

    @Resource
    DeviceCheckMarkService deviceCheckMarkService;

    @Autowired
    NodeMapper nodeMapper;

    @Autowired
    NodeStatusCallBackService nodeStatusCallBackService;

    /**
     * Every check is queued on this executor, so the long state polling and sleeps in start()
     * never block the caller of executeRickRulePolicyCheck.
     */
    @Qualifier("riskRuleCheckExecutor")
    @Autowired
    private Executor riskRuleCheckExecutor;

    @Override
    public void executeRickRulePolicyCheck(String recordId, NodeEntity nodeEntity) {
        // Returns without queuing anything when ExtendedExecutor already holds this record id, so
        // a second request for the same record is dropped.
        if (ExtendedExecutor.containsKey(recordId)) {
            LOGGER.info("recordId:" + recordId + "，已经存在！");
            return;
        }
        // The ExecutorDto carries the record id, a task label, a description of the four check
        // kinds and the submit time; start() runs later on an executor thread, so this method
        // returns before any check has run.
        riskRuleCheckExecutor.execute(new AbstractExtendedRunnable(new ExecutorDto(recordId, "风险检查", "高危端口，策略检查，对象检查，宽松策略检查", new Date())) {

            @Override
            protected void start() throws Exception {
                // Read before the try so the catch block can set the failure status on the same
                // uuid; it is not yet checked for emptiness when polling begins.
                String deviceUuid=nodeEntity.getUuid();
                // Shared by every recursive call of getNodeStateCheckByWhale, so it counts total
                // polls and drives the 12-hour limit.
                AtomicInteger atomicInteger = new AtomicInteger(0);
                try {
                    // Runs inside the try, so a timeout or a failed status call here also gets the
                    // record callback, status-3 and percentage updates of the catch block.
                    getNodeStateCheckByWhale(deviceUuid,atomicInteger);
                    LOGGER.info("当前检查线程{},设备uuid{}", Thread.currentThread().getName(),deviceUuid);
                    //1.调用服务接口获取高危端口规则表，并执行检查
                    //2.调用服务接口获取宽松策略规则表，并执行检查
                    //3.调用服务接口策略检查，并执行检查
                    //4.对象检查，并执行检查
                    //5.加检查记录计数，判断检查是否完成，更新设备状态，更新检查计时状态
                    List<RulePortDTO> rulePortDTOS = pcAndLinuxCommonService.listHighDangerPortRuleInfo();
                    List<RulePolicyDTO> rulePolicyDTOS = pcAndLinuxCommonService.listLoosePolicyRuleInfo();
                    // Resets the looseLevel_3 and looseLevel_5 cache entries to 0 before any
                    // loose-policy rule runs.
                    readyMarkCountByType();
                    String nodeType = nodeEntity.getType();
                    // Each counter is passed into its check call and filled there; only their
                    // final values reach insertPatrolAlarmSummary.
                    AtomicInteger portCount = new AtomicInteger(0);
                    AtomicInteger policyCount = new AtomicInteger(0);
                    //设备uuid为空时直接结束检查
                    if(StringUtils.isEmpty(deviceUuid)) {
                        GlobalVariables.RISK_RULE_PERCENTAGE = "100";
                        GlobalVariables.CHECK_DEVICE_PERCENTAGE.set(100);
                        GlobalVariables.CHECK_DEVICE_STATUS = 0;
                        // This early exit writes status 3 and 100 percent but inserts no summary
                        // and makes no record callback; the state polling and both rule fetches
                        // above have already run.
                        nodeMapper.updateCheckStatus(3,deviceUuid);
                        return;
                    }

                    AtomicInteger looseCount = new AtomicInteger(0);
                    AtomicInteger objectCount = new AtomicInteger(0);
                    List<DataRulePortDTO> dataRulePortDTOList = new LinkedList<>();
                    // The high-port cache entry is reset to 0 before the port loop, and the
                    // loose-policy entry likewise before its loop.
                    EHCacheUtil.put(CheckTypeEnum.HIGH_PORT.getCode(), 0, null);
                    // A rule is skipped when checkRouteOrFireWall returns true for the pair of
                    // rule type and node type.
                    for (RulePortDTO rulePortDTO : rulePortDTOS) {
                        LOGGER.debug("高危端口调用至赛接口返回数据START");
                        //根据规则类型和设备类型判断是否跳过
                        if (pcAndLinuxCommonService.checkRouteOrFireWall(rulePortDTO.getPolicyType(), nodeType)) {
                            continue;
                        }
                        // checkRuleHighPort returns the list that replaces the local one, so the
                        // results of earlier rules are handed into each later call.
                        LOGGER.info("高危端口检查规则{}", JSONObject.toJSONString(rulePortDTO));
                        //执行高危端口检查
                        dataRulePortDTOList = pcAndLinuxCommonService.checkRuleHighPort("", dataRulePortDTOList, rulePortDTO, nodeEntity, portCount);
                    }
                    EHCacheUtil.put(CheckTypeEnum.LOOSE_POLICY.getCode(), 0, null);
                    List<DataRuleLooseDTO> dataRuleLooseDTOList = new LinkedList<>();
                    for (RulePolicyDTO rulePolicyDTO : rulePolicyDTOS) {
                        LOGGER.debug("宽松策略检查调用至赛接口START返回数据");
                        //根据规则类型和设备类型判断是否跳过
                        if (pcAndLinuxCommonService.checkRouteOrFireWall(rulePolicyDTO.getPolicyType(), nodeType)) {
                            continue;
                        }
                        // As with ports, the returned loose-result list is fed into the next
                        // rule's call.
                        LOGGER.info("宽松风险检查规则{}", JSONObject.toJSONString(rulePolicyDTO));
                        //执行宽松策略检查
                        dataRuleLooseDTOList = pcAndLinuxCommonService.checkRuleLoosePolicy("", dataRuleLooseDTOList, rulePolicyDTO, nodeEntity, looseCount);
                    }
                    // The policy and object checks are each made once per device rather than once
                    // per rule, with an empty first argument.
                    LOGGER.debug("检查策略调用Policy至赛接口START返回数据");
                    //执行策略检查
                    pcAndLinuxCommonService.httpPolicyCheckByPolicy("", deviceUuid, policyCount);
                    LOGGER.debug("检查对象调用Policy至赛接口START返回数据");
                    //执行对象检查
                    pcAndLinuxCommonService.httpObjectCheckByPolicy("", deviceUuid, objectCount);
                    //检查完成插入告警检查告警汇总表
                    insertPatrolAlarmSummary(recordId, nodeEntity, policyCount.get(), objectCount.get(), looseCount.get(), portCount.get(), "");
                    //执行回调标记完成
                    checkRecordCallbackService.whetherFinishCallbackAlarmRecord(recordId);
                    // Status 2 is set only after the summary insert and the callback succeed; an
                    // exception in either goes to the catch, which sets status 3 instead.
                    nodeMapper.updateCheckStatus(2,deviceUuid);
                    GlobalVariables.CHECK_DEVICE_PERCENTAGE.set(100);
                    GlobalVariables.CHECK_DEVICE_STATUS = 1;
                } catch (Exception e) {
                    // The callback also runs on failure. The exception is then rethrown wrapped,
                    // so AbstractExtendedRunnable sees the failure after the status-3 and
                    // percentage updates.
                    checkRecordCallbackService.whetherFinishCallbackAlarmRecord(recordId);
                    LOGGER.error("检查设备未开始或者已经结束异常", e);
                    nodeMapper.updateCheckStatus(3,deviceUuid);
                    GlobalVariables.CHECK_DEVICE_PERCENTAGE.set(100);
                    GlobalVariables.CHECK_DEVICE_STATUS = 0;
                    throw new Exception(e);
                }
            }
        });
    }

    /**
     * Each call asks the service for the current state and returns on state 5 or 3; otherwise it
     * sleeps 10 seconds and calls itself again. The limit is 12*60*60/10 = 4320 polls. Polls 1 to
     * 4320 may each sleep, about 43200 s, or 12 hours. Poll 4321 throws if the state is still
     * neither 3 nor 5.
     */
    private void getNodeStateCheckByWhale(String uuid,AtomicInteger atomicInteger) throws InterruptedException {
        int state = nodeStatusCallBackService.updateNodeStateCheckByWhale(uuid);
        int count = atomicInteger.addAndGet(1);
        if(state==5||state==3){
            return;
        }else if(count>(12*60*60/10)){
            LOGGER.error("至赛的检查状态超时(12h)返回，失败处理");
            throw new RuntimeException("至赛的检查状态超时返回，失败处理");
        }else{
            Thread.sleep(10000);
            getNodeStateCheckByWhale(uuid,atomicInteger);
        }
    }


    /**
     * Only these two cache entries are reset here.
     */
    private void readyMarkCountByType() {
        EHCacheUtil.put("looseLevel_3", 0, null);
        EHCacheUtil.put("looseLevel_5", 0, null);
    }

    /**
     * 检查完成插入告警检查告警汇总表
     */
    private void insertPatrolAlarmSummary(String recordId, NodeEntity nodeEntity,
                                          int policyFallNum, int objectCount, int looseCount, int portCount, String reportPath) throws Exception {
        // Each count is written both to the entity and, as a string, to a GlobalVariables field.
        // The caller passes an empty reportPath, so URL and the statement URL are empty strings.
        PatrolAlarmSummaryEntity patrolAlarmSummaryEntity = new PatrolAlarmSummaryEntity();
        GlobalVariables.POLICY_FALL_NUM = String.valueOf(policyFallNum);
        patrolAlarmSummaryEntity.setPolicyFallNum(policyFallNum);
        patrolAlarmSummaryEntity.setDeviceUuid(nodeEntity.getUuid());
        patrolAlarmSummaryEntity.setRecordId(recordId);
        GlobalVariables.URL = reportPath;
        patrolAlarmSummaryEntity.setStatementUrl(reportPath);
        GlobalVariables.OBJECT_FALL_NUM = String.valueOf(objectCount);
        patrolAlarmSummaryEntity.setObjectFallNum(objectCount);
        GlobalVariables.LOOSE_FALL_NUM = String.valueOf(looseCount);
        patrolAlarmSummaryEntity.setLooseFallNum(looseCount);
        patrolAlarmSummaryEntity.setPortFallNum(portCount);
        GlobalVariables.PORT_FALL_NUM = String.valueOf(portCount);
        //设备打分
        Integer score = deviceCheckMarkService.markCheckDevice(nodeEntity.getUuid(), portCount);
        GlobalVariables.CHECK_RECORD_SCORE = String.valueOf(score);
        patrolAlarmSummaryEntity.setScore(score);
        patrolAlarmSummaryMapper.insertAfterCheckByDevice(patrolAlarmSummaryEntity);
    }
}
