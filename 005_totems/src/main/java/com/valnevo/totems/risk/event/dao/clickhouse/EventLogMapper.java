/*
 * Declares drill-down queries over event log records: a filtered count, a paged list, and for each
 * starting dimension (sub-event type, event type, source IP, destination IP, source and
 * destination region, host IP) one single-map summary plus per-dimension breakdowns. Every query
 * except the paged list takes an EventLogEntity as its filter.
 */
package com.valnevo.totems.risk.event.dao.clickhouse;

import com.valnevo.totems.risk.event.entity.clickhouse.EventLogEntity;
import com.valnevo.totems.risk.event.request.EventRawLogQueryRequest;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * count takes an EventLogEntity but findEntityList takes an EventRawLogQueryRequest, so a caller
 * showing a total beside a page must fill both with the same conditions.
 */
@Mapper
@Repository
public interface EventLogMapper {

    /**
     * 符合条件的日志数量
     * @param eventLogEntity
     * @return
     */
    long count(EventLogEntity eventLogEntity);

    /**
     * 分页查询日志表
     * @param eventRawLogQueryRequest
     * @return
     */
    List<EventLogEntity>  findEntityList(EventRawLogQueryRequest eventRawLogQueryRequest);

    /**
     * 从安全事件类型从事件类型、源IP、目的IP为切入点，依次检索每个属性下的个数
     * @param eventLogEntity
     * @return
     */
    Map<String,String> findEventSubEventTypeList(EventLogEntity eventLogEntity);
    /**
     * Breakdowns return one column-name-to-value map per row, unlike the summary above, which
     * MyBatis reads as a single row and rejects with an exception if the statement yields more
     * than one.
     */
    List<Map<String,String>> findEventSubEventTypeSrcIpList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventSubEventTypeDstIpList(EventLogEntity eventLogEntity);

    /**
     * 从事件类型从安全事件类型、源IP、目的IP为切入点，依次检索每个属性下的个数
     * @param eventLogEntity
     * @return
     */
    Map<String,String> findEventEventTypeList(EventLogEntity eventLogEntity);
    /**
     * Same pattern with event type as the start: the summary map, then source-IP and
     * destination-IP breakdowns.
     */
    List<Map<String,String>> findEventEventTypeSrcIpList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventEventTypeDstIpList(EventLogEntity eventLogEntity);

    /**
     * 从源IP从事件类型、安全事件类型、目的IP为切入点，依次检索每个属性下的个数
     * @param eventLogEntity
     * @return
     */
    Map<String,String> findEventSrcIpList(EventLogEntity eventLogEntity);
    /**
     * The source-IP start has breakdowns for sub-event type and destination IP.
     */
    List<Map<String,String>> findEventSrcIpSubEventTypeList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventSrcIpDstIpList(EventLogEntity eventLogEntity);

    /**
     * 从目的IP从事件类型、安全事件类型、源IP为切入点，依次检索每个属性下的个数
     * @param eventLogEntity
     * @return
     */
    Map<String,String> findEventDstIpList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventDstIpSubEventTypeList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventDstIpSrcIpList(EventLogEntity eventLogEntity);

    /**
     * 从源地区从安全事件类型、源IP、目的IP为切入点，依次检索每个属性下的个数
     * @param eventLogEntity
     * @return
     */
    Map<String,String> findEventSrcCountryRegionList(EventLogEntity eventLogEntity);
    /**
     * Region starts get three breakdowns each: sub-event type, source IP and destination IP.
     */
    List<Map<String,String>> findEventSrcCountryRegionSubEventTypeList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventSrcCountryRegionSrcIpList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventSrcCountryRegionDstIpList(EventLogEntity eventLogEntity);

    /**
     * 从目的地区从安全事件类型、源IP、目的IP为切入点，依次检索每个属性下的个数
     * @param eventLogEntity
     * @return
     */
    Map<String,String> findEventDstCountryRegionList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventDstCountryRegionSubEventTypeList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventDstCountryRegionSrcIpList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventDstCountryRegionDstIpList(EventLogEntity eventLogEntity);


    /**
     * 从主机IP从安全事件类型、源IP、目的IP为切入点，依次检索每个属性下的个数
     * @param eventLogEntity
     * @return
     */
    Map<String,String> findEventHostIpList(EventLogEntity eventLogEntity);
    /**
     * The host-IP start follows the region pattern with the same three breakdowns.
     */
    List<Map<String,String>> findEventHostIpSubEventTypeList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventHostIpSrcIpList(EventLogEntity eventLogEntity);
    List<Map<String,String>> findEventHostIpDstIpList(EventLogEntity eventLogEntity);
}
