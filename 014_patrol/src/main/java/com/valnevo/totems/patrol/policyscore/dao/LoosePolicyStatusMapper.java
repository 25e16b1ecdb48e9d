/*
 * Declares the MyBatis mapper for LoosePolicyStatus rows, keyed by a String id. Besides
 * example-based and key-based CRUD, it has status queries filtered by tactics type, status code,
 * cycle, device UUID and an expired flag. Some return counts and some return single rows or lists.
 * The status queries take several plain arguments without @Param, so the bound statements must
 * name them by position or by compiled parameter names.
 */
package com.valnevo.totems.patrol.policyscore.dao;

import com.valnevo.totems.patrol.policyscore.entity.LoosePolicyStatus;
import com.valnevo.totems.patrol.policyscore.entity.LoosePolicyStatusExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LoosePolicyStatusMapper {
    long countByExample(LoosePolicyStatusExample example);

    int deleteByExample(LoosePolicyStatusExample example);

    int deleteByPrimaryKey(String id);

    int insert(LoosePolicyStatus record);

    int insertSelective(LoosePolicyStatus record);

    List<LoosePolicyStatus> selectByExample(LoosePolicyStatusExample example);

    LoosePolicyStatus selectByPrimaryKey(String id);

    int updateByExampleSelective(@Param("record") LoosePolicyStatus record, @Param("example") LoosePolicyStatusExample example);

    int updateByExample(@Param("record") LoosePolicyStatus record, @Param("example") LoosePolicyStatusExample example);

    int updateByPrimaryKeySelective(LoosePolicyStatus record);

    int updateByPrimaryKey(LoosePolicyStatus record);

    /**
     * 查询状态ing/stop的次数
     */
    int selectNumByStatus(int tactics_type, int status, String cycle, int expired);

    /**
     * Like the count above, but without a cycle filter.
     */
    int getOtherByStatus(int tactics_type, int status, int expired);

    /**
     * Returns one row, so the statement's filters must match no more than one record per device.
     */
    LoosePolicyStatus selectByStatus(int tactics_type, int status, String device_uuid, int expired);

    /**
     * 根据type查询状态列表 ing
     */
    List<LoosePolicyStatus> getNowStatusByType(int tactics_type, int status, String cycle);

    /**
     * Looks up a single row by tactics type and cycle, with no status argument.
     */
    LoosePolicyStatus getNowEnd(int tactics_type, String cycle);

    /**
     * Takes a whole record as the filter, unlike updateById below which writes one.
     */
    List<LoosePolicyStatus> findByIdList(LoosePolicyStatus record);

    int updateById(LoosePolicyStatus record);
}
