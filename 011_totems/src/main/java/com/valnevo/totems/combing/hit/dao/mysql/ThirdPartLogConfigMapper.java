/*
 * MyBatis mapper for third-party log configuration rows. count and findList take the same entity
 * filter, so a total and its matching rows come from one parameter object. findByGroupIp takes no
 * argument, and write methods return affected-row counts.
 */
package com.valnevo.totems.combing.hit.dao.mysql;

import com.valnevo.totems.combing.hit.entity.mysql.ThirdPartLogConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface ThirdPartLogConfigMapper {
    long count(ThirdPartLogConfigEntity param);

    List<ThirdPartLogConfigEntity> findList(ThirdPartLogConfigEntity param);

    ThirdPartLogConfigEntity getById(String id);

    List<ThirdPartLogConfigEntity> findByGroupIp();

    int deleteById(String id);

    int deleteByDevId(String devId);

    int insert(ThirdPartLogConfigEntity record);

    int updateByIdSelective(ThirdPartLogConfigEntity record);

    int updateById(ThirdPartLogConfigEntity record);
}
