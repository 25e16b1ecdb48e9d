/*
 * Declares read queries on sub-event-type records: a filtered count and lists, grouped counts by
 * time, by level and for a top ten, plus a DTO lookup given a list of sub-event types to leave out
 * within a time window.
 */
package com.valnevo.totems.risk.event.dao.clickhouse;

import com.valnevo.totems.risk.event.dto.EventSubEventTypeDto;
import com.valnevo.totems.risk.event.entity.clickhouse.EventSubEventTypeEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * findDtoListByNotInSubEventTypeList binds the list as subEventTypeList together with startTime
 * and endTime, whose boxed Long type lets them be null. The single-entity methods bind the
 * entity's properties by name, and grouped counts return one string-valued map per row.
 */
@Mapper
@Repository
public interface EventSubEventTypeMapper {
    /**
     * 查询详单数量
     * @param eventSubEventTypeEntity
     * @return
     */
    long count(EventSubEventTypeEntity eventSubEventTypeEntity);

    /**
     * 查询详单列表
     * @param eventSubEventTypeEntity
     * @return
     */
    List<EventSubEventTypeEntity> findEntityList(EventSubEventTypeEntity eventSubEventTypeEntity);

    /**
     * 查询详单列表
     * @param eventSubEventTypeEntity
     * @return
     */
    List<EventSubEventTypeDto> findDtoList(EventSubEventTypeEntity eventSubEventTypeEntity);

    /**
     * 按安全事件类型和时间查询NotIn安全事件类型日志
     * @param subEventTypeList
     * @return
     */
    List<EventSubEventTypeDto> findDtoListByNotInSubEventTypeList(@Param("subEventTypeList") List<String> subEventTypeList, @Param("startTime") Long startTime, @Param("endTime") Long endTime);

    /**
     * 按事件类型和时间查询安全事件类型日志数量
     * @param eventRequest
     * @return
     */
    List<Map<String,String>> findCountByGroupTime(EventSubEventTypeEntity eventRequest);

    /**
     * 统计分组事件数量By等级和日期
     * @param eventSubEventTypeEntity
     * @return
     */
    List<Map<String,String>> findCountByGroupLevel(EventSubEventTypeEntity eventSubEventTypeEntity);


    /**
     * 按事件类型分组统计安全事件类型Top10
     * @param eventSubEventTypeEntity
     * @return
     */
    List<Map<String,String>> findCountByTop10(EventSubEventTypeEntity eventSubEventTypeEntity);
}
