/*
 * MyBatis mapper for group character records, keyed by a uuid string, with single-record delete,
 * insert, update and lookup plus a list of all groups.
 */
package com.valnevo.totems.business.task.dao.mysql;

import com.valnevo.totems.business.task.entity.DiscoverGroupCharacter;
import com.valnevo.totems.business.task.entity.DiscoverSnmpParam;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 分组属性 Mapper 接口
 * </p>
 */
@Mapper
@Repository
public interface DiscoverGroupCharMapper {
    /**
     * The int returned by delete, insert and update is the affected row count.
     */
    int deleteByPrimaryKey(String uuid);

    int insert(DiscoverGroupCharacter record);

    DiscoverSnmpParam selectByPrimaryKey(String uuid);

    int updateByPrimaryKey(DiscoverGroupCharacter record);

    List<DiscoverGroupCharacter> selectGroupList();
}
