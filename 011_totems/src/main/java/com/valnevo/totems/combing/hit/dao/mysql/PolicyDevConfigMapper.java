/*
 * MyBatis mapper for device configuration rows in MySQL. It offers lookups by id, by device id, by
 * id arrays or by a selective entity filter, plus inserts, updates, deletes and character-set
 * updates keyed by log-centre IP or device id.
 */
package com.valnevo.totems.combing.hit.dao.mysql;

import com.valnevo.totems.combing.hit.entity.mysql.PolicyDevConfigEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PolicyDevConfigMapper {
    long count(PolicyDevConfigEntity param);

    List<PolicyDevConfigEntity> selectByGroupDevId();

    List<PolicyDevConfigEntity> selectLogCenterByGroupDevId();

    int deleteById(String id);

    int deleteByDevId(String devId);

    int insert(PolicyDevConfigEntity record);

    List<PolicyDevConfigEntity> selectBySelective(PolicyDevConfigEntity param);

    PolicyDevConfigEntity getDevConfig(PolicyDevConfigEntity param);

    List<PolicyDevConfigEntity> findListByDevId(String devId);

    PolicyDevConfigEntity selectById(String id);

    /**
     * Takes an array of device ids and returns each row as a String map rather than an entity.
     */
    List<Map<String, String>> findByDevIds(String[] devIds);

    int updateByIdSelective(PolicyDevConfigEntity record);

    int updateById(PolicyDevConfigEntity record);

    int deleteByDevIds(String[] devIds, String name);

    int updateCharacterSetByLogCenterIp(PolicyDevConfigEntity config);

    int updateCharacterSetByDevId(PolicyDevConfigEntity config);

    List<String> getDevIds(@Param("typeId") String typeId, @Param("typeStatus") int typeStatus);
}
