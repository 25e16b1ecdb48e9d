/*
 * Declares the policy-hit operations: counts, hit lists and histogram data; paged and tree views
 * of source IP, destination IP and destination port hits; the not-hit list and IP counts. It also
 * covers pushing a new policy, downloading commands, fetching a device by UUID and requesting
 * generated security commands. Most queries take a PolicyHitEntity as their filter.
 */
package com.valnevo.totems.combing.hit.service;

import com.valnevo.totems.combing.hit.dto.DownloadCommandDTO;
import com.valnevo.totems.combing.hit.dto.PolicyAddDTO;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyDstipEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyDstportEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyHitEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicySrcipEntity;
import com.valnevo.totems.combing.hit.vo.SecurityPolicyParamVO;
import com.valnevo.totems.common.TotemsReturnT;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title:HitService.java </p>
 */
public interface HitService {
    Long getPolicyIdHitCount(PolicyHitEntity policyHit);

    List<Map<String, String>> findPolicyIdHitCountList(PolicyHitEntity policyHit);

    List<PolicyHitEntity> findPolicyIdHitList(PolicyHitEntity policyHit);

    Map<String, String> getHistogramData(PolicyHitEntity policyHit);

    /**
     * Paged variants take pageNum and pageSize and return PageHelper's PageInfo, which carries the
     * page rows and totals.
     */
    PageInfo<PolicySrcipEntity> findSrcIpHitCountList(PolicyHitEntity policyHit, int pageNum, int pageSize);

    TotemsReturnT findSrcIpHitCountTree(PolicyHitEntity policyHit);

    PageInfo<PolicyDstipEntity> findDstIpHitCountList(PolicyHitEntity policyHit, int pageNum, int pageSize);

    TotemsReturnT findDstIpHitCountTree(PolicyHitEntity policyHit);

    PageInfo<PolicyDstportEntity> findDstPortHitCountList(PolicyHitEntity policyHit, int pageNum, int pageSize);

    /**
     * Unlike the list methods, the not-hit result is a String-keyed map of Objects, so callers
     * must cast its values.
     */
    Map<String, Object> notHitList(PolicyHitEntity policyHit);

    TotemsReturnT newPolicyPush(PolicyAddDTO policyAdd);

    TotemsReturnT downloadCommand(DownloadCommandDTO downloadCommand, HttpServletResponse response);

    TotemsReturnT getDeviceROByUuid(String devId);

    Map<String, Long> getIPNum(PolicyHitEntity policyHit);

    JSONObject remoteGenerateSafeCommandByTerms(SecurityPolicyParamVO params);
}
