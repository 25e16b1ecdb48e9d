/*
 * MyBatis mapper for SNMP parameter rows keyed by an integer id and tied to discover tasks through
 * the task uuid.
 */
package com.valnevo.totems.business.task.dao.mysql;

import com.valnevo.totems.business.task.entity.DiscoverSnmpParam;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * SNMP参数 Mapper 接口
 * </p>
 */
@Mapper
@Repository
public interface DiscoverSnmpParamMapper{

    int deleteByPrimaryKey(Integer id);

    /**
     * Removes every SNMP parameter row of one task, returning how many rows were deleted.
     */
    int deleteByTaskUuid(String taskUuid);

    int insert(DiscoverSnmpParam record);

    int insertSelective(DiscoverSnmpParam record);

    DiscoverSnmpParam selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(DiscoverSnmpParam record);

    int updateByPrimaryKey(DiscoverSnmpParam record);


    /**
     * Returns all parameter rows linked to the given task uuid.
     */
    List<DiscoverSnmpParam> listByDiscoverTaskUuid(String taskUuid);

    List<DiscoverSnmpParam> listAllPublicCommunity();
}
