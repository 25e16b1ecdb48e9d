/*
 * MyBatis mapper with one lookup that maps a String id to a branch level string.
 */
package com.valnevo.totems.layer.dao.mysql;

import org.apache.ibatis.annotations.Param;

public interface UmsUserMapper {

    String getBranchLevelById(@Param("id") String id) throws Exception;

}
