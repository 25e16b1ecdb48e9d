/*
 * Data access for the asset hosts attached to a security hole's patch, offering MyBatis-generated
 * insert, delete, update, lookup by id or UUID, filtered list and count.
 */
package com.valnevo.totems.security.dao.mysql;

import com.valnevo.totems.security.entity.SecurityHolePatchAssetHostEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 安全漏洞关联的安全补丁对应资产主机列表  Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface SecurityHolePatchAssetHostMapper {

    int insert(SecurityHolePatchAssetHostEntity entity);

    int delete(@Param("id") int id);

    int update(SecurityHolePatchAssetHostEntity entity);

    /**
     * MyBatis returns null when no row matches and throws if the query yields more than one row.
     */
    SecurityHolePatchAssetHostEntity getById(@Param("id") int id);

    SecurityHolePatchAssetHostEntity getByUUID(@Param("uuid") String uuid);

    List<SecurityHolePatchAssetHostEntity> findList(SecurityHolePatchAssetHostEntity entity);

    int count();

}
