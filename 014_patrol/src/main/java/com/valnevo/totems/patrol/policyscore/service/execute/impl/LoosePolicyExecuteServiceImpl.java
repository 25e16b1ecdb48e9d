/*
 * Runs a risk check over a list of devices as one background task per record id, and stops it on
 * request. executeCheck hands an AbstractExtendedRunnable to the riskRuleCheckExecutor pool. The
 * task runs the high-danger port, loose policy, policy and object checks on each device, then
 * builds an HTML report and upserts a per-device summary row with a score. Progress is published
 * to EHCache after every device, including skipped and failed ones. The run totals are passed to
 * the completion callback whether the loop ends or throws, and the branch's start flag is always
 * deleted. executeStopCurrentCheck stops the record through ExtendedExecutor if the record is
 * known there, and otherwise removes it from the pool's waiting queue.
 */
package com.valnevo.totems.patrol.policyscore.service.execute.impl;

import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.enums.CheckTypeEnum;
import com.valnevo.totems.patrol.common.executor.AbstractExtendedRunnable;
import com.valnevo.totems.patrol.common.executor.ExecutorDto;
import com.valnevo.totems.patrol.common.executor.ExtendedExecutor;
import com.valnevo.totems.patrol.common.utils.EHCacheUtil;
import com.valnevo.totems.patrol.dto.DataObjectDetailDTO;
import com.valnevo.totems.patrol.dto.DataRuleLooseDTO;
import com.valnevo.totems.patrol.dto.DataRulePortDTO;
import com.valnevo.totems.patrol.dto.RulePolicyDTO;
import com.valnevo.totems.patrol.dto.RulePortDTO;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.policyscore.dao.PatrolAlarmSummaryScoreMapper;
import com.valnevo.totems.patrol.policyscore.entity.PatrolAlarmSummaryScoreEntity;
import com.valnevo.totems.patrol.policyscore.service.execute.LoosePolicyExecuteService;
import com.valnevo.totems.patrol.service.AnalysisCheckResultService;
import com.valnevo.totems.patrol.service.PcAndLinuxCommonService;
import com.valnevo.totems.patrol.service.execute.CheckRecordCallbackService;
import com.valnevo.totems.patrol.service.impl.DeviceCheckMarkService;
import com.alibaba.fastjson.JSONArray;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/**
 * 提供针对宽松策略检查的服务接口实现
 *
 */
@Service
public class LoosePolicyExecuteServiceImpl implements LoosePolicyExecuteService {

    private static final Logger log = LoggerFactory.getLogger(LoosePolicyExecuteServiceImpl.class);

    /**
     * This must be a ThreadPoolTaskExecutor, because executeStopCurrentCheck casts it to reach the
     * pool's queue.
     */
    @Qualifier("riskRuleCheckExecutor")
    @Autowired
    private Executor riskRuleCheckExecutor;

    @Autowired
    PcAndLinuxCommonService pcAndLinuxCommonService;

    @Autowired
    AnalysisCheckResultService analysisCheckResultService;
    @Resource
    DeviceCheckMarkService deviceCheckMarkService;

    @Autowired
    PatrolAlarmSummaryScoreMapper patrolAlarmSummaryMapper;


    @Autowired
    CheckRecordCallbackService checkRecordCallbackService; //风险检查完毕调用接口

    /**
     * Each check is keyed by recordId, and the same id is used later to stop the run.
     */
    @Override
    public void executeCheck(List<String> listUuid, String recordId, List<NodeEntity> listNodeEntity,String branchLevel) {
        // A recordId that ExtendedExecutor already holds causes a silent return: no second task is
        // queued, and the caller gets no signal.
        if (ExtendedExecutor.containsKey(recordId)){
            log.info("recordId:"+recordId+"，已经存在！");
            return;
        }
        // 1.记录检查每个设备时间 2.保存每个设备的检查统计结果
        riskRuleCheckExecutor.execute(new AbstractExtendedRunnable(new ExecutorDto(recordId,"风险检查", "高危端口，策略检查，对象检查，宽松策略检查", new Date()) ) {
            // Runs on a pool thread, so all state below belongs to this one run.
            @Override
            protected void start() throws Exception {
                // Captured once, so every summary row written in this run gets the same
                // createTime.
                Date date = new Date();
                // The run totals start at zero and reach the completion callback on both the
                // success and failure paths.
                AtomicInteger portAllCount = new AtomicInteger(0);
                AtomicInteger looseAllCount = new AtomicInteger(0);
                AtomicInteger policyAllCount = new AtomicInteger(0);
                AtomicInteger objectAllCount = new AtomicInteger(0);
                try{
                    // The rule lists are loaded once per run and reused for every device.
                    List<RulePortDTO> rulePortDTOS = pcAndLinuxCommonService.listHighDangerPortRuleInfo();
                    List<RulePolicyDTO> rulePolicyDTOS = pcAndLinuxCommonService.listLoosePolicyRuleInfo();
                    // totalCount is the divisor in planChange. An empty list never enters the
                    // loop, so nothing is divided by zero.
                    int totalCount = listNodeEntity.size();

                    log.info("-------------------------------------------------评分方法开始，总共查询设备数:{}", totalCount);
                    int currentCount = 0;
                    // For example, 1 of 3 devices gives 33.333…, which is formatted as "33.33".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");//精确到两位小数

                    readyMarkCountByType(branchLevel);

                    for (NodeEntity nodeEntity : listNodeEntity) {
                        // A stopped run (ExtendedExecutor.stop interrupts it) ends before its next device.
                        if (Thread.currentThread().isInterrupted()) {
                            // Returning here skips the completion callback after the loop, but the
                            // finally block still deletes the start flag.
                            return;
                        }
                        log.info("-------------------------------------------------评分方法开始，设备Name:{}", nodeEntity.getDeviceName());

                        // Fresh counters for each device keep counts from leaking between devices.
                        // They reach the totals only through mergeDiffTypeCheck.
                        AtomicInteger portCount = new AtomicInteger(0);
                        AtomicInteger looseCount = new AtomicInteger(0);
                        AtomicInteger policyCount = new AtomicInteger(0);
                        AtomicInteger objectCount = new AtomicInteger(0);

                        String deviceUuid = nodeEntity.getUuid();
                        String nodeType = nodeEntity.getType(); // 设备的类型
                        // A device with no UUID is skipped but still counted in progress, so the
                        // percentage can reach 100.
                        if (StringUtils.isEmpty(deviceUuid)){
                            log.info("-------------------------------------------------设备UUID为空跳过评分，设备Name:{}", nodeEntity.getDeviceName());
                            currentCount = planChange(branchLevel, decimalFormat, currentCount, totalCount, nodeEntity.getDeviceName());
                            continue;
                        }
                        //-------------------------------------------------高危端口检查--------------------------------------------------------*/
                        try {
                            List<DataRulePortDTO> dataRulePortDTOList = new LinkedList<>();
                            // Resets the branch's cached high-port count before each device's port
                            // rules run.
                            EHCacheUtil.put(branchLevel + CheckTypeEnum.HIGH_PORT.getCode(),  0, null); //初始化
                            for (RulePortDTO rulePortDTO : rulePortDTOS) {
                                // When the rule's policy type is passed over for this device type,
                                // the rule is skipped.
                                boolean flag = pcAndLinuxCommonService.checkRouteOrFireWall(rulePortDTO.getPolicyType(), nodeType);
                                if (flag) {
                                    continue;
                                }
                                // The returned list replaces the local one, so each rule call
                                // builds on the findings of earlier rules.
                                dataRulePortDTOList = pcAndLinuxCommonService.checkRuleHighPort(branchLevel,dataRulePortDTOList, rulePortDTO, nodeEntity, portCount);
                            }

                            /*-------------------------------------------------宽松策略检查--------------------------------------------------------*/
                            EHCacheUtil.put(branchLevel + CheckTypeEnum.LOOSE_POLICY.getCode(), 0, null); //初始化
                            List<DataRuleLooseDTO> dataRuleLooseDTOList = new LinkedList<>();
                            for (RulePolicyDTO rulePolicyDTO : rulePolicyDTOS) {
                                boolean flag = pcAndLinuxCommonService.checkRouteOrFireWall(rulePolicyDTO.getPolicyType(), nodeType);
                                if (flag) {
                                    continue;
                                }
                                // Uses the same accumulate-and-reassign pattern as the port loop,
                                // counting into looseCount.
                                dataRuleLooseDTOList = pcAndLinuxCommonService.checkRuleLoosePolicy(branchLevel,dataRuleLooseDTOList, rulePolicyDTO, nodeEntity, looseCount);
                            }

                            /*-------------------------------------------------策略检查--------------------------------------------------------*/
                            Map<String, JSONArray> policyCheckResult = pcAndLinuxCommonService.httpPolicyCheckByPolicy(branchLevel,deviceUuid, policyCount);

                            /*-------------------------------------------------对象检查--------------------------------------------------------*/
                            List<DataObjectDetailDTO> objectDetailDTOList = pcAndLinuxCommonService.httpObjectCheckByPolicy(branchLevel,deviceUuid, objectCount);
                            //更新检查结果数量
                            mergeDiffTypeCheck(portCount, looseCount, policyCount,  objectCount, portAllCount, looseAllCount, policyAllCount, objectAllCount);
                            /*-------------------------------------------------生成HTML报告--------------------------------------------------------*/
                            String reportPath = analysisCheckResultService.createFreemarkerHtmlByDevice(branchLevel,nodeEntity, dataRulePortDTOList, dataRuleLooseDTOList, policyCheckResult, objectDetailDTOList);

                            /*-------------------------------------------------告警汇总存储-----------------------------------------------*/
                            insertPatrolAlarmSummary(date, branchLevel, recordId, nodeEntity, policyCount.get(), objectCount.get(), looseCount.get(), portCount.get(), reportPath);
                        } catch (Exception e) {
                            // A failure on one device is logged and the loop moves on; progress is
                            // still advanced just below.
                            log.error("检查设备中途异常设备Name:" + nodeEntity.getDeviceName(), e);
                        }
                        currentCount = planChange(branchLevel, decimalFormat, currentCount, totalCount, nodeEntity.getDeviceName());
                        log.info("-------------------------------------------------评分方法结束，设备Name:{}", nodeEntity.getDeviceName());
                    }
                    //检查完毕后的 回调 可能成功 可能失败
                    checkRecordCallbackService.whetherFinishCallbackAlarmRecord(listUuid, branchLevel, recordId, portAllCount.get(), looseAllCount.get(), policyAllCount.get(), objectAllCount.get());
                }catch (Exception e){
                    //检查完毕后的 回调 可能成功 可能失败
                    checkRecordCallbackService.whetherFinishCallbackAlarmRecord(listUuid, branchLevel, recordId, portAllCount.get(), looseAllCount.get(), policyAllCount.get(), objectAllCount.get());
                    log.error("检查设备未开始或者已经结束异常",e);
                    throw new Exception(e);
                }
                finally {
                    //解禁重复开始
                    EHCacheUtil.del(branchLevel + "IS_START_FLAG");
                }
            }
        });
    }

    @Override
    public boolean executeStopCurrentCheck(String recordId) {
        // True means a running task was stopped or a queued one was removed.
        boolean stopType;
        //运行过
        if (ExtendedExecutor.containsKey(recordId)){
            // The record is known to ExtendedExecutor, so stopping goes through it by id.
            stopType = ExtendedExecutor.stop(recordId,"stop");
            log.info("stop检查线程状态为{}", stopType);
        //还没开始运行
        }else{
            // This cast only works if the injected executor is a ThreadPoolTaskExecutor.
            ThreadPoolTaskExecutor threadPoolTaskExecutor = (ThreadPoolTaskExecutor) riskRuleCheckExecutor;
            BlockingQueue<Runnable> queue = threadPoolTaskExecutor.getThreadPoolExecutor().getQueue();
            // Every queued item must be an AbstractExtendedRunnable for the cast inside to
            // succeed. removeIf is true only if some queued task's id equals recordId.
            stopType = queue.removeIf(runnable -> {
                AbstractExtendedRunnable extendedRunnable = (AbstractExtendedRunnable)runnable;
                log.info("队列中任务名称{},要停止的线程名称{}",extendedRunnable.getExecutorDto().toString(), recordId);
                return recordId.equals(extendedRunnable.getExecutorDto().getId());
            });
        }
        return stopType;
    }

    /**
     * Upserts one row per record id and device UUID. A new row also stores the device name, IP,
     * vendor and model; an existing row only gets new counts, report path, score and times. The
     * score comes from markCheckDevice, which is given only the port count.
     */
    private void insertPatrolAlarmSummary(Date date, String branchLevel, String recordId, NodeEntity nodeEntity, int policyFallNum, int objectCount, int looseCount, int portCount, String reportPath) {
        PatrolAlarmSummaryScoreEntity patrolAlarmSummary = patrolAlarmSummaryMapper.selectOne(recordId, nodeEntity.getUuid());
        if (patrolAlarmSummary == null) {
            PatrolAlarmSummaryScoreEntity patrolAlarmSummaryEntity = new PatrolAlarmSummaryScoreEntity();
            patrolAlarmSummaryEntity.setRecordId(recordId);
            patrolAlarmSummaryEntity.setPolicyFallNum(policyFallNum);
            patrolAlarmSummaryEntity.setDeviceUuid(nodeEntity.getUuid());
            patrolAlarmSummaryEntity.setStatementUrl(reportPath);
            patrolAlarmSummaryEntity.setObjectFallNum(objectCount);
            patrolAlarmSummaryEntity.setLooseFallNum(looseCount);
            patrolAlarmSummaryEntity.setPortFallNum(portCount);
            patrolAlarmSummaryEntity.setDeviceName(nodeEntity.getDeviceName());
            patrolAlarmSummaryEntity.setIp(nodeEntity.getIp());
            patrolAlarmSummaryEntity.setVendorName(nodeEntity.getVendorName());
            patrolAlarmSummaryEntity.setModelNumber(nodeEntity.getModelNumber());
            patrolAlarmSummaryEntity.setScore(deviceCheckMarkService.markCheckDevice(branchLevel,nodeEntity.getUuid(), portCount));
            patrolAlarmSummaryEntity.setCreateTime(date);
            patrolAlarmSummaryEntity.setUpdateTime(new Date());
            patrolAlarmSummaryMapper.insertAfterCheckByDevice(patrolAlarmSummaryEntity);
        }else{
            patrolAlarmSummary.setRecordId(recordId);
            patrolAlarmSummary.setPolicyFallNum(policyFallNum);
            patrolAlarmSummary.setDeviceUuid(nodeEntity.getUuid());
            patrolAlarmSummary.setStatementUrl(reportPath);
            patrolAlarmSummary.setObjectFallNum(objectCount);
            patrolAlarmSummary.setLooseFallNum(looseCount);
            patrolAlarmSummary.setPortFallNum(portCount);
            patrolAlarmSummary.setScore(deviceCheckMarkService.markCheckDevice(branchLevel,nodeEntity.getUuid(), portCount));
            patrolAlarmSummary.setUpdateTime(new Date());
            // On update, createTime is overwritten with this run's start date.
            patrolAlarmSummary.setCreateTime(date);
            patrolAlarmSummaryMapper.updateSummaryEntity(patrolAlarmSummary);
        }
    }

    /**
     * 将单个设备各类型的检查数量累加到总数中，返回总数之和
     * @param portCount
     * @param looseCount
     * @param policyCount
     * @param objectCount
     * @param portAllCount
     * @param looseAllCount
     * @param policyAllCount
     * @param objectAllCount
     * @return
     */
    private int mergeDiffTypeCheck(AtomicInteger portCount, AtomicInteger looseCount, AtomicInteger policyCount, AtomicInteger objectCount, AtomicInteger portAllCount, AtomicInteger looseAllCount, AtomicInteger policyAllCount, AtomicInteger objectAllCount) {
        // Adds the device's four counts to the run totals. The totals are AtomicIntegers, so the
        // task can hold them in final locals and change them in place.
        portAllCount.addAndGet(portCount.get());
        looseAllCount.addAndGet(looseCount.get());
        policyAllCount.addAndGet(policyCount.get());
        objectAllCount.addAndGet(objectCount.get());
        // Sums the run totals, not the device counts; for example, totals of 2, 1, 0 and 3 give 6.
        int checkTypeSize = objectAllCount.get() + policyAllCount.get() + looseAllCount.get() + portAllCount.get();
        return checkTypeSize;
    }

    private void readyMarkCountByType(String branchLevel) {
        // Resets the branch's level-3 and level-5 loose counters to 0 before any device is
        // checked.
        EHCacheUtil.put(branchLevel + "looseLevel_3", 0, null); //初始化扣分值所有背景全白 未检查的设备 各个类型的条数
        EHCacheUtil.put(branchLevel + "looseLevel_5", 0, null); //初始化扣分值所有背景全白 未检查的设备 各个类型的条数
    }

    /**
     * The int count is passed by value, so callers must assign the returned value back to keep the
     * progress.
     */
    private int planChange(String branchLevel, DecimalFormat decimalFormat, int currentCount, int totalCount, String deviceName) {
        // Increments the count by one; for example, 0 becomes 1, and with totalCount 3 the
        // published percentage is "33.33".
        currentCount = ++currentCount;
        log.info("目前已经检查了{}",currentCount);
        //当前设备的进度条
        EHCacheUtil.put(branchLevel + GlobalVariables.SCORE_RISK_RULE_PERCENTAGE, decimalFormat.format((float) currentCount / (float) totalCount * 100), null);
        //当前正在检查的设备名称
        EHCacheUtil.put(branchLevel + GlobalVariables.SCORE_CHECK_DEVICE_NAME, deviceName, null);
        return currentCount;
    }


}
