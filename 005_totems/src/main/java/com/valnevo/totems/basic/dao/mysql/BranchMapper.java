/*
 * Declares MyBatis statements for branch rows keyed by an int id: insert, replace, delete, update,
 * lookup, list and count, each bound by name to a mapped statement.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.entity.mysql.BranchEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface BranchMapper {

    int insert(BranchEntity branchEntity);

    int replaceInto(BranchEntity branchEntity);


    int delete(@Param("id") int id);


    int update(BranchEntity branchEntity);


    BranchEntity getById(@Param("id") int id);

    List<BranchEntity> findListByBranchEntity(BranchEntity branchEntity);

    List<BranchEntity> findList(BranchEntity branchEntity);

    int count();
}
