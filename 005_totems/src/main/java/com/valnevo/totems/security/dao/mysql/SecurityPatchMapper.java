/*
 * Data access for the security patch library: entity-based CRUD, lookups and a count. It also
 * offers findListVO, which filters by a patch query request and returns view objects.
 */
package com.valnevo.totems.security.dao.mysql;

import com.valnevo.totems.security.entity.SecurityPatchEntity;
import com.valnevo.totems.security.request.SecurityPatchQueryRequest;
import com.valnevo.totems.security.vo.SecurityPatchVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 安全补丁库  Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface SecurityPatchMapper {

    int insert(SecurityPatchEntity entity);

    int delete(@Param("id") int id);

    int update(SecurityPatchEntity entity);

    SecurityPatchEntity getById(@Param("id") int id);

    SecurityPatchEntity getByUUID(@Param("uuid") String uuid);

    List<SecurityPatchEntity> findList(SecurityPatchEntity entity);

    List<SecurityPatchVO> findListVO(SecurityPatchQueryRequest request);

    int count();

}
