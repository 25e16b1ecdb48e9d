/*
 * Declares the lookup and persistence operations used by the recommendation task flow: finding
 * networks and route-target entries by IP, updating task and path status, and batch-inserting
 * paths, policies, rules and route-target records. Callers go through these methods, and the
 * implementation sends each one to a MySQL mapper or a MongoDB query.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.manager;

import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedRtInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathInfo;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPathPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.SdnPolicyRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendPolicy;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtDictionary;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.NetWorkDTO;
import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendPolicyDTO;

import java.util.List;

public interface SdnRecommendTaskManager {

    List<NetWorkDTO> getNetWrokByIp(String dstIp);

    SdnRtDictionary getRtDictionaryByIp(String dstIp);

    void updateTaskStatus(int taskId, int code);

    /**
     * The implementation returns 95 for a null or empty list and 0 once the batch insert has been
     * made.
     */
    int addPathInfoList(List<SdnPathInfo> pathInfos);

    int addPathInfo(SdnPathInfo pathInfo);

    List<SdnPathInfo> getPathInfoByTaskId(int taskId);

    void updatePathAnalyzeStatus(int pathId, int status);

    /**
     * The implementation stores the three values, in order, as the path's check, advice and risk
     * status.
     */
    void updatePathCheckStatus(int pathId, int status, int status1, int status2);

    void updatePathPushStatus(int pathId, int status);

    void addPolicy(SdnRecommendPolicy policy);

    void addMergedPolicyList(List<RecommendPolicyDTO> mergedPolicy);

    void addMergedRtList(List<SdnMergedRtInfo> sdnMergedRtInfoList);

    void addRtList(List<SdnRtInfo> sdnRtInfoList);

    void addPolicyRuleList(List<SdnPolicyRule> sdnPolicyRules);

    void addPathPolicy(SdnPathPolicy sdnPathPolicy);

    List<SdnRecommendRule> getRecommendRuleListByTaskId(Integer taskId);
}
