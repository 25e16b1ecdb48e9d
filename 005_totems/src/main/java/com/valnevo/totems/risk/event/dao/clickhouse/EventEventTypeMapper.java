/*
 * Declares the read queries on event-type records: a filtered count, entity and DTO lists, and
 * grouped counts by time, by level and for a top ten. All but one method take a single filter
 * entity; findCountByGroupTimeAndType takes four separately named arguments instead.
 */
package com.valnevo.totems.risk.event.dao.clickhouse;

import com.valnevo.totems.risk.event.dto.EventEventTypeDto;
import com.valnevo.totems.risk.event.entity.clickhouse.EventEventTypeEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * findCountByGroupTimeAndType binds its Java parameter type under the name timeType, so the
 * statement must refer to timeType, not type; startTime and endTime are boxed Long and can arrive
 * as null. Each grouped result row comes back as one column-name-to-value map.
 */
@Mapper
@Repository
public interface EventEventTypeMapper {
    /**
     * 查询详单数量
     * @param eventEventTypeEntity
     * @return
     */
    long count(EventEventTypeEntity eventEventTypeEntity);

    /**
     * 查询详单列表
     * @param eventEventTypeEntity
     * @return
     */
    List<EventEventTypeEntity> findEntityList(EventEventTypeEntity eventEventTypeEntity);

    /**
     * 查询详单list结构为DTO
     * @param eventEventTypeEntity
     * @return
     */
    List<EventEventTypeDto> findDtoList(EventEventTypeEntity eventEventTypeEntity);

    /**
     * 按事件类型和时间查询安全事件类型日志数量
     * @param eventEventTypeEntity
     * @return
     */
    List<Map<String,String>> findCountByGroupTime(EventEventTypeEntity eventEventTypeEntity);

    /**
     * 统计分组事件数量By等级和日期
     * @param eventEventTypeEntity
     * @return
     */
    List<Map<String,String>> findCountByGroupLevel(EventEventTypeEntity eventEventTypeEntity);


    /**
     * 按事件类型分组统计Top10安全事件类型
     * @param eventEventTypeEntity
     * @return
     */
    List<Map<String,String>> findCountByTop10(EventEventTypeEntity eventEventTypeEntity);

    /**
     * 按事件类型和时间查询安全事件类型日志数量
     * @param type
     * @param eventType
     * @return
     */
    List<Map<String,String>> findCountByGroupTimeAndType(@Param("timeType") String type, @Param("eventType") String eventType, @Param("startTime") Long startTime, @Param("endTime") Long endTime);

}
