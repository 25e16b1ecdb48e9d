/*
 * Answers event queries for the risk module by passing each filter object to one injected mapper
 * and returning what it gives back. Paged methods first call PageHelper.startPage, which stores
 * page number and size on the current thread for the next MyBatis query to consume. They then wrap
 * the returned list in a PageInfo that carries totals. Count and summary methods return the
 * mapper's string maps unchanged. Methods whose filter is an EventLogEntity or the raw-log request
 * all read from the log mapper, while the rest read from the mapper for their own dimension.
 */
package com.valnevo.totems.risk.event.service.impl;

import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.risk.event.dao.clickhouse.EventDstCountryRegionMapper;
import com.valnevo.totems.risk.event.dao.clickhouse.EventDstIpMapper;
import com.valnevo.totems.risk.event.dao.clickhouse.EventEventTypeMapper;
import com.valnevo.totems.risk.event.dao.clickhouse.EventHostIpMapper;
import com.valnevo.totems.risk.event.dao.clickhouse.EventLogMapper;
import com.valnevo.totems.risk.event.dao.clickhouse.EventSrcCountryRegionMapper;
import com.valnevo.totems.risk.event.dao.clickhouse.EventSrcIpMapper;
import com.valnevo.totems.risk.event.dao.clickhouse.EventSubEventTypeMapper;
import com.valnevo.totems.risk.event.dto.EventDstCountryRegionDto;
import com.valnevo.totems.risk.event.dto.EventDstIpDto;
import com.valnevo.totems.risk.event.dto.EventEventTypeDto;
import com.valnevo.totems.risk.event.dto.EventHostIpDto;
import com.valnevo.totems.risk.event.dto.EventSrcCountryRegionDto;
import com.valnevo.totems.risk.event.dto.EventSrcIpDto;
import com.valnevo.totems.risk.event.dto.EventSubEventTypeDto;
import com.valnevo.totems.risk.event.entity.clickhouse.EventDstCountryRegionEntity;
import com.valnevo.totems.risk.event.entity.clickhouse.EventDstIpEntity;
import com.valnevo.totems.risk.event.entity.clickhouse.EventEventTypeEntity;
import com.valnevo.totems.risk.event.entity.clickhouse.EventHostIpEntity;
import com.valnevo.totems.risk.event.entity.clickhouse.EventLogEntity;
import com.valnevo.totems.risk.event.entity.clickhouse.EventSrcCountryRegionEntity;
import com.valnevo.totems.risk.event.entity.clickhouse.EventSrcIpEntity;
import com.valnevo.totems.risk.event.entity.clickhouse.EventSubEventTypeEntity;
import com.valnevo.totems.risk.event.request.EventRawLogQueryRequest;
import com.valnevo.totems.risk.event.service.EventService;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring registers one instance of this class and shares it across request threads. Its fields are
 * only assigned at injection, and PageHelper's page settings are kept per thread, so concurrent
 * calls do not see each other's paging.
 */
@Service
public class EventServiceImpl extends BaseService implements EventService {

    @Autowired
    private Mapper dozerMapper;

    /**
     * Backs every method whose filter is an EventLogEntity or the raw-log request. Drill-down
     * views from one dimension into another, such as source IP into destination IP, therefore all
     * read this mapper rather than the per-dimension ones.
     */
    @Autowired
    private EventLogMapper eventLogDao;

    /**
     * Sub-event-type dimension: paged DTO lists, a list that excludes given types, and counts
     * grouped by time, by level and for top entries.
     */
    @Autowired
    private EventSubEventTypeMapper eventSubEventTypeDao;

    /**
     * Event-type dimension, asked for the same list, time, level and top-entry queries as the
     * sub-event-type mapper.
     */
    @Autowired
    private EventEventTypeMapper eventEventTypeDao;

    /**
     * Source-IP dimension; unlike the two type mappers it is only asked for a paged list and
     * counts grouped by time.
     */
    @Autowired
    private EventSrcIpMapper eventSrcIpDao;

    /**
     * Destination-IP counterpart of the source-IP mapper, called the same way.
     */
    @Autowired
    private EventDstIpMapper eventDstIpDao;

    /**
     * Source country or region dimension: paged list and time-grouped counts.
     */
    @Autowired
    private EventSrcCountryRegionMapper eventSrcCountryRegionDao;

    /**
     * Destination country or region dimension, used like its source counterpart.
     */
    @Autowired
    private EventDstCountryRegionMapper eventDstCountryRegionDao;

    /**
     * Host-IP dimension: paged list and time-grouped counts.
     */
    @Autowired
    private EventHostIpMapper eventHostIpDao;


    @Override
    public PageInfo<EventLogEntity> findEventLogEntityList(EventRawLogQueryRequest queryRequest, int pageNum, int pageSize) {
        // The page settings stay on this thread until the next MyBatis query consumes them, so
        // this call must come directly before the mapper call. pageNum counts from 1, so pageNum 3
        // with pageSize 20 fetches rows 41 to 60.
        PageHelper.startPage(pageNum, pageSize);
        // This query is the one the page settings attach to. PageHelper rewrites it with a row
        // limit and runs a separate count query to get the total.
        List<EventLogEntity> list = eventLogDao.findEntityList(queryRequest);
        // PageInfo reads the total and page data from the returned list. With 95 matching rows and
        // pageSize 20 it reports 5 pages, and page 3 holds 20 items.
        return new PageInfo<EventLogEntity>(list);
    }

    @Override
    public PageInfo<EventSubEventTypeDto> findEventSubEventTypeDtoList(EventSubEventTypeEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // The entity's filter fields go to the mapper as they are; this method adds no defaults or
        // checks.
        List<EventSubEventTypeDto> list = eventSubEventTypeDao.findDtoList(entity);
        return new PageInfo<EventSubEventTypeDto>(list);
    }

    @Override
    public PageInfo<EventSubEventTypeDto> findEventSubEventTypeDtoListByNotInSubEventTypeList(List<String> subEventTypeList, Long startTime, Long endTime, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // The excluded types and the start and end times reach the mapper unchanged. How a null
        // bound or an empty exclusion list is treated is up to the mapper query.
        List<EventSubEventTypeDto> list = eventSubEventTypeDao.findDtoListByNotInSubEventTypeList(subEventTypeList, startTime, endTime);
        return new PageInfo<EventSubEventTypeDto>(list);
    }

    @Override
    public List<Map<String, String>> findEventSubEventTypeCountByGroupTime(EventSubEventTypeEntity entity) {
        // There is no startPage here, so the full grouped result comes back. A startPage left
        // unconsumed on this thread would attach to this query instead, which is why every paged
        // method calls its mapper immediately after startPage.
        return eventSubEventTypeDao.findCountByGroupTime(entity);
    }

    @Override
    public List<Map<String, String>> findEventSubEventTypeCountByGroupLevel(EventSubEventTypeEntity entity) {
        // Grouped by level instead of by time; each row arrives from the mapper as a string map.
        return eventSubEventTypeDao.findCountByGroupLevel(entity);
    }

    @Override
    public List<Map<String, String>> findEventSubEventTypeCountByTop10(EventSubEventTypeEntity entity) {
        // The mapper query sets how many rows come back; this method applies no limit of its own.
        return eventSubEventTypeDao.findCountByTop10(entity);
    }

    @Override
    public Map<String, String> findEventSubEventTypeListByFromLog(EventLogEntity entity) {
        // Returns a single map rather than a list, so no paging is set up. Because the filter is
        // an EventLogEntity, the data comes from the log mapper, not the sub-event-type mapper.
        return eventLogDao.findEventSubEventTypeList(entity);
    }

    @Override
    public PageInfo<Map<String, String>> findEventSubEventTypeSrcIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Drill-down from sub-event types into source IPs, paged over the log mapper's result
        // rows.
        List<Map<String, String>> list = eventLogDao.findEventSubEventTypeSrcIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventSubEventTypeDstIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Same as the source-IP drill-down but for destination IPs; the two differ only in which
        // log query runs.
        List<Map<String, String>> list = eventLogDao.findEventSubEventTypeDstIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<EventEventTypeDto> findEventEventTypeDtoList(EventEventTypeEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Event-type list, paged the same way as the sub-event-type list.
        List<EventEventTypeDto> list = eventEventTypeDao.findDtoList(entity);
        return new PageInfo<EventEventTypeDto>(list);
    }

    @Override
    public List<Map<String, String>> findEventEventTypeCountByGroupTime(EventEventTypeEntity entity) {
        // Unpaged time-grouped counts for event types.
        return eventEventTypeDao.findCountByGroupTime(entity);
    }

    @Override
    public List<Map<String, String>> findEventEventTypeCountByGroupLevel(EventEventTypeEntity entity) {
        // Unpaged level-grouped counts for event types.
        return eventEventTypeDao.findCountByGroupLevel(entity);
    }

    @Override
    public List<Map<String, String>> findEventEventTypeCountByTop10(EventEventTypeEntity entity) {
        // Row count comes from the mapper query, as with the sub-event-type top entries.
        return eventEventTypeDao.findCountByTop10(entity);
    }

    @Override
    public Map<String, String> findEventEventTypeListByFromLog(EventLogEntity entity) {
        // Single-map summary from the log, mirroring the sub-event-type version.
        return eventLogDao.findEventEventTypeList(entity);
    }

    @Override
    public PageInfo<Map<String, String>> findEventEventTypeSrcIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Event types drilled into source IPs from the log, paged.
        List<Map<String, String>> list = eventLogDao.findEventEventTypeSrcIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventEventTypeDstIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Event types drilled into destination IPs from the log, paged.
        List<Map<String, String>> list = eventLogDao.findEventEventTypeDstIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<EventSrcIpDto> findEventSrcIpDtoList(EventSrcIpEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Paged source-IP list; its page count comes from the total that PageHelper's count query
        // finds for this filter.
        List<EventSrcIpDto> list = eventSrcIpDao.findDtoList(entity);
        return new PageInfo<EventSrcIpDto>(list);
    }

    @Override
    public List<Map<String, String>> findEventSrcIpCountByGroupTime(EventSrcIpEntity entity) {
        // Unpaged time series for source IPs; this dimension has no level or top-entry counts
        // here.
        return eventSrcIpDao.findCountByGroupTime(entity);
    }

    @Override
    public Map<String, String> findEventSrcIpListByFromLog(EventLogEntity entity) {
        return eventLogDao.findEventSrcIpList(entity);
    }

    @Override
    public PageInfo<Map<String, String>> findEventSrcIpSubEventTypeListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Drill-down from source IPs into sub-event types, read from the log mapper.
        List<Map<String, String>> list = eventLogDao.findEventSrcIpSubEventTypeList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventSrcIpDstIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Source-to-destination pairs, paged over the log mapper's rows.
        List<Map<String, String>> list = eventLogDao.findEventSrcIpDstIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<EventDstIpDto> findEventDstIpDtoList(EventDstIpEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Paged destination-IP list from its own mapper.
        List<EventDstIpDto> list = eventDstIpDao.findDtoList(entity);
        return new PageInfo<EventDstIpDto>(list);
    }

    @Override
    public List<Map<String, String>> findEventDstIpCountByGroupTime(EventDstIpEntity entity) {
        // Unpaged time series for destination IPs.
        return eventDstIpDao.findCountByGroupTime(entity);
    }

    @Override
    public Map<String, String> findEventDstIpListByFromLog(EventLogEntity entity) {
        // Single-map destination-IP summary from the log.
        return eventLogDao.findEventDstIpList(entity);
    }

    @Override
    public PageInfo<Map<String, String>> findEventDstIpSubEventTypeListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Destination IPs drilled into sub-event types, paged.
        List<Map<String, String>> list = eventLogDao.findEventDstIpSubEventTypeList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventDstIpSrcIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Destination IPs drilled back into source IPs, the reverse of the source-to-destination
        // view.
        List<Map<String, String>> list = eventLogDao.findEventDstIpSrcIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<EventSrcCountryRegionDto> findEventSrcCountryRegionDtoList(EventSrcCountryRegionEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Paged source country or region list from its own mapper.
        List<EventSrcCountryRegionDto> list = eventSrcCountryRegionDao.findDtoList(entity);
        return new PageInfo<EventSrcCountryRegionDto>(list);
    }

    @Override
    public List<Map<String, String>> findEventSrcCountryRegionCountByGroupTime(EventSrcCountryRegionEntity entity) {
        // Unpaged time-grouped counts for source countries or regions.
        return eventSrcCountryRegionDao.findCountByGroupTime(entity);
    }

    @Override
    public Map<String, String> findEventSrcCountryRegionListByFromLog(EventLogEntity entity) {
        return eventLogDao.findEventSrcCountryRegionList(entity);
    }

    @Override
    public PageInfo<Map<String, String>> findEventSrcCountryRegionSrcIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Country-or-region views drill into three targets: source IP, destination IP and
        // sub-event type. Each is a separate paged log query.
        List<Map<String, String>> list = eventLogDao.findEventSrcCountryRegionSrcIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventSrcCountryRegionDstIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        List<Map<String, String>> list = eventLogDao.findEventSrcCountryRegionDstIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventSrcCountryRegionSubEventTypeListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Third source country-or-region drill-down, into sub-event types.
        List<Map<String, String>> list = eventLogDao.findEventSrcCountryRegionSubEventTypeList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<EventDstCountryRegionDto> findEventDstCountryRegionDtoList(EventDstCountryRegionEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Paged destination country or region list from its own mapper.
        List<EventDstCountryRegionDto> list = eventDstCountryRegionDao.findDtoList(entity);
        return new PageInfo<EventDstCountryRegionDto>(list);
    }

    @Override
    public List<Map<String, String>> findEventDstCountryRegionCountByGroupTime(EventDstCountryRegionEntity entity) {
        // Unpaged time-grouped counts for destination countries or regions.
        return eventDstCountryRegionDao.findCountByGroupTime(entity);
    }

    @Override
    public Map<String, String> findEventDstCountryRegionListByFromLog(EventLogEntity entity) {
        // Single-map destination country-or-region summary from the log.
        return eventLogDao.findEventDstCountryRegionList(entity);
    }

    @Override
    public PageInfo<Map<String, String>> findEventDstCountryRegionSrcIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        List<Map<String, String>> list = eventLogDao.findEventDstCountryRegionSrcIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventDstCountryRegionDstIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        List<Map<String, String>> list = eventLogDao.findEventDstCountryRegionDstIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventDstCountryRegionSubEventTypeListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        List<Map<String, String>> list = eventLogDao.findEventDstCountryRegionSubEventTypeList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<EventHostIpDto> findEventHostIpDtoList(EventHostIpEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Paged host-IP list from its own mapper.
        List<EventHostIpDto> list = eventHostIpDao.findDtoList(entity);
        return new PageInfo<EventHostIpDto>(list);
    }

    @Override
    public List<Map<String, String>> findEventHostIpCountByGroupTime(EventHostIpEntity entity) {
        // Unpaged time series for host IPs.
        return eventHostIpDao.findCountByGroupTime(entity);
    }

    @Override
    public Map<String, String> findEventHostIpListByFromLog(EventLogEntity entity) {
        // Single-map host-IP summary from the log.
        return eventLogDao.findEventHostIpList(entity);
    }

    @Override
    public PageInfo<Map<String, String>> findEventHostIpSrcIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Host IPs drilled into source IPs, paged.
        List<Map<String, String>> list = eventLogDao.findEventHostIpSrcIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventHostIpDstIpListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        List<Map<String, String>> list = eventLogDao.findEventHostIpDstIpList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

    @Override
    public PageInfo<Map<String, String>> findEventHostIpSubEventTypeListByFromLog(EventLogEntity entity, int pageNum, int pageSize) {
        PageHelper.startPage(pageNum, pageSize);
        // Last of the host-IP drill-downs. Like every paged method here, its startPage and mapper
        // call sit together so no other query runs between them.
        List<Map<String, String>> list = eventLogDao.findEventHostIpSubEventTypeList(entity);
        return new PageInfo<Map<String, String>>(list);
    }

}
