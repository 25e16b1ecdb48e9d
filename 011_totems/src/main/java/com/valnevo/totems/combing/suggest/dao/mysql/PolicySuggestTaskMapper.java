/*
 * Declares MyBatis operations on policy suggestion task records: listing with name, device and
 * branchLevel filters, counting, inserting, status updates and batch deletion by id arrays.
 */
package com.valnevo.totems.combing.suggest.dao.mysql;

import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PolicySuggestTaskMapper {

	List<PolicySuggestTaskEntity> listPolicySuggestTask(@Param("taskName") String taskName,
                                                        @Param("devName") String devName,
                                                        @Param("branchLevel") String branchLevel);

	/**
	 * 统计未结束任务的数量
	 */
	int countPolicySuggestTaskByNoFinish();

	/**
	 * 根据运行状态以及任务id统计数量
	 */
	int countPolicySuggestTaskByRunningAndIds(Integer[] ids);

	/**
	 * Returns Integer rather than int, so a null result comes back as null instead of the error
	 * MyBatis raises when null meets a primitive return type.
	 */
	Integer getMaxSeq();
	
	int findPolicySuggestTaskByTaskName(@Param("taskName") String taskName);
	
	int addPolicySuggestTask(PolicySuggestTaskEntity policySuggestTaskEntity);

	PolicySuggestTaskEntity findPolicySuggestTaskById(Integer id);

	int updatePolicySuggestTaskStatusById(@Param("id") Integer id, @Param("status") int status, @Param("date") Date date);

	/**
	 * An unannotated array parameter is exposed to the mapped statement under MyBatis's default
	 * name array.
	 */
	int deletePolicySuggestTaskByIds(Integer[] ids);

    int updatePolicySuggestTaskStatusToStop(@Param("date") Date date);
}
