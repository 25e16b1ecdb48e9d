/*
 * Declares the MyBatis mapper for Branch rows: list all, plus insert, read, update and delete by
 * Integer primary key. Spring injects it as a repository bean.
 */
package com.valnevo.totems.patrol.policyscore.dao;

import com.valnevo.totems.patrol.policyscore.entity.Branch;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface BranchMapper {
    List<Branch> findAll();

    int deleteByPrimaryKey(Integer id);

    int insert(Branch record);

    int insertSelective(Branch record);

    Branch selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(Branch record);

    int updateByPrimaryKey(Branch record);
}
