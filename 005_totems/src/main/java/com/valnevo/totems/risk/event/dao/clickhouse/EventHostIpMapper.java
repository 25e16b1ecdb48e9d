/*
 * Declares the read queries on host-IP event records: a filtered total, the matching rows as
 * entities or as DTOs, and per-time grouped counts, all driven by one filter entity.
 */
package com.valnevo.totems.risk.event.dao.clickhouse;

import com.valnevo.totems.risk.event.dto.EventHostIpDto;
import com.valnevo.totems.risk.event.entity.clickhouse.EventHostIpEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * Each grouped-count row arrives as a map from column name to value, with values typed as String.
 */
@Mapper
@Repository
public interface EventHostIpMapper {
    /**
     * 查询详单数量
     * @param eventHostIpEntity
     * @return
     */
    long count(EventHostIpEntity eventHostIpEntity);

    /**
     * 查询详单列表
     * @param eventHostIpEntity
     * @return
     */
    List<EventHostIpEntity> findEntityList(EventHostIpEntity eventHostIpEntity);

    /**
     * 查询详单list结构为DTO
     * @param eventHostIpEntity
     * @return
     */
    List<EventHostIpDto> findDtoList(EventHostIpEntity eventHostIpEntity);

    /**
     * 按事件类型和时间查询日志数量
     * @param eventHostIpEntity
     * @return
     */
    List<Map<String,String>> findCountByGroupTime(EventHostIpEntity eventHostIpEntity);

}
