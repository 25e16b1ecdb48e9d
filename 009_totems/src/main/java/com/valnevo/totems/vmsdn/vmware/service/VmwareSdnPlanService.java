/*
 * Contract for plan rows, the push items of a work order. It covers lookup by task, id, task list
 * or status, single and bulk insert, selective update, deletion, and bulk status changes.
 */
package com.valnevo.totems.vmsdn.vmware.service;

import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Most operations are keyed by task id, but one id, a list of task ids, or a status can also be
 * used.
 */
public interface VmwareSdnPlanService {
    /**
     * 根据工单ID获取下发项列表
     *
     * @param taskId 工单ID
     * @return 下发项列表
     */
    List<VmwareSdnPlan> getVmwareSdnPlanListByTaskId(Integer taskId);
 
    /**
     * Selective update returns an int.
     */
    int updateByPrimaryKeySelective(VmwareSdnPlan vmwareSdnPlan);
 
    /**
     * Removes every plan row of one task.
     */
    void deleteByTaskId(Integer taskId);
    
    int insertSelective(VmwareSdnPlan vmwareSdnPlan);
    
    /**
     * Bulk insert returns an int.
     */
    int addVmwareSdnPlanList(List<VmwareSdnPlan> vmwareSdnPlanList);
    
    /**
     * Returns a single plan row despite the List in its name.
     */
    VmwareSdnPlan getVmwareSdnPlanListById(Integer id);
    
    /**
     * Takes a list of task ids and returns their plans combined.
     */
    List<VmwareSdnPlan> selectPlansByTaskIds(List<Integer> ids);
    
    /**
     * Filters plans by status and also takes a pool size.
     */
    List<VmwareSdnPlan> getVmwareSdnPlanListBystatus(@Param("status") Integer status, @Param("poolSize") Integer poolSize);
 
    /**
     * 根据工单ID获取当前工单中不包括指定状态的所有下发项
     * @param status 进程状态
     * @param taskId 工单ID
     * @return 下发项列表
     */
    List<VmwareSdnPlan>  getListByExcludeStatus(Integer status,Integer taskId);
 
    /**
     * 重置指定进程状态为指定的进程状态
     * @param oldProcessStatus  重置前的进程状态
     * @param newProcessStatus 重置后的进程状态
     * @return 重置数量
     */
    int resetProcessStatus(Integer oldProcessStatus,Integer newProcessStatus);
    
    /**
     * Deletes one plan row by its own id, unlike deleteByTaskId.
     */
    void deleteById(Integer id);
    
    /**
     * Sets one status on all plans of a task.
     */
    void updateStatusByTaskId(@Param("status") Integer status, @Param("taskId") Integer taskId);
}
