/*
 * Maps legal task run rows with id-based reads, inserts, updates and deletes only; none of its
 * methods uses @Param or takes a list.
 */
package com.valnevo.totems.legal.compliance.dao.mysql;

import com.valnevo.totems.legal.compliance.entity.LegalTaskRunEntity;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalTaskRunMapper {
    int deleteByPrimaryKey(Long id);

    int insert(LegalTaskRunEntity record);

    int insertSelective(LegalTaskRunEntity record);

    LegalTaskRunEntity selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(LegalTaskRunEntity record);

    int updateByPrimaryKey(LegalTaskRunEntity record);
}
