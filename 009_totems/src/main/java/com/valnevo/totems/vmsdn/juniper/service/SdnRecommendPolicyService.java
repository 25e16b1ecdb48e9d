/*
 * Returns the open policies for one virtual network within a given task.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.vo.PolicyVO;

import java.util.List;

public interface SdnRecommendPolicyService {
    List<PolicyVO> getOpenPolicyList(String vnId, Integer taskId);
}
