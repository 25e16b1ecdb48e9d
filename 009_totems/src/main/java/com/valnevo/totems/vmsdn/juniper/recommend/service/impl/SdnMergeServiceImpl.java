/*
 * Both methods read a map keyed by virtual network id from the task. They build new rows tagged
 * with the task id, that key and the path id of the first item seen, and save them with one batch
 * call to the task manager. An empty result is never written. The two methods share no state
 * besides the injected manager and can run in either order.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service.impl;

import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedRtInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PolicyRuleDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.manager.SdnRecommendTaskManager;
import com.valnevo.totems.vmsdn.juniper.recommend.service.SdnMergeService;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Merges what the paths of a ticket produced, one virtual network at a time: the RTs into distinct
 * import/export pairs, the policies into one policy with distinct rules (a network left without
 * rules gets no merged policy). The push task reads the merged rows by task id and network id.
 */
@Service
public class SdnMergeServiceImpl implements SdnMergeService {

    private static Logger logger = LoggerFactory.getLogger(SdnMergeServiceImpl.class);

    /**
     * Receives the batch inserts of both merges; nothing is read back from it here.
     */
    @Autowired
    SdnRecommendTaskManager recommendTaskManager;

    @Override
    public void mergeRt(RecommendTaskDTO task) {
        Map<String, List<SdnRtInfo>> rtMap = task.getSdnRtMap();
        // A null or empty map ends the merge with only a log line, so the manager is not called.
        if (ObjectUtils.isEmpty(rtMap)) {
            logger.info(String.format("任务(%d)[%s]没有RT需要合并", task.getId(), task.getTheme()));
            return;
        }
        List<SdnMergedRtInfo> mergedList = new ArrayList<>();
        for (Map.Entry<String, List<SdnRtInfo>> entry : rtMap.entrySet()) {
            // A LinkedHashMap keeps the first row for each key in input order. For example, pairs
            // (A,B) from path 3 and (A,B) from path 5 give one row with pathInfoId 3.
            Map<String, SdnMergedRtInfo> distinct = new LinkedHashMap<>();
            for (SdnRtInfo rtInfo : entry.getValue()) {
                // String concatenation turns a null side into the text "null", so a missing import
                // or export still forms a key and matches other rows missing the same side.
                String key = rtInfo.getRtIm() + "|" + rtInfo.getRtEx();
                if (distinct.containsKey(key)) {
                    continue;
                }
                SdnMergedRtInfo merged = new SdnMergedRtInfo();
                merged.setTaskId(task.getId());
                merged.setPathInfoId(rtInfo.getPathInfoId());
                merged.setVnId(entry.getKey());
                merged.setRtIm(rtInfo.getRtIm());
                merged.setRtEx(rtInfo.getRtEx());
                distinct.put(key, merged);
            }
            // Keys are distinct only within one network, so the same pair on two networks gives
            // two rows.
            mergedList.addAll(distinct.values());
        }
        // A task whose lists all hold nothing adds no rows and skips the call; the log below then
        // reports 0.
        if (!mergedList.isEmpty()) {
            recommendTaskManager.addMergedRtList(mergedList);
        }
        // The count is the total of distinct pairs across all networks.
        logger.info(String.format("任务(%d)[%s]合并RT完成，共%d条", task.getId(), task.getTheme(), mergedList.size()));
    }

    @Override
    public void mergePolicy(RecommendTaskDTO task) {
        Map<String, List<RecommendPolicyDTO>> policyMap = task.getSdnPolicyMap();
        if (ObjectUtils.isEmpty(policyMap)) {
            logger.info(String.format("任务(%d)[%s]没有策略需要合并", task.getId(), task.getTheme()));
            return;
        }
        List<RecommendPolicyDTO> mergedList = new ArrayList<>();
        for (Map.Entry<String, List<RecommendPolicyDTO>> entry : policyMap.entrySet()) {
            List<RecommendPolicyDTO> policies = entry.getValue();
            // Each list must hold at least one policy, because get(0) on an empty list throws.
            // Path id, network name and policy name all come from this first policy.
            RecommendPolicyDTO first = policies.get(0);
            RecommendPolicyDTO merged = new RecommendPolicyDTO();
            merged.setTaskId(task.getId());
            merged.setPathInfoId(first.getPathInfoId());
            merged.setVnId(entry.getKey());
            merged.setNetworkName(first.getNetworkName());
            merged.setPolicyName(first.getPolicyName());
            List<PolicyRuleDTO> rules = new ArrayList<>();
            for (RecommendPolicyDTO policy : policies) {
                // Each policy's rule list must not be null. A rule is kept only if no rule already
                // kept matches it under sameRule, so the first copy in policy order wins. The scan
                // is linear per rule.
                for (PolicyRuleDTO rule : policy.getPolicyRuleDTOs()) {
                    if (rules.stream().noneMatch(r -> sameRule(r, rule))) {
                        rules.add(rule);
                    }
                }
            }
            // a path that needs nothing opened leaves an empty policy: nothing to merge or push
            if (rules.isEmpty()) {
                continue;
            }
            merged.setPolicyRuleDTOs(rules);
            mergedList.add(merged);
        }
        // The save happens only when some network kept rules, so a task whose policies are all
        // empty writes nothing.
        if (!mergedList.isEmpty()) {
            recommendTaskManager.addMergedPolicyList(mergedList);
        }
        // The count is the number of networks that got a merged policy, not the number of rules.
        logger.info(String.format("任务(%d)[%s]合并策略完成，共%d个网络", task.getId(), task.getTheme(), mergedList.size()));
    }

    /**
     * Compares seven fields with Objects.equals, so two nulls count as equal; any other field of
     * the rule does not affect the match.
     */
    private boolean sameRule(PolicyRuleDTO a, PolicyRuleDTO b) {
        return Objects.equals(a.getAction(), b.getAction())
                && Objects.equals(a.getProtocol(), b.getProtocol())
                && Objects.equals(a.getSrcIp(), b.getSrcIp())
                && Objects.equals(a.getSrcPort(), b.getSrcPort())
                && Objects.equals(a.getDirection(), b.getDirection())
                && Objects.equals(a.getDstIp(), b.getDstIp())
                && Objects.equals(a.getDstPort(), b.getDstPort());
    }
}
