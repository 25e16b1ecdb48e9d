/*
 * Declares the MyBatis mapper that reads one user entity by String id, bound as id.
 */
package com.valnevo.totems.patrol.policyscore.dao;

import com.valnevo.totems.patrol.policyscore.entity.UmsUserEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface UmsUserMapper {
    UmsUserEntity getById(@Param("id") String id);
}
