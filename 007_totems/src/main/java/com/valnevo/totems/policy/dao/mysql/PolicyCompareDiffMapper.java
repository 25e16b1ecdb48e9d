/*
 * MyBatis mapper for PolicyCompareDiff rows, which are written singly or in a batch and read,
 * counted or removed by task id; getCountByChangeType returns a count for a task id and optType.
 */
package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.PolicyCompareDiff;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PolicyCompareDiffMapper {

    public int insert(PolicyCompareDiff policyCompareDiff);

    public int delete(int id);

    public int update(PolicyCompareDiff policyCompareDiff);

    public PolicyCompareDiff load(int id);

    public List<PolicyCompareDiff> pageList(int offset, int pagesize);

    public int pageListCount(int offset, int pagesize);

    void addBatchPolicyDiff(@Param("list") List<PolicyCompareDiff> list);


    public List<PolicyCompareDiff> loadByTaskId(int taskId);

    void deleteByTaskId(int taskId);




    /**
     * 获取多个策略policy比对情况
     * @param taskId
     * @return
     */
    Integer getCountByChangeType(@Param("taskId") int taskId, @Param("optType") String optType);
}
