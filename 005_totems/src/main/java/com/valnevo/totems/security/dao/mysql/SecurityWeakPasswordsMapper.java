/*
 * Data access for the weak-password list. Unlike the other mappers here, both list methods take
 * the same query request, so one filter object can drive either the entity list or the view-object
 * list.
 */
package com.valnevo.totems.security.dao.mysql;

import com.valnevo.totems.security.entity.SecurityWeakPasswordsEntity;
import com.valnevo.totems.security.request.SecurityWeakPasswordsQueryRequest;
import com.valnevo.totems.security.vo.SecurityWeakPasswordsVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 弱口令列表  Mapper 接口
 * </p>
 *
 */
@Mapper
@Repository
public interface SecurityWeakPasswordsMapper {

    int insert(SecurityWeakPasswordsEntity entity);

    int delete(@Param("id") int id);

    int update(SecurityWeakPasswordsEntity entity);

    SecurityWeakPasswordsEntity getById(@Param("id") int id);

    SecurityWeakPasswordsEntity getByUUID(@Param("uuid") String uuid);

    /**
     * Takes a query request rather than an entity, so the request's properties are the filter
     * values.
     */
    List<SecurityWeakPasswordsEntity> findList(SecurityWeakPasswordsQueryRequest entity);

    List<SecurityWeakPasswordsVO> findListVO(SecurityWeakPasswordsQueryRequest entity);

    int count();

}
