/*
 * Data access for link rows that tie an affected process to a security hole and a patch. MyBatis
 * implements each method from its mapped statement, and findListVO filters by a query request and
 * returns view objects.
 */
package com.valnevo.totems.security.dao.mysql;

import com.valnevo.totems.security.entity.SecurityHolePatchAffectBusinessEntity;
import com.valnevo.totems.security.request.SecurityHolePatchAffectBusinessQueryRequest;
import com.valnevo.totems.security.vo.SecurityHolePatchAffectBusinessVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 受影响的业务与安全漏洞，安全补丁关联表  Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface SecurityHolePatchAffectBusinessMapper {

    int insert(SecurityHolePatchAffectBusinessEntity entity);

    /**
     * The id is a primitive int, so passing a null Integer from an entity's getId() throws
     * NullPointerException on unboxing.
     */
    int delete(@Param("id") int id);

    int update(SecurityHolePatchAffectBusinessEntity entity);

    SecurityHolePatchAffectBusinessEntity getById(@Param("id") int id);

    SecurityHolePatchAffectBusinessEntity getByUUID(@Param("uuid") String uuid);

    List<SecurityHolePatchAffectBusinessEntity> findList(SecurityHolePatchAffectBusinessEntity entity);

    List<SecurityHolePatchAffectBusinessVO> findListVO(SecurityHolePatchAffectBusinessQueryRequest request);

    int count();

}
