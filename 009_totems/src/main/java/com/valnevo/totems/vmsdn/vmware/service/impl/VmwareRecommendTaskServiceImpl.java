/*
 * Turns east-west access plans into firewall rule recommendations by comparing each plan's traffic
 * against SDN rules stored in MongoDB, and records which existing rules already cover parts of
 * that traffic. addRecommonTaskToPool queues one executor job per eligible plan; each job runs
 * dealWithPlan, which calls recommondForPlan and then updateAndCheck to roll plan results up into
 * the owning business task. Recommendation rows, matched-rule rows and push tasks are written
 * through the injected services. The VM lookup helpers map IP ranges to virtual machines and fold
 * unmatched addresses back into compact range strings.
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
import com.valnevo.totems.vmsdn.vmware.entity.mongo.RuleObject;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwarePolicy;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareRule;
import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareVirtualMachine;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnBusiness;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPolicy;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPushTask;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnRecommendPolicy;
import com.valnevo.totems.vmsdn.vmware.enums.ApplicaitonEnum;
import com.valnevo.totems.vmsdn.vmware.enums.DataType;
import com.valnevo.totems.vmsdn.vmware.enums.OperateType;
import com.valnevo.totems.vmsdn.vmware.enums.TaskStatusEnum;
import com.valnevo.totems.vmsdn.vmware.service.SdnDataSyncService;
import com.valnevo.totems.vmsdn.vmware.service.VmwarePushTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareRecommendTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnBusinessService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPlanService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPolicyService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnPushTaskService;
import com.valnevo.totems.vmsdn.vmware.service.VmwareSdnRecommendPolicyService;
import com.valnevo.totems.vmsdn.vmware.util.PolicyMergeUtil;
import com.valnevo.totems.vmsdn.vmware.vo.PlanServiceVO;
import com.valnevo.totems.vmsdn.vmware.vo.SDNRuleApplicationVO;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.valnevo.totems.vmsdn.vmware.vo.VmwareSdnNameVO;
import com.valnevo.totems.whale.common.analysis.traffic.TrafficElement;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;
import com.valnevo.totems.whale.common.utils.Collections3;
import com.valnevo.totems.whale.common.utils.TrafficElementUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Spring singleton, so the lock and the executor below are shared by every plan job that runs on
 * this instance.
 */
@Component
public class VmwareRecommendTaskServiceImpl implements VmwareRecommendTaskService {

    /**
     * Runs the per-plan simulation jobs submitted by addRecommonTaskToPool.
     */
    @Qualifier("vmwareTaskExecutor")
    @Autowired
    private Executor vmwareTaskExecutor;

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
    SdnApiServiceImpl sdnApiServiceImpl;
    @Autowired
    VmwareSdnPushTaskService vmwareSdnPushTaskService;
    @Autowired
    SdnDataSyncService sdnDataSyncService;
    @Autowired
    VmwarePushTaskService pushTaskService;

    @Autowired
    PolicyMergeUtil policyMergeUtil;

    /**
     * Held by updateAndCheck so that saving a finished plan and listing the task's still-pending
     * plans happen as one step against other worker threads.
     */
    private final ReentrantLock lock = new ReentrantLock();


    private static Logger logger = LoggerFactory.getLogger(VmwareRecommendTaskServiceImpl.class);

    /**
     * Synchronized so that two callers cannot both pass the ExtendedExecutor.containsKey check for
     * the same plan and submit it twice.
     */
    @Override
    public synchronized void addRecommonTaskToPool(int taskId) {

        // A null result ends the call with nothing queued; an empty list loops zero times.
        List<VmwareSdnPlan> EastWestPlanList = vmwareSdnPlanService.getVmwareSdnPlanListByTaskId(taskId);
        if (EastWestPlanList == null) {
            return;
        }

        logger.info("将taskid="+taskId+"的工单添加到仿真任务执行队列中..");

        // Each plan becomes its own job, keyed "vmware_" plus the plan id, e.g. plan 42 gives
        // "vmware_42".
        for (VmwareSdnPlan plan : EastWestPlanList) {
            final String id = "vmware_" + plan.getId();
            // Only plans never processed or that previously failed are (re)queued; PROCESSING,
            // SUCCESSFULLY and NO_RECOMMOND plans are skipped.
            if ((plan.getStatus()!= TaskStatusEnum.UNTREATED.getCode())&&(plan.getStatus()!= TaskStatusEnum.FAILURE.getCode())) {
                logger.info("自动跳过状态为"+plan.getStatus()+"的仿真计划,planid="+plan.getId());
                continue;
            }
            // Plans whose action is deny, in any letter case, are never simulated.
            if ("deny".equalsIgnoreCase(plan.getAction())){
                logger.warn("当前不处理action为deny的仿真任务.");
                continue;
            }
            // A job with the same key already registered with ExtendedExecutor means the plan is
            // queued or running, so it is not added again.
            if (ExtendedExecutor.containsKey(id)) {
                logger.debug(String.format("vmware策略仿真任务(%s)已经存在！任务不重复添加", id));
            } else {
                // The runnable captures the plan object from this loop iteration; dealWithPlan
                // later mutates and persists that same instance.
                vmwareTaskExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "", "", new Date())) {
                    @Override
                    @TimeCounter
                    protected void start() {
                        dealWithPlan(plan);
                    }
                });
            }
        }
    }

    /**
     * Drives one plan through simulation and decides the business task status: plan and task are
     * first marked PROCESSING, the recommendation runs, and the finally block persists the
     * outcome. On success updateAndCheck may move the task to SUCCESSFULLY or NO_RECOMMOND; while
     * other plans of the task are still pending the task keeps its PROCESSING status.
     */
    void dealWithPlan(VmwareSdnPlan plan) {
        logger.info(String.format("vmware任务(%d)[%s]开始仿真策略开通...", plan.getId(), plan.getPlanName()));
        // A bare entity holding only the id and status, so updateByPrimaryKeySelective changes the
        // status column alone.
        VmwareSdnBusiness sdnBusiness = new VmwareSdnBusiness();
        sdnBusiness.setId(plan.getTaskId());
        sdnBusiness.setStatus(TaskStatusEnum.PROCESSING.getCode());
        vmwareSdnBusinessService.updateByPrimaryKeySelective(sdnBusiness);
        plan.setStatus(TaskStatusEnum.PROCESSING.getCode());
        vmwareSdnPlanService.updateByPrimaryKeySelective(plan);
        // Any exception from recommondForPlan, including JSON parsing or lookup failures, is
        // turned into a FAILURE status instead of escaping the executor job.
        try {
            recommondForPlan(plan);
            plan.setStatus(TaskStatusEnum.SUCCESSFULLY.getCode());
            logger.info(String.format("仿真子任务处理成功，planId=%d", plan.getId()));
        } catch (Exception e) {
            // The exception message is kept on the plan as its remark so the failure reason is
            // stored with the plan row.
            plan.setRemark(e.getMessage());
            logger.error(String.format("仿真子任务处理失败，planId=%d", plan.getId()), e);
            plan.setStatus(TaskStatusEnum.FAILURE.getCode());
            sdnBusiness.setStatus(TaskStatusEnum.FAILURE.getCode());
            // A failed plan removes any push task already generated for the whole task, so nothing
            // from a partly failed task stays queued for pushing.
            vmwareSdnPushTaskService.deleteByTaskId(plan.getTaskId());
        } finally {
            //更新子工单状态并检查工单状态
            if (plan.getStatus() == TaskStatusEnum.SUCCESSFULLY.getCode())
                updateAndCheck(sdnBusiness, plan);
            else
                vmwareSdnPlanService.updateByPrimaryKeySelective(plan);

            // SUCCESSFULLY is only set by updateAndCheck after every plan of the task has
            // finished, so policies are merged once per task completion, before the task row is
            // saved.
            if (sdnBusiness.getStatus() == TaskStatusEnum.SUCCESSFULLY.getCode()) {

                //合并策略
                policyMergeUtil.mergePolicyForTask(sdnBusiness);

                //更新工单状态
                vmwareSdnBusinessService.updateByPrimaryKeySelective(sdnBusiness);

            } else if (sdnBusiness.getStatus() == TaskStatusEnum.FAILURE.getCode() || sdnBusiness.getStatus() == TaskStatusEnum.NO_RECOMMOND.getCode()) {
                // PROCESSING is not written here; in that case the row keeps the PROCESSING value
                // written at the start of this method.
                vmwareSdnBusinessService.updateByPrimaryKeySelective(sdnBusiness);
            }
        }
    }

    /**
     * Finishes a successful plan and, if it was the last pending plan of its task, sets the task
     * status and creates the push task. Example: plans A and B; A ends first with no
     * recommendations anywhere in the task, so A becomes NO_RECOMMOND and B is still pending,
     * leaving the task untouched. When B ends with recommendations, only A is left outside
     * SUCCESSFULLY, it is NO_RECOMMOND and filtered out, so the task becomes SUCCESSFULLY and a
     * push task is inserted.
     */
    private void updateAndCheck(VmwareSdnBusiness sdnBusiness, VmwareSdnPlan plan) {
        List<VmwareSdnPlan> list = null;
        List<VmwareSdnPlan> tmpList = new ArrayList<VmwareSdnPlan>();
        try {
            // lock() sits inside the try, and the finally block always calls unlock().
            lock.lock();
            //查询推荐策略，为空则子工单设为无需推荐
            List<?> policyList = vmwareSdnRecommendPolicyService.selectByTaskId(plan.getTaskId());
            // The lookup is by task id, so a plan is marked NO_RECOMMOND only when no plan of its
            // task has produced a recommendation yet.
            if (policyList == null || policyList.size() == 0) {
                plan.setStatus(TaskStatusEnum.NO_RECOMMOND.getCode());
            }
            // Saved under the lock before the pending-plan query below, so another thread that
            // checks next sees this plan's final status.
            vmwareSdnPlanService.updateByPrimaryKeySelective(plan);

            //查询是否还存在未处理成功完成的仿真任务
            list = vmwareSdnPlanService.getListByExcludeStatus(TaskStatusEnum.SUCCESSFULLY.getCode(), plan.getTaskId());
            //排除无需推荐的仿真任务
            if (!CollectionUtils.isEmpty(list)) {
                // NO_RECOMMOND plans count as finished; any other status (PROCESSING, UNTREATED,
                // FAILURE) keeps the task open.
                for (VmwareSdnPlan p : list) {
                    if (p.getStatus() != null && p.getStatus() == TaskStatusEnum.NO_RECOMMOND.getCode())
                        continue;
                    tmpList.add(p);
                }
            }

        } catch (Exception e) {
            // On error the task status is left unchanged and no push task is created.
            logger.error("updateAndCheck error", e);
            return;
        } finally {
            lock.unlock();
        }
        //如果不存在则表示当前所有仿真任务都已处理完成
        if (tmpList == null || tmpList.size() == 0) {
            //查询推荐策略
            List<?> policyList = vmwareSdnRecommendPolicyService.selectByTaskId(plan.getTaskId());
            // A second lookup, because other plans of the task may have saved recommendations
            // since the check under the lock.
            if (policyList == null || policyList.size() == 0) {
                sdnBusiness.setStatus(TaskStatusEnum.NO_RECOMMOND.getCode());
                logger.info(String.format("仿真工单处理完成,无需下发,taskId=%d", plan.getTaskId()));
            } else {
                sdnBusiness.setStatus(TaskStatusEnum.SUCCESSFULLY.getCode());
                logger.info(String.format("仿真工单处理完成,taskId=%d", plan.getTaskId()));
                //生成下发任务
                VmwareSdnBusiness vmwareSdnBusiness = vmwareSdnBusinessService.selectByPrimaryKey(plan.getTaskId());
                // The task row is reloaded so the push task copies its stored theme, creator and
                // description.
                insertPushTask(vmwareSdnBusiness);
            }
        }
    }

    /**
     * Replaces whatever push tasks exist for the task with a single new one whose push and revert
     * statuses both start at NOT_START.
     */
    private void insertPushTask(VmwareSdnBusiness vmwareSdnBusiness) {
        vmwareSdnPushTaskService.deleteByTaskId(vmwareSdnBusiness.getId());
        VmwareSdnPushTask pushTask = new VmwareSdnPushTask();
        pushTask.setTaskId(vmwareSdnBusiness.getId());
        pushTask.setTheme(vmwareSdnBusiness.getTheme());
        pushTask.setUserName(vmwareSdnBusiness.getCreateUser());
        pushTask.setDescription(vmwareSdnBusiness.getDescription());
        pushTask.setCreateTime(new Date());
        pushTask.setPushStatus(PushStatusEnum.PUSH_STATUS_NOT_START.getCode());
        pushTask.setRevertStatus(RevertStatusEnum.REVERT_STATUS_NOT_START.getCode());
        vmwareSdnPushTaskService.insert(pushTask);
    }

    /**
     * Sets the policy's scope to the given groups' paths and sends the policy as a MODIFY PUT,
     * addressed by domain "default" and the policy id.
     */
    private void updatePolicy(SdnVmwarePolicy policy, List<SdnVmwareGroup> groupList) throws Exception {
        List<String> groupPathScopeList = new ArrayList<String>();
        for (SdnVmwareGroup group : groupList) {
            groupPathScopeList.add(group.getPath());
        }
        policy.setScope(groupPathScopeList);
        Properties prop1 = new Properties();
        prop1.setProperty(DataType.DOMAIN.toString(), "default");
        prop1.setProperty(DataType.POLICY.toString(), policy.getId());
        sdnApiServiceImpl.sendPutRequest(policy, DataType.POLICY, OperateType.MODIFY, prop1);
    }

    /**
     * Builds a per-recommendation key prefix, e.g. task 3, plan 7, recommendation 12 gives
     * "VM_SDN-3-7-12-".
     */
    private String getSDNKeyPrefixByRecommPolicy(VmwareSdnRecommendPolicy policy) {
        return "VM_SDN-" + policy.getTaskId() + "-" + policy.getPlanId() + "-" + policy.getId() + "-";
    }

    /**
     * 生成五元组,通过五元组进行匹配
     *
     * @param totalRuleList
     * @return
     */
    List<TrafficElement> transRuleToTrafficElement(List<SdnVmwareRule> totalRuleList, Map<TrafficElement, SdnVmwareRule> ruleByTraffic) {
        // Converts rules into five-tuple traffic elements and records in ruleByTraffic which rule
        // each element came from; a later rule producing an equal element replaces the earlier
        // mapping. Null or empty input returns an empty list.
        List<TrafficElement> ruleTrafficElementList = new ArrayList<TrafficElement>();
        if (CollectionUtils.isEmpty(totalRuleList))
            return ruleTrafficElementList;

        // One try per rule, so a malformed rule is logged and skipped, together with its remaining
        // rule objects, without stopping the other rules.
        for (SdnVmwareRule rule : totalRuleList) {
            try {
                List<RuleObject> ruleObjList = rule.getRuleObjectList();
                if (CollectionUtils.isEmpty(ruleObjList))
                    continue;
                for (RuleObject obj : ruleObjList) {
                    // Rule objects lacking source or destination addresses yield no element; ports
                    // and protocols are passed as they are.
                    if (!StringUtils.isEmptyOrSpace(obj.getSrcIps()) && !StringUtils.isEmptyOrSpace(obj.getDestIps())) {
                        //生成五元组
                        TrafficElement ruleTrafficElement = null;
                        ruleTrafficElement = trafficElementFactory.getTrafficElement(obj.getSrcIps(), obj.getDestIps(), obj.getSrcPorts(), obj.getDestPorts(), obj.getProtocols());
                        ruleTrafficElementList.add(ruleTrafficElement);
                        // ruleByTraffic is shared by the caller across all lookups, so it grows
                        // with every rule converted during one plan.
                        ruleByTraffic.put(ruleTrafficElement, rule);
                    }
                }
            } catch (Exception e) {
                logger.error("SDN rule数据异常:" + JSON.toJSONString(rule), e);
            }
        }

        return ruleTrafficElementList;
    }

    /**
     * Collects the traffic elements of every rule whose scope contains any single address of ips,
     * plus the rules scoped to ANY. The LinkedHashSet removes equal elements while keeping
     * first-seen order.
     */
    Set<TrafficElement> getTrafficElementListByIps(String ips, Map<TrafficElement, SdnVmwareRule> ruleByTraffic) {
        Set<TrafficElement> list = new LinkedHashSet<TrafficElement>();

        List<String> singIpList = trafficElementFactory.getSingleIp(Arrays.asList(ips), true);
        for (String ip : singIpList){
            List<SdnVmwareRule> rules = mongoClientService.findByListContain("scopeMember", ip, SdnVmwareRule.class);
            list.addAll(transRuleToTrafficElement(rules, ruleByTraffic));
        }
        // ANY-scoped rules apply regardless of address, so they are added once per call after the
        // per-address rules.
        List<SdnVmwareRule> rules = mongoClientService.findByListContain("scopeMember", "ANY", SdnVmwareRule.class);
        list.addAll(transRuleToTrafficElement(rules, ruleByTraffic));

        return list;

    }

    /**
     * Computes the recommendation for one plan: one traffic element per service entry, then
     * subtraction of the rules scoped at the source addresses and of those scoped at the
     * destination addresses. Parts covered by existing rules go to macthElementList with their
     * rule in mapPathToTraffic.
     */
    private void recommondForPlan(VmwareSdnPlan plan) {
        String serviceJson = plan.getService();
        // The service column holds a JSON array of PlanServiceVO; each entry pairs the plan's
        // source and destination addresses with its own ports and protocol.
        List<PlanServiceVO> planServiceVOList = JSON.parseArray(serviceJson, PlanServiceVO.class);
        Set<TrafficElement> planTrafficElementList = new LinkedHashSet<TrafficElement>();
        for (PlanServiceVO service : planServiceVOList) {
            TrafficElement trafficElement = trafficElementFactory.getTrafficElement(plan.getSrcIp(), plan.getDstIp(), service.getSrcPort(), service.getDstPort(), service.getProtocol());
            planTrafficElementList.add(trafficElement);
        }


        //TrafficElement-rule映射
        Map<TrafficElement, SdnVmwareRule> ruleByTraffic = new HashMap<>();
        //匹配部分的TrafficElement-rule映射
        Map<TrafficElement, SdnVmwareRule> mapPathToTraffic = new HashMap<>();
        // 源地址查询sdn策略集合(含any)
        Set<TrafficElement> list1 = getTrafficElementListByIps(plan.getSrcIp(), ruleByTraffic);

        // 目的地址查询sdn策略集合(含any)
        Set<TrafficElement> list2 = getTrafficElementListByIps(plan.getDstIp(), ruleByTraffic);

        //与sdn已存在策略匹配的计划,set去重
        Set<TrafficElement> macthElementList = new HashSet<TrafficElement>();

        // 工单策略排除源地址对应group的策略
        List<TrafficElement> list3 = matchIptables(planTrafficElementList, list1, macthElementList, ruleByTraffic, mapPathToTraffic);

        // 工单策略排除目的地地址对应group的策略
        List<TrafficElement> list4 = matchIptables(planTrafficElementList, list2, macthElementList, ruleByTraffic, mapPathToTraffic);

        // 求(工单策略排除源地址对应group的策略)与(工单策略排除目的地地址对应group的策略)的交集
        Set<TrafficElement> list5 = new LinkedHashSet<TrafficElement>();

        // 求(工单策略排除源地址对应group的策略)与(工单策略排除目的地地址对应group的策略)的差集
        List<TrafficElement> list3_5 = matchIptables(list3, list4, list5, ruleByTraffic, null);

        // 求(工单策略排除目的地地址对应group的策略)与(工单策略排除源地址对应group的策略)的差集
        List<TrafficElement> list4_5 = matchIptables(list4, list3, null, ruleByTraffic, null);

        // list3 is plan traffic not covered by source-scoped rules, list4 traffic not covered by
        // destination-scoped rules. Matching list3 against list4 puts the overlap, uncovered on
        // both sides, into list5 and leaves list3_5, uncovered only by source-side rules; the
        // reverse call gives list4_5. Old recommendations of the plan are removed first so a rerun
        // after FAILURE does not leave duplicates.
        vmwareSdnRecommendPolicyService.deleteByPlanId(plan.getId());

        // Traffic missing on both sides is saved with application scope TOTAL, the source-only
        // remainder with SRC and the destination-only remainder with DST.
        if (!CollectionUtils.isEmpty(list5)) {
            saveRecommondRuleByRestlist(list5, plan, ApplicaitonEnum.TOTAL);
        }

        if (!CollectionUtils.isEmpty(list3_5)) {
            saveRecommondRuleByRestlist(list3_5, plan, ApplicaitonEnum.SRC);
        }

        if (!CollectionUtils.isEmpty(list4_5)) {
            saveRecommondRuleByRestlist(list4_5, plan, ApplicaitonEnum.DST);
        }
        //保存匹配的规则
        if (macthElementList.size() > 0) {
            // Earlier matched-rule rows for the plan are deleted only when this run found matches,
            // just before the new set is stored.
            vmwareSdnPolicyService.deleteByPlanId(plan.getId());
            saveMatchRuleByMatchlist(macthElementList, mapPathToTraffic, plan.getTaskId(), plan.getId());
        }
    }

    /**
     * Returns the last path segment, e.g. "/infra/domains/default/groups/web" gives "web"; split
     * drops trailing empty parts, so "a/b/" gives "b", while a path of slashes only yields an
     * empty array and the index -1 throws.
     */
    public String getIdByPath(String path) {
        String[] tmps = path.split("/");
        return tmps[tmps.length - 1];
    }

    /**
     * Stores one VmwareSdnPolicy row per matched traffic piece, describing the existing rule that
     * covers it; a null set stores nothing. Pieces whose rule is not in the map keep only the
     * task, plan, port and protocol fields. All rows go to the database in a single insertList
     * call.
     */
    private void saveMatchRuleByMatchlist(Set<TrafficElement> restList, Map<TrafficElement, SdnVmwareRule> ruleByTraffic, int taskid, int planid) {
        List<VmwareSdnPolicy> vmwareSdnPolicyList = new ArrayList<VmwareSdnPolicy>();
        if (restList == null) {
            return;
        }
        for (TrafficElement rest : restList) {

            VmwareSdnPolicy vmwareSdnPolicy = new VmwareSdnPolicy();
            vmwareSdnPolicy.setTaskId(taskid);
            vmwareSdnPolicy.setPlanId(planid);

            // Each port or protocol array is joined with commas, skipping null entries.
            vmwareSdnPolicy.setSrcPort(splitArgsToString(Arrays.asList(rest.getSrcPorts()), ','));
            vmwareSdnPolicy.setDstPort(splitArgsToString(Arrays.asList(rest.getDstPorts()), ','));
            String protlcols = getProtocolByProtocolRangePOList(rest.getProtocols());
            vmwareSdnPolicy.setProtocol(protlcols);

            SdnVmwareRule rule = ruleByTraffic.get(rest);
            if (rule != null) {
                // The owning policy is found through the rule's parent path and its name and id
                // are copied onto the row.
                SdnVmwarePolicy policy = mongoClientService.findOneByPath(rule.getParent_path(), SdnVmwarePolicy.class);

                vmwareSdnPolicy.setPolicyName(policy.getDisplay_name());
                vmwareSdnPolicy.setPolicyId(policy.getId());

                vmwareSdnPolicy.setRuleId(rule.getId());
                vmwareSdnPolicy.setRuleName(rule.getDisplay_name());
                // Group and service columns hold ids taken from the last segment of each path,
                // comma separated.
                vmwareSdnPolicy.setSrcGroupId(splitPathsToString(rule.getSource_groups(), ','));
                vmwareSdnPolicy.setDstGroupId(splitPathsToString(rule.getDestination_groups(), ','));
                vmwareSdnPolicy.setServiceId(splitPathsToString(rule.getServices(), ','));
                vmwareSdnPolicy.setSrcGroupName(nameVoListToString(rule.getSrcGroupName()));
                vmwareSdnPolicy.setDstGroupName(nameVoListToString(rule.getDesGroupName()));
                vmwareSdnPolicy.setServiceName(nameVoListToString(rule.getServiceName()));


                // Writes applicationObject from the scope groups looked up by path; the assignment
                // after the SDNRuleApplicationVO is built below replaces this value, so the stored
                // form is that VO.
                setApplicationObjectByRule(vmwareSdnPolicy, rule);

                // The scope is either ANY, setting anyScope, or a list of groups found by the id
                // at the end of each scope path; groups that cannot be found are left out.
                SDNRuleApplicationVO applicationVO = new SDNRuleApplicationVO();
                List<VmwareSdnNameVO> groupList = new ArrayList<VmwareSdnNameVO>();
                List<String> scopePathList = rule.getScope();
                if (scopePathList.contains("ANY")) {
                    applicationVO.setAnyScope(true);
                } else {
                    for (String path : scopePathList) {
                        SdnVmwareGroup group = mongoClientService.findOneById(getIdByPath(path), SdnVmwareGroup.class);
                        if (group != null)
                            groupList.add(new VmwareSdnNameVO(group.getId(), group.getPath(), group.getDisplay_name()));
                    }
                    applicationVO.setGroupList(groupList);
                }
                vmwareSdnPolicy.setApplicationObject(JSON.toJSONString(applicationVO));

                // Only the first source group supplies the stored source VMs and IPs; rows keep
                // these fields empty when that group is not found.
                SdnVmwareGroup srcGroup = mongoClientService.findOneById(getIdByPath(rule.getSource_groups().get(0)),SdnVmwareGroup.class);
                if(srcGroup != null) {
                    vmwareSdnPolicy.setSrcVirtualMachine(JSON.toJSONString(srcGroup.getVirtualMachineVos()));
                    vmwareSdnPolicy.setSrcIp(StringUtils.list2string(srcGroup.getIpMember()));
                }

                // Likewise only the first destination group supplies the destination VMs and IPs.
                SdnVmwareGroup dstGroup = mongoClientService.findOneById(getIdByPath(rule.getDestination_groups().get(0)),SdnVmwareGroup.class);
                if(dstGroup != null){
                    vmwareSdnPolicy.setDstVirtualMachine(JSON.toJSONString(dstGroup.getVirtualMachineVos()));
                    vmwareSdnPolicy.setDstIp(StringUtils.list2string(dstGroup.getIpMember()));
                }

            }
            vmwareSdnPolicyList.add(vmwareSdnPolicy);
        }

        if (vmwareSdnPolicyList.size() > 0) {
            vmwareSdnPolicyService.insertList(vmwareSdnPolicyList);
            logger.info(String.format("存储%d条相关策略,taskid=%d,planid=%d", vmwareSdnPolicyList.size(), taskid, planid));
        }
    }


    /**
     * Serializes the rule's scope groups, found by full path, as a JSON list of id, path and name;
     * a null scope leaves the policy unchanged and unknown paths are skipped.
     */
    private void setApplicationObjectByRule(VmwareSdnPolicy vmwareSdnPolicy, SdnVmwareRule rule) {
        List<String> scopeGroupPaths = rule.getScope();
        List<VmwareSdnNameVO> scopeGroupList = new ArrayList<VmwareSdnNameVO>();
        if (scopeGroupPaths == null) {
            return;
        }
        for (String path : scopeGroupPaths) {
            SdnVmwareGroup group = mongoClientService.findOneByPath(path, SdnVmwareGroup.class);
            if (group != null)
                scopeGroupList.add(new VmwareSdnNameVO(group.getId(), group.getPath(),group.getDisplay_name()));
        }
        // Serializes the collected list, empty when no scope path resolved to a group.
        vmwareSdnPolicy.setApplicationObject(JSON.toJSONString(scopeGroupList));
    }

    /**
     * Comma-joins the VM names, e.g. vms "a" and "b" give "a,b"; a null or empty list gives null,
     * not "".
     */
    String vmVoListToString(List<VirtualMachineVo> list) {
        if (CollectionUtils.isEmpty(list))
            return null;
        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (VirtualMachineVo vo : list) {
            if (flag)
                sb.append(",");
            sb.append(vo.getVmName());
            flag = true;
        }
        return sb.toString();
    }

    /**
     * Same joining as vmVoListToString but over the name field; null or empty input gives null.
     */
    String nameVoListToString(List<VmwareSdnNameVO> list) {
        if (CollectionUtils.isEmpty(list))
            return null;
        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (VmwareSdnNameVO vo : list) {
            if (flag)
                sb.append(",");
            sb.append(vo.getName());
            flag = true;
        }
        return sb.toString();
    }

    /**
     * Builds recommendation rows for the given traffic and scope label, logs their count and saves
     * them together; callers only pass non-empty collections.
     */
    void saveRecommondRuleByRestlist(Collection<TrafficElement> restList, VmwareSdnPlan plan, ApplicaitonEnum applicaitonEnum) {
        List<VmwareSdnRecommendPolicy> vmwareSdnPolicyList = createVmwareSdnPolicy(restList, plan, applicaitonEnum);
        logger.info(String.format("生成%d条策略开通建议,taskid=%d,planid=%d", vmwareSdnPolicyList.size(), plan.getTaskId(), plan.getId()));
        vmwareSdnRecommendPolicyService.addRecommendPolicyList(vmwareSdnPolicyList);
    }

    /**
     * Converts each remaining traffic piece into a recommended rule named after the plan with a
     * 1-based suffix, e.g. plan "web" with two pieces gives "web-1" and "web-2". For IP-segment
     * plans scope is ANY and raw addresses are stored. Otherwise addresses are resolved to VMs,
     * and the application object lists the DST-side, SRC-side or, for TOTAL, both sides' VMs and
     * IPs.
     */
    private List<VmwareSdnRecommendPolicy> createVmwareSdnPolicy(Collection<TrafficElement> restList, VmwareSdnPlan plan, ApplicaitonEnum applicaitonEnum) {
        List<VmwareSdnRecommendPolicy> vmwareSdnPolicyList = new ArrayList<VmwareSdnRecommendPolicy>();
        // A null collection returns null, not an empty list.
        if (restList == null) {
            return null;
        }

        int idx = 0;
        for (TrafficElement element : restList) {
            idx++;
            VmwareSdnRecommendPolicy sdnPolicy = new VmwareSdnRecommendPolicy();
            List<PlanServiceVO> serviceVOS = new ArrayList<>();
            PlanServiceVO serviceVO = new PlanServiceVO();
            sdnPolicy.setTaskId(plan.getTaskId());
            sdnPolicy.setPlanId(plan.getId());
            sdnPolicy.setSrcPort(splitArgsToString(Arrays.asList(element.getSrcPorts()),','));
            sdnPolicy.setDstPort(splitArgsToString(Arrays.asList(element.getDstPorts()), ','));
            // This joined form of the protocols is replaced two lines below by the readable names
            // from getProtocolByProtocolRangePOList.
            sdnPolicy.setProtocol(splitArgsToString(Arrays.asList(element.getProtocols()),','));

            String protlcols = getProtocolByProtocolRangePOList(element.getProtocols());
            sdnPolicy.setProtocol(protlcols);

            serviceVO.setProtocol(sdnPolicy.getProtocol());
            serviceVO.setSrcPort(sdnPolicy.getSrcPort());
            serviceVO.setDstPort(sdnPolicy.getDstPort());
            serviceVOS.add(serviceVO);
            // services holds a one-entry JSON list that repeats the row's protocol and ports in
            // PlanServiceVO form.
            sdnPolicy.setServices(JSON.toJSONString(serviceVOS));

            SDNRuleApplicationVO applicationVO = new SDNRuleApplicationVO();
            // isIpSegment is compared against 1; null or any other value takes the VM-lookup
            // branch.
            if (plan.getIsIpSegment()!= null && plan.getIsIpSegment() == 1) {
                applicationVO.setAnyScope(true);
                applicationVO.setScope(ApplicaitonEnum.ANY.desc);
                sdnPolicy.setSrcIp(splitArgsToString(Arrays.asList(element.getSrcIp4Address()), ','));
                sdnPolicy.setDstIp(splitArgsToString(Arrays.asList(element.getDstIp4Address()), ','));
            } else {
                applicationVO.setScope(applicaitonEnum.desc);

                //根据ip查询vm名称
                List<String> applicationIPs = new ArrayList<String>();
                List<VirtualMachineVo> applicationVMList = new ArrayList<VirtualMachineVo>();
                List<String> upMatchSrcIps = new ArrayList<>();
                List<String> upMatchDstIps = new ArrayList<>();

                // upMatchSrcIps and upMatchDstIps receive the addresses findVMListByIpRange could
                // not tie to a VM, either single addresses or comma-joined range strings.
                List<VirtualMachineVo> srcVMList = findVMListByIpRange(element.getSrcIp4Address(), upMatchSrcIps);
                if (!CollectionUtils.isEmpty(srcVMList)) {
                    sdnPolicy.setSrcVirtualMachine(JSON.toJSONString(srcVMList));
                    sdnPolicy.setSrcVirtualMachineList(srcVMList);
                }
                List<VirtualMachineVo> dstVMList = findVMListByIpRange(element.getDstIp4Address(), upMatchDstIps);
                if (!CollectionUtils.isEmpty(dstVMList)) {
                    sdnPolicy.setDstVirtualMachine(JSON.toJSONString(dstVMList));
                    sdnPolicy.setDstVirtualMachineList(dstVMList);
                }
                // So the IP columns in this branch hold only the addresses without a VM; matched
                // addresses appear in the VM JSON instead.
                sdnPolicy.setSrcIp(splitArgsToString(upMatchSrcIps, ','));
                sdnPolicy.setDstIp(splitArgsToString(upMatchDstIps, ','));

                // For TOTAL both blocks run, destination entries first, then source entries.
                if (applicaitonEnum.equals(ApplicaitonEnum.DST) || applicaitonEnum.equals(ApplicaitonEnum.TOTAL)) {
                    applicationVMList.addAll(dstVMList);
                    applicationIPs.addAll(upMatchDstIps);
                }
                if (applicaitonEnum.equals(ApplicaitonEnum.SRC) || applicaitonEnum.equals(ApplicaitonEnum.TOTAL)) {
                    applicationVMList.addAll(srcVMList);
                    applicationIPs.addAll(upMatchSrcIps);
                }
                applicationVO.setIpList(applicationIPs);
                applicationVO.setVmList(applicationVMList);
            }
            // idx counts pieces in the collection's iteration order, so names follow the order of
            // restList.
            sdnPolicy.setRuleName(plan.getPlanName() + "-" + idx);
            sdnPolicy.setApplicationObject(JSON.toJSONString(applicationVO));
            vmwareSdnPolicyList.add(sdnPolicy);
        }
        return vmwareSdnPolicyList;
    }

    /**
     * Joins protocol names with commas; as soon as one resolves to "any" in any case, the whole
     * result is "ANY", e.g. [tcp, any] gives "ANY". A null array gives null and an empty array
     * gives "".
     */
    private String getProtocolByProtocolRangePOList(ProtocolRangePO[] list) {
        if (list == null)
            return null;
        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (ProtocolRangePO po : list) {
            if (flag)
                sb.append(",");
            String protocol = trafficElementFactory.getProtocolByProtocolRangePO(po);
            if("any".equalsIgnoreCase(protocol))
                return "any".toUpperCase();
            sb.append(protocol);
            flag = true;
        }
        return sb.toString();
    }

    /**
     * Sample run of splitIpListToRange with four addresses and no breakpoints, which prints them
     * as one first-last range in the HashSet's iteration order.
     */
    public static void main(String[] args) {
        VmwareRecommendTaskServiceImpl s = new VmwareRecommendTaskServiceImpl();

        Set<String> totalIplist = new HashSet<>();
        totalIplist.add("1.1.1.1");
        totalIplist.add("1.1.1.2");
        totalIplist.add("1.1.1.3");
        totalIplist.add("1.1.1.4");

        List<String> splitIpList = new ArrayList<String>();
        String range = s.splitIpListToRange(totalIplist, splitIpList);
        System.out.println(range);

    }

    /**
     * Collapses totalIplist into comma-separated runs, cutting wherever the next entry of
     * splitIpList appears; breakpoints are consumed in order and must occur in the set's iteration
     * order. The set is taken to hold consecutive addresses, so each run is written as first-last.
     * Example: .1 to .5 with breakpoint .3 gives ".1-.2,.4-.5" (full addresses in practice).
     */
    private String splitIpListToRange(Set<String> totalIplist, List<String> splitIpList) {
        StringBuffer sb = new StringBuffer();
        String start = null;
        String end = null;
        String tmp2 = null;
        int splitIdx = 0;

        if (!CollectionUtils.isEmpty(totalIplist)) {
            for (String tmp : totalIplist) {
                // Once all breakpoints are used, tmp2 keeps the last one, which cannot reappear
                // because the set holds no duplicates.
                if (splitIpList != null && splitIpList.size() >= splitIdx + 1) {
                    tmp2 = splitIpList.get(splitIdx);
                }
                // A breakpoint ends the current run, if any, and is itself left out of the output.
                if (tmp.equalsIgnoreCase(tmp2)) {
                    splitIdx++;
                    if (end != null) {
                        appendIps(sb, start, end);
                        end = null;
                    }
                    start = null;
                    continue;
                }
                // end always moves with each address, so start and end are both set whenever a run
                // is open.
                end = tmp;
                if (start == null) {
                    start = tmp;
                }
            }
        }

        // Flushes the run still open after the last address.
        if (start != null && end != null)
            appendIps(sb, start, end);

        return sb.toString();
    }

    private void appendIps(StringBuffer sb, String start, String end) {
        if (sb.length() > 0)
            sb.append(",");
        if (end.equalsIgnoreCase(start))
            sb.append(start);
        else {
            sb.append(start + "-" + end);
        }
    }

    /**
     * @param singleIps 单个ip
     * @param unMatchIps
     */
    public List<VirtualMachineVo> findVMListBySingleIps(Set<String> singleIps, List<String> unMatchIps) {
        // Looks up VMs for every address in singleIps, one VirtualMachineVo per VM per address,
        // and appends the addresses without any VM to unMatchIps as one comma-joined range string.
        // The set's order drives that range building, so callers pass a LinkedHashSet.
        List<VirtualMachineVo> vmVoList = new ArrayList<VirtualMachineVo>();
        List<String> matchIpListTmp = new ArrayList<String>();
        // Each address is a separate query against the VMs' ips lists.
        for (String ip : singleIps) {
            List<SdnVmwareVirtualMachine> list = mongoClientService.findByListContain("ips", ip, SdnVmwareVirtualMachine.class);
            if(CollectionUtils.isEmpty(list)) {
                continue;
            }
            // Several VMs on one address are all returned, with a warning logged.
            if (list.size() > 1)
                logger.warn("根据ip找到多个虚机,ip:" + ip);
            matchIpListTmp.add(ip);

            for (SdnVmwareVirtualMachine vm : list) {
                VirtualMachineVo vo = new VirtualMachineVo();
                vo.setId(vm.getExternal_id());
                vo.setVmName(vm.getDisplay_name());
                vo.setIp4(ip);
                vmVoList.add(vo);
            }
        }
        // Matched addresses act as breakpoints, e.g. range .1-.5 with a VM only on .3 adds
        // ".1-.2,.4-.5"; nothing is added when every address matched.
        String rs = splitIpListToRange(singleIps, matchIpListTmp);
        if (!StringUtils.isEmpty(rs))
            unMatchIps.add(rs);
        return vmVoList;
    }

    /**
     * Resolves each address range to VMs, collecting unmatched addresses in unMatchIps; a null
     * array returns an empty list and leaves unMatchIps unchanged.
     */
    @Override
    public List<VirtualMachineVo> findVMListByIpRange(IP4AddressRangePO[] addressArgs, List<String> unMatchIps) {
        List<VirtualMachineVo> vmVoList = new ArrayList<VirtualMachineVo>();
        if (addressArgs != null) {
            for (int i = 0; i < addressArgs.length; i++) {
                // A range spanning several addresses is expanded and checked address by address.
                if (addressArgs[i].getStartAsLong() != addressArgs[i].getEndAsLong()) {
                    List<String> singleIps = trafficElementFactory.getSingleIp(addressArgs[i], true);
                    // An expansion of exactly one address is recorded as unmatched without
                    // querying for a VM.
                    if(singleIps!= null && singleIps.size() == 1) {
                        unMatchIps.add(singleIps.get(0));
                    }else {
                        Set<String> singleIpSet = new LinkedHashSet<String>(singleIps);
                        vmVoList.addAll(findVMListBySingleIps(singleIpSet, unMatchIps));
                    }
                } else {
                    // A single-address range is queried directly and, if no VM holds it, the
                    // address itself is added as unmatched.
                    String ip = addressArgs[i].getStartAsString();
                    List<SdnVmwareVirtualMachine> list = mongoClientService.findByListContain("ips", ip, SdnVmwareVirtualMachine.class);
                    if(!CollectionUtils.isEmpty(list)){
                        if (list.size() > 1)
                            logger.warn("根据ip找到多个虚机,ip:" + ip);
                        for (SdnVmwareVirtualMachine vm : list) {
                            VirtualMachineVo vo = new VirtualMachineVo();
                            vo.setId(vm.getExternal_id());
                            vo.setVmName(vm.getDisplay_name());
                            vo.setIp4(ip);
                            vmVoList.add(vo);
                        }
                    }else{
                        unMatchIps.add(ip);
                    }
                }
            }
        }
        return vmVoList;
    }

    /**
     * Maps ranges to VMs using one in-memory ip-to-VM map and returns two strings: "vmList", a
     * JSON array of matched VMs, and "vmListNotFind", comma-separated runs of addresses with no
     * VM. Example: range .1-.4 with a VM on .2 gives ".1,.3-.4". Null input gives "[]" and "".
     */
    @Override
    public Map<String,String> findVMByIpRange(List<IP4AddressRangePO> addressArgs) {
        List<VirtualMachineVo> vmVoList = new ArrayList<VirtualMachineVo>();
        StringBuffer vmListNotFind = new StringBuffer();
        boolean flagNotFind = false;
        boolean flagIpRang = false;
        String ipStart =null;
        String ipEnd =null;
        String ipRange = null;

        if (addressArgs != null) {
            // Loads every VM once instead of querying per address, unlike findVMListByIpRange.
            Map<String, SdnVmwareVirtualMachine> vmMap = getVmIpList();

            // Runs never cross range boundaries, since an open run is closed at the end of each
            // range.
            for (int i = 0; i < addressArgs.size(); i++) {
                List<String> singleIpList = trafficElementFactory.getSingleIp(addressArgs.get(i), true);
                if(CollectionUtils.isNotEmpty(singleIpList)){
                    for(int ipnum = 0;ipnum < singleIpList.size(); ipnum ++){
                        String singleIp = singleIpList.get(ipnum);
                        SdnVmwareVirtualMachine virtualMachine = vmMap.get(singleIp);

                        if (null != virtualMachine) {
                            // A matched address closes the open run at the previous address in
                            // this range.
                            if(ipnum > 0&&flagIpRang){
                                ipEnd = singleIpList.get(ipnum - 1);
                                if(ipStart.equals(ipEnd)){
                                    ipRange = ipStart;
                                }else{
                                    ipRange = ipStart + "-" + ipEnd;
                                }
                                if(flagNotFind){
                                    vmListNotFind.append(",");
                                }
                                vmListNotFind.append(ipRange);
                                ipStart =null;
                                ipEnd = null;
                                flagIpRang = false;
                                flagNotFind = true;
                            }
                            VirtualMachineVo virtualMachineVo = new VirtualMachineVo();
                            virtualMachineVo.setId(virtualMachine.getExternal_id());
                            virtualMachineVo.setVmName(virtualMachine.getDisplay_name());
                            // ip4 lists all of the VM's addresses, not only the one queried, and a
                            // VM found on two addresses in the ranges appears twice.
                            virtualMachineVo.setIp4(String.join(",", virtualMachine.getIps()));
                            vmVoList.add(virtualMachineVo);

                        }else{
                            // An unmatched address starts a run only when none is open; later
                            // unmatched addresses just extend it.
                            if(!flagIpRang){
                                ipStart = singleIp;
                                flagIpRang = true;
                            }
                        }
                    }
                    // Closes a run that reaches the end of the range at its last address.
                    if(flagIpRang){
                        ipEnd = singleIpList.get(singleIpList.size() - 1);
                        if(ipStart.equals(ipEnd)){
                            ipRange = ipStart;
                        }else{
                            ipRange = ipStart + "-" + ipEnd;
                        }
                        if(flagNotFind){
                            vmListNotFind.append(",");
                        }
                        vmListNotFind.append(ipRange);
                        ipStart = null;
                        ipEnd = null;
                        flagIpRang = false;
                        flagNotFind = true;
                    }
                }
            }
        }
        // The keys "vmList" and "vmListNotFind" are what callers read.
        Map<String,String> map=new HashMap<>();
        map.put("vmList",JSON.toJSONString(vmVoList));
        map.put("vmListNotFind",String.valueOf(vmListNotFind));
        return map;
    }

    /**
     * Joins the elements' string forms with splitChar, skipping nulls, e.g. [80, null, 443] gives
     * "80,443"; a null list gives "".
     */
    private String splitArgsToString(List<? extends Object> objList, char splitChar) {
        if (objList == null)
            return "";
        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (Object obj : objList) {
            if (obj == null)
                continue;
            if (flag)
                sb.append(splitChar);
            sb.append(obj);
            flag = true;
        }
        return sb.toString();
    }
    /**
     * Like splitArgsToString, but each element must be a String path and only its last segment is
     * kept, e.g. "/infra/services/HTTP" and "/infra/services/SSH" give "HTTP,SSH".
     */
    private String splitPathsToString(List<? extends Object> objList, char splitChar) {
        if (objList == null)
            return "";
        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (Object obj : objList) {
            if (obj == null)
                continue;
            if (flag)
                sb.append(splitChar);
            sb.append(getIdByPath((String)obj));
            flag = true;
        }
        return sb.toString();
    }

    /**
     * 绑定traffic与rule关系
     *
     * @param list
     * @param rule
     * @param map
     */
    private void mapPathToTraffic(List<TrafficElement> list, SdnVmwareRule rule, Map<TrafficElement, SdnVmwareRule>  map) {
        // Points each matched piece at the rule that covered it, replacing any earlier mapping for
        // an equal piece; a null list does nothing.
        if (list == null)
            return;
        for (TrafficElement element : list) {
            map.put(element, rule);
        }

    }

    /**
     * @param planTrafficElementList          待匹配的五元组
     * @param ruleTrafficElementList          用于匹配的规则五元组
     * @param macthElementSet                 匹配部分的结果，可为null
     * @param ruleByTraffic                   规则五元组与rule的映射
     * @param mapPathToTraffic                匹配部分与rule的映射，可为null
     * @return 未被匹配的剩余五元组
     */
    private List<TrafficElement> matchIptables(Collection<TrafficElement> planTrafficElementList, Collection<TrafficElement> ruleTrafficElementList,
                                               Set<TrafficElement> macthElementSet, Map<TrafficElement, SdnVmwareRule> ruleByTraffic,
                                               Map<TrafficElement, SdnVmwareRule> mapPathToTraffic) {
        // Subtracts the rule elements from each plan element in order: the first matching rule
        // splits the plan element into match and rest, and each later rule is applied to every
        // remaining piece. Example: dst ports 1-100 with rules 1-50 then 40-100 leaves 51-100
        // after the first rule and nothing after the second, so nothing is returned for it.
        List<TrafficElement> restList = new ArrayList<TrafficElement>();

        // Pieces reach restList in plan order; callers depend on this order only through the
        // LinkedHashSet or list they pass on.
        for (TrafficElement planTraffic : planTrafficElementList) {
            // A quick check against all rules at once; an element no rule touches goes into the
            // result unchanged.
            if (TrafficElementUtil.isMatchPolicy(planTraffic,ruleTrafficElementList.toArray(new TrafficElement[0]))) {
                // 命中时逐条规则排除已匹配的部分
                List<TrafficElement> tmpTrafficList = new ArrayList<>();
                List<TrafficElement> tmpTrafficList2 = new ArrayList<>();
                for (TrafficElement ruleTraffic : ruleTrafficElementList) {
                    // A non-empty tmpTrafficList means an earlier rule already split the plan
                    // element, so this rule works on the leftover pieces instead of the original.
                    if (!Collections3.isEmpty(tmpTrafficList)) {
                        for (TrafficElement element : tmpTrafficList) {
                            if (TrafficElementUtil.isMatchPolicy(element, new TrafficElement[]{ruleTraffic})) {
                                Map<String, List<TrafficElement>> resultTrafficMap = TrafficElementUtil.excludeQuintetByPolicy(element, ruleTraffic);
                                if (macthElementSet != null)
                                    macthElementSet.addAll(resultTrafficMap.get("match"));
                                if (mapPathToTraffic != null) {
                                    mapPathToTraffic(resultTrafficMap.get("match"), ruleByTraffic.get(ruleTraffic), mapPathToTraffic);
                                }
                                if (resultTrafficMap.get("rest") != null)
                                    tmpTrafficList2.addAll(resultTrafficMap.get("rest"));
                                continue;
                            }
                            tmpTrafficList2.add(element);
                        }
                        if (!Collections3.isEmpty(tmpTrafficList2)) {
                            tmpTrafficList.clear();
                            tmpTrafficList.addAll(tmpTrafficList2);
                            tmpTrafficList2.clear();
                        } else {
                            tmpTrafficList.clear();
                            break;
                        }
                    } else {
                        // Until some rule matches, each rule is tested against the whole plan
                        // element.
                        if (TrafficElementUtil.isMatchPolicy(planTraffic, new TrafficElement[]{ruleTraffic})) {
                            Map<String, List<TrafficElement>> resultTrafficMap = TrafficElementUtil.excludeQuintetByPolicy(planTraffic, ruleTraffic);
                            if (macthElementSet != null)
                                macthElementSet.addAll(resultTrafficMap.get("match"));
                            if (mapPathToTraffic != null) {
                                mapPathToTraffic(resultTrafficMap.get("match"), ruleByTraffic.get(ruleTraffic), mapPathToTraffic);
                            }
                            // An empty rest means the first matching rule covers the whole
                            // element, so the loop stops and the element contributes nothing to
                            // the result.
                            if (!Collections3.isEmpty(resultTrafficMap.get("rest"))) {
                                if (resultTrafficMap.get("rest") != null)
                                    tmpTrafficList.addAll(resultTrafficMap.get("rest"));
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Leftover pieces after all rules are the uncovered part of this plan element.
                restList.addAll(tmpTrafficList);
                tmpTrafficList.clear();
            } else {
                // An element with no matching rule is returned whole, keeping its original
                // traffic.
                restList.add(planTraffic);
            }
        }

        return restList;
    }

    /**
     * Builds an address-to-VM map from every stored VM; when two VMs share an address, the one
     * listed later wins. VMs without addresses are skipped.
     */
    @Override
    public Map<String, SdnVmwareVirtualMachine> getVmIpList(){
        Map<String, SdnVmwareVirtualMachine> map = new HashMap<>();
        List<SdnVmwareVirtualMachine> virtualMachineList = null;
        try {
            // Loads the whole VM collection in one query.
            virtualMachineList = mongoClientService.queryAll(SdnVmwareVirtualMachine.class);
            if(CollectionUtils.isNotEmpty(virtualMachineList) && virtualMachineList.size()>0){
                for(SdnVmwareVirtualMachine vm:virtualMachineList){
                    List<String> ips = vm.getIps();
                    if(CollectionUtils.isNotEmpty(ips) && ips.size() > 0){
                        for(String ip:ips){
                            // Each address of a VM gets its own entry pointing to the same VM
                            // object.
                            map.put(ip,vm);
                        }
                    }
                }
            }
        }catch (Exception e){
            // Query failures are logged and rethrown as IllegalStateException, so callers never
            // get a partly filled map.
            logger.error("获取虚机ip失败",e);
            throw new IllegalStateException("获取虚机ip失败", e);
        }
        return map;
    }
}
