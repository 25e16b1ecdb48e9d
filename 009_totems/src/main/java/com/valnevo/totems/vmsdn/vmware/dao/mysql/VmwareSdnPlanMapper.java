/*
 * MyBatis mapper for pre-planned plan rows tied to task ids: single and batch inserts, lookups by
 * plan id, task id or a list of task ids, and status queries and bulk status updates.
 */
package com.valnevo.totems.vmsdn.vmware.dao.mysql;

import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface VmwareSdnPlanMapper {


    /**
     * 根据任务id删除预规划。
     * @param taskId
     */
    void deleteByTaskId(Integer taskId);

    int insertSelective(VmwareSdnPlan plan);

    int updateByPrimaryKeySelective(VmwareSdnPlan vmwareSdnPlan);

    VmwareSdnPlan getVmwareSdnPlanListById(Integer planId);

    List<VmwareSdnPlan> getVmwareSdnPlanListByTaskId(Integer taskId);

    int addVmwareSdnPlanList(List<VmwareSdnPlan> vmwareSdnPlanList);

    List<VmwareSdnPlan> selectPlansByTaskIds(List<Integer> list);

    List<VmwareSdnPlan> getVmwareSdnPlanListBystatus(@Param("status") Integer status, @Param("poolSize") Integer poolSize);

    List<VmwareSdnPlan> getListByExcludeStatus(@Param("initStatus") Integer exceptStatus, @Param("taskId") Integer taskId);

    /**
     * Placeholders in the statement must use initStatus and porcessStatus exactly as they are
     * spelled here.
     */
    int resetProcessStatus(@Param("initStatus") Integer initStatus, @Param("porcessStatus") Integer  porcessStatus);


    void deleteById(Integer id);

    void updateStatusByTaskId(@Param("status") Integer status, @Param("taskId") Integer taskId);
}
