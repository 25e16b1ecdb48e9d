/*
 * Declares the read queries on destination-country-region event records: a filtered total, the
 * matching rows as entities or as DTOs, and counts grouped by time, each taking one filter entity
 * whose properties the bound SQL reads by name.
 */
package com.valnevo.totems.risk.event.dao.clickhouse;

import com.valnevo.totems.risk.event.dto.EventDstCountryRegionDto;
import com.valnevo.totems.risk.event.entity.clickhouse.EventDstCountryRegionEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * MyBatis builds the implementation at runtime and binds each method to the statement of the same
 * name under this interface's fully qualified name.
 */
@Mapper
@Repository
public interface EventDstCountryRegionMapper {
    /**
     * 查询详单数量
     * @param eventDstCountryRegionEntity
     * @return
     */
    long count(EventDstCountryRegionEntity eventDstCountryRegionEntity);

    /**
     * 查询详单列表
     * @param eventDstCountryRegionEntity
     * @return
     */
    List<EventDstCountryRegionEntity> findEntityList(EventDstCountryRegionEntity eventDstCountryRegionEntity);

    /**
     * 查询详单list结构为DTO
     * @param eventDstCountryRegionEntity
     * @return
     */
    List<EventDstCountryRegionDto> findDtoList(EventDstCountryRegionEntity eventDstCountryRegionEntity);

    /**
     * 按类型和时间查询日志数量
     * @param eventDstCountryRegionEntity
     * @return
     */
    List<Map<String,String>> findCountByGroupTime(EventDstCountryRegionEntity eventDstCountryRegionEntity);

}
