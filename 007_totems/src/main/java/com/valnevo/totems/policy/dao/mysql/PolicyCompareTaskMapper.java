package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.PolicyCompareTask;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Each call that returns an int gives the affected row count, and zero means no row matched.
 * Single-row reads return null when the id is absent.
 */
public interface PolicyCompareTaskMapper {
    /**
     * 新增
     *
     * @param policyCompareTask
     * @return
     */
    int insertSelective(PolicyCompareTask policyCompareTask);

    /**
     * 删除
     * @param id
     * @return
     */
    int deleteByPrimaryKey(@Param("id") Integer id);

    /**
     * 根据id查询
     *
     * @param id
     * @return
     */
    PolicyCompareTask selectByPrimaryKey(@Param("id") Integer id);


    /**
     * 查询全部
     * @return
     */
    List<PolicyCompareTask> selectAll();


    /**
     * 更新
     *
     * @param policyCompareTask
     * @return
     */
    int update(PolicyCompareTask policyCompareTask);
}
