/*
 * Runs a risk check over a list of devices on a dedicated executor, and can stop that run again.
 * executeRickRulePolicyCheck submits one task per run uuid. The task loads the high-danger port
 * rules and loose policy rules once, then handles each device in turn: it marks the device as
 * checking, applies the rules that match its type, and calls the policy and object checks. When
 * findings exist it writes a report and a summary row, then sets the device's final status. After
 * each device, the progress percentage and current device name go into static GlobalVariables
 * fields. executeStopCurrentCheck interrupts a running task or removes a queued one.
 */
package com.valnevo.totems.patrol.service.execute.impl;

import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.enums.CheckStatus;
import com.valnevo.totems.patrol.common.enums.CheckTypeEnum;
import com.valnevo.totems.patrol.common.executor.AbstractExtendedRunnable;
import com.valnevo.totems.patrol.common.executor.ExecutorDto;
import com.valnevo.totems.patrol.common.executor.ExtendedExecutor;
import com.valnevo.totems.patrol.common.utils.EHCacheUtil;
import com.valnevo.totems.patrol.dao.PatrolAlarmSummaryMapper;
import com.valnevo.totems.patrol.dao.PatrolAlarmSummaryRecordMapper;
import com.valnevo.totems.patrol.dao.RuleInfoMapper;
import com.valnevo.totems.patrol.dto.DataObjectDetailDTO;
import com.valnevo.totems.patrol.dto.DataRuleLooseDTO;
import com.valnevo.totems.patrol.dto.DataRulePortDTO;
import com.valnevo.totems.patrol.dto.RulePolicyDTO;
import com.valnevo.totems.patrol.dto.RulePortDTO;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryEntity;
import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryRecordEntity;
import com.valnevo.totems.patrol.service.AnalysisCheckResultService;
import com.valnevo.totems.patrol.service.PcAndLinuxCommonService;
import com.valnevo.totems.patrol.service.execute.CheckRecordCallbackService;
import com.valnevo.totems.patrol.service.execute.RiskRuleCheckExecuteService;
import com.valnevo.totems.patrol.service.impl.DeviceCheckMarkService;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 风险规则检查
 */

@Service("riskRuleCheckExecuteService")
public class RiskRuleCheckExecuteServiceImpl implements RiskRuleCheckExecuteService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RiskRuleCheckExecuteServiceImpl.class);

    @Autowired
    RuleInfoMapper ruleInfoMapper;
    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Value("${topology.policy-server-prefix}")
    private String policyServerPrefix;
    @Resource
    PcOrLinuxForOAuthRestService oAuth2RestTemplate;

    @Autowired
    CheckRecordCallbackService checkRecordCallbackService;
    @Autowired
    PatrolAlarmSummaryMapper patrolAlarmSummaryMapper;

    @Autowired
    PcAndLinuxCommonService pcAndLinuxCommonService;
    @Autowired
    AnalysisCheckResultService analysisCheckResultService;

    @Resource
    DeviceCheckMarkService deviceCheckMarkService;

    @Resource
    PatrolAlarmSummaryRecordMapper patrolAlarmSummaryRecordMapper;

    /**
     * Pool that runs the check tasks; executeStopCurrentCheck casts it to ThreadPoolTaskExecutor
     * to reach the pool's pending queue.
     */
    @Autowired
    @Qualifier("riskRuleCheckExecutor")
    private Executor riskRuleCheckExecutor;

    /**
     * Returns as soon as the task is handed to the executor, so all device work happens later on a
     * pool thread.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void executeRickRulePolicyCheck(String uuid, List<NodeEntity> listNodeEntity){
        //判断是否已经存在该任务
        if (ExtendedExecutor.containsKey(uuid)) {
            LOGGER.info("recordId:" + uuid + "，已经存在！");
            return;
        }
        Date beginDate = new Date();
        // The uuid becomes the ExecutorDto id, which is what executeStopCurrentCheck compares
        // against when removing a queued task.
        riskRuleCheckExecutor.execute(new AbstractExtendedRunnable(new ExecutorDto(uuid, "风险检查", "高危端口，策略检查，对象检查，宽松策略检查", beginDate)) {
            @Override
            protected void start() throws Exception {
                // Running totals across all devices of this run; mergeDiffTypeCheck adds each
                // device's counts into them.
                AtomicInteger portAllCount = new AtomicInteger(0);
                AtomicInteger looseAllCount = new AtomicInteger(0);
                AtomicInteger policyAllCount = new AtomicInteger(0);
                AtomicInteger objectAllCount = new AtomicInteger(0);
                try {
                    List<RulePortDTO> rulePortDTOS = pcAndLinuxCommonService.listHighDangerPortRuleInfo();
                    List<RulePolicyDTO> rulePolicyDTOS = pcAndLinuxCommonService.listLoosePolicyRuleInfo();
                    // Progress is measured as devices processed out of the list size; an empty
                    // list skips the loop, so planChange never divides by zero.
                    int totalCount = listNodeEntity.size();
                    int currentCount = 0;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Done once per run before the loop, not per device.
                    readyMarkCountByType();
                    for (NodeEntity nodeEntity : listNodeEntity) {
                        // A stopped run (ExtendedExecutor.stop interrupts it) ends before its next device.
                        if (Thread.currentThread().isInterrupted()) {
                            // Returning here also skips the record update and the callback that
                            // follow the loop.
                            return;
                        }
                        // Per-device counters, handed by reference to the service calls below,
                        // which raise them as findings are counted.
                        AtomicInteger portCount = new AtomicInteger(0);
                        AtomicInteger looseCount = new AtomicInteger(0);
                        AtomicInteger policyCount = new AtomicInteger(0);
                        AtomicInteger objectCount = new AtomicInteger(0);
                        String deviceUuid = nodeEntity.getUuid();
                        String nodeType = nodeEntity.getType();
                        patrolAlarmSummaryMapper.updateCheckStatus(deviceUuid, CheckStatus.CHECKING.getCode(), new Date());
                        // A device without a uuid is not checked, but it still advances the
                        // progress so the percentage can reach 100.
                        if(StringUtils.isEmpty(deviceUuid)) {
                            currentCount = planChange(decimalFormat, currentCount, totalCount, nodeEntity.getDeviceName());
                            continue;
                        }
                        try {
                            List<DataRulePortDTO> dataRulePortDTOList = new LinkedList<>();
                            // Stores 0 under the high-port type code before this device's port
                            // rules run; the loose policy code is reset the same way further down.
                            EHCacheUtil.put(CheckTypeEnum.HIGH_PORT.getCode(), 0, null);
                            for (RulePortDTO rulePortDTO : rulePortDTOS) {
                                LOGGER.debug("高危端口调用至赛接口返回数据START");
                                // When this returns true for the rule's policy type and the node's
                                // type, the rule is skipped for this device.
                                boolean flag = pcAndLinuxCommonService.checkRouteOrFireWall(rulePortDTO.getPolicyType(), nodeType);
                                if(flag) {
                                    continue;
                                }
                                LOGGER.debug("高危端口检查规则{}", JSONObject.toJSONString(rulePortDTO));
                                // The returned list replaces the local one, so findings from every
                                // applied rule end up in the report.
                                dataRulePortDTOList = pcAndLinuxCommonService.checkRuleHighPort("", dataRulePortDTOList,
                                        rulePortDTO, nodeEntity, portCount);
                            }
                            EHCacheUtil.put(CheckTypeEnum.LOOSE_POLICY.getCode(), 0, null);
                            List<DataRuleLooseDTO> dataRuleLooseDTOList = new LinkedList<>();
                            for (RulePolicyDTO rulePolicyDTO : rulePolicyDTOS) {
                                LOGGER.debug("宽松策略检查调用至赛接口START返回数据");
                                boolean flag = pcAndLinuxCommonService.checkRouteOrFireWall(rulePolicyDTO.getPolicyType(), nodeType);
                                if(flag) {
                                    continue;
                                }
                                LOGGER.debug("宽松风险检查规则{}", JSONObject.toJSONString(rulePolicyDTO));
                                dataRuleLooseDTOList = pcAndLinuxCommonService.checkRuleLoosePolicy("", dataRuleLooseDTOList, rulePolicyDTO, nodeEntity, looseCount);
                            }
                            LOGGER.debug("检查策略调用Policy至赛接口START");
                            // The policy and object checks run for every device with a uuid,
                            // whatever its type; their results feed the report and their counters.
                            Map<String, JSONArray> policyCheckResult = pcAndLinuxCommonService.httpPolicyCheckByPolicy("", deviceUuid, policyCount);
                            LOGGER.debug("检查对象调用Policy至赛接口START");
                            List<DataObjectDetailDTO> objectDetailDTOList = pcAndLinuxCommonService.httpObjectCheckByPolicy("", deviceUuid, objectCount);
                            // The returned value comes from the run-wide totals, not only from
                            // this device's counts.
                            int count = mergeDiffTypeCheck(portCount, looseCount, policyCount, objectCount, portAllCount, looseAllCount, policyAllCount, objectAllCount);
                            if(count > 0) {
                                String reportPath = analysisCheckResultService.createFreemarkerHtmlByDevice("",
                                        nodeEntity, dataRulePortDTOList, dataRuleLooseDTOList,
                                        policyCheckResult, objectDetailDTOList);
                                // The summary row gets this device's own counts, not the run-wide
                                // totals.
                                insertPatrolAlarmSummary(nodeEntity, policyCount.get(), objectCount.get(), looseCount.get(), portCount.get(), reportPath);
                            }
                            // Reached only when all checks succeed; if an exception is caught
                            // below, the device is set to 3 (failed, as in the pc variant) instead.
                            patrolAlarmSummaryMapper.updateCheckStatus(deviceUuid,CheckStatus.CHECKED.getCode(), new Date());
                        }catch(Exception e) {
                            LOGGER.error("检查设备中途异常", e);
                            // Catching per device lets the loop go on to the next device after one
                            // device fails.
                            patrolAlarmSummaryMapper.updateCheckStatus(deviceUuid, 3, new Date());
                        }
                        // Progress advances for failed devices as well as successful ones.
                        currentCount = planChange(decimalFormat, currentCount, totalCount, nodeEntity.getDeviceName());
                    }
                    // Once every device has been handled, the run's record is updated with the
                    // current time and the callback service is notified for this uuid.
                    PatrolAlarmSummaryRecordEntity patrolAlarmSummaryRecordEntity =
                            new PatrolAlarmSummaryRecordEntity(uuid, null, new Date());
                    patrolAlarmSummaryRecordMapper.updateRecord(patrolAlarmSummaryRecordEntity);
                    checkRecordCallbackService.whetherFinishCallbackAlarmRecord(uuid);
                }catch(Exception e) {
                    checkRecordCallbackService.whetherFinishCallbackAlarmRecord(uuid);
                    LOGGER.error("检查设备未开始或者已经结束异常", e);
                    throw new Exception(e);
                }
            }
        });
    }


    @Override
    public boolean executeStopCurrentCheck(String recordId) {
        // Returns true when a running task accepted the stop, or when at least one queued task
        // with this id was removed.
        boolean stopType;
        if (ExtendedExecutor.containsKey(recordId)) {
            stopType = ExtendedExecutor.stop(recordId, "stop");
            LOGGER.info("stop检查线程状态为{}", stopType);
        } else {
            ThreadPoolTaskExecutor threadPoolTaskExecutor = (ThreadPoolTaskExecutor) riskRuleCheckExecutor;
            BlockingQueue<Runnable> queue = threadPoolTaskExecutor.getThreadPoolExecutor().getQueue();
            // Every queued element is cast to AbstractExtendedRunnable, so the queue is expected
            // to hold only such tasks. All entries whose id matches are removed.
            stopType = queue.removeIf(runnable -> {
                AbstractExtendedRunnable extendedRunnable = (AbstractExtendedRunnable) runnable;
                LOGGER.info("队列中任务名称{},要停止的线程名称{}", extendedRunnable.getExecutorDto().toString(), recordId);
                return recordId.equals(extendedRunnable.getExecutorDto().getId());
            });
        }
        return stopType;
    }

    /**
     * Sets both loose-level cache keys to 0 so that counts kept under them start fresh for this
     * run.
     */
    private void readyMarkCountByType() {
        EHCacheUtil.put("looseLevel_3", 0, null);
        EHCacheUtil.put("looseLevel_5", 0, null);
    }

    /**
     * Adds each device counter into its run-wide total and returns the sum of the four totals.
     */
    private int mergeDiffTypeCheck(AtomicInteger portCount, AtomicInteger looseCount, AtomicInteger policyCount, AtomicInteger objectCount,
                                   AtomicInteger portAllCount, AtomicInteger looseAllCount, AtomicInteger policyAllCount, AtomicInteger objectAllCount) {
        portAllCount.addAndGet(portCount.get());
        looseAllCount.addAndGet(looseCount.get());
        policyAllCount.addAndGet(policyCount.get());
        objectAllCount.addAndGet(objectCount.get());
        // For example, if device A had 2 port findings and 1 object finding and device B has none,
        // the call for B still returns 3.
        int alarmFallNum = objectAllCount.get() + policyAllCount.get() + looseAllCount.get() + portAllCount.get();
        return alarmFallNum;
    }

    /**
     * Fills a summary entity with the device's four finding counts and its report path, then
     * writes it through updateAfterCheckByDevice, which updates the existing row rather than
     * inserting.
     */
    private void insertPatrolAlarmSummary(NodeEntity nodeEntity, Integer policyFallNum, Integer objectCount, Integer looseCount,
                                          Integer portCount, String reportPath) throws Exception {
        PatrolAlarmSummaryEntity patrolAlarmSummaryEntity = new PatrolAlarmSummaryEntity();
        patrolAlarmSummaryEntity.setPolicyFallNum(policyFallNum);
        patrolAlarmSummaryEntity.setDeviceUuid(nodeEntity.getUuid());
        patrolAlarmSummaryEntity.setStatementUrl(reportPath);
        patrolAlarmSummaryEntity.setObjectFallNum(objectCount);
        patrolAlarmSummaryEntity.setLooseFallNum(looseCount);
        patrolAlarmSummaryEntity.setPortFallNum(portCount);
        // The score is computed from the device uuid and its port finding count only.
        patrolAlarmSummaryEntity.setScore(deviceCheckMarkService.markCheckDevice(nodeEntity.getUuid(), portCount.intValue()));
        patrolAlarmSummaryMapper.updateAfterCheckByDevice(patrolAlarmSummaryEntity);
    }

    /**
     * Increments and returns the processed count; the caller must store the result, because the
     * int parameter is a copy.
     */
    private int planChange(DecimalFormat decimalFormat, int currentCount, int totalCount, String deviceName) {
        currentCount ++;
        LOGGER.info("目前已经检查了{}", currentCount);
        // For example, the third of eight devices gives 3 / 8 * 100 = 37.5, stored as "37.50".
        // These static fields are shared by every run in the JVM.
        GlobalVariables.RISK_RULE_PERCENTAGE = decimalFormat.format((float)currentCount / (float)totalCount * 100);
        GlobalVariables.CHECK_DEVICE_NAME = deviceName;
        return currentCount;
    }
}
