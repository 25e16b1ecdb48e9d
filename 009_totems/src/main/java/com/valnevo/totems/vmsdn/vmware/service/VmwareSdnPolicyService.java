/*
 * Contract for stored SDN policy rows: insert one or many, page through all rows, select or delete
 * by plan id, and update selectively.
 */
package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPolicy;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface VmwareSdnPolicyService {
 
    /**
     * 根据工单ID删除下发项、推荐结果、下发结果
     * @param taskId 工单ID
     * @return
     */
    int deleteByTaskId(Integer taskId);
 
    int insert(VmwareSdnPolicy nsPolicy);
 
    int insertList(List<VmwareSdnPolicy> list);
 
    /**
     * Pages all rows using a page number and page size.
     */
    PageInfo findAll(Integer PageNo,Integer pageSize);
 
    /**
     * Returns a list for one plan id.
     */
    List<VmwareSdnPolicy> selectByPlanId(Integer id);
 
    int updateByPrimaryKeySelective(VmwareSdnPolicy nsPolicy);
 
    /**
     * Returns an int, like deleteByTaskId.
     */
    int deleteByPlanId(Integer id);
 
}
