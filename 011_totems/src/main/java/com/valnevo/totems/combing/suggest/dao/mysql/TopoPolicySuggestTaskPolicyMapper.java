/*
 * Declares repository operations on policy suggestion task policy records: insert, lookup by
 * policy UUID, and deletion of all records for an array of task ids.
 */
package com.valnevo.totems.combing.suggest.dao.mysql;

import com.valnevo.totems.combing.suggest.entity.mysql.TopoPolicySuggestTaskPolicyEntity;

import io.lettuce.core.dynamic.annotation.Param;

import org.springframework.stereotype.Repository;

@Repository
public interface TopoPolicySuggestTaskPolicyMapper {


    int insert(TopoPolicySuggestTaskPolicyEntity topoPolicySuggestTaskPolicyEntity);

    /**
     * 通过策略id查询策略优化记录
     */
    TopoPolicySuggestTaskPolicyEntity getNewTaskBypolicyUuid(@Param("policyUuid")String policyUuid);

    /**
     * 根据策略优化任务id删除记录
     */
    int deleteByTaskId(Integer[] ids);
}
