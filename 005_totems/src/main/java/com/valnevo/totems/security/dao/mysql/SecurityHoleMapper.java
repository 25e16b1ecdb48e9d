/*
 * Data access for security-hole rows. Besides the entity-based CRUD and lookup methods, it offers
 * findListVO, which takes a dedicated query request and returns view objects rather than entities.
 */
package com.valnevo.totems.security.dao.mysql;

import com.valnevo.totems.security.entity.SecurityHoleEntity;
import com.valnevo.totems.security.request.SecurityHoleQueryRequest;
import com.valnevo.totems.security.vo.SecurityHoleVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 安全漏洞  Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface SecurityHoleMapper {

    int insert(SecurityHoleEntity entity);

    int delete(@Param("id") int id);

    int update(SecurityHoleEntity entity);

    SecurityHoleEntity getById(@Param("id") int id);

    SecurityHoleEntity getByUUID(@Param("uuid") String uuid);

    List<SecurityHoleEntity> findList(SecurityHoleEntity entity);

    List<SecurityHoleVO> findListVO(SecurityHoleQueryRequest request);

    int count();

}
