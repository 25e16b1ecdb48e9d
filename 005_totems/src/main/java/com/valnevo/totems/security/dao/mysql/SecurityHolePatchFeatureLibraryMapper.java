/*
 * Data access for link rows that join a feature library to a security hole and a patch. MyBatis
 * implements each method from the mapped statement of the same name.
 */
package com.valnevo.totems.security.dao.mysql;

import com.valnevo.totems.security.entity.SecurityHolePatchFeatureLibraryEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 特征库与安全漏洞，安全补丁关联表  Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface SecurityHolePatchFeatureLibraryMapper {

    int insert(SecurityHolePatchFeatureLibraryEntity entity);

    int delete(@Param("id") int id);

    int update(SecurityHolePatchFeatureLibraryEntity entity);

    SecurityHolePatchFeatureLibraryEntity getById(@Param("id") int id);

    SecurityHolePatchFeatureLibraryEntity getByUUID(@Param("uuid") String uuid);

    /**
     * The entity's properties, such as its three UUIDs, are reachable by name inside the
     * statement.
     */
    List<SecurityHolePatchFeatureLibraryEntity> findList(SecurityHolePatchFeatureLibraryEntity entity);

    int count();

}
