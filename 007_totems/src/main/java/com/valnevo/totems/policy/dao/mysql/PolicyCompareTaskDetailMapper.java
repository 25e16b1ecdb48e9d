package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.PolicyCompareTaskDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Write and delete calls return affected row counts; zero from deleteByTaskId means the task had
 * no details.
 */
public interface PolicyCompareTaskDetailMapper {
    /**
     * 新增
     *
     * @param policyCompareTaskDetail
     * @return
     */
    int insertSelective(PolicyCompareTaskDetail policyCompareTaskDetail);

    /**
     * 删除
     * @param taskId
     * @return
     */
    int deleteByTaskId(@Param("taskId") Integer taskId);

    /**
     * 根据id查询
     *
     * @param id
     * @return
     */
    PolicyCompareTaskDetail selectByPrimaryKey(@Param("id") Integer id);


    /**
     * 查询全部
     * @return
     */
    List<PolicyCompareTaskDetail> selectAll();




    /**
     * 更新
     *
     * @param policyCompareTaskDetail
     * @return
     */
    int update(PolicyCompareTaskDetail policyCompareTaskDetail);

    /**
     * Match fields come from the passed entity; null when no row matches.
     */
    PolicyCompareTaskDetail selectByTaskIdAndDeviceUuid(PolicyCompareTaskDetail task);
}
