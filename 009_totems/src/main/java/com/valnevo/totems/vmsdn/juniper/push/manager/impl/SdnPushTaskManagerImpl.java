/*
 * Builds and updates policy push tasks: it saves push and revert status changes for push task
 * rows, and gathers the data needed to push a task to its virtual networks. Each status method
 * builds a new task entity that holds only the id and the given values, then passes it to the push
 * task mapper's update. To gather push data, it reads the task's path rows to find the network
 * ids, loads those networks from MongoDB by uuid, and builds a network DTO for each one. Each
 * network DTO joins the merged route targets and merged policy rules stored for that task and
 * network. The rules are split by action into an automatically named pass policy and deny policy,
 * which are referenced around the network's existing policies.
 */
package com.valnevo.totems.vmsdn.juniper.push.manager.impl;

import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnMergedPolicyMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnMergedPolicyRuleMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnMergedRtInfoMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPathInfoMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPushTaskMapper;
import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedPolicyRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedRtInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPushTask;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperNetwork;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperRule;
import com.valnevo.totems.vmsdn.juniper.push.dto.SdnPushTaskDTO;
import com.valnevo.totems.vmsdn.juniper.push.manager.SdnPushTaskManager;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.NetWorkDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PolicyRuleDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RtDTO;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class SdnPushTaskManagerImpl implements SdnPushTaskManager {


    private static final Logger log = LoggerFactory.getLogger(SdnPushTaskManagerImpl.class);

    /**
     * Receives every status and result update below.
     */
    @Resource
    SdnPushTaskMapper sdnPushTaskMapper;

    /**
     * Supplies the source and destination network ids of each path row of a task.
     */
    @Resource
    SdnPathInfoMapper sdnPathInfoMapper;


    /**
     * Source of the network documents, which are matched on their uuid field.
     */
    @Autowired
    MongoTemplate mongoTemplate;

    @Autowired
    SdnMergedPolicyMapper sdnMergedPolicyMapper;

    /**
     * Supplies, per task and network, the import and export route targets to push.
     */
    @Autowired
    SdnMergedRtInfoMapper sdnMergedRtInfoMapper;

    /**
     * Supplies, per task and network, the merged rules; each rule's action field decides whether
     * it goes to the pass or the deny policy.
     */
    @Autowired
    SdnMergedPolicyRuleMapper sdnMergedPolicyRuleMapper;

    /**
     * 修改策略推送表的推送状态
     *
     * @param id     策略推送表id
     * @param status 推送状态
     */
    @Override
    public void updatePushTaskPushStatus(int id, int status) {

        // Only the id and push status are set; every other field of the new entity keeps its
        // default, including revert status and push result.
        SdnPushTask sdnPushTask = new SdnPushTask();
        sdnPushTask.setId(id);
        sdnPushTask.setPushStatus(status);
        sdnPushTaskMapper.update(sdnPushTask);
    }

    /**
     * 修改策略推送表的回退状态
     *
     * @param id     策略推送表id
     * @param status 回退状态
     */
    @Override
    public void updatePushTaskRevertStatus(int id, int status) {

        // Only the id and revert status are set, so a revert update carries no push status.
        SdnPushTask sdnPushTask = new SdnPushTask();
        sdnPushTask.setId(id);
        sdnPushTask.setRevertStatus(status);
        sdnPushTaskMapper.update(sdnPushTask);
    }


    /**
     * 跟新策略推送结果表
     *
     * @param id         策略推送表id
     * @param status     推送状态
     * @param pushResult 推送结果
     */
    @Override
    public void updatePushTaskPushResult(int id, int status, String pushResult) {

        // Push status and result text are set on one entity, so both go to the mapper in a single
        // update call.
        SdnPushTask sdnPushTask = new SdnPushTask();
        sdnPushTask.setId(id);
        sdnPushTask.setPushStatus(status);
        sdnPushTask.setPushResult(pushResult);
        sdnPushTaskMapper.update(sdnPushTask);
    }

    /**
     * 通过策略推送task 获取推送数据
     */
    @Override
    public SdnPushTaskDTO getPushTaskDTOByPushTaskEntity(SdnPushTask sdnPushTask) {
        // The task id keys every lookup below (path rows, route targets and policy rules); the
        // push task row's own id is not used for them.
        Integer taskId = sdnPushTask.getTaskId();

        SdnPushTaskDTO sdnPushTaskDTO = new SdnPushTaskDTO();
        // Copies same-named properties from the task entity, so the DTO carries the task's fields
        // before any networks are added.
        BeanUtils.copyProperties(sdnPushTask, sdnPushTaskDTO);

        // 先获取涉及到的网络
        List<SdnPathInfo> sdnPathInfoList = sdnPathInfoMapper.getNetworkListByTaskId(taskId);

        // 获取到所有涉及的vnId列表 （去重）
        List<String> srcList = sdnPathInfoList.stream().map(SdnPathInfo::getSrcVnId).collect(Collectors.toList());
        List<String> dstList = sdnPathInfoList.stream().map(SdnPathInfo::getDstVnId).collect(Collectors.toList());
        List<String> vnIdList = new ArrayList<>();
        if (ObjectUtils.isNotEmpty(srcList)) {
            vnIdList.addAll(srcList);
        }
        if (ObjectUtils.isNotEmpty(dstList)) {
            vnIdList.addAll(dstList);
        }
        // distinct keeps the first-seen order. For example, path rows A→B and A→C give src [A, A]
        // and dst [B, C], so vnIdList is [A, A, B, C] and unique is [A, B, C].
        List<String> unique = vnIdList.stream().distinct().collect(Collectors.toList());

        // 从 mongo 中获取所有的网络
        if (ObjectUtils.isNotEmpty(unique)) {
            // With no network ids, the Mongo query is skipped and the DTO's network list is never
            // set.
            Query query = new Query();
            query.addCriteria(Criteria.where("uuid").in(unique));
            // An id with no matching document produces no network entry, and the resulting order
            // follows the Mongo result, not the path rows.
            List<SdnJuniperNetwork> networks = mongoTemplate.find(query, SdnJuniperNetwork.class);

            log.info("networks:{}", JSONObject.toJSONString(networks));

            List<NetWorkDTO> netWorkDTOS = new ArrayList<>();
            for (SdnJuniperNetwork sdnNetwork : networks) {
                List<String> allImRt = new ArrayList<>();
                List<String> allExRt = new ArrayList<>();
                //推送的路由就都添加至对应vn下，不需要在判断，是由import 还是 export的
                List<SdnMergedRtInfo> pushRtList = sdnMergedRtInfoMapper.getPushRtList(taskId, sdnNetwork.getUuid());


                //添加推送的rt值
                List<String> rtIms = pushRtList.stream().map(rt -> rt.getRtIm()).collect(Collectors.toList());
                // Pushed route targets come before the network's own targets, and duplicates are
                // not removed. For example, pushed rtIm [x] plus the network's import [y] gives
                // [x, y].
                allImRt.addAll(rtIms);
                List<String> rtExs = pushRtList.stream().map(rt -> rt.getRtEx()).collect(Collectors.toList());
                allExRt.addAll(rtExs);


                // network 数据
                NetWorkDTO netWork = new NetWorkDTO();
                // The Mongo uuid serves as the vnId of both the network DTO and its RT DTO.
                netWork.setVnId(sdnNetwork.getUuid());

                RtDTO rtDTO = new RtDTO();
                // 网络自带的rt值
                List<String> importRt = sdnNetwork.getImportRt();
                allImRt.addAll(importRt);
                List<String> exportRt = sdnNetwork.getExportRt();
                allExRt.addAll(exportRt);

                rtDTO.setVnId(sdnNetwork.getUuid());
                rtDTO.setRtImValues(allImRt);
                rtDTO.setRtExValues(allExRt);
                netWork.setRtDTO(rtDTO);

                netWork.setNetworkName(sdnNetwork.getNetworkName());
                netWork.setFqName(sdnNetwork.getFqName());

                // If this list is empty, no auto policies are built, but the network's existing
                // policy names are still copied into the references.
                List<SdnMergedPolicyRule> pushPolicyList = sdnMergedPolicyRuleMapper.getPushPolicyList(taskId, sdnNetwork.getUuid());

                //第二种模式，不复用安全组的
                getPolicyDTOByPushPolicyNoReuse(pushPolicyList, sdnNetwork, sdnPushTask.getTheme(), netWork);


                netWorkDTOS.add(netWork);
            }
            sdnPushTaskDTO.setNetWorkDTOList(netWorkDTOS);

        }

        return sdnPushTaskDTO;
    }

    /**
     * 不复用的安全组组装
     * @param mergedPolicyRuleList
     * @param sdnNetwork
     * @param theme
     * @param netWork
     */
    private void getPolicyDTOByPushPolicyNoReuse(List<SdnMergedPolicyRule> mergedPolicyRuleList, SdnJuniperNetwork sdnNetwork, String theme, NetWorkDTO netWork) {
        List<RecommendPolicyDTO> policyDTOList = new ArrayList<>();

        //存放策略的关联（引用） 以及网络本来安全组的字段
        List<String> policyNameRefs = new ArrayList<>();

        // Actions are matched exactly against "pass" and "deny". A rule with any other action, or
        // a null action, lands in neither list and is left out of the push.
        List<SdnMergedPolicyRule> mergedPolicyPassRules = mergedPolicyRuleList.stream().filter(rule -> "pass".equals(rule.getAction())).collect(Collectors.toList());
        List<SdnMergedPolicyRule> mergedPolicyDenyRules = mergedPolicyRuleList.stream().filter(rule -> "deny".equals(rule.getAction())).collect(Collectors.toList());


        if (ObjectUtils.isNotEmpty(mergedPolicyPassRules)) {
            RecommendPolicyDTO policyDTO = new RecommendPolicyDTO();
            policyDTO.setVnId(sdnNetwork.getUuid());
            policyDTO.setNetworkName(sdnNetwork.getNetworkName());
            List<PolicyRuleDTO> sdnPolicyRuleDTOs = CopyBeanUtils.copyList(mergedPolicyPassRules, PolicyRuleDTO.class);
            // The name joins the theme, the network name and a suffix with no separators. For
            // example, theme t1 and network net give t1netpass_policy_auto.
            policyDTO.setPolicyName(theme + sdnNetwork.getNetworkName() + "pass_policy_auto");
            policyDTO.setPolicyRuleDTOs(sdnPolicyRuleDTOs);

            policyDTOList.add(policyDTO);
            // The reference order is: the pass policy first, then the existing policies, then the
            // deny policy. For example, [t1netpass_policy_auto, P1, P2, t1netdeny_policy_auto].
            policyNameRefs.add(policyDTO.getPolicyName());
        }
        List<SdnJuniperPolicy> policyList = sdnNetwork.getSdnPolicys();

        log.info("网络：{}，原有策略：{} ", netWork.getNetworkName(), policyList);


        // Existing policies are referenced by name only; their rules are not copied into the
        // policy list.
        if (ObjectUtils.isNotEmpty(policyList)) {
            // 网络原有的策略按名称引用
            for (SdnJuniperPolicy policy : policyList) {
                policyNameRefs.add(policy.getPolicyName());
            }
        }

        if (ObjectUtils.isNotEmpty(mergedPolicyDenyRules)) {
            RecommendPolicyDTO policyDTO = new RecommendPolicyDTO();
            policyDTO.setVnId(sdnNetwork.getUuid());
            policyDTO.setNetworkName(sdnNetwork.getNetworkName());
            List<PolicyRuleDTO> sdnPolicyRuleDTOs = CopyBeanUtils.copyList(mergedPolicyDenyRules, PolicyRuleDTO.class);
            // Uses the same naming as the pass policy, with the deny suffix, so t1 and net give
            // t1netdeny_policy_auto.
            policyDTO.setPolicyName(theme + sdnNetwork.getNetworkName() + "deny_policy_auto");
            policyDTO.setPolicyRuleDTOs(sdnPolicyRuleDTOs);

            policyDTOList.add(policyDTO);

            policyNameRefs.add(policyDTO.getPolicyName());
        }
        // The policy list holds at most the two auto policies, while the reference list also
        // includes the existing policies.
        netWork.setPolicyList(policyDTOList);
        netWork.setPolicyNameRefs(policyNameRefs);

    }

    /**
     * 复用网络的安全组
     * @param mergedPolicyRuleList
     * @param sdnNetwork
     * @return
     */
    private List<RecommendPolicyDTO> getPolicyDTOByPushPolicy(List<SdnMergedPolicyRule> mergedPolicyRuleList, SdnJuniperNetwork sdnNetwork) {
        List<RecommendPolicyDTO> policyDTOList = new ArrayList<>();
        List<SdnJuniperPolicy> sdnPolicys = sdnNetwork.getSdnPolicys();

        int index = 0;

        List<SdnMergedPolicyRule> mergedPolicyPassRules = mergedPolicyRuleList.stream().filter(rule -> "pass".equals(rule.getAction())).collect(Collectors.toList());
        List<SdnMergedPolicyRule> mergedPolicyDenyRules = mergedPolicyRuleList.stream().filter(rule -> "deny".equals(rule.getAction())).collect(Collectors.toList());

        Boolean hasPass = false;
        Boolean hasDeny = false;
        for (SdnJuniperPolicy policy : sdnPolicys) {


            List<SdnJuniperRule> sdnJuniperRules = policy.getSdnJuniperRules();
            if (ObjectUtils.isEmpty(sdnJuniperRules)) {
                continue;
            }

            RecommendPolicyDTO policyDTO = new RecommendPolicyDTO();
            policyDTO.setPolicyName(policy.getPolicyName());
            policyDTO.setVnId(sdnNetwork.getUuid());
            policyDTO.setNetworkName(sdnNetwork.getNetworkName());

            policyDTO.setUuid(policy.getUuid());

            List<PolicyRuleDTO> sdnPolicyRuleDTOs;

            // 按原有策略第一条规则的动作决定填入放行或拒绝规则
            if ("pass".equals(sdnJuniperRules.get(0).getAction())) {
                sdnPolicyRuleDTOs = CopyBeanUtils.copyList(mergedPolicyPassRules, PolicyRuleDTO.class);
                hasPass = true;
            } else {
                sdnPolicyRuleDTOs = CopyBeanUtils.copyList(mergedPolicyDenyRules, PolicyRuleDTO.class);
                hasDeny = true;
            }

            policyDTO.setPolicyRuleDTOs(sdnPolicyRuleDTOs);
            policyDTOList.add(policyDTO);
        }

        if (ObjectUtils.isNotEmpty(mergedPolicyPassRules) && !hasPass) {
            RecommendPolicyDTO policyDTO = new RecommendPolicyDTO();
            policyDTO.setPolicyName("pass_policy_auto");
            policyDTO.setVnId(sdnNetwork.getUuid());
            policyDTO.setNetworkName(sdnNetwork.getNetworkName());


        }
        if (ObjectUtils.isNotEmpty(mergedPolicyDenyRules) && !hasDeny) {
            RecommendPolicyDTO policyDTO = new RecommendPolicyDTO();
            policyDTO.setPolicyName("deny_policy_auto");
        }

        return policyDTOList;
    }
}
