package com.valnevo.totems.risk.event.service;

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
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

/**
 * 安全事件 service 接口
 *
 */
public interface EventService {

    /**
     * 去Clickhouse查询源日志
     * 用于前台安全事件页面-安全事件日志页面显示
     * @param requestDto   查询参数
     * @param currPage     当前页
     * @param pageSize     分页大小
     * @return  日志列表
     */
    PageInfo<EventLogEntity> findEventLogEntityList(EventRawLogQueryRequest requestDto, int currPage, int pageSize);

    /**
     * 去Clickhouse查询云沙箱在线分析事件
     * 用于前台安全事件页面-安全事件日志页面显示
     * @param queryParams   查询参数
     * @param currPage      当前页
     * @param pageSize      分页大小
     * @return
     */
    PageInfo<EventSubEventTypeDto> findEventSubEventTypeDtoList(EventSubEventTypeEntity queryParams, int currPage, int pageSize);

    /**
     * 去Clickhouse查询除云沙箱在线分析之外的事件
     * @param subEventTypeList  除subEventTypeList的事件
     * @param startTime
     * @param endTime
     * @param currPage      当前页
     * @param pageSize      分页大小
     * @return
     */
    PageInfo<EventSubEventTypeDto> findEventSubEventTypeDtoListByNotInSubEventTypeList(List<String> subEventTypeList, Long startTime, Long endTime, int currPage, int pageSize);

    /**
     * 获取安全事件发生时间点分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventSubEventTypeCountByGroupTime(EventSubEventTypeEntity queryParam);

    /**
     * 获取安全事件信息等级分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventSubEventTypeCountByGroupLevel(EventSubEventTypeEntity queryParam);

    /**
     * 获取安全事件名称TOP10列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventSubEventTypeCountByTop10(EventSubEventTypeEntity queryParam);

    /**
     * 获取安全事件链路流向信息
     * @param eventLog
     * @return
     */
    Map<String, String> findEventSubEventTypeListByFromLog(EventLogEntity eventLog);

    /**
     * 获取安全事件攻击源设备列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventSubEventTypeSrcIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取安全事件攻击目的设备列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventSubEventTypeDstIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 去Clickhouse查询安全事件大类
     * @param queryParams   查询参数
     * @param currPage      当前页
     * @param pageSize      分页大小
     * @return
     */
    PageInfo<EventEventTypeDto> findEventEventTypeDtoList(EventEventTypeEntity queryParams, int currPage, int pageSize);

    /**
     * 获取安全事件发生时间点分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventEventTypeCountByGroupTime(EventEventTypeEntity queryParam);

    /**
     * 获取安全事件信息等级分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventEventTypeCountByGroupLevel(EventEventTypeEntity queryParam);

    /**
     * 获取安全事件名称TOP10分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventEventTypeCountByTop10(EventEventTypeEntity queryParam);

    /**
     * 获取安全事件链路流向信息
     * @param eventLog
     * @return
     */
    Map<String, String> findEventEventTypeListByFromLog(EventLogEntity eventLog);

    /**
     * 获取安全事件攻击源设备列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventEventTypeSrcIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取安全事件攻击目的设备列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventEventTypeDstIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 去Clickhouse查询攻击IP设备对象
     * @param queryParams   查询参数
     * @param currPage      当前页
     * @param pageSize      分页大小
     * @return
     */
    PageInfo<EventSrcIpDto> findEventSrcIpDtoList(EventSrcIpEntity queryParams, int currPage, int pageSize);

    /**
     * 获取攻击IP设备对象发生时间点分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventSrcIpCountByGroupTime(EventSrcIpEntity queryParam);

    /**
     * 获取攻击IP设备对象链路流向信息
     * @param eventLog
     * @return
     */
    Map<String, String> findEventSrcIpListByFromLog(EventLogEntity eventLog);

    /**
     * 获取攻击IP设备对象受害目的列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventSrcIpDstIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取攻击IP设备对象安全事件大类列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventSrcIpSubEventTypeListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 去Clickhouse查询攻击目的设备对象
     * @param queryParams   查询参数
     * @param currPage      当前页
     * @param pageSize      分页大小
     * @return
     */
    PageInfo<EventDstIpDto> findEventDstIpDtoList(EventDstIpEntity queryParams, int currPage, int pageSize);

    /**
     * 获取攻击目的设备对象发生时间点分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventDstIpCountByGroupTime(EventDstIpEntity queryParam);

    /**
     * 获取攻击目的设备对象链路流向信息
     * @param eventLog
     * @return
     */
    Map<String, String> findEventDstIpListByFromLog(EventLogEntity eventLog);

    /**
     * 获取攻击目的设备对象攻击源列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventDstIpSrcIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取攻击目的设备对象安全事件大类列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventDstIpSubEventTypeListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 去Clickhouse查询攻击IP设备国家地区对象
     * @param queryParams   查询参数
     * @param currPage      当前页
     * @param pageSize      分页大小
     * @return
     */
    PageInfo<EventSrcCountryRegionDto> findEventSrcCountryRegionDtoList(EventSrcCountryRegionEntity queryParams, int currPage, int pageSize);

    /**
     * 获取攻击IP设备国家地区对象发生时间点分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventSrcCountryRegionCountByGroupTime(EventSrcCountryRegionEntity queryParam);

    /**
     * 获取攻击IP设备国家地区对象链路流向信息
     * @param eventLog
     * @return
     */
    Map<String, String> findEventSrcCountryRegionListByFromLog(EventLogEntity eventLog);

    /**
     * 获取攻击IP设备国家地区对象攻击源列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventSrcCountryRegionSrcIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取攻击IP设备国家地区对象受害目的列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventSrcCountryRegionDstIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取攻击IP设备国家地区对象安全事件大类列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventSrcCountryRegionSubEventTypeListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 去Clickhouse查询攻击目的设备国家地区对象
     * @param queryParams   查询参数
     * @param currPage      当前页
     * @param pageSize      分页大小
     * @return
     */
    PageInfo<EventDstCountryRegionDto> findEventDstCountryRegionDtoList(EventDstCountryRegionEntity queryParams, int currPage, int pageSize);

    /**
     * 获取攻击目的设备国家地区对象发生时间点分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventDstCountryRegionCountByGroupTime(EventDstCountryRegionEntity queryParam);

    /**
     * 获取攻击目的设备国家地区对象链路流向信息
     * @param eventLog
     * @return
     */
    Map<String, String> findEventDstCountryRegionListByFromLog(EventLogEntity eventLog);

    /**
     * 获取攻击目的设备国家地区对象攻击源列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventDstCountryRegionSrcIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取攻击目的设备国家地区对象受害目的列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventDstCountryRegionDstIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取攻击目的设备国家地区对象安全事件名称列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventDstCountryRegionSubEventTypeListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 去Clickhouse查询攻击监测目标
     * @param queryParams   查询参数
     * @param currPage      当前页
     * @param pageSize      分页大小
     * @return
     */
    PageInfo<EventHostIpDto> findEventHostIpDtoList(EventHostIpEntity queryParams, int currPage, int pageSize);

    /**
     * 获取攻击监测目标发生时间点分组统计列表
     * @param queryParam
     * @return
     */
    List<Map<String, String>> findEventHostIpCountByGroupTime(EventHostIpEntity queryParam);

    /**
     * 获取攻击监测目标链路流向信息
     * @param eventLog
     * @return
     */
    Map<String, String> findEventHostIpListByFromLog(EventLogEntity eventLog);

    /**
     * 获取攻击监测目标攻击源列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventHostIpSrcIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取攻击监测目标受害目的列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventHostIpDstIpListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

    /**
     * 获取攻击监测目标安全事件类型列表
     * @param eventLog
     * @param currPage
     * @param pageSize
     * @return
     */
    PageInfo<Map<String, String>> findEventHostIpSubEventTypeListByFromLog(EventLogEntity eventLog, int currPage, int pageSize);

}
