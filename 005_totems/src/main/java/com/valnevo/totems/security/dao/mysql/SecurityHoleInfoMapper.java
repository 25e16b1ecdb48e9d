/*
 * Data access for the detail rows of security holes, with MyBatis-generated insert, delete,
 * update, lookup by id or UUID, filtered list and count operations.
 */
package com.valnevo.totems.security.dao.mysql;

import com.valnevo.totems.security.entity.SecurityHoleInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 安全漏洞详细信息  Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface SecurityHoleInfoMapper {

    /**
     * MyBatis returns the number of affected rows.
     */
    int insert(SecurityHoleInfoEntity entity);

    int delete(@Param("id") int id);

    int update(SecurityHoleInfoEntity entity);

    SecurityHoleInfoEntity getById(@Param("id") int id);

    SecurityHoleInfoEntity getByUUID(@Param("uuid") String uuid);

    List<SecurityHoleInfoEntity> findList(SecurityHoleInfoEntity entity);

    int count();

}
