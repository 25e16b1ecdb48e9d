/*
 * Declares the read queries on source-IP event records: a filtered total, matching rows as
 * entities or DTOs, and time-grouped counts, all filtered by one entity.
 */
package com.valnevo.totems.risk.event.dao.clickhouse;

import com.valnevo.totems.risk.event.dto.EventSrcIpDto;
import com.valnevo.totems.risk.event.entity.clickhouse.EventSrcIpEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * Grouped counts return a list of string-valued maps, one per result row, keyed by column name.
 */
@Mapper
@Repository
public interface EventSrcIpMapper {
    /**
     * 查询详单数量
     * @param eventSrcIpEntity
     * @return
     */
    long count(EventSrcIpEntity eventSrcIpEntity);

    /**
     * 查询详单列表
     * @param eventSrcIpEntity
     * @return
     */
    List<EventSrcIpEntity> findEntityList(EventSrcIpEntity eventSrcIpEntity);

    /**
     * 查询详单list结构为DTO
     * @param eventSrcIpEntity
     * @return
     */
    List<EventSrcIpDto> findDtoList(EventSrcIpEntity eventSrcIpEntity);

    /**
     * 按事件类型和时间查询日志数量
     * @param eventSrcIpEntity
     * @return
     */
    List<Map<String,String>> findCountByGroupTime(EventSrcIpEntity eventSrcIpEntity);

}
