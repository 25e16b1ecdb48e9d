/*
 * Looks up a user's branch level string by user id through MyBatis.
 */
package com.valnevo.totems.policy.dao.mysql;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UmsUserMapper {

    String getBranchLevelById(@Param("id") String id);
}
