/*
 * Publishes a work order's recommended firewall rules to an NSX-T manager through SdnApiService,
 * later removes them, and mirrors each created object into MongoDB. The two enqueue methods check
 * the order and submit one job per task id to one of two executors. A push job creates one
 * security policy per order. Then, for each plan and each recommendation, it creates a source
 * group, a destination group, a service and an ALLOW rule, reusing groups and services already
 * found in Mongo. Progress text accumulates in a per-job StringBuilder that is stored as the push
 * or revert result. Rollback deletes the policy first, then the groups, service and rule whose ids
 * were written onto each recommendation during push; updateGroup separately re-sends an edited
 * group and refreshes the stored rules that reference it.
 */
package com.valnevo.totems.vmsdn.vmware.service.impl;

import com.valnevo.totems.common.annotation.TimeCounter;
import com.valnevo.totems.common.enums.PushStatusEnum;
import com.valnevo.totems.common.enums.RevertStatusEnum;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.utils.TrafficElementFactory;
import com.valnevo.totems.vmsdn.vmware.dao.mongo.MongoClientService;
import com.valnevo.totems.vmsdn.vmware.dao.sdnRestApi.NSXTManagerRestAPI;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroupExpression;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwarePolicy;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareService;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.ServiceEntrie;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnBusiness;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPushTask;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnRecommendPolicy;
import com.valnevo.totems.vmsdn.vmware.enums.ApplicaitonEnum;
import com.valnevo.totems.vmsdn.vmware.enums.DataType;
import com.valnevo.totems.vmsdn.vmware.enums.OperateType;
import com.valnevo.totems.vmsdn.vmware.enums.TaskStatusEnum;
import com.valnevo.totems.vmsdn.vmware.exception.PatchException;
import com.valnevo.totems.vmsdn.vmware.exception.SdnDataReferenceException;
import com.valnevo.totems.vmsdn.vmware.service.SdnApiService;
import com.valnevo.totems.vmsdn.vmware.service.SdnDataSyncService;
import com.valnevo.totems.vmsdn.vmware.service.VmwarePushTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnBusinessService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPlanService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPolicyService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPushTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnRecommendPolicyService;
import com.valnevo.totems.vmsdn.vmware.vo.PlanServiceVO;
import com.valnevo.totems.vmsdn.vmware.vo.SDNRuleApplicationVO;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.valnevo.totems.vmsdn.vmware.vo.VmwareSdnNameVO;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Component;

/**
 * One Spring-managed instance serves all callers, so the two synchronized enqueue methods lock on
 * it and never run at the same time, even for different task ids.
 */
@Component
public class VmwarePushTaskServiceImpl implements VmwarePushTaskService {

    /**
     * Runs the rollback jobs submitted by addCallbackRecommonTaskToPool; push jobs go to the other
     * executor, so the two kinds are queued separately.
     */
    @Autowired
    @Qualifier("vmwareRollbackTaskExecutor")
    private Executor vmwareRollbackTaskExecutor;

    /**
     * Runs the push jobs submitted by addPushRecommonTaskToPool; each job is one call to
     * pushRecommendToSDN for one task id.
     */
    @Autowired
    @Qualifier("vmwarePushTaskExecutor")
    private Executor vmwarePushTaskExecutor;

    @Autowired
    TrafficElementFactory trafficElementFactory;

    @Autowired
    MongoClientService mongoClientService;

    @Autowired
    VmwareSdnBusinessService vmwareSdnBusinessService;

    @Autowired
    VmwareSdnPlanService vmwareSdnPlanService;

    @Autowired
    VmwareSdnPolicyService vmwareSdnPolicyService;

    @Autowired
    VmwareSdnRecommendPolicyService vmwareSdnRecommendPolicyService;

    @Autowired
    NSXTManagerRestAPI nsxtRestAPI;

    @Autowired
    SdnApiService sdnApiService;

    @Autowired
    VmwareSdnPushTaskService vmwareSdnPushTaskService;

    @Autowired
    SdnDataSyncService sdnDataSyncService;

    private static Logger logger = LoggerFactory.getLogger(VmwarePushTaskServiceImpl.class);

    /**
     * Validates the order and queues one push job for it. It returns without queuing when the
     * order is missing, already pushed, has no push task, or already has a job registered under
     * the same key. Being synchronized, the containsKey check and the execute call are not
     * interleaved with another enqueue on this instance.
     */
    @Override
    public synchronized void addPushRecommonTaskToPool(int taskId) throws Exception {
        // A disabled SDN interface is the only rejection reported to the caller as an exception;
        // the other rejections below only log.
        if(!NSXTManagerRestAPI.apiEnable){
            throw new Exception("SDN接口未配置，无法推送！");
        }
        VmwareSdnBusiness vmwareSdnBusiness = vmwareSdnBusinessService.selectByPrimaryKey(taskId);
        // Orders in PUSH_SUCC are skipped, so a successful order is not pushed twice; failed
        // orders may be queued again.
        if (vmwareSdnBusiness == null || vmwareSdnBusiness.getStatus() == TaskStatusEnum.PUSH_SUCC.getCode()) {
            logger.warn("工单不存在或已经推送成功,taskId:{}", taskId);
            return;
        }
        // The push task must exist because the job writes its status, time and result; the job
        // itself reloads both records by id.
        final VmwareSdnPushTask vmwareSdnPushTask = vmwareSdnPushTaskService.selectPushTaskByTaskId(taskId);
        if(vmwareSdnPushTask == null){
            logger.warn("工单不存在对应的下发计划,taskId:{}", taskId);
            return;
        }
        logger.info("将taskid={}的工单添加到策略下发任务执行队列中..", taskId);
        // Key for duplicate detection: task 42 gives vmware_push_42, distinct from the rollback
        // key of the same task.
        String id = "vmware_push_" + taskId;
        if (ExtendedExecutor.containsKey(id)) {
            logger.debug("vmware策略下发任务{}已经存在！任务不重复添加", id);
            return;
        }
        // Only taskId is captured, so the job reads the database state at the time it starts, not
        // the objects loaded here.
        vmwarePushTaskExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "", "", new Date())) {
            @Override
            @TimeCounter
            protected void start() {
                pushRecommendToSDN(taskId);
            }
        });
    }

    /**
     * Validates that the order can be reverted, marks its push task as reverting and queues one
     * rollback job. Unlike the push path, a missing order or a wrong status is reported to the
     * caller as an exception.
     */
    @Override
    public synchronized void addCallbackRecommonTaskToPool(int taskId) throws Exception {
        if(!NSXTManagerRestAPI.apiEnable){
            throw new Exception("SDN接口未配置，无法回滚！");
        }
        VmwareSdnBusiness vmwareSdnBusiness = vmwareSdnBusinessService.selectByPrimaryKey(taskId);
        if (vmwareSdnBusiness == null) {
            throw new Exception("此工单不存在！");
        } else if (vmwareSdnBusiness.getStatus() != TaskStatusEnum.PUSH_SUCC.getCode()) {
            throw new Exception("此工单状态尚不支持回滚！");
        }
        final VmwareSdnPushTask vmwareSdnPushTask = vmwareSdnPushTaskService.selectPushTaskByTaskId(taskId);
        // Without a push task there is nowhere to record revert status, so the call ends silently.
        if(vmwareSdnPushTask == null){
            return;
        }
        // The reverting status is written before the duplicate check, so a repeated call for an
        // order whose rollback is already queued still rewrites REVERTING and then returns.
        vmwareSdnPushTask.setRevertStatus(RevertStatusEnum.REVERT_STATUS_REVERTING.getCode());
        vmwareSdnPushTaskService.update(vmwareSdnPushTask);
        logger.info("将taskid={}的工单添加到策略回滚任务执行队列中..", taskId);
        String id = "vmware_rollback_" + taskId;
        if (ExtendedExecutor.containsKey(id)) {
            logger.debug("vmware策略回滚任务{}已经存在！任务不重复添加", id);
            return;
        }
        // Unlike the push job, this job captures the objects loaded here; rollbackPush writes the
        // final revert status onto this same push-task instance.
        vmwareRollbackTaskExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "", "", new Date())) {
            @Override
            @TimeCounter
            protected void start() {
                rollbackPush(vmwareSdnBusiness, vmwareSdnPushTask);
            }
        });
    }

    /**
     * 执行工单推送
     */
    private void pushRecommendToSDN(int taskId) {
        // Runs the whole push for one order: it creates the SDN policy, pushes every
        // recommendation of every plan into it, and then records the outcome. Failures are caught
        // at policy and plan level and turned into statuses and log text. Both records are
        // reloaded by id and must exist, which the enqueue method checked before queuing.
        StringBuilder pushLog = new StringBuilder();
        VmwareSdnBusiness vmwareSdnBusiness = vmwareSdnBusinessService.selectByPrimaryKey(taskId);
        VmwareSdnPushTask vmwareSdnPushTask = vmwareSdnPushTaskService.selectPushTaskByTaskId(taskId);
        //更新工单下发状态
        vmwareSdnPushTask.setPushStatus(PushStatusEnum.PUSH_STATUS_PUSHING.getCode());
        // Persisting PUSHING before any remote call lets readers see the job as running while the
        // SDN requests are in progress.
        vmwareSdnPushTaskService.update(vmwareSdnPushTask);
        boolean subPlanSucc = true;
        SdnVmwarePolicy sdnPolicy = null;
        try {
            // 推送策略
            sdnPolicy = pushPolicyByTask(vmwareSdnBusiness);
            // Reached only when pushPolicyByTask returned; its exception skips this line and goes
            // to the catch below.
            appendPushLog(String.format("创建策略<%s>成功, 策略ID<%s>；", sdnPolicy.getDisplay_name(), sdnPolicy.getId()), pushLog);
        } catch (Exception e) {
            appendPushLog(String.format("创建策略失败,<%s>", e.getMessage()), pushLog);
            logger.error("策略推送失败，taskId:" + vmwareSdnBusiness.getId(), e);
            subPlanSucc = false;
        }
        try {
            // The policy is mirrored to Mongo only when the SDN call succeeded; a Mongo failure is
            // logged but leaves subPlanSucc unchanged.
            if (sdnPolicy != null) {
                mongoClientService.save(sdnPolicy);
            }
        } catch (Exception e) {
            logger.error("策略写入mongo失败:" + sdnPolicy.getId(), e);
        }
        pushLog.append("\n");
        int succCnt =0;
        // Loaded in both branches: the success branch iterates it, while the failure branch
        // updates the same plans by task id instead.
        List<VmwareSdnPlan> planList = vmwareSdnPlanService.getVmwareSdnPlanListByTaskId(taskId);
        if (subPlanSucc) {
            for (VmwareSdnPlan plan : planList) {
                List<VmwareSdnRecommendPolicy> policyList = vmwareSdnRecommendPolicyService.selectByPlanId(plan.getId());
                // A plan with no recommendations is skipped untouched: its status is not written
                // and it does not add to succCnt.
                if (policyList == null || policyList.size() == 0) {
                    continue;
                }
                try {
                    // The first recommendation that throws ends this loop, so later
                    // recommendations of the same plan are not attempted, and the ones already
                    // pushed remain on the platform.
                    for (VmwareSdnRecommendPolicy policy : policyList) {
                        pushRuleByPlan(policy, plan, sdnPolicy, pushLog);
                        pushLog.append("\n");
                    }
                    plan.setStatus(TaskStatusEnum.PUSH_SUCC.getCode());
                    logger.info("plan下全部策略建议推送成功,planid={}", plan.getId());
                    // succCnt counts plans whose every recommendation was pushed;
                    // updateByPushResult uses it to tell a partial failure from a total one.
                    succCnt++;
                } catch (Exception e) {
                    plan.setStatus(TaskStatusEnum.PUSH_FAIL.getCode());
                    logger.warn("plan下存在推送失败的策略建议,planid={}", plan.getId());
                    e.printStackTrace();
                    // subPlanSucc only guards entry to this loop, so after a failed plan the
                    // following plans are still pushed.
                    subPlanSucc = false;
                } finally {
                    // The plan row is written whether the plan succeeded or failed, carrying the
                    // status set just above.
                    vmwareSdnPlanService.updateByPrimaryKeySelective(plan);
                }
            }
        } else {
            // Without a policy no rule can be attached, so every plan of the order is marked
            // PUSH_FAIL in one update.
            vmwareSdnPlanService.updateStatusByTaskId(TaskStatusEnum.PUSH_FAIL.getCode(), taskId);
        }
        pushLog.append("\n");
        updateByPushResult(pushLog, subPlanSucc, vmwareSdnBusiness, vmwareSdnPushTask, succCnt);
    }

    /**
     * Maps the overall result onto the order and its push task and saves both, the order first.
     * Example: three plans with recommendations, two succeed and one fails, gives subPlanSucc
     * false and succCnt 2, so the order becomes PUSH_FAIL and the push task
     * PUSH_STATUS_PART_FINISHED. If all three fail, succCnt is 0 and the push task becomes
     * PUSH_STATUS_FAILED.
     */
    void updateByPushResult(StringBuilder pushLog, boolean subPlanSucc, VmwareSdnBusiness vmwareSdnBusiness, VmwareSdnPushTask vmwareSdnPushTask, int succCnt) {
        if (subPlanSucc) {
            pushLog.append("全部发布成功；");
            vmwareSdnBusiness.setStatus(TaskStatusEnum.PUSH_SUCC.getCode());
            vmwareSdnPushTask.setPushStatus(PushStatusEnum.PUSH_STATUS_FINISHED.getCode());
            logger.info("工单下全部策略建议推送成功,id={}", vmwareSdnBusiness.getId());
        } else {
            pushLog.append("发布失败；");
            vmwareSdnBusiness.setStatus(TaskStatusEnum.PUSH_FAIL.getCode());
            if(succCnt>0){
                vmwareSdnPushTask.setPushStatus(PushStatusEnum.PUSH_STATUS_PART_FINISHED.getCode());
            }else{
                vmwareSdnPushTask.setPushStatus(PushStatusEnum.PUSH_STATUS_FAILED.getCode());
            }
            logger.warn("工单下存在推送失败的策略建议,id={}", vmwareSdnBusiness.getId());
        }
        // Log text and push time are set only here, so until the job ends the push task shows
        // PUSHING with no new result.
        vmwareSdnBusinessService.updateByPrimaryKeySelective(vmwareSdnBusiness);
        vmwareSdnPushTask.setPushTime(new Date());
        vmwareSdnPushTask.setPushResult(pushLog.toString());
        vmwareSdnPushTaskService.update(vmwareSdnPushTask);
    }

    /**
     * 回滚工单
     */
    public void rollbackPush(VmwareSdnBusiness vmwareSdnBusiness, VmwareSdnPushTask vmwareSdnPushTask) {
        // Reverses a successful push: it deletes the SDN policy, then, for each plan, deletes the
        // groups, service and rule of each recommendation. Only the push task's revert status,
        // time and result are written; order and plan statuses keep their values.
        StringBuilder rollbackLog = new StringBuilder();
        boolean subPlanSucc = true;
        SdnVmwarePolicy sdnPolicy = null;
        try {
            // 回滚策略
            sdnPolicy = rollbackPolicyByTask(vmwareSdnBusiness);
            // Reached only when the policy delete did not throw.
            appendPushLog(String.format("策略<%s>回滚成功, ID:<%s>；", sdnPolicy.getDisplay_name(), sdnPolicy.getId()), rollbackLog);
        } catch (Exception e) {
            appendPushLog(String.format("策略回滚失败, <%s>", e.getMessage()), rollbackLog);
            logger.error("策略推送失败，taskId:" + vmwareSdnBusiness.getId(), e);
            subPlanSucc = false;
        }
        rollbackLog.append("\n");
        // 回滚下发策略建议
        List<VmwareSdnPlan> planList = vmwareSdnPlanService.getVmwareSdnPlanListByTaskId(vmwareSdnBusiness.getId());
        // If the policy delete failed, no plan is rolled back and the result becomes
        // REVERT_STATUS_FAILED.
        if (subPlanSucc) {
            for (VmwareSdnPlan plan : planList) {
                List<VmwareSdnRecommendPolicy> policyList = vmwareSdnRecommendPolicyService.selectByPlanId(plan.getId());
                // Plans without recommendations are skipped here, so rollbackRuleByPlan's own
                // empty-list message is not reached from this loop.
                if (policyList == null || policyList.size() == 0) {
                    continue;
                }
                try {
                    // sdnPolicy was set before the loop, because the loop is entered only when
                    // rollbackPolicyByTask returned.
                    rollbackRuleByPlan(plan, sdnPolicy.getId(), rollbackLog);
                    logger.info("plan下全部策略建议回滚成功,planid={}", plan.getId());
                } catch (Exception e) {
                    logger.warn("plan下存在回滚失败的策略建议,planid={}", plan.getId());
                    // A failing plan does not stop the loop; later plans are still rolled back,
                    // and the failure only decides the final revert status.
                    subPlanSucc = false;
                }
            }
        }
        rollbackLog.append("\n");
        if (subPlanSucc) {
            rollbackLog.append("全部回滚成功；");
            vmwareSdnPushTask.setRevertStatus(RevertStatusEnum.REVERT_STATUS_FINISHED.getCode());
            logger.info("工单下全部策略建议回滚成功,taskid={}", vmwareSdnBusiness.getId());
        } else {
            rollbackLog.append("回滚失败；");
            vmwareSdnPushTask.setRevertStatus(RevertStatusEnum.REVERT_STATUS_FAILED.getCode());
            logger.warn("工单下存在回滚失败的策略建议,taskid={}", vmwareSdnBusiness.getId());
        }
        vmwareSdnPushTask.setRevertTime(new Date());
        vmwareSdnPushTask.setRevertResult(rollbackLog.toString());
        vmwareSdnPushTaskService.update(vmwareSdnPushTask);
    }

    /**
     * Builds the security policy for an order and PUTs it, returning the built object for the log
     * and the Mongo copy. The id comes only from the order id, so pushing the same order again
     * targets the same policy, and rollbackPolicyByTask rebuilds that id to delete it.
     */
    private SdnVmwarePolicy pushPolicyByTask(VmwareSdnBusiness vmwareSdnBusiness) throws Exception {
        SdnVmwarePolicy sdnPolicy = new SdnVmwarePolicy();
        String policyId = getSndPolicyIdByTask(vmwareSdnBusiness);
        sdnPolicy.setId(policyId);
        sdnPolicy.setDisplay_name(getSndPolicyNameByTask(vmwareSdnBusiness));
        sdnPolicy.setResource_type("SecurityPolicy");
        sdnPolicy.setCategory(vmwareSdnBusiness.getCategory());
        sdnPolicy.setComments(vmwareSdnBusiness.getRemark());
        sdnPolicy.setSequence_number(0L);
        Properties prop1 = new Properties();
        // Policies always go into the domain named default; rule paths built later use the same
        // domain.
        prop1.setProperty(DataType.DOMAIN.toString(), "default");
        prop1.setProperty(DataType.POLICY.toString(), policyId);

        String path = nsxtRestAPI.getObjectPath(DataType.POLICY, prop1);
        sdnPolicy.setPath(path);
        // Any exception from the PUT propagates to pushRecommendToSDN, which then marks every plan
        // of the order failed.
        sdnApiService.sendPutRequest(sdnPolicy, DataType.POLICY, OperateType.MODIFY, prop1);
        logger.info("taskId={};发布策略成功，已在SDN平台创建一条policy ,Id={}", vmwareSdnBusiness.getId(), policyId);

        return sdnPolicy;
    }



    /**
     * Prefix shared by the group, service and service-entry ids of one plan. Example: task 12 and
     * plan 5 give VM_SDN-12-5-.
     */
    private String getSDNKeyPrefixByTask(VmwareSdnPlan plan) {
        return "VM_SDN-" + plan.getTaskId() + "-" + plan.getId() + "-";
    }

    /**
     * Collects the non-empty IPv4 addresses of the given machines in list order; a null or empty
     * list yields an empty list, never null.
     */
    List<String> getIpListFromVmList(List<VirtualMachineVo> vmList) {
        List<String> ipList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(vmList)) {
            for (VirtualMachineVo vo : vmList) {
                if (!StringUtils.isEmpty(vo.getIp4())) {
                    ipList.add(vo.getIp4());
                }
            }
        }
        return ipList;
    }

    /**
     * 推送目的组
     */
    private void pushDstGroups(VmwareSdnPlan plan, SdnVmwareRule rule, VmwareSdnRecommendPolicy policy, StringBuilder pushLog) throws Exception {
        // 合并策略建议中的IP和虚机IP
        List<String> recommendDstIpList = new ArrayList<>();
        if (!StringUtils.isEmpty(policy.getDstIp())) {
            recommendDstIpList.addAll(Arrays.asList(
                    splitToList(policy.getDstIp(), ",")));
        }
        recommendDstIpList.addAll(getIpListFromVmList(policy.getDstVirtualMachineList()));
        if (recommendDstIpList.size() > 0) {
            Collections.sort(recommendDstIpList);
        }
        String dstIpStr = StringUtils.list2string(recommendDstIpList);
        SdnVmwareGroup group = null;
        // Reuse depends on an exact match between this joined IP string and the ips field of
        // groups stored in Mongo; machines without an IPv4 address add nothing to the string.
        List<SdnVmwareGroup> groups = mongoClientService.findByKey("ips", dstIpStr, SdnVmwareGroup.class);
        if (groups != null && groups.size() > 0) {
            // 如果目的组存在，则复用
            group = groups.get(0);
            // A reused group keeps its own id and name, which are then stored on the
            // recommendation and later used by rollback.
            appendPushLog(String.format("目的组复用现有的组<%s>, 组ID<%s>；", group.getDisplay_name(), group.getId()), pushLog);
            logger.info("目的组复用现有的组{}, 组ID{}；", group.getDisplay_name(), group.getId());
        } else {
            try {
                group = pushDstGroupByPolicyList(plan, policy);
                appendPushLog(String.format("创建目的组<%s>成功, 组ID<%s>；", group.getDisplay_name(), group.getId()), pushLog);
            } catch (Exception e) {
                appendPushLog(String.format("创建目的组失败,<%s>, ", e.getMessage()), pushLog);
                // Rethrowing makes pushRuleByPlan abort before the rule is sent, failing the whole
                // plan.
                throw e;
            }
        }
        // The rule refers to the group by path, while the id and name go onto the recommendation.
        // They reach the database only through the update in pushRuleByPlan's finally block.
        rule.setDestination_groups(Arrays.asList(group.getPath()));
        policy.setDstGroupId(group.getId());
        policy.setDstGroupName(group.getDisplay_name());
    }

    /**
     * Source-side counterpart of pushDstGroups. It merges, sorts and joins the IPs, reuses a Mongo
     * group with the same ips string or creates one, then records the path on the rule and the id
     * and name on the recommendation.
     */
    void pushSrcGroups(VmwareSdnPlan plan, SdnVmwareRule rule, VmwareSdnRecommendPolicy policy, StringBuilder pushLog) throws Exception {
        // 合并策略建议中的IP和虚机IP
        List<String> recommendSrcIpList = new ArrayList<>();
        if (!StringUtils.isEmpty(policy.getSrcIp())) {
            recommendSrcIpList.addAll(Arrays.asList(
                    splitToList(policy.getSrcIp(), ",")));
        }
        recommendSrcIpList.addAll(getIpListFromVmList(policy.getSrcVirtualMachineList()));
        if (recommendSrcIpList.size() > 0) {
            Collections.sort(recommendSrcIpList);
        }
        String srcIpStr = StringUtils.list2string(recommendSrcIpList);
        SdnVmwareGroup group = null;
        List<SdnVmwareGroup> groups = mongoClientService.findByKey("ips", srcIpStr, SdnVmwareGroup.class);
        if (groups != null && groups.size() > 0) {
            group = groups.get(0);
            appendPushLog(String.format("源组复用现有的组<%s>, 组ID<%s>；", group.getDisplay_name(), group.getId()), pushLog);
            logger.info("源组复用现有的组{}, 组ID{}}；", group.getDisplay_name(), group.getId());
        } else {
            try {
                group = pushSrcGroupByPolicyList(plan, policy);
                appendPushLog(String.format("创建源组<%s>成功, 组ID<%s>；", group.getDisplay_name(), group.getId()), pushLog);
            } catch (Exception e) {
                appendPushLog(String.format("创建源组失败,<%s>, ", e.getMessage()), pushLog);
                throw e;
            }
        }
        // A single path is set, so each rule has exactly one source group; scope TOTAL later reads
        // it as element 0.
        rule.setSource_groups(Arrays.asList(group.getPath()));
        policy.setSrcGroupId(group.getId());
        policy.setSrcGroupName(group.getDisplay_name());
    }

    /**
     * 推送服务
     */
    private void pushService(VmwareSdnPlan plan, SdnVmwareRule rule, VmwareSdnRecommendPolicy policy, StringBuilder pushLog) throws Exception {
        // 服务
        SdnVmwareService service = null;
        // 服务的协议为any则为ANY服务，否则看是否需要创建服务。
        if ("any".equalsIgnoreCase(policy.getProtocol())) {
            // An ANY protocol sends the literal ANY as the service list and sets no service id
            // here, so rollbackServiceByPolicy finds no id to delete.
            rule.setServices(Arrays.asList("any".toUpperCase()));
            appendPushLog("因为协议为ANY,跳过服务发布；", pushLog);
        } else {
            try {
                // matchService fills the rule's services only when Mongo already holds a service
                // with the same service string; otherwise the list stays empty and a new service
                // is created below.
                matchService(rule, policy, pushLog);
                if (rule.getServices() == null || rule.getServices().size() == 0 ) {
                    service = pushServiceByPolicyList(plan, policy);
                    rule.setServices(Arrays.asList(service.getPath()));
                    appendPushLog(String.format("创建服务<%s>成功, 服务ID:<%s>；", service.getDisplay_name(), service.getId()), pushLog);
                    policy.setServiceId(service.getId());
                    policy.setServiceName(service.getDisplay_name());
                    List<SdnVmwareService> list = Arrays.asList(service);
                    // transferService runs on the list before the save, and the saved object is
                    // that same list element.
                    sdnDataSyncService.transferService(list);
                    mongoClientService.save(list.get(0));
                }
            } catch (Exception e) {
                appendPushLog(String.format("创建服务失败, <%s>；", e.getMessage()), pushLog);
                // Rethrown so the plan fails and the rule is not sent.
                throw e;
            }
        }
    }

    /**
     * Pushes one recommendation as one rule: source group, destination group and service come
     * first because the rule refers to their paths, then the rule itself under the order's policy.
     * Exceptions from those three steps leave before the try, so the recommendation is not saved
     * in that case. Once the rule step starts, the finally block saves the recommendation whether
     * the PUT succeeds or not.
     */
    private void pushRuleByPlan(VmwareSdnRecommendPolicy policy, VmwareSdnPlan plan, SdnVmwarePolicy sdnPolicy, StringBuilder pushLog) throws Exception {
        SdnVmwareRule rule = new SdnVmwareRule();

        // 源组
        pushSrcGroups(plan, rule, policy, pushLog);
        // 目的组
        pushDstGroups(plan, rule, policy, pushLog);
        // 服务
        pushService(plan, rule, policy, pushLog);

        // 规则
        try {
            // Built from the recommendation's own task, plan and id, so a repeated push of the
            // same recommendation targets the same rule id.
            String ruleId = getRuleIdByPolicy(policy);
            Properties prop = new Properties();
            prop.setProperty(DataType.DOMAIN.toString(), "default");
            prop.setProperty(DataType.POLICY.toString(), sdnPolicy.getId());
            prop.setProperty(DataType.RULE.toString(), ruleId);
            String rulePath = nsxtRestAPI.getObjectPath(DataType.RULE, prop);
            // Path and parent path are derived from the same domain, policy and rule properties
            // that are used for the PUT.
            String rulePParentPath = nsxtRestAPI.getParentPath(DataType.RULE, prop);
            rule.setId(ruleId);
            rule.setPath(rulePath);
            rule.setParent_path(rulePParentPath);
            // Every rule created here allows traffic; there is no deny branch.
            rule.setAction("ALLOW");
            // The display name is the plan name, so all rules of one plan share a name and differ
            // only by id.
            rule.setDisplay_name(getRuleNameByPlan(plan, policy));
            rule.setNotes(plan.getRemark());
            SDNRuleApplicationVO applicationObj = JSON.parseObject(policy.getApplicationObject(), SDNRuleApplicationVO.class);
            // Scope ANY applies the rule everywhere and leaves the stored application object
            // unchanged.
            if (applicationObj.isAnyScope()) {
                rule.setScope(Arrays.asList("ANY"));
            } else {
                List<VmwareSdnNameVO> groupVOList = new ArrayList<>();
                // When the scope equals the TOTAL description, ignoring case, the rule applies to
                // its own source and destination groups, and both are recorded in the group list.
                if (ApplicaitonEnum.TOTAL.desc.equalsIgnoreCase(applicationObj.getScope())) {
                    rule.setScope(Arrays.asList(rule.getSource_groups().get(0), rule.getDestination_groups().get(0)));
                    groupVOList.add(new VmwareSdnNameVO(policy.getSrcGroupId(), rule.getSource_groups().get(0), policy.getSrcGroupName()));
                    groupVOList.add(new VmwareSdnNameVO(policy.getDstGroupId(), rule.getDestination_groups().get(0), policy.getDstGroupName()));
                } else {
                    // Any other scope creates a dedicated scope group from the application
                    // object's own IPs and machines.
                    SdnVmwareGroup scopeGroup = pushScopeGroup(applicationObj, plan, policy, pushLog);
                    groupVOList.add(new VmwareSdnNameVO(scopeGroup.getId(), scopeGroup.getPath(), scopeGroup.getDisplay_name()));
                    rule.setScope(Arrays.asList(scopeGroup.getPath()));
                }
                // The resolved groups are written back into the recommendation's application JSON,
                // which the finally block then saves.
                applicationObj.setGroupList(groupVOList);
                policy.setApplicationObject(JSON.toJSONString(applicationObj));
            }
            // Sent only after every referenced group and service has been created or found.
            sdnApiService.sendPutRequest(rule, DataType.RULE, OperateType.MODIFY, prop);
            logger.info("planid={};发布规则成功，已在SDN平台创建一条rule ,Id={}", plan.getId(), ruleId);
            appendPushLog(String.format("创建规则<%s>成功, 规则ID<%s>；", rule.getDisplay_name(), rule.getId()), pushLog);
            // A failure of transferRule or of the Mongo save goes to the catch and fails the plan,
            // even though the PUT above already succeeded.
            sdnDataSyncService.transferRule(rule, sdnPolicy);
            mongoClientService.save(rule);
        } catch (Exception e) {
            appendPushLog(String.format("创建规则失败,<%s>", e.getMessage()), pushLog);
            throw e;
        } finally {
            // Runs on success and on failure of the rule step, saving the group and service ids
            // gathered so far; rollback later reads exactly these ids.
            policy.setRuleName(rule.getDisplay_name());
            vmwareSdnRecommendPolicyService.updateSdnRecommendPolicy(policy);
        }
    }

    /**
     * Shared by all push and rollback threads. SimpleDateFormat keeps internal state, so
     * appendPushLog formats under a lock on it; the two trailing spaces separate the time from the
     * message.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");

    /**
     * Eight zeros, the width of a full 32-bit hex string, used to left-pad
     * getFullHexStringByInteger's result.
     */
    static final String HEX_TEMPLATE = "00000000";

    /**
     * Appends one timestamped line to the log builder; each builder belongs to a single job, so
     * only the formatter is shared.
     */
    private void appendPushLog(String log, StringBuilder sb) {
        String time;
        synchronized (dateFormat) {
            time = dateFormat.format(new Date());
        }
        sb.append(time);
        sb.append(log);
        sb.append("\n");
    }

    /**
     * 匹配服务
     */
    private void matchService(SdnVmwareRule rule, VmwareSdnRecommendPolicy policy, StringBuilder pushLog) {
        // Looks for a stored service with the same combined port and protocol string and, if one
        // exists, points the rule and the recommendation at it. Otherwise the rule's services stay
        // unset, which is how pushService knows it must create one.
        List<PlanServiceVO> serviceVOS = JSON.parseArray(policy.getServices(), PlanServiceVO.class);
        String serviceStr = "";
        // 服务排序
        Collections.sort(serviceVOS);
        if (!CollectionUtils.isEmpty(serviceVOS)) {
            for (PlanServiceVO service : serviceVOS) {
                // Ports equal to PortRangePO.ANY become null, so an explicit ANY port and a
                // missing one build the same service string.
                String srcPort = (PortRangePO.ANY.toString()).equalsIgnoreCase(service.getSrcPort()) ? null : service.getSrcPort();
                String dstPort = (PortRangePO.ANY.toString()).equalsIgnoreCase(service.getDstPort()) ? null : service.getDstPort();
                // Entries were sorted first, so the same set of services given in another order
                // produces the same key.
                serviceStr += sdnDataSyncService.getServiceStrByPortProtocol(srcPort, dstPort, service.getProtocol());
            }
        }
        // Exact match on serviceStr; only the first stored match is used.
        List<SdnVmwareService> serviceList = mongoClientService.findByKey("serviceStr", serviceStr, SdnVmwareService.class);
        if (serviceList != null && serviceList.size() != 0) {
            // 匹配到现有的
            SdnVmwareService service = serviceList.get(0);
            rule.setServices(Arrays.asList(service.getPath()));
            appendPushLog(String.format("复用现有的服务<%s>, 服务ID<%s>； ", service.getDisplay_name(), service.getId()), pushLog);
            logger.info("复用现有的服务{}, 服务ID{}； ", service.getDisplay_name(), service.getId());
            policy.setServiceId(service.getId());
            policy.setServiceName(service.getDisplay_name());
            return;
        }
    }

    /**
     * Builds a new SDN service with one entry per requested protocol and port set, sorted as in
     * matchService, then PUTs it; the caller converts it and saves it to Mongo.
     */
    private SdnVmwareService pushServiceByPolicyList(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) throws Exception {
        String serviceId = getServiceIdByPlan(plan, policy);
        String serviceName = getServiceNameByPlan(plan, policy);
        List<ServiceEntrie> list = new ArrayList<>();
        List<PlanServiceVO> serviceVOS = JSON.parseArray(policy.getServices(), PlanServiceVO.class);
        // 如果找不到服务，创建服务
        int tmp = 0;
        // 服务排序
        Collections.sort(serviceVOS);
        if (!CollectionUtils.isEmpty(serviceVOS)) {
            for (PlanServiceVO service : serviceVOS) {
                tmp++;
                // Entries are numbered from 1 within the service. Example: task 12, plan 5 and two
                // entries give VM_SDN-12-5-service-entry1 and VM_SDN-12-5-service-entry2; the
                // recommendation id is not part of the entry id.
                String serviceEntryId = getSDNKeyPrefixByTask(plan) + "service-entry" + tmp;
                String serviceEntryName = getSDNNamePrefix(plan) + "service-entry" + tmp;
                ServiceEntrie serviceEntrie = new ServiceEntrie();
                String protocol = service.getProtocol();
                // ICMP entries get ICMPv4 and no ports; every other protocol becomes an L4
                // port-set entry.
                if ("icmp".equalsIgnoreCase(protocol)) {
                    serviceEntrie.setProtocol("ICMPv4");
                    serviceEntrie.setResource_type("ICMPTypeServiceEntry");
                } else {
                    serviceEntrie.setL4_protocol(protocol);
                    // Comma-separated ports become separate items, so 80,443 gives 80 and 443;
                    // nothing is trimmed.
                    serviceEntrie.setSource_ports(Arrays.asList(service.getSrcPort().split(",")));
                    serviceEntrie.setDestination_ports(Arrays.asList(service.getDstPort().split(",")));
                    serviceEntrie.setResource_type("L4PortSetServiceEntry");
                }
                serviceEntrie.setId(serviceEntryId);
                serviceEntrie.setDisplay_name(serviceEntryName);
                list.add(serviceEntrie);
            }
        }
        Properties serviceProp = new Properties();
        // Services are addressed by id alone, without the domain property that groups and rules
        // use.
        serviceProp.setProperty(String.valueOf(DataType.SERVICE), serviceId);
        String serviceObjPath = nsxtRestAPI.getObjectPath(DataType.SERVICE, serviceProp);
        String serviceParentPath = nsxtRestAPI.getParentPath(DataType.SERVICE, serviceProp);
        SdnVmwareService sdnVmwareService = new SdnVmwareService();
        sdnVmwareService.setPath(serviceObjPath);
        sdnVmwareService.setParent_path(serviceParentPath);
        sdnVmwareService.setDisplay_name(serviceName);
        sdnVmwareService.setId(serviceId);
        sdnVmwareService.set_create_time(new Date().getTime());
        sdnVmwareService.setMarked_for_delete(false);
        sdnVmwareService.setResource_type("Service");
        sdnVmwareService.setService_entries(list);

        // An exception here propagates through pushService and fails the plan.
        sdnApiService.sendPutRequest(sdnVmwareService, DataType.SERVICE, OperateType.MODIFY, serviceProp);
        logger.info("planid={};发布服务成功，已在SDN平台创建一条service ,Id={}", plan.getId(), serviceId);

        return sdnVmwareService;
    }

    /**
     * Names start with the plan name, while ids use the task and plan prefix. Example: plan web
     * and recommendation 7 give web-7-dstGroup.
     */
    @Override
    public String getDstGroupNameByPlan(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) {
        return getSDNNamePrefix(plan) + policy.getId() + "-dstGroup";
    }

    @Override
    public String getSrcGroupNameByPlan(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) {
        return getSDNNamePrefix(plan) + policy.getId() + "-srcGroup";
    }

    @Override
    public String getServiceNameByPlan(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) {
        return getSDNNamePrefix(plan) + policy.getId() + "-service";
    }

    /**
     * Ignores the recommendation, so rollback rebuilds the same name from the plan alone.
     */
    @Override
    public String getRuleNameByPlan(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) {
        return plan.getPlanName();
    }

    /**
     * Example: task 12, plan 5 and recommendation 7 give VM_SDN-12-5-7-dstGroup; source groups,
     * scope groups and services follow the same scheme with their own suffixes.
     */
    @Override
    public String getDstGroupIdByPlan(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) {
        return getSDNKeyPrefixByTask(plan) + policy.getId() + "-dstGroup";
    }

    public String getScopeGroupIdByPlan(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) {
        return getSDNKeyPrefixByTask(plan) + policy.getId() + "-scopeGroup";
    }
    public String getScopeGroupNameByPlan(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) {
        return getSDNNamePrefix(plan) + policy.getId()+ "-scopeGroup";
    }
    @Override
    public String getSrcGroupIdByPlan(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) {
        return getSDNKeyPrefixByTask(plan) + policy.getId() + "-srcGroup";
    }

    @Override
    public String getServiceIdByPlan(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) {
        return getSDNKeyPrefixByTask(plan) + policy.getId() + "-service";
    }

    /**
     * Built from the recommendation's own task and plan ids rather than from a plan object, so
     * rollback can recompute it. Example: task 12, plan 5 and recommendation 7 give
     * VM_SDN-12-5-7-rule.
     */
    public String getRuleIdByPolicy(VmwareSdnRecommendPolicy policy) {
        return "VM_SDN-" + policy.getTaskId() + "-" + policy.getPlanId() + "-" + policy.getId() + "-rule";
    }

    private String getSndPolicyNameByTask(VmwareSdnBusiness vmwareSdnBusiness) {
        return vmwareSdnBusiness.getTheme();
    }

    /**
     * Example: order id 1 gives 7ffffffe-policy.
     */
    private String getSndPolicyIdByTask(VmwareSdnBusiness vmwareSdnBusiness) {
        return getFullHexStringByInteger(vmwareSdnBusiness.getId()) + "-policy";
    }

    /**
     * Subtracts n from Integer.MAX_VALUE and left-pads the hex result to eight digits, so a larger
     * n gives a smaller string in string order. Example: n = 2147483392 leaves 255, hex ff, padded
     * to 000000ff; n = 1 gives 7ffffffe, which needs no padding.
     */
    String getFullHexStringByInteger(int n) {
        String result = Integer.toHexString(Integer.MAX_VALUE - n);
        int len = result.length();
        int len2 = HEX_TEMPLATE.length();
        // Integer.toHexString never returns more than eight digits, so the substring length never
        // goes negative. For negative n the subtraction wraps, which already yields eight digits:
        // n = -1 gives 80000000.
        return HEX_TEMPLATE.substring(0, len2 - len) + result;
    }


    private String getSDNNamePrefix(VmwareSdnPlan plan) {
        return plan.getPlanName() + "-";
    }

    /**
     * Creates the scope group from the application object's IPs and machines and converts it with
     * transferGroup. A creation failure is written to pushLog and rethrown; a Mongo save failure
     * of any kind is only logged.
     */
    private SdnVmwareGroup pushScopeGroup(SDNRuleApplicationVO applicationVO,
                                          VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy, StringBuilder pushLog) throws Exception {
        SdnVmwareGroup scopeGroup = null;
        String groupId = null;
        try {
            // Unlike source and destination groups, scope groups are not looked up in Mongo first;
            // each push creates one under a fixed id for its recommendation.
            String[] ips = applicationVO.getIpList().toArray(new String[0]);
            List<VirtualMachineVo> vmList = applicationVO.getVmList();
            groupId = getScopeGroupIdByPlan(plan, policy);
            String groupName = getScopeGroupNameByPlan(plan, policy);
            scopeGroup = createGroupByIpsVMs(vmList, ips, groupId, groupName);
            logger.info("planid={};创建应用对象组成功，已在SDN平台创建一条group ,Id={},name={}", plan.getId(), groupId, groupName);
            appendPushLog(String.format("创建应用对象组<%s>成功, 组ID<%s>；", scopeGroup.getDisplay_name(), scopeGroup.getId()), pushLog);
            //save to local
            sdnDataSyncService.transferGroup(scopeGroup);
        } catch (Exception e) {
            appendPushLog(String.format("创建应用对象组失败,<%s>, ", e.getMessage()), pushLog);
            throw e;
        }

        try {
            mongoClientService.save(scopeGroup);
            logger.info("planid={};应用对象组写入mongo完成，Id={}", plan.getId(), groupId);
        } catch (Exception e) {
            logger.error("应用对象组写入mongo失败,planid=" + plan.getId(), e);
        }

        return scopeGroup;
    }

    /**
     * Creates the destination group, converts it with transferGroup and stores it in Mongo. A
     * DuplicateKeyException on save counts as already stored; any other exception, including one
     * from the SDN PUT, propagates.
     */
    private SdnVmwareGroup pushDstGroupByPolicyList(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) throws Exception {
        // Only the recommendation's own IP text goes into the IP expression; machines are matched
        // by id in a separate expression, not by their IPv4 addresses.
        String[] ips = splitToList(policy.getDstIp(), ",");
        List<VirtualMachineVo> vmList = policy.getDstVirtualMachineList();
        String dstGroupId = getDstGroupIdByPlan(plan, policy);
        String dstGroupName = getDstGroupNameByPlan(plan, policy);
        SdnVmwareGroup dstGroup = createGroupByIpsVMs(vmList, ips, dstGroupId, dstGroupName);
        logger.info("planid={};发布目的组成功，已在SDN平台创建一条group ,Id={},name={}", plan.getId(), dstGroupId, dstGroupName);

        //save to local
        sdnDataSyncService.transferGroup(dstGroup);

        try {
            mongoClientService.save(dstGroup);
            logger.info("planid={};目的组写入mongo完成，Id={}", plan.getId(), dstGroupId);
        } catch (DuplicateKeyException e) {
            logger.warn("planid={};目的组已存在于mongo无需写入，Id={}", plan.getId(), dstGroupId);
        }
        return dstGroup;
    }

    /**
     * Builds the group membership: an IP expression, then an ExternalIDExpression of machine ids,
     * with an OR operator between them when both exist. Example: two IPs and one machine give
     * three entries; machines alone give one; neither gives an empty list.
     */
    List<SdnVmwareGroupExpression> getGroupExpressionByIpVM(String[] ips, List<VirtualMachineVo> vmList) {
        List<SdnVmwareGroupExpression> list = new ArrayList<>();
        if (ips != null && ips.length > 0) {
            SdnVmwareGroupExpression sdnVmwareGroupExpression = new SdnVmwareGroupExpression();
            sdnVmwareGroupExpression.setIp_addresses(ips);
            sdnVmwareGroupExpression.setMarked_for_delete(false);
            sdnVmwareGroupExpression.setResource_type("IPAddressExpression");
            sdnVmwareGroupExpression.set_protection("NOT_PROTECTED");
            list.add(sdnVmwareGroupExpression);
        }
        if (vmList != null && vmList.size() > 0) {
            // The OR connector is added only when an IP expression comes before it.
            if (list.size() > 0) {
                SdnVmwareGroupExpression sdnVmwareGroupExpression = new SdnVmwareGroupExpression();
                sdnVmwareGroupExpression.setConjunction_operator("OR");
                sdnVmwareGroupExpression.setResource_type("ConjunctionOperator");
                sdnVmwareGroupExpression.setMarked_for_delete(false);
                sdnVmwareGroupExpression.set_protection("NOT_PROTECTED");
                list.add(sdnVmwareGroupExpression);
            }
            // Machines are matched by their id values as external ids, with member type
            // VirtualMachine.
            List<String> extendIds = new ArrayList<>();
            for (VirtualMachineVo vo : vmList) {
                extendIds.add(vo.getId());
            }
            SdnVmwareGroupExpression sdnVmwareGroupExpression = new SdnVmwareGroupExpression();
            sdnVmwareGroupExpression.setExternal_ids(extendIds);
            sdnVmwareGroupExpression.setMarked_for_delete(false);
            sdnVmwareGroupExpression.setResource_type("ExternalIDExpression");
            sdnVmwareGroupExpression.set_protection("NOT_PROTECTED");
            sdnVmwareGroupExpression.setMember_type("VirtualMachine");
            list.add(sdnVmwareGroupExpression);
        }
        return list;
    }

    /**
     * Source-side counterpart of pushDstGroupByPolicyList, with the same conversion, save and
     * duplicate handling.
     */
    private SdnVmwareGroup pushSrcGroupByPolicyList(VmwareSdnPlan plan, VmwareSdnRecommendPolicy policy) throws Exception {
        String[] ips = splitToList(policy.getSrcIp(), ",");
        List<VirtualMachineVo> vmList = policy.getSrcVirtualMachineList();
        String srcGroupId = getSrcGroupIdByPlan(plan, policy);
        String srcGroupName = getSrcGroupNameByPlan(plan, policy);
        SdnVmwareGroup srcGroup = createGroupByIpsVMs(vmList, ips, srcGroupId, srcGroupName);
        logger.info("planid={};发布源组成功，已在SDN平台创建一条group ,Id={}", plan.getId(), srcGroupId);

        //save to local
        sdnDataSyncService.transferGroup(srcGroup);

        try {
            mongoClientService.save(srcGroup);
            logger.info("planid={};源组写入mongo完成，Id={}", plan.getId(), srcGroupId);
        } catch (DuplicateKeyException e) {
            logger.warn("planid={};源组已存在于mongo无需写入，Id={}", plan.getId(), srcGroupId);
        }

        return srcGroup;
    }

    /**
     * Builds a Group in the default domain with the given id, name and membership, PUTs it and
     * returns the sent object; used for source, destination and scope groups alike.
     */
    private SdnVmwareGroup createGroupByIpsVMs(List<VirtualMachineVo> vmList, String[] ips, String groupId, String groupName) throws Exception {
        List<SdnVmwareGroupExpression> list = getGroupExpressionByIpVM(ips, vmList);

        Properties srcGroupProp = new Properties();
        srcGroupProp.setProperty(String.valueOf(DataType.GROUP), groupId);
        srcGroupProp.setProperty(String.valueOf(DataType.DOMAIN), "default");
        String srcGroupPath = nsxtRestAPI.getObjectPath(DataType.GROUP, srcGroupProp);
        String srcGroupParentPath = nsxtRestAPI.getParentPath(DataType.GROUP, srcGroupProp);
        SdnVmwareGroup srcGroup = new SdnVmwareGroup();
        srcGroup.setPath(srcGroupPath);
        srcGroup.setParent_path(srcGroupParentPath);
        srcGroup.setDisplay_name(groupName);
        srcGroup.setId(groupId);
        srcGroup.setMarked_for_delete(false);
        srcGroup.setResource_type("Group");
        srcGroup.set_create_time(new Date().getTime());
        srcGroup.set_last_modified_time(new Date().getTime());
        srcGroup.setExpression(list);
        Properties prop0 = new Properties();
        prop0.setProperty(DataType.GROUP.toString(), groupId);
        prop0.setProperty(DataType.DOMAIN.toString(), "default");
        sdnApiService.sendPutRequest(srcGroup, DataType.GROUP, OperateType.MODIFY, prop0);
        return srcGroup;
    }

    private String[] splitToList(String str, String spliechar) {
        if (StringUtils.isEmpty(str)) {
            return new String[0];
        }
        return str.split(spliechar);
    }

    /**
     * Rolls back each recommendation of the plan in order; the first one that throws stops the
     * rest of this plan.
     */
    private void rollbackRuleByPlan(VmwareSdnPlan plan, String sdnPolicyId, StringBuilder rollbackLog) throws Exception {
        List<VmwareSdnRecommendPolicy> policyList = vmwareSdnRecommendPolicyService.selectByPlanId(plan.getId());
        if (policyList == null || policyList.size() == 0) {
            appendPushLog("此工单无对应下发策略，无须回滚。planid=" + plan.getId(), rollbackLog);
            logger.warn("此工单无对应下发策略，无须回滚。planid={}", plan.getId());
            return;
        }
        for (VmwareSdnRecommendPolicy policy : policyList) {
            rollbackByRecommendPolicy(sdnPolicyId, policy, rollbackLog, plan);
            rollbackLog.append("\n");
        }
    }

    /**
     * Deletes the source group, destination group and service before the rule; if any of them
     * throws, the rule is not deleted. Each step treats SdnDataReferenceException as a skip, not a
     * failure.
     */
    private void rollbackByRecommendPolicy(String sdnPolicyId, VmwareSdnRecommendPolicy policy, StringBuilder rollbackLog, VmwareSdnPlan plan) throws Exception {
        rollbackSrcGroupByPolicy(policy, rollbackLog);
        rollbackDstGroupByPolicy(policy, rollbackLog);
        rollbackServiceByPolicy(policy, rollbackLog);

        String ruleName = getRuleNameByPlan(plan, policy);
        // 删除sdn策略的rule
        SdnVmwareRule rule = new SdnVmwareRule();
        // Recomputed exactly as in pushRuleByPlan, so it names the rule created there.
        String ruleId = getRuleIdByPolicy(policy);

        try {
            rule.setId(ruleId);
            rule.setDisplay_name(ruleName);
            Properties prop = new Properties();
            prop.setProperty(DataType.DOMAIN.toString(), "default");
            prop.setProperty(DataType.POLICY.toString(), sdnPolicyId);
            prop.setProperty(DataType.RULE.toString(), ruleId);

            // The Mongo copy is deleted only after the SDN delete returns; a Mongo failure lands
            // in the generic catch and fails the plan.
            sdnApiService.deleteByPath(DataType.RULE, OperateType.MODIFY, prop);
            logger.info("planid={};回滚规则成功, 已在SDN平台删除一条rule ,Id={}", plan.getId(), ruleId);
            appendPushLog(String.format("规则<%s>回滚成功, ID:<%s>；", rule.getDisplay_name(), rule.getId()), rollbackLog);

            mongoClientService.deleteById(SdnVmwareRule.class, ruleId);
            logger.info("planid={};已从本地mongo删除一条rule ,Id={}", plan.getId(), ruleId);
        } catch (SdnDataReferenceException e) {
            // A rule reported as referenced stays on the platform and in Mongo, but is logged as
            // rolled back.
            logger.info("planid={};规则在SDN平台存在引用无法删除,Id={}", plan.getId(), ruleId);
            appendPushLog(String.format("规则<%s>回滚成功, ID:<%s>；", rule.getDisplay_name(), rule.getId()), rollbackLog);
        } catch (Exception e) {
            appendPushLog(String.format("规则回滚失败,plan=%d, <%s>", plan.getId(), e.getMessage()), rollbackLog);
            throw e;
        }
    }

    /**
     * Deletes the destination group whose id was stored on the recommendation during push,
     * including a group that was reused from elsewhere; a SdnDataReferenceException from the
     * delete counts as nothing to roll back.
     */
    private void rollbackDstGroupByPolicy(VmwareSdnRecommendPolicy policy, StringBuilder rollbackLog) throws Exception {
        String dstGroupId = policy.getDstGroupId();
        String dstGroupName = policy.getDstGroupName();
        Properties prop = new Properties();
        prop.setProperty(DataType.GROUP.toString(), dstGroupId);
        prop.setProperty(DataType.DOMAIN.toString(), "default");
        try {
            // Domain is fixed to default, matching where createGroupByIpsVMs placed the group.
            sdnApiService.deleteByPath(DataType.GROUP, OperateType.MODIFY, prop);
            logger.info("planid={};回滚目的组成功，已在SDN平台删除一条group ,Id={},name={}", policy.getPlanId(), dstGroupId, dstGroupName);
            appendPushLog(String.format("目的组<%s>回滚成功, ID:<%s>；", dstGroupName, dstGroupId), rollbackLog);
            mongoClientService.deleteById(SdnVmwareGroup.class, dstGroupId);
            logger.info("planid={};已从本地mongo删除一条group,Id={}", policy.getPlanId(), dstGroupId);
        } catch (SdnDataReferenceException e) {
            logger.info("planid={};目的组存在引用无须回滚,Id={},name={}", policy.getPlanId(), dstGroupId, dstGroupName);
            appendPushLog(String.format("目的组<%s>存在引用,无须回滚, ID:<%s>；", dstGroupName, dstGroupId), rollbackLog);
        } catch (Exception e) {
            appendPushLog(String.format("目的组回滚失败,plan=%d,<%s>", policy.getPlanId(), e.getMessage()), rollbackLog);
            throw e;
        }
    }

    /**
     * Same steps as rollbackDstGroupByPolicy, applied to the source group id stored on the
     * recommendation.
     */
    private void rollbackSrcGroupByPolicy(VmwareSdnRecommendPolicy policy, StringBuilder rollbackLog) throws Exception {
        String srcGroupId = policy.getSrcGroupId();
        String srcGroupName = policy.getSrcGroupName();
        Properties prop0 = new Properties();
        prop0.setProperty(DataType.GROUP.toString(), srcGroupId);
        prop0.setProperty(DataType.DOMAIN.toString(), "default");
        try {
            sdnApiService.deleteByPath(DataType.GROUP, OperateType.MODIFY, prop0);
            logger.info("planid={};回滚源组成功，已在SDN平台删除一条group ,Id={}", policy.getPlanId(), srcGroupId);
            appendPushLog(String.format("sdn源组<%s>回滚成功, ID:<%s>；", srcGroupName, srcGroupId), rollbackLog);
            mongoClientService.deleteById(SdnVmwareGroup.class, srcGroupId);
            logger.info("planid={};已从本地mongo删除一条group,Id={}", policy.getPlanId(), srcGroupId);
        } catch (SdnDataReferenceException e) {
            logger.info("planid={};源组存在引用无须回滚,Id={},name={}", policy.getPlanId(), srcGroupId, srcGroupName);
            appendPushLog(String.format("源组<%s>存在引用,无须回滚, ID:<%s>；", srcGroupName, srcGroupId), rollbackLog);
        } catch (Exception e) {
            appendPushLog(String.format("源组回滚失败, plan=%d,<%s>", policy.getPlanId(), e.getMessage()), rollbackLog);
            throw e;
        }
    }

    /**
     * Deletes the service recorded on the recommendation, whether it was created or reused; a null
     * id, as left by an ANY protocol push, ends the method at once.
     */
    private void rollbackServiceByPolicy(VmwareSdnRecommendPolicy policy, StringBuilder rollbackLog) throws Exception {
        String serviceId = policy.getServiceId();
        String serviceName = policy.getServiceName();
        if (serviceId == null) {
            return;
        }
        Properties serviceProp = new Properties();
        serviceProp.setProperty(String.valueOf(DataType.SERVICE), serviceId);
        try {
            sdnApiService.deleteByPath(DataType.SERVICE, OperateType.MODIFY, serviceProp);
            logger.info("planid={};回滚服务成功，已在SDN平台删除一条service ,Id={}", policy.getPlanId(), serviceId);
            appendPushLog(String.format("sdn服务<%s>回滚成功, ID:<%s>；", serviceName, serviceId), rollbackLog);
            mongoClientService.deleteById(SdnVmwareService.class, serviceId);
            logger.info("planid={};已从本地mongo删除一条service,Id={}", policy.getPlanId(), serviceId);
        } catch (SdnDataReferenceException e) {
            logger.info("planid={};服务存在引用无须回滚,Id={},name={}", policy.getPlanId(), serviceId, serviceName);
            appendPushLog(String.format("服务<%s>存在引用,无须回滚, ID:<%s>；", serviceName, serviceId), rollbackLog);
        } catch (Exception e) {
            appendPushLog(String.format("服务回滚失败, plan=%d,<%s>", policy.getPlanId(), e.getMessage()), rollbackLog);
            throw e;
        }
    }

    /**
     * Rebuilds the order's policy id and name, deletes the policy on the platform and then its
     * Mongo copy. An SDN failure propagates and makes rollbackPush skip every plan; a Mongo
     * failure is only logged. The returned object carries just the id and name for the log.
     */
    private SdnVmwarePolicy rollbackPolicyByTask(VmwareSdnBusiness vmwareSdnBusiness) throws Exception {
        SdnVmwarePolicy sdnPolicy = new SdnVmwarePolicy();
        String policyId = getSndPolicyIdByTask(vmwareSdnBusiness);
        sdnPolicy.setId(policyId);
        sdnPolicy.setDisplay_name(getSndPolicyNameByTask(vmwareSdnBusiness));
        Properties prop1 = new Properties();
        prop1.setProperty(DataType.DOMAIN.toString(), "default");
        prop1.setProperty(DataType.POLICY.toString(), policyId);

        // Domain default and the task-derived id match pushPolicyByTask, so this addresses the
        // policy created there.
        sdnApiService.deleteByPath(DataType.POLICY, OperateType.MODIFY, prop1);
        logger.info("taskId={};回滚策略成功，已在SDN平台删除一条policy ,Id={}", vmwareSdnBusiness.getId(), policyId);
        try {
            mongoClientService.deleteById(SdnVmwarePolicy.class, policyId);
            logger.info("taskId={};已从本地monggo删除一条policy ,Id={}", vmwareSdnBusiness.getId(), policyId);
        } catch (Exception e) {
            logger.error("", e);
        }
        return sdnPolicy;
    }

    /**
     * 将NSX的group对象更新至mongoDB,如果发现失败，则提示用户。
     */
    @Override
    public void updateGroup(SdnVmwareGroup group) throws Exception {
        // Re-sends an edited group and refreshes its local copies. The group is copied into a new
        // object with a fresh modification time, PUT into the domain read from its path, converted
        // and saved to Mongo. Then every stored rule whose source, destination or scope list
        // contains the group path is converted again and saved.
        List<SdnVmwareGroupExpression> list = group.getExpression();

        SdnVmwareGroup srcGroup = new SdnVmwareGroup();
        srcGroup.setPath(group.getPath());
        srcGroup.setParent_path(group.getParent_path());
        srcGroup.setDisplay_name(group.getDisplay_name());
        srcGroup.setId(group.getId());
        srcGroup.setMarked_for_delete(group.isMarked_for_delete());
        srcGroup.setResource_type(group.getResource_type());
        srcGroup.set_create_time(group.get_create_time());
        // Only the modification time changes; the create time and expression list come from the
        // input unchanged.
        srcGroup.set_last_modified_time(new Date().getTime());
        srcGroup.setExpression(list);
        Properties prop0 = new Properties();
        prop0.setProperty(DataType.GROUP.toString(), group.getId());
        // The domain is read from the group path instead of being fixed to default, so a group in
        // another domain is addressed in that domain.
        prop0.setProperty(DataType.DOMAIN.toString(), getDomainByGroupPath(group.getPath()));
        try {
            sdnApiService.sendPutRequest(srcGroup, DataType.GROUP, OperateType.MODIFY, prop0);
        } catch (PatchException e) {
            // A PatchException is rethrown unchecked with the platform's message; other exceptions
            // from the PUT propagate unchanged. In both cases Mongo is not touched.
            throw new RuntimeException("SDN平台返回失败：" + e.getMessage());
        }
        logger.info("SDN组对象更新至NSX平台成功,group:{}", JSON.toJSONString(srcGroup));
        // Runs only after the PUT succeeded; from here on failures are logged, not thrown.
        sdnDataSyncService.transferGroup(srcGroup);

        try {
            mongoClientService.save(srcGroup);
            logger.info("SDN组对象更新至mongo成功,id:{},name:{}", srcGroup.getId(), srcGroup.getDisplay_name());
        } catch (Exception e) {
            logger.error("SDN组对象更新至mongo失败,id:{}", srcGroup.getId(), e);
        }

        // 遍历rule对象，将依赖于该group的rule内容更新到mongo中（若存在的话）
        try {
            // Rules are looked up by the group path in each of the three reference fields.
            List<SdnVmwareRule> ruleList1 = mongoClientService.findListByKey("source_groups", group.getPath(), SdnVmwareRule.class);
            List<SdnVmwareRule> ruleList2 = mongoClientService.findListByKey("destination_groups", group.getPath(), SdnVmwareRule.class);
            List<SdnVmwareRule> ruleList3 = mongoClientService.findListByKey("scope", group.getPath(), SdnVmwareRule.class);
            // A rule found through two fields appears once only if SdnVmwareRule's equals and
            // hashCode treat the two loaded copies as equal.
            Set<SdnVmwareRule> ruleSet = new HashSet<>();
            ruleSet.addAll(ruleList1);
            ruleSet.addAll(ruleList2);
            ruleSet.addAll(ruleList3);
            List<SdnVmwareRule> ruleList = new ArrayList<>(ruleSet);
            if(CollectionUtils.isNotEmpty(ruleSet)){
                // Null is passed as the policy argument, unlike transferRule in the push path,
                // which receives the parent policy.
                sdnDataSyncService.transferRuleList(ruleList, null);
                for(SdnVmwareRule rule : ruleList) {
                    logger.info("更新rule成功,{},{}", rule.getDisplay_name(), rule.getId());
                    mongoClientService.save(rule);
                }
            }
        } catch (Exception e) {
            logger.error("SDN-Rule对象更新失败,groupId:{}", srcGroup.getId(), e);
        }
    }

    /**
     * 从组路径中取出domain，例如："/infra/domains/xxx/groups/yyy"
     */
    String getDomainByGroupPath(String groupPath) {
        // Returns the path segment that follows the first domains segment, or default when the
        // path is empty or nothing follows domains.
        String domain = "default";
        if (StringUtils.isEmpty(groupPath)) {
            return domain;
        }
        boolean flag = false;
        // Example: /infra/domains/prod/groups/g1 splits into an empty first item, infra, domains,
        // prod, groups and g1; the flag is set at domains, and prod is returned on the next item.
        for (String str : groupPath.split("/")) {
            if (flag) {
                return str;
            }
            if ("domains".equals(str)) {
                flag = true;
            }
        }
        // Reached when domains is absent or is the last segment, as in /infra/domains.
        return domain;
    }
}
