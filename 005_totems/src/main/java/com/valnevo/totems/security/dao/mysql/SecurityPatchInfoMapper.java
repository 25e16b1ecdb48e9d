/*
 * Data access for security-patch detail rows, offering MyBatis-generated insert, delete, update,
 * lookup by id or UUID, filtered list and count.
 */
package com.valnevo.totems.security.dao.mysql;

import com.valnevo.totems.security.entity.SecurityPatchInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 安全补丁详细信息  Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface SecurityPatchInfoMapper {

    int insert(SecurityPatchInfoEntity entity);

    int delete(@Param("id") int id);

    int update(SecurityPatchInfoEntity entity);

    SecurityPatchInfoEntity getById(@Param("id") int id);

    /**
     * Returns null if no row has this UUID; the argument binds under the name uuid.
     */
    SecurityPatchInfoEntity getByUUID(@Param("uuid") String uuid);

    List<SecurityPatchInfoEntity> findList(SecurityPatchInfoEntity entity);

    int count();

}
