/*
 * Looks up the rules to open for a network and path. It reads the recommended policies for that
 * pair and collects their ids. It then fetches all rules of those policies in one mapper call and
 * copies them to view objects.
 */
package com.valnevo.totems.vmsdn.juniper.service.impl;

import com.valnevo.totems.common.utils.CopyBeanUtils;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnPolicyRuleMapper;
import com.valnevo.totems.vmsdn.juniper.dao.mysql.SdnRecommendPolicyMapper;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPolicyRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendPolicy;
import com.valnevo.totems.vmsdn.juniper.service.SdnRecommendPolicyService;
import com.valnevo.totems.vmsdn.juniper.vo.PolicyVO;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SdnRecommendPolicyServiceImpl implements SdnRecommendPolicyService {

    private static final Logger log = LoggerFactory.getLogger(SdnRecommendPolicyServiceImpl.class);

    @Autowired
    SdnRecommendPolicyMapper sdnRecommendPolicyMapper;

    @Autowired
    SdnPolicyRuleMapper sdnPolicyRuleMapper;

    /**
     * Returns an empty list when no recommended policy exists for the network and path. In that
     * case the rule mapper is never called with an empty id list, and the list stays empty.
     */
    @Override
    public List<PolicyVO> getOpenPolicyList(String networkId, Integer pathId) {
        List<SdnRecommendPolicy> policyAdvice = sdnRecommendPolicyMapper.getPolicyAdvice(networkId,pathId);

        List<Integer> policyIds = policyAdvice.stream().map(SdnRecommendPolicy::getId).collect(Collectors.toList());
        List<PolicyVO> policyVoList = new ArrayList<>();
        if(ObjectUtils.isNotEmpty(policyIds)){
            log.info("策略开通policyIds:{}", JSONObject.toJSONString(policyIds));
            List<SdnPolicyRule> list = sdnPolicyRuleMapper.getSdnPolicyRuleList(policyIds);
            policyVoList = CopyBeanUtils.copyList(list,PolicyVO.class);
        }
        return policyVoList;
    }
}
