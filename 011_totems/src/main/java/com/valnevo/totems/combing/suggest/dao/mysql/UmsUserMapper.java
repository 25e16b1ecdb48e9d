/*
 * Looks up a user's branchLevel value by user id through MyBatis.
 */
package com.valnevo.totems.combing.suggest.dao.mysql;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UmsUserMapper {

	String getBranchLevelById(@Param("id") String id);
}
