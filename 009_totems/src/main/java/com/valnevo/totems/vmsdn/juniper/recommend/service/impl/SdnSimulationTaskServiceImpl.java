/*
 * Runs policy-opening simulation for recommendation tasks on two thread pools.
 * addRecommendTaskList queues one job per task on pathExecutor and returns 0 without waiting. Each
 * job marks the task running, finds and saves its paths, then sends every path to analyzeExecutor
 * for RT recommendation, RT check and policy check, and waits on a latch for all of them.
 * Successful paths add their results to the task's per-VN maps under a lock on the task.
 * Afterwards the RT and policies are merged, a push task record is inserted and the task is marked
 * as simulation done.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service.impl;

import com.valnevo.totems.common.annotation.TimeCounter;
import com.valnevo.totems.common.enums.PushStatusEnum;
import com.valnevo.totems.common.enums.RecommendStatusEnum;
import com.valnevo.totems.common.enums.RevertStatusEnum;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPushTaskMapper;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPushTask;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathInfoTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.manager.SdnRecommendTaskManager;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnCheckService;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnCommandService;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnMergeService;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnPathService;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnRecommendService;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnRtService;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnSimulationTaskService;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class SdnSimulationTaskServiceImpl implements SdnSimulationTaskService {
    private static Logger logger = LoggerFactory.getLogger(SdnSimulationTaskServiceImpl.class);

    @Autowired
    SdnRecommendTaskManager recommendTaskManager;
    @Resource
    SdnPathService pathService;
    @Resource
    SdnCheckService checkService;

    @Resource
    SdnRecommendService recommendService;
    @Resource
    SdnRtService rtService;
    @Resource
    SdnMergeService mergeService;
    @Resource
    SdnCommandService commandService;

    @Resource
    SdnPushTaskMapper sdnPushTaskMapper;

    /**
     * A task job running on pathExecutor blocks in latch.await while its path jobs run on
     * analyzeExecutor.
     */
    @Autowired
    @Qualifier("analyzeExecutor")
    private Executor analyzeExecutor;

    @Autowired
    @Qualifier("pathExecutor")
    private Executor pathExecutor;


    @Override
    public int addRecommendTaskList(List<RecommendTaskDTO> list) {

        for (RecommendTaskDTO task : list){

            // Executor keys are "sim_" plus the task id, e.g. sim_42. If ExtendedExecutor already
            // holds the key, the task is skipped with a warning instead of being submitted again.
            String id = "sim_" +task.getId();
            if (ExtendedExecutor.containsKey(id)) {
                logger.warn(String.format("策略仿真任务(%s)已经存在！任务不重复添加", id));
                continue;
            }
            ExecutorDto executorDto = new ExecutorDto(id, "", "", new Date());
            // If findPath, a merge or the insert throws, the job never reaches the final status
            // update, so the task keeps the running status set at its start.
            pathExecutor.execute(new ExtendedRunnable(executorDto) {
                @Override
                @TimeCounter
                protected void start() throws InterruptedException {
                    logger.info(String.format("任务(%d)[%s]开始仿真策略开通...", task.getId(), task.getTheme()));
                    // 路径分析
                    recommendTaskManager.updateTaskStatus(task.getId(), RecommendStatusEnum.RECOMMEND_STATUS_SIMULATING_RUNING.getCode());
                    // findPath also saves the paths, which gives each DTO the id used for its
                    // executor key and its RT records.
                    List<PathInfoTaskDTO> pathInfoTaskDTOList = pathService.findPath(task);
                    logger.info(String.format("任务(%d)[%s]查到的路径信息为[%s]...", task.getId(), task.getTheme(), JSONObject.toJSONString(pathInfoTaskDTOList)));

                    // 单路径分析，等待该任务所有路径分析完成
                    CountDownLatch latch=new CountDownLatch(pathInfoTaskDTOList.size());
                    // The latch starts at the path count, and every path must count it down once:
                    // here when it is skipped as a duplicate, otherwise through the
                    // ExtendedLatchRunnable it is handed. With no paths the count is zero and
                    // await returns at once.
                    for (PathInfoTaskDTO pathInfoTaskDTO : pathInfoTaskDTOList){

                        // This id shadows the outer task key; path 15 gives path_15.
                        String id ="path_" +pathInfoTaskDTO.getId();
                        if (ExtendedExecutor.containsKey(id)) {
                            logger.warn(String.format("任务(%d)[%s]路径%d分析任务(%s)已经存在！任务不重复添加", task.getId(), task.getTheme(),pathInfoTaskDTO.getId() , id));
                            latch.countDown();
                            continue;
                        }

                        ExecutorDto executorDto = new ExecutorDto(id, "", "", new Date());
                        // Path jobs run concurrently and share the task object; each touches only
                        // its own path DTO until the synchronized block.
                        analyzeExecutor.execute(new ExtendedLatchRunnable(executorDto,latch) {
                            @Override
                            protected void start() throws InterruptedException, Exception {
                                try {
                                    // RT推荐
                                    int recommendRt = rtService.addRecommendRtByPathInfo(pathInfoTaskDTO);
                                    // Any non-zero code ends this path without adding anything to
                                    // the task; other paths are not affected.
                                    if (recommendRt!=0){
                                        return;
                                    }

                                    // RT校验
                                    int checkRtCode = checkService.checkRtByPathInfo(pathInfoTaskDTO);
                                    if (checkRtCode!=0){
                                        return;
                                    }

                                    // 策略校验
                                    int checkCode = checkService.checkPolicyByPathInfo(pathInfoTaskDTO);
                                    if (checkCode!=0){
                                        return;
                                    }

                                    // Only paths that end with policies or validated RT records
                                    // contribute; validSdnRtInfos is read here, not the sdnRtInfos
                                    // list filled by the RT step.
                                    if (ObjectUtils.isNotEmpty(pathInfoTaskDTO.getPolicyList())||ObjectUtils.isNotEmpty(pathInfoTaskDTO.getValidSdnRtInfos())){
                                        // Every path job of this task locks the same task
                                        // instance, so the check-then-put on its two maps in
                                        // addPolicyToTask cannot interleave.
                                        synchronized (task){ // 多个路径线程同时写入同一任务

                                            // 添加策略到任务中
                                            addPolicyToTask(task,pathInfoTaskDTO);
                                        }
                                    }else {
                                        logger.warn(String.format("任务(%d)[%s]路径%d没有策略及RT生成，不添加策略及RT到任务",
                                                task.getId(), task.getTheme(),pathInfoTaskDTO.getId()));
                                    }
                                } catch (Exception e) {
                                    // Exceptions are logged and swallowed, so one failing path
                                    // does not abort the rest of the task.
                                    logger.error(String.format("任务(%d)[%s]路径%d策略仿真异常：",
                                            task.getId(), task.getTheme(),pathInfoTaskDTO.getId()) , e);
                                }
                            }
                        });
                    }
                    try {
                        // The merges must wait until every path has added its results, or they
                        // would read the maps while they are still being filled.
                        latch.await();
                    } catch (Exception e) {
                        logger.error(String.format("任务(%d)[%s]路径路径分析异常",
                                task.getId(), task.getTheme()) , e);
                        // Rethrowing skips the merges, the push task insert and the done status.
                        throw e;
                    }

                    // 合并RT
                    mergeService.mergeRt(task);
                    // 合并策略
                    mergeService.mergePolicy(task);
                    // 保存推送任务
                    SdnPushTask sdnPushTask = new SdnPushTask();
                    // One push task is stored per simulated task, with push and revert both not
                    // started.
                    setPushTask(sdnPushTask,task);
                    sdnPushTaskMapper.insert(sdnPushTask);

                    logger.info(String.format("任务(%d)[%s]所有路径分析线程已完成...",
                            task.getId(), task.getTheme()));
                    recommendTaskManager.updateTaskStatus(task.getId(), RecommendStatusEnum.RECOMMEND_STATUS_SIMULATION_DONE.getCode());
                }
            });

        }

        return 0;
    }

    /**
     * Groups path results by VN id into the task's maps, creating a map when none exists. Example:
     * policies for VNs A, A and B add [p1, p2] under A and [p3] under B, appending to any lists
     * earlier paths left there. Callers must hold the task's lock.
     */
    private void addPolicyToTask(RecommendTaskDTO task ,PathInfoTaskDTO pathInfoTaskDTO){
        // 添加策略到任务中
        List<RecommendPolicyDTO> policyList = pathInfoTaskDTO.getPolicyList();
        Map<String, List<RecommendPolicyDTO>>  policyMap = task.getSdnPolicyMap();
        if (policyMap==null){
            policyMap = new HashMap<>();
        }
        if (ObjectUtils.isNotEmpty(policyList)){
            for (RecommendPolicyDTO policy : policyList){
                if (policyMap.containsKey(policy.getVnId())){
                    policyMap.get(policy.getVnId()).add(policy);
                }else {
                    List<RecommendPolicyDTO> list = new ArrayList<>();
                    list.add(policy);
                    policyMap.put(policy.getVnId(), list);
                }
            }
        }
        // The map is written back even when this path has no policies, so after this call the task
        // never holds a null policy map.
        task.setSdnPolicyMap(policyMap);

        // 添加RT到任务中
        List<SdnRtInfo> rtList = pathInfoTaskDTO.getValidSdnRtInfos();
        Map<String ,List<SdnRtInfo>> rtMap = task.getSdnRtMap();
        if (rtMap==null){
            rtMap = new HashMap<>();
        }
        if (ObjectUtils.isNotEmpty(rtList)){
            for (SdnRtInfo rtInfo : rtList){
                if (rtMap.containsKey(rtInfo.getVnId())){
                    rtMap.get(rtInfo.getVnId()).add(rtInfo);
                }else {
                    List<SdnRtInfo> list = new ArrayList<>();
                    list.add(rtInfo);
                    rtMap.put(rtInfo.getVnId(), list);
                }
            }
        }
        task.setSdnRtMap(rtMap);
    }

    /**
     * Copies identity fields from the task and stamps the current time as the creation time.
     */
    private void setPushTask(SdnPushTask sdnPushTask ,RecommendTaskDTO task){
        sdnPushTask.setTaskId(task.getId());
        sdnPushTask.setTheme(task.getTheme());
        sdnPushTask.setUserName(task.getUserName());
        sdnPushTask.setDescription(task.getDescription());
        sdnPushTask.setCreateTime(new Date());
        sdnPushTask.setPushStatus(PushStatusEnum.PUSH_STATUS_NOT_START.getCode());
        sdnPushTask.setRevertStatus(RevertStatusEnum.REVERT_STATUS_NOT_START.getCode());
    }
}
