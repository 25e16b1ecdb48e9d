/*
 * MyBatis mapper for the classification rule table, with key-based CRUD and lookups by title and
 * uuid. Its title-filtered list query serves both paged listing and fetching every rule.
 */
package com.valnevo.totems.business.regulation.dao.mysql;

import com.valnevo.totems.business.regulation.entity.DiscoverRegulation;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * Description: [ 设备分类规则 ]
 */
@Mapper
@Repository
public interface DiscoverRegulationMapper {
    int deleteByPrimaryKey(Integer id);

    int insert(DiscoverRegulation record);

    int insertSelective(DiscoverRegulation record);

    DiscoverRegulation selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(DiscoverRegulation record);

    int updateByPrimaryKey(DiscoverRegulation record);

    /**
     * Used to reject a new rule whose title already exists.
     */
    DiscoverRegulation getRegulationByTitle(@Param("title") String title);

    /**
     * Called with a null title to fetch all rules; paging applies only when PageHelper.startPage
     * runs just before it.
     */
    List<DiscoverRegulation> listPageByCondition(@Param("title") String title);

    DiscoverRegulation getRegulationByUuid(@Param("uuid") String uuid);
}
