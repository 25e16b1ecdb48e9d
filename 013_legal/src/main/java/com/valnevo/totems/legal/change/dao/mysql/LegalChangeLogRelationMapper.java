/*
 * MyBatis mapper for change-log relation rows: it inserts a relation, reads a list of relations
 * for one device uuid, and updates a relation's count. Each int result is the affected-row count
 * that MyBatis reports.
 */
package com.valnevo.totems.legal.change.dao.mysql;

import com.valnevo.totems.legal.change.entity.LegalChangeLogRelationEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * Spring registers this interface as a repository bean, and MyBatis supplies its implementation.
 */
@Mapper
@Repository
public interface LegalChangeLogRelationMapper {

    /**
     * 添加关联数据
     * @param entity
     * @return
     */
    int addChangeLogRelation(LegalChangeLogRelationEntity entity);

    /**
     * 根据设备uuid查询最新的两条变更事件关联信息
     * @param uuid
     * @return
     */
    List<LegalChangeLogRelationEntity> getLastTwoRelationByDeviceUuid(String uuid);

    /**
     * 更新变更关联数量
     * @param entity
     * @return
     */
    int updateChangeLogRelationNum(LegalChangeLogRelationEntity entity);
}
