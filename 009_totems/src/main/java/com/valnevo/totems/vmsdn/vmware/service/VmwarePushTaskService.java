/*
 * Contract for pushing recommended policies to the SDN platform. It enqueues push and callback
 * work by task id into a pool, resolves group, service and rule names and ids from a plan and its
 * recommendation, and updates address groups.
 */
package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwareGroup;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnRecommendPolicy;

/**
 * Both pool methods take a numeric task id and declare a checked Exception.
 */
public interface VmwarePushTaskService {

    /**
     * Built push task and add to pool
     *
     * @param id
     * @throws Exception
     */
    void addPushRecommonTaskToPool(int id) throws Exception;

    /**
     * Add callback task to pool
     * @param id
     * @throws Exception
     */
    void addCallbackRecommonTaskToPool(int id) throws Exception;

    /**
     * Each lookup takes the same pair, a plan row and its recommendation policy, and yields one
     * string.
     */
    String getDstGroupNameByPlan(VmwareSdnPlan vmwareSdnPlan, VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);

    String getSrcGroupNameByPlan(VmwareSdnPlan vmwareSdnPlan, VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);

    String getServiceNameByPlan(VmwareSdnPlan vmwareSdnPlan, VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);

    /**
     * The id lookups parallel the name lookups above for destination group, source group and
     * service.
     */
    String getDstGroupIdByPlan(VmwareSdnPlan vmwareSdnPlan, VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);

    String getSrcGroupIdByPlan(VmwareSdnPlan vmwareSdnPlan, VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);

    String getServiceIdByPlan(VmwareSdnPlan vmwareSdnPlan, VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);

    /**
     * The rule name is also derived from the plan and recommendation pair.
     */
    String getRuleNameByPlan(VmwareSdnPlan vmwareSdnPlan, VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);

    /**
     * Takes a stored group entity and may throw a checked Exception.
     */
    void updateGroup(SdnVmwareGroup vmwareGroup) throws Exception;
}
