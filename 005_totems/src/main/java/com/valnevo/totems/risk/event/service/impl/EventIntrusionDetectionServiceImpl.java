/*
 * Reads intrusion-detection event data through two mappers. Each public method forwards its
 * filters to the matching method on the mapper chosen by the type string: "hour" or "day". Only
 * findList checks its inputs and wraps the result in a ReturnT, returning code -1 with a message
 * for a missing request, a blank type or an unknown type. For an unrecognised type, the other list
 * methods return null, and pageList runs no query.
 */
package com.valnevo.totems.risk.event.service.impl;

import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.event.dao.clickhouse.EventIntrusionDetectionDayMapper;
import com.valnevo.totems.risk.event.dao.clickhouse.EventIntrusionDetectionHourMapper;
import com.valnevo.totems.risk.event.dto.EventIntrusionDetectionBySubEventTypeListDTO;
import com.valnevo.totems.risk.event.dto.EventIntrusionDetectionGroupByDstIpv4DTO;
import com.valnevo.totems.risk.event.entity.clickhouse.EventIntrusionDetectionEntity;
import com.valnevo.totems.risk.event.request.EventIntrusionDetectionQueryRequest;
import com.valnevo.totems.risk.event.service.EventIntrusionDetectionService;
import com.valnevo.totems.risk.event.vo.EventIntrusionDetectionTreeVO;
import com.valnevo.totems.risk.event.vo.EventIntrusionDetectionVO;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class EventIntrusionDetectionServiceImpl extends BaseService implements EventIntrusionDetectionService {

    @Resource
    private EventIntrusionDetectionHourMapper eventIntrusionDetectionHourMapper;

    @Resource
    private EventIntrusionDetectionDayMapper eventIntrusionDetectionDayMapper;

    @Override
    public List<EventIntrusionDetectionBySubEventTypeListDTO> findDstIpListBySubEventTypeList(String type, List<String> querySubEventTypeList, Long startTime, Long endTime) {
        List<EventIntrusionDetectionBySubEventTypeListDTO> list;
        // Switching on a null String throws NullPointerException, so type must be non-null. Any
        // value other than exactly "hour" or "day" (case-sensitive) gives null rather than an
        // error.
        switch (type) {
            case "hour":
                list = eventIntrusionDetectionHourMapper.findDstIpListBySubEventTypeList(querySubEventTypeList, startTime, endTime);
                break;
            case "day":
                list = eventIntrusionDetectionDayMapper.findDstIpListBySubEventTypeList(querySubEventTypeList, startTime, endTime);
                break;
            default:
                list = null;
                break;
        }
        return list;
    }

    @Override
    public List<EventIntrusionDetectionGroupByDstIpv4DTO> findListByHostIpList(String type, List<String> queryHostIpv4List, Long startTime, Long endTime) {
        List<EventIntrusionDetectionGroupByDstIpv4DTO> list;
        // Host list and time bounds pass to the mapper unchanged. Their units and inclusiveness
        // are decided by the mapper's query, not here.
        switch (type) {
            case "hour":
                list = eventIntrusionDetectionHourMapper.findListByHostIpList(queryHostIpv4List, startTime, endTime);
                break;
            case "day":
                list = eventIntrusionDetectionDayMapper.findListByHostIpList(queryHostIpv4List, startTime, endTime);
                break;
            default:
                list = null;
                break;
        }
        return list;
    }

    @Override
    public List<EventIntrusionDetectionTreeVO> findListAll(String type, EventIntrusionDetectionQueryRequest queryRequest) {
        List<EventIntrusionDetectionTreeVO> list;
        // Same hour/day dispatch, but the whole request object is handed to the mapper.
        switch (type) {
            case "hour":
                list = eventIntrusionDetectionHourMapper.findListAll(queryRequest);
                break;
            case "day":
                list = eventIntrusionDetectionDayMapper.findListAll(queryRequest);
                break;
            default:
                list = null;
                break;
        }
        return list;
    }


    @Override
    public List<EventIntrusionDetectionVO> findListByDstIp(String type, EventIntrusionDetectionQueryRequest queryRequest) {
        List<EventIntrusionDetectionVO> list;
        // Same dispatch again. A null type throws and an unknown one returns null.
        switch (type) {
            case "hour":
                list = eventIntrusionDetectionHourMapper.findListByDstIp(queryRequest);
                break;
            case "day":
                list = eventIntrusionDetectionDayMapper.findListByDstIp(queryRequest);
                break;
            default:
                list = null;
                break;
        }
        return list;
    }

    @Override
    public ReturnT findList(String type, EventIntrusionDetectionQueryRequest queryRequest) {
        List<EventIntrusionDetectionEntity> list = null;
        if (queryRequest == null) {
            return new ReturnT<>(-1, "查询参数缺失！");
        }
        // Checking for blank before the switch keeps a null type from throwing and turns it into
        // an error result.
        if (StringUtils.isBlank(type)) {
            return new ReturnT<>(-1, "type 参数缺失！");
        }
        switch (type) {
            case "hour":
                list = eventIntrusionDetectionHourMapper.findList(queryRequest);
                break;
            case "day":
                list = eventIntrusionDetectionDayMapper.findList(queryRequest);
                break;
            default:
                // Unlike the other methods, an unknown type is an explicit error here rather than
                // a null result.
                return new ReturnT<>(-1, "type类型错误！");
        }
        // On success the mapper's list is wrapped as the ReturnT payload.
        return new ReturnT<>(list);
    }

    @Override
    public PageInfo <EventIntrusionDetectionEntity> pageList(String type, EventIntrusionDetectionQueryRequest queryRequest, int pageNum, int pageSize) {
        List<EventIntrusionDetectionEntity> list = null;
        switch (type) {
            case "hour":
                // startPage is called inside each case, just before the query, so an unknown type
                // leaves no pending page setting that would paginate some later query on this
                // thread.
                PageHelper.startPage(pageNum, pageSize);
                list = eventIntrusionDetectionHourMapper.findList(queryRequest);
                break;
            case "day":
                PageHelper.startPage(pageNum, pageSize);
                list = eventIntrusionDetectionDayMapper.findList(queryRequest);
                break;
            default:
                list = null;
                break;
        }
        return new PageInfo<>(list);
    }
}
