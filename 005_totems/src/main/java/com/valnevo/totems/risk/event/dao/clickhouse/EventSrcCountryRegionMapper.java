/*
 * Declares the read queries on source-country-region event records: a filtered total, matching
 * rows as entities or DTOs, and time-grouped counts, each reading its filters from the properties
 * of one entity.
 */
package com.valnevo.totems.risk.event.dao.clickhouse;

import com.valnevo.totems.risk.event.dto.EventSrcCountryRegionDto;
import com.valnevo.totems.risk.event.entity.clickhouse.EventSrcCountryRegionEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * MyBatis generates the implementation at runtime and finds each statement by this interface's
 * qualified name plus the method name, so renaming a method unbinds it.
 */
@Mapper
@Repository
public interface EventSrcCountryRegionMapper {
    /**
     * 查询详单数量
     * @param eventSrcCountryRegionEntity
     * @return
     */
    long count(EventSrcCountryRegionEntity eventSrcCountryRegionEntity);

    /**
     * 查询详单列表
     * @param eventSrcCountryRegionEntity
     * @return
     */
    List<EventSrcCountryRegionEntity> findEntityList(EventSrcCountryRegionEntity eventSrcCountryRegionEntity);

    /**
     * 查询详单list结构为DTO
     * @param eventSrcCountryRegionEntity
     * @return
     */
    List<EventSrcCountryRegionDto> findDtoList(EventSrcCountryRegionEntity eventSrcCountryRegionEntity);

    /**
     * 按类型和时间查询日志数量
     * @param eventSrcCountryRegionEntity
     * @return
     */
    List<Map<String,String>> findCountByGroupTime(EventSrcCountryRegionEntity eventSrcCountryRegionEntity);

}
