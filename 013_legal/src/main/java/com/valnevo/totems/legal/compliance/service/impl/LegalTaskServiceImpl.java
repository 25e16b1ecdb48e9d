/*
 * Manages compliance check tasks: saving and updating a task with its rule-group and device links,
 * deleting, paging and listing tasks, and running checks. A run loads each task with its rule
 * groups, their rules and criteria, and its devices, fetching each device's raw configuration text
 * from the device client. A job on the task executor then submits one job per device to the device
 * executor. Each device job verifies every rule against the config text, stores one result row per
 * rule with matched line ranges, and increments shared counters. A CountDownLatch sized to the
 * device count lets the task job wait for every device job before it writes the totals and final
 * status.
 */
package com.valnevo.totems.legal.compliance.service.impl;

import com.valnevo.totems.common.executor.TotemsExecutorDTO;
import com.valnevo.totems.common.executor.TotemsExtendedExecutor;
import com.valnevo.totems.common.executor.TotemsExtendedRunnable;
import com.valnevo.totems.common.idgen.TotemsIdGen;
import com.valnevo.totems.common.lang.TotemsDateUtils;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.legal.common.enums.ComplianceTaskStatusEnum;
import com.valnevo.totems.legal.common.enums.CriteriaTypeEnum;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalRuleGroupMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalRuleMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalTaskDeviceRelationMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalTaskGroupRelationMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalTaskMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalTaskRunResultMapper;
import com.valnevo.totems.legal.compliance.dto.CriteriaMatchDTO;
import com.valnevo.totems.legal.compliance.dto.VerifyRuleDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SaveLegalRuleDTO;
import com.valnevo.totems.legal.compliance.dto.rule.group.CheckRuleGroupRelationDTO;
import com.valnevo.totems.legal.compliance.dto.task.CheckTaskDeviceRelationDTO;
import com.valnevo.totems.legal.compliance.dto.task.CheckTaskInfoDTO;
import com.valnevo.totems.legal.compliance.dto.task.DeviceCheckTaskDTO;
import com.valnevo.totems.legal.compliance.dto.task.SaveLegalTaskDTO;
import com.valnevo.totems.legal.compliance.dto.task.SearchTaskByConditionDTO;
import com.valnevo.totems.legal.compliance.dto.task.UpdateLegalTaskDTO;
import com.valnevo.totems.legal.compliance.entity.LegalTaskEntity;
import com.valnevo.totems.legal.compliance.entity.LegalTaskGroupRelationEntity;
import com.valnevo.totems.legal.compliance.entity.LegalTaskRunResultEntity;
import com.valnevo.totems.legal.compliance.service.LegalRuleService;
import com.valnevo.totems.legal.compliance.service.LegalTaskService;
import com.valnevo.totems.legal.compliance.service.RuleVerifyService;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoBaseVO;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoResultVO;
import com.valnevo.totems.legal.compliance.vo.rule.VerifyHighRuleResultVO;
import com.valnevo.totems.legal.compliance.vo.task.LegalTaskInfoResultVO;
import com.valnevo.totems.legal.compliance.vo.task.LegalTaskInfoVO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRawTextsRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopContext;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LegalTaskServiceImpl implements LegalTaskService {
    private static final Logger log = LoggerFactory.getLogger(LegalTaskServiceImpl.class);
    @Resource
    LegalTaskMapper legalTaskMapper;
    @Resource
    LegalTaskGroupRelationMapper legalTaskGroupRelationMapper;
    @Autowired
    LegalTaskDeviceRelationMapper legalTaskDeviceRelationMapper;
    /**
     * Task jobs block in latch.await() until their device jobs finish, so device jobs are
     * submitted to this second executor; if both kinds of job shared one pool, waiting task jobs
     * could hold every thread and leave the device jobs unable to start.
     */
    @Qualifier("legalRunCheckExecutor")
    @Autowired
    Executor legalRunCheckExecutor;
    @Qualifier("legalRunCheckDeviceExecutor")
    @Autowired
    Executor legalRunCheckDeviceExecutor;
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Autowired
    LegalRuleMapper legalRuleMapper;
    @Autowired
    LegalRuleService legalRuleService;
    @Autowired
    LegalTaskRunResultMapper legalTaskRunResultMapper;
    @Autowired
    RuleVerifyService ruleVerifyService;
    @Autowired
    LegalRuleGroupMapper legalRuleGroupMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int saveTaskAndGroupRelation(SaveLegalTaskDTO saveLegalTaskDTO) {
        LegalTaskEntity legalTaskEntity = new LegalTaskEntity();
        BeanUtils.copyProperties(saveLegalTaskDTO,legalTaskEntity);
        // The uuid is generated here and not taken from the DTO. It becomes the task key for both
        // kinds of link row and for the optional immediate run.
        String uuid = TotemsIdGen.uuid();
        legalTaskEntity.setUuid(uuid);
        int i = legalTaskMapper.insertSelective(legalTaskEntity);
        List<String> taskGroupUuidList = saveLegalTaskDTO.getTaskGroupUuidList();
        //合规组关联关系
        i += saveLegalRuleGroupRelation(taskGroupUuidList, uuid);

        // The device insertBatch takes the whole DTO and gets the task key from it, so taskUuid
        // must be set before that call.
        saveLegalTaskDTO.setTaskUuid(uuid);
        List<String> taskDeviceUuidList = saveLegalTaskDTO.getTaskDeviceUuidList();
        if (CollectionUtils.isNotEmpty(taskDeviceUuidList)) {
            //合规任务设备关联关系
            i += legalTaskDeviceRelationMapper.insertBatch(saveLegalTaskDTO);
        }
        Byte runNow = saveLegalTaskDTO.getRunNow();
        // Runs only after the task row and all of its links have been written in this method, so
        // the run reads the task's groups and devices as they were just saved.
        commonSaveOrUpdateCheck(runNow, uuid);
        return i;
    }

    private void commonSaveOrUpdateCheck(Byte runNow, String uuid) {
        // runNow is a nullable Byte: null or any value other than 1 means no immediate run.
        if (runNow != null && runNow == 1) {
            List<String> uuidList = new ArrayList<>();
            uuidList.add(uuid);
            this.runCheckTask(uuidList);
        }
    }

    /**
     * Builds one relation row per group uuid and inserts them in one batch. Duplicate group uuids
     * are not removed. A null or empty list skips the mapper and returns 0, so the caller's count
     * is unchanged.
     */
    private int saveLegalRuleGroupRelation(List<String> taskGroupUuidList, String taskUuid) {
        if (CollectionUtils.isNotEmpty(taskGroupUuidList)) {
            List<LegalTaskGroupRelationEntity> legalTaskGroupRelationEntities = new ArrayList<>();
            taskGroupUuidList.forEach(ruleGroupUuid -> {
                LegalTaskGroupRelationEntity legalTaskGroupRelationEntity = new LegalTaskGroupRelationEntity();
                legalTaskGroupRelationEntity.setRuleGroupUuid(ruleGroupUuid);
                legalTaskGroupRelationEntity.setTaskUuid(taskUuid);
                legalTaskGroupRelationEntities.add(legalTaskGroupRelationEntity);
            });

            return legalTaskGroupRelationMapper.insertBatch(legalTaskGroupRelationEntities);
        }

        return 0;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int updateTaskAndGroupRelation(UpdateLegalTaskDTO updateLegalTaskDTO) {
        LegalTaskEntity legalTaskEntity = new LegalTaskEntity();
        BeanUtils.copyProperties(updateLegalTaskDTO,legalTaskEntity);
        String uuid = updateLegalTaskDTO.getUuid();
        List<String> taskGroupUuidList = updateLegalTaskDTO.getTaskGroupUuidList();
        //删除合规组的关联关系
        legalTaskGroupRelationMapper.deleteByUuid(uuid);
        List<String> taskDeviceUuidList = updateLegalTaskDTO.getTaskDeviceUuidList();
        //删除合规设备的关联关系
        legalTaskDeviceRelationMapper.deleteByUuid(uuid);
        int i = legalTaskMapper.updateByPrimaryKeySelective(legalTaskEntity);
        //合规组关联关系
        i += saveLegalRuleGroupRelation(taskGroupUuidList,uuid);
        if (CollectionUtils.isNotEmpty(taskDeviceUuidList)) {
            // The device insertBatch only accepts a SaveLegalTaskDTO, so the update DTO is copied
            // into one, and the task key, which the update DTO carries as uuid, is set as
            // taskUuid.
            SaveLegalTaskDTO saveLegalTaskDTO = new SaveLegalTaskDTO();
            BeanUtils.copyProperties(updateLegalTaskDTO,saveLegalTaskDTO);
            saveLegalTaskDTO.setTaskUuid(uuid);
            //合规任务设备关联关系
            i += legalTaskDeviceRelationMapper.insertBatch(saveLegalTaskDTO);
        }
        Byte runNow = updateLegalTaskDTO.getRunNow();
        commonSaveOrUpdateCheck(runNow, uuid);
        return i;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteTaskAndGroupRelation(List<String> uuidList) {
        return legalTaskMapper.deleteByTaskUuidForThree(uuidList);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void runCheckTask(List<String> uuidList) {
        if (CollectionUtils.isNotEmpty(uuidList)) {
            //获取选中列表的合规任务
            List<CheckTaskInfoDTO> checkTaskInfoDTOS = this.selectCheckTaskByUuidList(uuidList);
            //依次处理合规任务
            for (CheckTaskInfoDTO checkTaskInfoDTO : checkTaskInfoDTOS) {
                String uuidTask = checkTaskInfoDTO.getUuid();
                //删除之前检查的结果
                legalTaskRunResultMapper.deleteByTaskUuid(uuidTask);
                List<CheckRuleGroupRelationDTO> checkRuleGroupRelationDTOS = checkTaskInfoDTO.getCheckRuleGroupRelationDTOS();
                List<CheckTaskDeviceRelationDTO> checkTaskDeviceRelationDTOS = checkTaskInfoDTO.getCheckTaskDeviceRelationDTOS();

                // This partial record is shared by every later status write for the task,
                // including the writes made inside the asynchronous job. It carries the uuid and
                // the modified time taken at scheduling.
                LegalTaskEntity record = new LegalTaskEntity();
                record.setUuid(uuidTask);
                // 修改合规任务状态为“检查中”
                record.setStatus(ComplianceTaskStatusEnum.RUNNING_STATUS.getCode());
                record.setModifiedTime(new Date());
                //合规任务没有关联自定义的规则信息，直接退出关联查询，提交更新的合规结果
                if (CollectionUtils.isNotEmpty(checkRuleGroupRelationDTOS) && CollectionUtils.isNotEmpty(checkTaskDeviceRelationDTOS)) {
                    // The job id is built from the current time. If the executor already has that
                    // id, the task is skipped before its status is changed, so it keeps the status
                    // it had.
                    String id =String.format("taskCheck_%s", TotemsDateUtils.uniqueCurrentTimeMS());
                    TotemsExecutorDTO executorDTO = new TotemsExecutorDTO(id,"合规检查", "运行合规检查", new Date());
                    if(TotemsExtendedExecutor.containsKey(id)){
                        log.warn(String.format("合规任务(%s)已经存在！任务不重复添加", id));
                        continue;
                    }
                    // RUNNING is written before the job is submitted, so this write cannot come
                    // after the job's own FINISH or ERROR write.
                    legalTaskMapper.updateByPrimaryKeySelective(record);
                    legalRunCheckExecutor.execute(new TotemsExtendedRunnable(executorDTO) {
                        @Override
                        protected void start() throws InterruptedException, Exception {
                            //合规的计数
                            AtomicInteger complianceCount = new AtomicInteger(0);
                            //不合规计数
                            AtomicInteger violationCount = new AtomicInteger(0);
                            //创建倒计时器,剩余等待设备次数
                            CountDownLatch latch = new CountDownLatch(checkTaskDeviceRelationDTOS.size());
                            //依次计算每一个设备结果
                            checkRuleByDevice(uuidTask, checkTaskDeviceRelationDTOS, latch, complianceCount, violationCount, checkRuleGroupRelationDTOS);
                            //通知继续向下执行,更新任务中的合规结果信息，和任务状态
                            try {
                                latch.await();//阻塞等待，直到计数器为0，继续下面程序
                            } catch (Exception e) {
                                // If the wait is interrupted, the task is marked ERROR with the
                                // exception message, and the exception is rethrown so the executor
                                // wrapper sees the failure. The counts are not written in that
                                // case.
                                record.setErrorMsg(e.getMessage());
                                record.setStatus(ComplianceTaskStatusEnum.ERROR_STATUS.getCode());
                                legalTaskMapper.updateByPrimaryKeySelective(record);
                                log.error(String.format("任务[%s]运行合规检查中等待异常异常",id),e);
                                throw e;
                            }
                            // Counts are per device, not per rule. For example, with three devices
                            // where one breaks any rule, complianceCount is 2 and violationCount
                            // is 1.
                            record.setComplianceCount(complianceCount.get());
                            record.setViolationCount(violationCount.get());
                            // Resets the message to an empty string, clearing text that an earlier
                            // INIT or ERROR outcome may have stored.
                            record.setErrorMsg("");
                            record.setStatus(ComplianceTaskStatusEnum.FINISH_STATUS.getCode());
                            legalTaskMapper.updateByPrimaryKeySelective(record);
                        }
                    });
                } else {
                    record.setErrorMsg("此任务没有关联设备，请关联设备之后再重新检查");
                    record.setStatus(ComplianceTaskStatusEnum.INIT_STATUS.getCode());
                    legalTaskMapper.updateByPrimaryKeySelective(record);
                    log.info("没有配置规则和设备，直接完成检查");
                }
            }
        }
    }

    @Override
    public void runDevice2CheckTask(DeviceCheckTaskDTO deviceCheckTaskDTO) {
        List<String> deviceUuidList = deviceCheckTaskDTO.getDeviceUuidList();
        List<String> taskUuidList = deviceCheckTaskDTO.getTaskUuidList();
        if (CollectionUtils.isNotEmpty(taskUuidList)) {
            //优先以任务为一级检查
            ((LegalTaskServiceImpl)AopContext.currentProxy()).runCheckTask(taskUuidList);
        } else if(CollectionUtils.isNotEmpty(deviceUuidList)){
            //设备维度的任务检查
            List<String> taskUuidList1 = legalTaskDeviceRelationMapper.selectTaskByDeviceUuidList(deviceUuidList);
            // Devices linked to no task lead to no run and no error.
            if (CollectionUtils.isNotEmpty(taskUuidList1)) {
                ((LegalTaskServiceImpl)AopContext.currentProxy()).runCheckTask(taskUuidList1);
            }
        } else {
            throw new ArithmeticException("设备和任务至少填一个，任务不为空时检查该任务，其次是设备维度的任务检查");
        }
    }

    /**
     * Flattens all rules from every group, then submits one job per device and returns without
     * waiting. Duplicates are removed within a group by id: the TreeSet keeps the first rule with
     * each id and sorts by id. Duplicates are not removed across groups. For example, group A with
     * ids [5, 3, 5] and group B with [3] give [3, 5, 3], so rule 3 is verified twice and gets two
     * result rows per device.
     */
    private void checkRuleByDevice(String uuidTask, List<CheckTaskDeviceRelationDTO> checkTaskDeviceRelationDTOS, CountDownLatch latch, AtomicInteger complianceCount, AtomicInteger violationCount, List<CheckRuleGroupRelationDTO> checkRuleGroupRelationDTOS) throws InterruptedException {
        List<LegalInfoResultVO> legalInfoResultVOS = new ArrayList<>();
        //汇总全部的规则信息，每组内按id去重
        for (CheckRuleGroupRelationDTO checkRuleGroupRelationDTO : checkRuleGroupRelationDTOS) {
            List<LegalInfoResultVO> legalInfoResultVOS1 = checkRuleGroupRelationDTO.getLegalInfoResultVOS();
            if (CollectionUtils.isNotEmpty(legalInfoResultVOS1)) {
                ArrayList<LegalInfoResultVO> collect = legalInfoResultVOS1.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(LegalInfoBaseVO::getId))), ArrayList::new));
                legalInfoResultVOS.addAll(collect);
            }
        }
        //依次计算每一个设备结果
        for (CheckTaskDeviceRelationDTO checkTaskDeviceRelationDTO : checkTaskDeviceRelationDTOS) {
            String deviceUuid = checkTaskDeviceRelationDTO.getDeviceUuid();
            //设置单个设备id
            String idKey =String.format("deviceCheck_%s", TotemsDateUtils.uniqueCurrentTimeMS());
            if(TotemsExtendedExecutor.containsKey(idKey)){
                log.warn(String.format("合规设备任务(%s)已经存在！任务不重复添加", idKey));
                continue;
            }
            TotemsExecutorDTO executorDeviceDTO = new TotemsExecutorDTO(idKey,"设备检查", "运行合规设备检查", new Date());
            String rawTexts = checkTaskDeviceRelationDTO.getRawTexts();
            // Created once per device and captured by that device's job. It is set when any rule
            // fails for the device and decides which shared counter the device adds to.
            AtomicBoolean isViolation = new AtomicBoolean(false);
            log.debug("对应该设备{}的配置文件", deviceUuid);
            legalRunCheckDeviceExecutor.execute(new TotemsExtendedRunnable(executorDeviceDTO) {

                @Override
                protected void start() throws InterruptedException, Exception {
                    // The try/finally makes each started job count the latch down exactly once,
                    // even when verification or an insert throws, so the waiting task job can move
                    // on. A job that throws adds to neither counter.
                    try {
                        // One VerifyRuleDTO per device job. Its text and device stay fixed, and
                        // its rule is replaced on each loop pass, so jobs for different devices
                        // share only the read-only rule list.
                        VerifyRuleDTO verifyRuleDTO = new VerifyRuleDTO();
                        verifyRuleDTO.setVerifyText(rawTexts);
                        verifyRuleDTO.setDeviceUuid(deviceUuid);
                        //依次提交规则进行验证
                        for (LegalInfoResultVO legalInfoResultVO : legalInfoResultVOS) {
                            // Collects "start-end;" line ranges for this rule across every verify
                            // result and every criterion that matched.
                            StringBuffer lineNumbers = new StringBuffer();
                            SaveLegalRuleDTO saveLegalRuleDTO = new SaveLegalRuleDTO();
                            BeanUtils.copyProperties(legalInfoResultVO, saveLegalRuleDTO);
                            saveLegalRuleDTO.setLegalRuleCriteriaDTOS(legalInfoResultVO.getLegalRuleCriteriaDTOList());
                            verifyRuleDTO.setSaveLegalRuleDTO(saveLegalRuleDTO);
                            Integer criteriaType = legalInfoResultVO.getCriteriaType();
                            List<VerifyHighRuleResultVO> verifyHighRuleResultVOS = ruleVerifyService.verifyHighRule(verifyRuleDTO);
                            for (VerifyHighRuleResultVO verifyHighRuleResultVO : verifyHighRuleResultVOS) {
                                Map<String, CriteriaMatchDTO> criteriaMatchDTOMap = verifyHighRuleResultVO.getCriteriaMatchDTOMap();
                                // a violated rule carries no matches (null map): no line numbers to add
                                if (criteriaMatchDTOMap == null) {
                                    continue;
                                }
                                for (String key : criteriaMatchDTOMap.keySet()) {
                                    CriteriaMatchDTO criteriaMatchDTO = criteriaMatchDTOMap.get(key);
                                    for (CriteriaMatchDTO.MatchDetail matchDetail : criteriaMatchDTO.getMatchDetails()) {
                                        // Line numbers are 1-based and equal one more than the
                                        // count of newlines before the offset. For rawTexts
                                        // "a\nb\nc" with a match from 2 to 3, both prefixes ("a\n"
                                        // and "a\nb") contain one newline, so "2-2;" is appended.
                                        String start = rawTexts.substring(0,matchDetail.getStart());
                                        String end = rawTexts.substring(0,matchDetail.getEnd());
                                        int stringStartLineNumber = getStringCount(start, "\n") + 1;
                                        int stringEndLineNumber = getStringCount(end, "\n") + 1;
                                        lineNumbers.append(stringStartLineNumber + "-" + stringEndLineNumber + ";");
                                    }
                                }
                            }
                            LegalTaskRunResultEntity record = new LegalTaskRunResultEntity();
                            // Status 1 marks a violation and 0 compliance. POLICY rules are
                            // violated when any result has violationResult TRUE. Other types are
                            // inverted: they comply only when some result is FALSE. So POLICY with
                            // [FALSE, TRUE] gives 1, and a non-POLICY rule with [TRUE, TRUE] or
                            // with no results gives 1, while POLICY with no results gives 0. A
                            // null violationResult counts as neither TRUE nor FALSE.
                            if (CriteriaTypeEnum.POLICY.getCode().equals(criteriaType)) {
                                if (verifyHighRuleResultVOS.stream().anyMatch(v -> Boolean.TRUE.equals(v.getViolationResult()))) {
                                    record.setStatus(1);
                                    //总数的配置文件不符合该配置
                                    isViolation.set(true);
                                } else {
                                    record.setStatus(0);
                                }
                            } else {
                                if (verifyHighRuleResultVOS.stream().anyMatch(v -> Boolean.FALSE.equals(v.getViolationResult()))) {
                                    //只要有匹配到任何一条规则，则该规则就满足匹配，需要返回具体的策略
                                    record.setStatus(0);
                                } else {
                                    //不满足此规则，满足取反配置，具体的规则不再适用
                                    record.setStatus(1);
                                    //总数的配置文件不符合该配置
                                    isViolation.set(true);
                                }
                            }
                            // The configlets and lineNumbers columns are set only when there is
                            // text, so a rule with no matches leaves them unset in its result row.
                            String configString = ruleVerifyService.transferJson2String(verifyHighRuleResultVOS);
                            if (StringUtils.isNotBlank(configString)){
                                record.setConfiglets(configString);
                            }
                            if (StringUtils.isNotEmpty(lineNumbers)) {
                                record.setLineNumbers(lineNumbers.toString());
                            }
                            record.setTaskUuid(uuidTask);
                            record.setDeviceUuid(deviceUuid);
                            record.setRuleUuid(legalInfoResultVO.getUuid());
                            legalTaskRunResultMapper.insertSelective(record);
                        }
                        // A device counts as one violation if any of its rules set the flag, and
                        // as one compliance otherwise, whatever the number of rules.
                        if (isViolation.get()) {
                            violationCount.addAndGet(1);
                        } else {
                            complianceCount.addAndGet(1);
                        }
                    } finally {
                        //本台设备已经检查完成
                        latch.countDown();
                    }
                }
            });
        }
    }

    @Override
    public List<CheckTaskInfoDTO> selectCheckTaskByUuidList(List<String> uuidList) {
        // Loads the tasks with their group and device relations, then adds data to each in place.
        // The groups are replaced with the result of the rules-and-criteria query only when that
        // result is non-empty, and each device gets its raw config text.
        List<CheckTaskInfoDTO> checkTaskInfoDTOS = legalTaskMapper.selectCheckTaskByUuid(uuidList);
        if (CollectionUtils.isNotEmpty(checkTaskInfoDTOS)) {
            checkTaskInfoDTOS.forEach(checkTaskInfo -> {
                List<CheckRuleGroupRelationDTO> checkRuleGroupRelationDTOS = checkTaskInfo.getCheckRuleGroupRelationDTOS();
                //查询出合规组所有的规则和条件
                List<CheckRuleGroupRelationDTO> legalInfoResultVOS = legalRuleMapper.checkGroupAndCriteria(checkRuleGroupRelationDTOS);
                if (CollectionUtils.isNotEmpty(legalInfoResultVOS)) {
                    checkTaskInfo.setCheckRuleGroupRelationDTOS(legalInfoResultVOS);
                }

                List<CheckTaskDeviceRelationDTO> checkTaskDeviceRelationDTOS = checkTaskInfo.getCheckTaskDeviceRelationDTOS();
                // getDeviceRelation changes the DTOs in the list it is given, so setting the same
                // list back afterward leaves it unchanged.
                getDeviceRelation(checkTaskDeviceRelationDTOS);
                checkTaskInfo.setCheckTaskDeviceRelationDTOS(checkTaskDeviceRelationDTOS);
            });
        }
        return checkTaskInfoDTOS;
    }

    @Override
    public void getDeviceRelation(List<CheckTaskDeviceRelationDTO> checkTaskDeviceRelationDTOS) {
        if (CollectionUtils.isNotEmpty(checkTaskDeviceRelationDTOS)) {
            checkTaskDeviceRelationDTOS.forEach(checkTaskDeviceRelationDTO -> {
                String deviceUuid = checkTaskDeviceRelationDTO.getDeviceUuid();
                if (StringUtils.isNotBlank(deviceUuid)) {
                    DeviceRO deviceROByUuid = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
                    if (deviceROByUuid != null && CollectionUtils.isNotEmpty(deviceROByUuid.getData())) {
                        String rawConfigTextRefId = deviceROByUuid.getData().get(0).getRawConfigTextRefId();
                        if (StringUtils.isNotBlank(rawConfigTextRefId)) {
                            ResultRO<List<DeviceRawTextsRO>> rawText = whaleDeviceObjectClient.getRawText(deviceUuid, rawConfigTextRefId);
                            if (rawText != null && CollectionUtils.isNotEmpty(rawText.getData())) {
                                String rawTexts = rawText.getData().get(0).getRawTexts();
                                checkTaskDeviceRelationDTO.setRawTexts(rawTexts);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public PageInfo<LegalTaskInfoVO> getTaskInfo(SearchTaskByConditionDTO searchTaskDTO) {
        // PageHelper.startPage applies paging to the next query run on this thread, so the mapper
        // call must come right after it with no other query in between.
        PageHelper.startPage(searchTaskDTO.getPageIndex(), searchTaskDTO.getPageSize());
        List<LegalTaskInfoVO> legalTaskEntities = legalTaskMapper.selectByCondition(searchTaskDTO);
        return new PageInfo<>(legalTaskEntities);
    }

    @Override
    public List<LegalTaskInfoResultVO> listTaskNotIn(List<String> uuidList) {
        // Passes the list straight to the mapper and returns the tasks whose uuid is not in it.
        return legalTaskMapper.selectNotInTaskByUuidList(uuidList);
    }

    /**
     * Counts non-overlapping occurrences of key by cutting the string just past each match. For
     * "a\nb\n" with "\n", the cuts give "b\n" and then "", so the result is 2. The key must be
     * non-empty: for an empty key indexOf returns 0 and the string never gets shorter.
     */
    public static int getStringCount(String str,String key){
        int count = 0;
        int index = 0;
        while ((index = str.indexOf(key))!=-1){
            str = str.substring(index+key.length());
            count ++;
        }
        return count;
    }
}
