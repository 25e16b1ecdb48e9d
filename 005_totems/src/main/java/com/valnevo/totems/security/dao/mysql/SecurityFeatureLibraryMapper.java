/*
 * MyBatis-backed data access for feature-library rows. MyBatis generates the implementation at
 * runtime and binds each method to the mapped statement with its name. Spring exposes the result
 * as a repository bean.
 */
package com.valnevo.totems.security.dao.mysql;

import com.valnevo.totems.security.entity.SecurityFeatureLibraryEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 特征库信息  Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface SecurityFeatureLibraryMapper {

    int insert(SecurityFeatureLibraryEntity entity);

    int delete(@Param("id") int id);

    int update(SecurityFeatureLibraryEntity entity);

    /**
     * Returns null when no row has this id.
     */
    SecurityFeatureLibraryEntity getById(@Param("id") int id);

    SecurityFeatureLibraryEntity getByUUID(@Param("uuid") String uuid);

    List<SecurityFeatureLibraryEntity> findList(SecurityFeatureLibraryEntity entity);

    int count();

}
