/*
 * Tests the merge step of the simulation with the task manager mocked, so nothing is written; the
 * lists the step passes to the manager are captured and checked. mergeRt must keep each distinct
 * RT pair once per network, tagged with the task id. mergePolicy must turn a network's policies
 * into one, keeping rules in first-seen order and dropping policies without a network. A task with
 * no results must not call the manager at all.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service.impl;

import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedRtInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.PolicyRuleDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendPolicyDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendTaskDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.manager.SdnRecommendTaskManager;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The merge step of the simulation: per network, distinct RT pairs and one policy with distinct rules.
 */
class SdnMergeServiceImplTest {

    /**
     * A fresh mock for each test, since JUnit builds a new instance for each test method.
     */
    private final SdnRecommendTaskManager manager = Mockito.mock(SdnRecommendTaskManager.class);
    private final SdnMergeServiceImpl merge = new SdnMergeServiceImpl();

    SdnMergeServiceImplTest() {
        // The field is set directly because the test sits in the same package as the service.
        // Nothing else injects it.
        merge.recommendTaskManager = manager;
    }

    private static SdnRtInfo rt(String vn, String im, String ex) {
        SdnRtInfo rt = new SdnRtInfo();
        rt.setVnId(vn);
        rt.setRtIm(im);
        rt.setRtEx(ex);
        return rt;
    }

    private static RecommendPolicyDTO policy(String vn, String name, PolicyRuleDTO... rules) {
        RecommendPolicyDTO policy = new RecommendPolicyDTO();
        policy.setVnId(vn);
        policy.setPolicyName(name);
        policy.setPolicyRuleDTOs(new ArrayList<>(Arrays.asList(rules)));
        return policy;
    }

    /**
     * Source and protocol are fixed, so two rules differ only by action, destination and port.
     */
    private static PolicyRuleDTO rule(String action, String dst, String port) {
        PolicyRuleDTO rule = new PolicyRuleDTO();
        rule.setAction(action);
        rule.setSrcIp("10.1.1.5");
        rule.setDstIp(dst);
        rule.setDstPort(port);
        rule.setProtocol("tcp");
        return rule;
    }

    @Test
    @SuppressWarnings("unchecked")
    void rtPairsAreMergedPerNetworkWithoutRepeats() {
        RecommendTaskDTO task = new RecommendTaskDTO();
        task.setId(7);
        Map<String, List<SdnRtInfo>> rts = new HashMap<>();
        // The first two vn1 pairs are equal and collapse into one. That leaves 2 for vn1 plus 1
        // for vn2, 3 rows in all.
        rts.put("vn1", Arrays.asList(rt("vn1", "12:11", "11:12"), rt("vn1", "12:11", "11:12"), rt("vn1", "99:11", "11:99")));
        rts.put("vn2", Arrays.asList(rt("vn2", "11:12", "12:11")));
        task.setSdnRtMap(rts);

        merge.mergeRt(task);

        ArgumentCaptor<List<SdnMergedRtInfo>> saved = ArgumentCaptor.forClass(List.class);
        Mockito.verify(manager).addMergedRtList(saved.capture());
        // Only the import side of each pair is checked, with the network and task id 7.
        assertThat(saved.getValue()).extracting(SdnMergedRtInfo::getVnId, SdnMergedRtInfo::getRtIm, SdnMergedRtInfo::getTaskId)
                .containsExactlyInAnyOrder(
                        org.assertj.core.groups.Tuple.tuple("vn1", "12:11", 7),
                        org.assertj.core.groups.Tuple.tuple("vn1", "99:11", 7),
                        org.assertj.core.groups.Tuple.tuple("vn2", "11:12", 7));
    }

    @Test
    @SuppressWarnings("unchecked")
    void policiesOfANetworkBecomeOnePolicyWithDistinctRulesAndEmptyOnesAreDropped() {
        RecommendTaskDTO task = new RecommendTaskDTO();
        task.setId(8);
        Map<String, List<RecommendPolicyDTO>> policies = new HashMap<>();
        policies.put("vn1", Arrays.asList(
                policy("vn1", "p1", rule("pass", "10.2.2.8", "3306"), rule("deny", "10.2.2.0/24", "any")),
                policy("vn1", "p2", rule("pass", "10.2.2.8", "3306"), rule("pass", "10.2.2.9", "80"))));
        // a path with nothing to open leaves an empty policy without network
        policies.put(null, Arrays.asList(policy(null, null)));
        task.setSdnPolicyMap(policies);

        merge.mergePolicy(task);

        ArgumentCaptor<List<RecommendPolicyDTO>> saved = ArgumentCaptor.forClass(List.class);
        Mockito.verify(manager).addMergedPolicyList(saved.capture());
        assertThat(saved.getValue()).hasSize(1);
        RecommendPolicyDTO merged = saved.getValue().get(0);
        assertThat(merged.getTaskId()).isEqualTo(8);
        assertThat(merged.getPolicyName()).isEqualTo("p1");
        assertThat(merged.getPolicyRuleDTOs()).extracting(PolicyRuleDTO::getDstPort).containsExactly("3306", "any", "80");
    }

    @Test
    void aTaskWithoutResultsWritesNothing() {
        // A new task has no result maps, so neither merge reaches the manager.
        merge.mergeRt(new RecommendTaskDTO());
        merge.mergePolicy(new RecommendTaskDTO());
        Mockito.verifyNoInteractions(manager);
    }
}
