/*
 * Contract for recommendation results. It adds one or many, selects by path-info, task, plan or
 * own id, deletes by task or plan, and updates.
 */
package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnRecommendPolicy;

import java.util.List;

public interface VmwareSdnRecommendPolicyService {
 
  /**
   * 根据工单ID删除推荐结果
   * @param taskId 工单ID
   * @return
   */
  int deleteByTaskId(Integer taskId);
 
  /**
   * Adding one or many results returns an int.
   */
  int addRecommendPolicy(VmwareSdnRecommendPolicy recommendPolicy);
  
  /**
   * Queries by path-info id and returns a list.
   */
  List<VmwareSdnRecommendPolicy> selectByPathInfoId(Integer id);
 
  List<VmwareSdnRecommendPolicy> selectByTaskId(Integer id);
 
  List<VmwareSdnRecommendPolicy> selectByPlanId(Integer id);
 
  int addRecommendPolicyList(List<VmwareSdnRecommendPolicy> policyList);
 
  /**
   * Returns a list even though it looks up by a single id.
   */
  List<VmwareSdnRecommendPolicy> selectById(Integer id);
 
  /**
   * Returns nothing, while deleteByTaskId returns an int.
   */
  void deleteByPlanId(Integer id);
 
  /**
   * Updating a result returns an int.
   */
  int updateSdnRecommendPolicy(VmwareSdnRecommendPolicy vmwareSdnRecommendPolicy);
}
