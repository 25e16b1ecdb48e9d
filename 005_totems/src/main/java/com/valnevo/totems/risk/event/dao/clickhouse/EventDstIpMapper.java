package com.valnevo.totems.risk.event.dao.clickhouse;

import com.valnevo.totems.risk.event.dto.EventDstIpDto;
import com.valnevo.totems.risk.event.entity.clickhouse.EventDstIpEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface EventDstIpMapper {
    /**
     * 查询详单数量
     * @param eventDstIpEntity
     * @return
     */
    long count(EventDstIpEntity eventDstIpEntity);

    /**
     * 查询详单列表
     * @param eventDstIpEntity
     * @return
     */
    List<EventDstIpEntity> findEntityList(EventDstIpEntity eventDstIpEntity);

    /**
     * 查询详单list结构为DTO
     * @param eventDstIpEntity
     * @return
     */
    List<EventDstIpDto> findDtoList(EventDstIpEntity eventDstIpEntity);

    /**
     * 按主机IP和时间查询目的IP详单
     * @param queryHostIpv4List
     * @param queryHostIpv6List
     * @param startTime
     * @param endTime
     * @return
     */
    List<EventDstIpDto> findDtoListByHostIpList(@Param("queryHostIpv4List") List queryHostIpv4List, @Param("queryHostIpv6List") List queryHostIpv6List, @Param("startTime") Long startTime, @Param("endTime") Long endTime);

    /**
     * 按事件类型和时间查询日志数量
     * @param eventDstIpEntity
     * @return
     */
    List<Map<String,String>> findCountByGroupTime(EventDstIpEntity eventDstIpEntity);

}
