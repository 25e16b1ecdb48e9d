/*
 * Serves the security-event screens as POST endpoints under the configured startPath. Each handler
 * binds its filters, passes them to EventService, and wraps the reply through the returnJSON
 * method inherited from BaseController. Every handler starts with result "-1" and switches it to
 * "0" only after the service call and the reshaping of its reply both finish. It catches any
 * Exception, so a failure still answers with "-1" plus whatever was already put into the JSON
 * object. List endpoints put the service result under "list", and the paged ones forward page and
 * limit. Chart endpoints first call getTimeInfoMap to align the range to whole hours or days, then
 * turn time-grouped rows into parallel label and count arrays, with "0" for buckets the query left
 * out.
 */
package com.valnevo.totems.risk.event.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.PublicParameter;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.StringUtils;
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
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import sun.net.util.IPAddressUtil;

/**
 * <Descripition>安全事件<br>
 *
 */

@Api(tags ="安全事件")
@RestController
@RequestMapping(value="${startPath}/")
public class EventController extends BaseController {

    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * Every endpoint below hands its query to this service. The controller itself only checks a
     * few inputs (the IP filters of the raw log list and the chart timeType) and reshapes the rows
     * the service returns into the reply lists.
     */
    @Autowired
    private EventService eventService;

    /**
     * 根据搜索条件，查询列表
     */
    @ApiOperation(value = "安全实际原始日志>>list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventLogEntityList")
    public JSONObject findEventLogEntityList(@RequestBody BaseRequest<EventRawLogQueryRequest> br) {
        // Unlike the other handlers, this one reads its query from a JSON body, and it takes page
        // and limit from the BaseRequest wrapper instead of a PublicParameter. The three strings
        // start out as a failure reply. Any early return or caught exception therefore answers
        // with "-1", and only a finished service call sets "0".
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            // A missing query object is rejected before any IP check, because each later check
            // calls br.getVal() and dereferences it. Without this guard the null would end in the
            // catch block and return "-1" with an empty message instead of this one.
            if (br.getVal() == null) {
                errmsg = "查询条件不能为空！";
                return returnJSON(result, jsonObject, errcode, errmsg);
            }
            // Each IP filter is optional. A blank value skips the test, while a non-blank one must
            // pass the JDK IPAddressUtil IPv4-literal test, so a hostname or IPv6 text is refused
            // here with a message naming the device field.
            if (StringUtils.isNotBlank(br.getVal().getDevIpStr()) && !IPAddressUtil.isIPv4LiteralAddress(br.getVal().getDevIpStr())) {
                errmsg = "devIpStr 无效ip！";
                return returnJSON(result, jsonObject, errcode, errmsg);
            }

            // Same optional rule for the source filter. The message names srcIpStr, the name
            // clients see, although the value comes from getLdpSrcIpStr.
            if (StringUtils.isNotBlank(br.getVal().getLdpSrcIpStr()) && !IPAddressUtil.isIPv4LiteralAddress(br.getVal().getLdpSrcIpStr())) {
                errmsg = "srcIpStr 无效ip！";
                return returnJSON(result, jsonObject, errcode, errmsg);
            }
            // The destination filter is only checked after the device and source filters have
            // passed. A request with several bad addresses therefore gets a message about the
            // first one in this order only.
            if (StringUtils.isNotBlank(br.getVal().getLdpDstIpStr()) && !IPAddressUtil.isIPv4LiteralAddress(br.getVal().getLdpDstIpStr())) {
                errmsg = "dstIpStr 无效ip！";
                return returnJSON(result, jsonObject, errcode, errmsg);
            }
            // The host filter is the last check. Reaching the service call below means every
            // non-blank IP filter is an IPv4 literal.
            if (StringUtils.isNotBlank(br.getVal().getLdpHostIpStr()) && !IPAddressUtil.isIPv4LiteralAddress(br.getVal().getLdpHostIpStr())) {
                errmsg = "hostIpStr 无效ip！";
                return returnJSON(result, jsonObject, errcode, errmsg);
            }
            // The validated query and the wrapper's page and limit go to the service unchanged.
            // Its return value is stored as-is under "list", so the paging structure of the reply
            // is whatever the service builds.
            Object jsonObject1 = eventService.findEventLogEntityList(br.getVal(), br.getPage(), br.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            // The exception is logged with an empty message and not rethrown. result stays "-1"
            // and errmsg stays empty, so a service failure reaches the client without any text
            // explaining it.
            logger.error("",e);
        }
        // Single exit for both success and caught failure; only the validation branches above
        // return earlier.
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 子事件类型。根据类型，查询列表
     */
    @ApiOperation(value = "子事件类型>>list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "subEventType", value = "子事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSubEventTypeDtoList")
    public JSONObject findEventSubEventTypeDtoList(EventSubEventTypeEntity subEventTypeEntity, PublicParameter parameter) {
        // Neither argument carries @RequestBody, so Spring fills the sub-event-type filter and the
        // paging values from request parameters. The page and limit from PublicParameter go to the
        // service as they are; this handler checks neither their presence nor their range.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            // The service reply is put under "list" without inspection. result becomes "0" only
            // after that put, so a throw inside the service leaves the JSON object empty.
            Object jsonObject1 = eventService.findEventSubEventTypeDtoList(subEventTypeEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            // Same swallow-and-log pattern as the raw log list. The reply carries result "-1",
            // empty errcode and errmsg, and no "list" key.
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 子事件类型。统计信息
     */
    @ApiOperation(value = "子事件类型>>图表数据")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "subEventType", value = "子事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/getEventSubEventTypeChartData")
    public JSONObject getEventSubEventTypeChartData(EventSubEventTypeEntity subEventTypeEntity) {
        // Builds three chart series in one reply, in this order: counts per time bucket, counts
        // per level, and the top ten. Each series is a pair of index-aligned string lists. Because
        // each map goes into jsonObject as soon as it is built, an exception in a later query
        // still returns the earlier series, but with result "-1".
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            // Aligns the entity's start and end seconds to whole hours or days. A null startTime
            // or endTime fails on unboxing inside getTimeInfoMap, which lands in the catch block
            // below with result "-1" and no message.
            Map<String, Long> timeInfoMap = getTimeInfoMap(
                    subEventTypeEntity.getTimeType(), subEventTypeEntity.getStartTime(), subEventTypeEntity.getEndTime());
            // Only an unrecognised timeType string yields null here, and the reply then carries
            // the descriptive errmsg and no chart data. A null timeType never reaches this check:
            // switching on a null String throws first, so that request ends in the catch block
            // instead.
            if (timeInfoMap == null) {
                return returnJSON(result, jsonObject, errcode, "timeType 参数错误");
            }
            Long startTime = timeInfoMap.get("start_time");
            Long endTime = timeInfoMap.get("end_time");
            // number is the bucket count from the DateUtils distance helper, and unit is the
            // bucket width in seconds: 3600 for "hour", 86400 for "day". Together with the aligned
            // start and end they drive the gap-filling loop below.
            Long number = timeInfoMap.get("number");
            Long unit = timeInfoMap.get("unit");

            // The service groups by time using the entity's own fields, not the aligned values
            // computed above. The show_time strings it returns must equal the aligned bucket
            // seconds as decimal text, or the lookup below treats those buckets as empty.
            List<Map<String, String>> tmpTimeList = eventService.findEventSubEventTypeCountByGroupTime(subEventTypeEntity);
            List<String> time_list_time = new ArrayList<>();
            List<String> time_list_count = new ArrayList<>();
            // Compares the Long number with the int row count by unboxing. When they are equal,
            // every bucket is assumed present and the rows are copied as returned. Otherwise the
            // range is rebuilt bucket by bucket, with zeros for the gaps.
            if (number != tmpTimeList.size()) {
                // Lookup from each row's show_time text to its show_count. When two rows share a
                // show_time, the later row overwrites the earlier.
                Map<String, String> tmpMap = new HashMap<>();
                for (Map<String, String> map: tmpTimeList) {
                    tmpMap.put(map.get("show_time"), map.get("show_count"));
                }
                // Labels start at j = 1, so the first bucket emitted is one unit after the aligned
                // start, not the start itself. Example for hour: start_time 7200, end_time 18000,
                // unit 3600 and number 3 give labels 10800, 14400 and 18000. The last one is kept
                // because the break fires only once a label is strictly past end_time.
                for (int j = 1; j <= number; j++) {
                    Long datetime = startTime + Long.valueOf(unit)*j;
                    // Buckets are matched as decimal strings. A row whose show_time is a formatted
                    // date, or has a leading zero or a decimal point, never matches, and its
                    // bucket is reported as "0".
                    String tmp_str_datetime = String.valueOf(datetime);
                    // Ends the walk when number would reach past end_time, so the lists can come
                    // out shorter than number.
                    if (datetime > endTime) {
                        break;
                    }
                    // Both branches append the same label, which keeps time_list_time and
                    // time_list_count index-aligned. A bucket the query did not return counts as
                    // the string "0", not as a missing entry.
                    if (tmpMap.containsKey(tmp_str_datetime)) {
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add(tmpMap.get(tmp_str_datetime));
                    }
                    else {
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add("0");
                    }
                }
            }
            else{
                // The equal-size path trusts the service completely. There is no end_time bound
                // and no zero fill, and both the labels and their order are whatever the rows
                // hold.
                for (Map<String, String> map: tmpTimeList) {
                    time_list_time.add(map.get("show_time"));
                    time_list_count.add(map.get("show_count"));
                }
            }

            // The two parallel lists go under fixed key names inside countByGroupTimeMap. Clients
            // read them index by index, so the lists must stay the same length.
            Map<String, List> countByGroupTimeMap = new HashMap<>();
            countByGroupTimeMap.put("time_list_time", time_list_time);
            countByGroupTimeMap.put("time_list_count", time_list_count);
            jsonObject.put("countByGroupTimeMap", countByGroupTimeMap);

            // 子事件类型 - 等级 分组统计
            List<Map<String, String>> tmpLevelList = eventService.findEventSubEventTypeCountByGroupLevel(subEventTypeEntity);
            // Level rows are copied in service order with no gap filling. Each row adds one
            // show_level label and its show_count, so both lists always end with the same length.
            List<String> level_list_level = new ArrayList<>();
            List<String> level_list_count = new ArrayList<>();
            for (Map<String, String> map: tmpLevelList) {
                level_list_level.add(map.get("show_level"));
                level_list_count.add(map.get("show_count"));
            }
            Map<String, List> countByGroupLevelMap = new HashMap<>();
            countByGroupLevelMap.put("level_list_level", level_list_level);
            countByGroupLevelMap.put("level_list_count", level_list_count);
            jsonObject.put("countByGroupLevelMap", countByGroupLevelMap);

            // 子事件类型 - TOP10 统计
            List<Map<String, String>> tmpTop10List = eventService.findEventSubEventTypeCountByTop10(subEventTypeEntity);
            // Top-ten rows are copied the same way. How many rows arrive, and their order, is left
            // entirely to the service query; nothing here trims to ten.
            List<String> top10_list_type = new ArrayList<>();
            List<String> top10_list_count = new ArrayList<>();
            for (Map<String, String> map: tmpTop10List) {
                top10_list_type.add(map.get("show_type"));
                top10_list_count.add(map.get("show_count"));
            }
            Map<String, List> countByTop10Map = new HashMap<>();
            countByTop10Map.put("top10_list_type", top10_list_type);
            countByTop10Map.put("top10_list_count", top10_list_count);
            jsonObject.put("countByTop10Map", countByTop10Map);

            // Reached only after all three series have been stored. A throw in any of the three
            // queries keeps result at "-1" even though some maps are already in the reply.
            result = "0";

        } catch (Exception e) {
            // Covers the alignment, the three service queries and the reshaping loops; each
            // failure is only logged, so the client sees "-1" with an empty errmsg.
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }


    /**
     * 按小时或按天对齐起止时间（秒），并计算时间段个数和单位长度
     */
    public Map<String, Long> getTimeInfoMap(String timeType, Long startTime, Long endTime){
        // Returns start_time and end_time cut down to the start of their hour or day in epoch
        // seconds, number (the bucket count) and unit (the bucket width in seconds). Any timeType
        // other than "hour" or "day" returns null, and each chart handler answers that null with a
        // parameter error. The method keeps no state, so callers may use it on its own.
        Map<String, Long> map = new HashMap<>();
        Date start_date = new Date();
        // Inputs are epoch seconds and are multiplied by 1000 to get Date milliseconds. A null
        // startTime or endTime throws NullPointerException on unboxing here, before timeType is
        // looked at.
        start_date.setTime(startTime*1000);
        Date end_date = new Date();
        end_date.setTime(endTime*1000);

        String str_start_time_hour = null;
        String str_end_time_hour = null;
        // These zero defaults are overwritten in both valid cases. The default case returns before
        // anything is stored, so the map never holds these placeholders.
        Long start_time = 0L;
        Long end_time = 0L;
        Long number = 0L;
        Long unit = 0L;

        // Switching on a String throws NullPointerException for a null timeType, so a null never
        // reaches the default branch. Matching is case-sensitive: "Hour" or "DAY" return null.
        switch (timeType) {
            case "hour":
                // The "00" digits in the pattern are literal text replacing minutes and seconds,
                // and DateFormatUtils.format uses the JVM default time zone. A start of 10:37:15
                // becomes the text for 10:00:00 the same day, which DateUtils.parseDate turns back
                // into a Date.
                str_start_time_hour = DateFormatUtils.format(start_date, "yyyy-MM-dd HH:00:00");
                str_end_time_hour = DateFormatUtils.format(end_date, "yyyy-MM-dd HH:00:00");
                // Dividing the milliseconds by 1000 returns to whole seconds, the same unit and
                // form the chart handlers compare against the service's show_time strings.
                start_time = DateUtils.parseDate(str_start_time_hour).getTime() / 1000;
                end_time = DateUtils.parseDate(str_end_time_hour).getTime() / 1000;
                // The hour bucket count comes from the DateUtils hour-distance helper applied to
                // the aligned seconds. The chart loops emit at most this many labels and stop
                // earlier once a label passes end_time.
                number = Long.valueOf(DateUtils.getDistanceOfTwoDateHour(start_time, end_time));
                // Bucket width for hourly charts, 3600 seconds; each label is start_time plus a
                // whole multiple of it.
                unit = 60*60L;
                break;
            case "day":
                // Day alignment keeps only the date and fixes the time at midnight in the default
                // time zone. A range ending at 23:59 therefore ends at 00:00 of that same day.
                str_start_time_hour = DateFormatUtils.format(start_date, "yyyy-MM-dd 00:00:00");
                str_end_time_hour = DateFormatUtils.format(end_date, "yyyy-MM-dd 00:00:00");
                start_time = DateUtils.parseDate(str_start_time_hour).getTime() / 1000;
                end_time = DateUtils.parseDate(str_end_time_hour).getTime() / 1000;
                // Bucket width for daily charts, 86400 seconds.
                unit = 24*60*60L;
                // The day bucket count comes from the DateUtils day-distance helper, called after
                // unit is set but with the same aligned seconds as the hour case.
                number = Long.valueOf(DateUtils.getDistanceOfTwoDateDay(start_time, end_time));
                break;
            // Unknown time types return null instead of throwing, leaving the caller to report the
            // error.
            default:
                return null;
        }
        // These keys are exactly the strings the chart handlers read back. Renaming one here alone
        // would make their get return null, and the unboxing in their loops would then throw.
        map.put("number", number);
        map.put("unit", unit);
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        return map;
    }

    /**
     * 根据搜索条件，查询二级页面列表
     */
    @ApiOperation(value = "子事件类型>>list列表>>二级页面钻取 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSubEventType", value = "子事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/findEventSubEventTypeListByFromLog")
    public JSONObject findEventSubEventTypeListByFromLog(EventLogEntity logEntity) {
        // Non-paged drill-down for one sub-event type. The log filter fields, including the type
        // and the time range, are bound from request parameters, and the service answers with a
        // single Map instead of a page.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            // The returned Map<String, String> goes under "list" unchanged; no paging or reshaping
            // happens here.
            Map<String, String> tmpList = eventService.findEventSubEventTypeListByFromLog(logEntity);
            jsonObject.put("list", tmpList);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * Paged drill-down from a sub-event type into source addresses. It uses the same
     * EventLogEntity binding as the non-paged variant, plus page and limit from PublicParameter.
     */
    @ApiOperation(value = "子事件类型>>list列表>>二级页面钻取 SrcIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSubEventType", value = "子事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSubEventTypeSrcIpListByFromLog")
    public JSONObject findEventSubEventTypeSrcIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            // Page and limit go to the service untouched; this handler relies on the service for
            // any default or bound on them.
            Object jsonObject1 = eventService.findEventSubEventTypeSrcIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * Paged drill-down from a sub-event type into destination addresses. It differs from the
     * source-address variant only in the service method it calls.
     */
    @ApiOperation(value = "子事件类型>>list列表>>二级页面钻取 DstIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSubEventType", value = "子事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSubEventTypeDstIpListByFromLog")
    public JSONObject findEventSubEventTypeDstIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventSubEventTypeDstIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 父事件类型。根据搜索条件，查询列表
     */
    @ApiOperation(value = "父事件类型>>list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "eventType", value = "父事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventEventTypeDtoList")
    public JSONObject findEventEventTypeDtoList(EventEventTypeEntity eventTypeEntity, PublicParameter parameter) {
        // Parent event type list, paged. It mirrors the sub-event type list handler, with
        // EventEventTypeEntity as the filter.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventEventTypeDtoList(eventTypeEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 父事件类型。统计信息
     */
    @ApiOperation(value = "父事件类型>>图表数据")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "eventType", value = "父事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/getEventEventTypeChartData")
    public JSONObject getEventEventTypeChartData(EventEventTypeEntity eventTypeEntity) {
        // Parent event type chart, assembled exactly like the sub-event chart: a gap-filled time
        // series, a level grouping and a top list. Each comes from its own service query, and each
        // is stored as soon as it is built.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            // Alignment uses the parent-type entity's timeType and range. An unknown type stops
            // the handler before any of the three queries runs.
            Map<String, Long> timeInfoMap = getTimeInfoMap(
                    eventTypeEntity.getTimeType(), eventTypeEntity.getStartTime(), eventTypeEntity.getEndTime());
            if (timeInfoMap == null) {
                return returnJSON(result, jsonObject, errcode, "timeType 参数错误");
            }
            Long startTime = timeInfoMap.get("start_time");
            Long endTime = timeInfoMap.get("end_time");
            Long number = timeInfoMap.get("number");
            Long unit = timeInfoMap.get("unit");

            // The time-grouped rows come from the parent-type query and must use aligned bucket
            // seconds as their show_time text for the lookup to find them.
            List<Map<String, String>> tmpTimeList = eventService.findEventEventTypeCountByGroupTime(eventTypeEntity);
            List<String> time_list_time = new ArrayList<>();
            List<String> time_list_count = new ArrayList<>();
            // Same rebuild rule as the sub-event chart: a row count equal to number means the rows
            // are copied straight through, and any other count means walking the aligned buckets.
            if (number != tmpTimeList.size()) {
                Map<String, String> tmpMap = new HashMap<>();
                for (Map<String, String> map: tmpTimeList) {
                    tmpMap.put(map.get("show_time"), map.get("show_count"));
                }
                // With day buckets, an aligned midnight S and number 2, the labels are S+86400 and
                // S+172800. Each is emitted only while it is not past end_time.
                for (int j = 1; j <= number; j++) {
                    Long datetime = startTime + Long.valueOf(unit)*j;
                    String tmp_str_datetime = String.valueOf(datetime);
                    if (datetime > endTime) {
                        break;
                    }
                    if (tmpMap.containsKey(tmp_str_datetime)) {
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add(tmpMap.get(tmp_str_datetime));
                    }
                    else {
                        time_list_time.add(tmp_str_datetime);
                        // An absent bucket is reported as the text "0" so the count list keeps one
                        // entry per label.
                        time_list_count.add("0");
                    }
                }
            }
            else{
                // Copy-through path: labels and counts come straight from the rows, in service
                // order.
                for (Map<String, String> map: tmpTimeList) {
                    time_list_time.add(map.get("show_time"));
                    time_list_count.add(map.get("show_count"));
                }
            }

            Map<String, List> countByGroupTimeMap = new HashMap<>();
            countByGroupTimeMap.put("time_list_time", time_list_time);
            countByGroupTimeMap.put("time_list_count", time_list_count);
            jsonObject.put("countByGroupTimeMap", countByGroupTimeMap);

            // 父事件类型 - 等级 分组统计
            List<Map<String, String>> tmpLevelList = eventService.findEventEventTypeCountByGroupLevel(eventTypeEntity);
            // Level rows are copied directly, the same way as the sub-event level series; the list
            // length follows the service's row count.
            List<String> level_list_level = new ArrayList<>();
            List<String> level_list_count = new ArrayList<>();
            for (Map<String, String> map: tmpLevelList) {
                level_list_level.add(map.get("show_level"));
                level_list_count.add(map.get("show_count"));
            }
            Map<String, List> countByGroupLevelMap = new HashMap<>();
            countByGroupLevelMap.put("level_list_level", level_list_level);
            countByGroupLevelMap.put("level_list_count", level_list_count);
            jsonObject.put("countByGroupLevelMap", countByGroupLevelMap);

            // 父事件类型 - TOP10 统计
            List<Map<String, String>> tmpTop10List = eventService.findEventEventTypeCountByTop10(eventTypeEntity);
            // Top rows are copied directly, and each show_type label pairs by index with its
            // show_count.
            List<String> top10_list_type = new ArrayList<>();
            List<String> top10_list_count = new ArrayList<>();
            for (Map<String, String> map: tmpTop10List) {
                top10_list_type.add(map.get("show_type"));
                top10_list_count.add(map.get("show_count"));
            }
            Map<String, List> countByTop10Map = new HashMap<>();
            countByTop10Map.put("top10_list_type", top10_list_type);
            countByTop10Map.put("top10_list_count", top10_list_count);
            jsonObject.put("countByTop10Map", countByTop10Map);

            // Set only after all three parent-type series are in place.
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 根据搜索条件，查询二级页面列表
     */
    @ApiOperation(value = "父事件类型>>list列表>>二级页面钻取 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpEventType", value = "子事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/findEventEventTypeListByFromLog")
    public JSONObject findEventEventTypeListByFromLog(EventLogEntity logEntity) {
        // Non-paged drill-down for one parent event type; the service Map is stored under "list".
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> tmpList = eventService.findEventEventTypeListByFromLog(logEntity);
            jsonObject.put("list", tmpList);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * Paged drill-down from a parent event type into source addresses.
     */
    @ApiOperation(value = "父事件类型>>list列表>>二级页面钻取 SrcIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpEventType", value = "子事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventEventTypeSrcIpListByFromLog")
    public JSONObject findEventEventTypeSrcIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventEventTypeSrcIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * Paged drill-down from a parent event type into destination addresses.
     */
    @ApiOperation(value = "父事件类型>>list列表>>二级页面钻取 DstIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpEventType", value = "子事件类型", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventEventTypeDstIpListByFromLog")
    public JSONObject findEventEventTypeDstIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventEventTypeDstIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 发起攻击地址。根据搜索条件，查询列表
     */
    @ApiOperation(value = "发起攻击地址SrcIp>>list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "srcIpv4", value = "srcIpv4", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcIpv6", value = "srcIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSrcIpDtoList")
    public JSONObject findEventSrcIpDtoList(EventSrcIpEntity srcIpEntity, PublicParameter parameter) {
        // Attack-source address list, paged. Unlike the raw log list, no IP format check runs
        // here, so any filter text reaches the service.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventSrcIpDtoList(srcIpEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 发起攻击地址。图表数据
     */
    @ApiOperation(value = "发起攻击地址SrcIp>>图表数据")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "srcIpv4", value = "srcIpv4", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcIpv6", value = "srcIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/getEventSrcIpChartData")
    public JSONObject getEventSrcIpChartData(EventSrcIpEntity srcIpEntity) {
        // Source-address chart with only a time series, but three counts per bucket: total, IPv4
        // and IPv6. Together with the labels these form four index-aligned lists.
        String result = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, Long> timeInfoMap = getTimeInfoMap(
                    srcIpEntity.getTimeType(), srcIpEntity.getStartTime(), srcIpEntity.getEndTime());
            if (timeInfoMap == null) {
                return returnJSON(result, jsonObject, errcode, "timeType 参数错误");
            }
            Long startTime = timeInfoMap.get("start_time");
            Long endTime = timeInfoMap.get("end_time");
            Long number = timeInfoMap.get("number");
            Long unit = timeInfoMap.get("unit");

            // The rows must provide show_time, show_src_ip_count, show_src_ipv4_count and
            // show_src_ipv6_count; any other column names would leave the reply filled with nulls.
            List<Map<String, String>> tmpTimeList = eventService.findEventSrcIpCountByGroupTime(srcIpEntity);
            List<String> time_list_time = new ArrayList<>();
            List<String> time_list_count = new ArrayList<>();
            // Both branches add one entry to the IPv4 and IPv6 lists for each label, so index i of
            // every list describes the same bucket.
            List<String> time_list_ipv4_count = new ArrayList<>();
            List<String> time_list_ipv6_count = new ArrayList<>();
            if (number != tmpTimeList.size()) {
                Map<String, String> tmpMap = new HashMap<>();
                // One lookup map holds all three counts of a row. The bare show_time key maps to
                // the total, and show_time plus "_ipv4" or "_ipv6" maps to the split counts. A
                // decimal time string never contains "_", so the suffixed keys cannot clash with a
                // bucket key.
                for (Map<String, String> map: tmpTimeList) {
                    tmpMap.put(map.get("show_time"), map.get("show_src_ip_count"));
                    tmpMap.put(map.get("show_time") + "_ipv4", map.get("show_src_ipv4_count"));
                    tmpMap.put(map.get("show_time") + "_ipv6", map.get("show_src_ipv6_count"));
                }
                for (int j = 1; j <= number; j++) {
                    Long datetime = startTime + Long.valueOf(unit)*j;
                    String tmp_str_datetime = String.valueOf(datetime);
                    if (datetime > endTime) {
                        break;
                    }
                    // Presence is tested on the bare key only. Each row put all three keys
                    // together, so a hit implies the suffixed keys exist, though their values can
                    // still be null if the row lacked those columns.
                    if (tmpMap.containsKey(tmp_str_datetime)) {
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add(tmpMap.get(tmp_str_datetime));
                        time_list_ipv4_count.add(tmpMap.get(tmp_str_datetime + "_ipv4"));
                        time_list_ipv6_count.add(tmpMap.get(tmp_str_datetime + "_ipv6"));
                    }
                    else {
                        // A missing bucket gets "0" in all three count lists, keeping the four
                        // lists the same length.
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add("0");
                        time_list_ipv4_count.add("0");
                        time_list_ipv6_count.add("0");
                    }
                }
            }
            else{
                // The copy-through path reads the three count columns directly from each row. The
                // add order differs from the map path, but each list still gets exactly one entry
                // per row.
                for (Map<String, String> map: tmpTimeList) {
                    time_list_time.add(map.get("show_time"));
                    time_list_ipv4_count.add(map.get("show_src_ipv4_count"));
                    time_list_ipv6_count.add(map.get("show_src_ipv6_count"));
                    time_list_count.add(map.get("show_src_ip_count"));
                }
            }

            Map<String, List> countByGroupTimeMap = new HashMap<>();
            countByGroupTimeMap.put("time_list_time", time_list_time);
            countByGroupTimeMap.put("time_list_count", time_list_count);
            countByGroupTimeMap.put("time_list_ipv4_count", time_list_ipv4_count); // ipv4
            countByGroupTimeMap.put("time_list_ipv6_count", time_list_ipv6_count); // ipv6
            jsonObject.put("countByGroupTimeMap", countByGroupTimeMap);

            // Reached only after countByGroupTimeMap is stored; this chart has no level or top
            // series.
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 根据搜索条件，查询二级页面列表
     */
    @ApiOperation(value = "发起攻击地址SrcIp>>list列表>>二级页面钻取 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSrcIp", value = "ldpSrcIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpSrcIpv6", value = "ldpSrcIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/findEventSrcIpListByFromLog")
    public JSONObject findEventSrcIpListByFromLog(EventLogEntity logEntity) {
        // Non-paged drill-down for one source address, selected by the documented ldpSrcIp or
        // ldpSrcIpv6 filter and the time range.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> tmpList = eventService.findEventSrcIpListByFromLog(logEntity);
            jsonObject.put("list", tmpList);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * Paged drill-down from one source address into the sub-event types it produced.
     */
    @ApiOperation(value = "发起攻击地址SrcIp>>list列表>>二级页面钻取 SrcIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSrcIp", value = "ldpSrcIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpSrcIpv6", value = "ldpSrcIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSrcIpSubEventTypeListByFromLog")
    public JSONObject findEventSrcIpSubEventTypeListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventSrcIpSubEventTypeListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * Paged drill-down from one source address into the destination addresses it reached.
     */
    @ApiOperation(value = "发起攻击地址SrcIp>>list列表>>二级页面钻取 DstIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSrcIp", value = "ldpSrcIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpSrcIpv6", value = "ldpSrcIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSrcIpDstIpListByFromLog")
    public JSONObject findEventSrcIpDstIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventSrcIpDstIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 受攻击地址。根据搜索条件，查询列表
     */
    @ApiOperation(value = "受攻击地址DstIp>>list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "dstIpv4", value = "dstIpv4", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstIpv6", value = "dstIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventDstIpDtoList")
    public JSONObject findEventDstIpDtoList(EventDstIpEntity dstIpEntity, PublicParameter parameter) {
        // Attack-target address list, paged. It mirrors the source-address list, using
        // EventDstIpEntity as the filter.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventDstIpDtoList(dstIpEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 受攻击地址。图表数据
     */
    @ApiOperation(value = "受攻击地址DstIp>>图表数据")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "dstIpv4", value = "dstIpv4", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstIpv6", value = "dstIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/getEventDstIpChartData")
    public JSONObject getEventDstIpChartData(EventDstIpEntity dstIpEntity) {
        // Destination-address chart built like the source-address chart: the same bucket walk,
        // reading the show_dst_* columns instead.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, Long> timeInfoMap = getTimeInfoMap(
                    dstIpEntity.getTimeType(), dstIpEntity.getStartTime(), dstIpEntity.getEndTime());
            if (timeInfoMap == null) {
                return returnJSON(result, jsonObject, errcode, "timeType 参数错误");
            }
            Long startTime = timeInfoMap.get("start_time");
            Long endTime = timeInfoMap.get("end_time");
            Long number = timeInfoMap.get("number");
            Long unit = timeInfoMap.get("unit");

            // The rows must carry show_time and the three show_dst_ip counts; the reply lists are
            // filled from exactly those keys.
            List<Map<String, String>> tmpTimeList = eventService.findEventDstIpCountByGroupTime(dstIpEntity);
            List<String> time_list_time = new ArrayList<>();
            List<String> time_list_count = new ArrayList<>();
            List<String> time_list_ipv4_count = new ArrayList<>();
            List<String> time_list_ipv6_count = new ArrayList<>();
            if (number != tmpTimeList.size()) {
                Map<String, String> tmpMap = new HashMap<>();
                for (Map<String, String> map: tmpTimeList) {
                    tmpMap.put(map.get("show_time"), map.get("show_dst_ip_count"));
                    // Same suffix scheme as the source chart, so one bucket key gives the total,
                    // IPv4 and IPv6 counts from one map.
                    tmpMap.put(map.get("show_time") + "_ipv4", map.get("show_dst_ipv4_count"));
                    tmpMap.put(map.get("show_time") + "_ipv6", map.get("show_dst_ipv6_count"));
                }
                for (int j = 1; j <= number; j++) {
                    Long datetime = startTime + Long.valueOf(unit)*j;
                    String tmp_str_datetime = String.valueOf(datetime);
                    // Labels past the aligned end_time stop the walk, even when number allows more
                    // buckets.
                    if (datetime > endTime) {
                        break;
                    }
                    if (tmpMap.containsKey(tmp_str_datetime)) {
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add(tmpMap.get(tmp_str_datetime));
                        time_list_ipv4_count.add(tmpMap.get(tmp_str_datetime + "_ipv4"));
                        time_list_ipv6_count.add(tmpMap.get(tmp_str_datetime + "_ipv6"));
                    }
                    else {
                        // Empty bucket: the label plus "0" for each of the three counts.
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add("0");
                        time_list_ipv4_count.add("0");
                        time_list_ipv6_count.add("0");
                    }
                }
            }
            else{
                // Copy-through path, one entry per row in each of the four lists, in service
                // order.
                for (Map<String, String> map: tmpTimeList) {
                    time_list_time.add(map.get("show_time"));
                    time_list_ipv4_count.add(map.get("show_dst_ipv4_count"));
                    time_list_ipv6_count.add(map.get("show_dst_ipv6_count"));
                    time_list_count.add(map.get("show_dst_ip_count"));
                }
            }

            Map<String, List> countByGroupTimeMap = new HashMap<>();
            countByGroupTimeMap.put("time_list_time", time_list_time);
            countByGroupTimeMap.put("time_list_count", time_list_count);
            countByGroupTimeMap.put("time_list_ipv4_count", time_list_ipv4_count); // ipv4
            countByGroupTimeMap.put("time_list_ipv6_count", time_list_ipv6_count); // ipv6
            jsonObject.put("countByGroupTimeMap", countByGroupTimeMap);

            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 根据搜索条件，查询二级页面列表
     */
    @ApiOperation(value = "受攻击地址DstIp>>list列表>>二级页面钻取 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpDstIp", value = "ldpDstIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpDstIpv6", value = "ldpDstIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/findEventDstIpListByFromLog")
    public JSONObject findEventDstIpListByFromLog(EventLogEntity logEntity) {
        // Non-paged drill-down for one destination address; the service Map goes under "list".
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> tmpList = eventService.findEventDstIpListByFromLog(logEntity);
            jsonObject.put("list", tmpList);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "受攻击地址DstIp>>list列表>>二级页面钻取 DstIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpDstIp", value = "ldpDstIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpDstIpv6", value = "ldpDstIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventDstIpSubEventTypeListByFromLog")
    public JSONObject findEventDstIpSubEventTypeListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from one destination address into sub-event types.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventDstIpSubEventTypeListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "受攻击地址DstIp>>list列表>>二级页面钻取 DstIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpDstIp", value = "ldpDstIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpDstIpv6", value = "ldpDstIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventDstIpSrcIpListByFromLog")
    public JSONObject findEventDstIpSrcIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from one destination address into the source addresses that reached it.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventDstIpSrcIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 发起攻击区域SrcCountryRegion。根据搜索条件，查询列表
     */
    @ApiOperation(value = "发起攻击区域SrcCountryRegion>>list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "statisticsSrcCountry", value = "国家", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "statisticsSrcRegion", value = "地区", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSrcCountryRegionDtoList")
    public JSONObject findEventSrcCountryRegionDtoList(EventSrcCountryRegionEntity srcCountryRegionEntity, PublicParameter parameter) {
        // Source country and region list, paged, filtered by the documented statisticsSrcCountry
        // and statisticsSrcRegion parameters.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventSrcCountryRegionDtoList(srcCountryRegionEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 发起攻击区域SrcCountryRegion。图表数据
     */
    @ApiOperation(value = "发起攻击区域SrcCountryRegion>>图表数据")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "statisticsSrcCountry", value = "国家", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "statisticsSrcRegion", value = "地区", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/getEventSrcCountryRegionChartData")
    public JSONObject getEventSrcCountryRegionChartData(EventSrcCountryRegionEntity srcCountryRegionEntity) {
        // Source region chart with only the time series, counted from the src_country_region_count
        // column; no level or top series are built.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, Long> timeInfoMap = getTimeInfoMap(
                    srcCountryRegionEntity.getTimeType(), srcCountryRegionEntity.getStartTime(), srcCountryRegionEntity.getEndTime());
            if (timeInfoMap == null) {
                return returnJSON(result, jsonObject, errcode, "timeType 参数错误");
            }
            Long startTime = timeInfoMap.get("start_time");
            Long endTime = timeInfoMap.get("end_time");
            Long number = timeInfoMap.get("number");
            Long unit = timeInfoMap.get("unit");

            List<Map<String, String>> tmpTimeList = eventService.findEventSrcCountryRegionCountByGroupTime(srcCountryRegionEntity);
            List<String> time_list_time = new ArrayList<>();
            List<String> time_list_count = new ArrayList<>();
            if (number != tmpTimeList.size()) {
                Map<String, String> tmpMap = new HashMap<>();
                for (Map<String, String> map: tmpTimeList) {
                    // Maps each show_time to its src_country_region_count. The column name differs
                    // from the event-type charts, so rows with a show_count column would yield
                    // null counts here.
                    tmpMap.put(map.get("show_time"), map.get("src_country_region_count"));
                }
                // Same walk as the other charts: labels start one unit after start_time, stop once
                // past end_time, and gaps become "0".
                for (int j = 1; j <= number; j++) {
                    Long datetime = startTime + Long.valueOf(unit)*j;
                    String tmp_str_datetime = String.valueOf(datetime);
                    if (datetime > endTime) {
                        break;
                    }
                    if (tmpMap.containsKey(tmp_str_datetime)) {
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add(tmpMap.get(tmp_str_datetime));
                    }
                    else {
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add("0");
                    }
                }
            }
            else{
                // Copy-through path, reading the region count column directly from each row.
                for (Map<String, String> map: tmpTimeList) {
                    time_list_time.add(map.get("show_time"));
                    time_list_count.add(map.get("src_country_region_count"));
                }
            }

            Map<String, List> countByGroupTimeMap = new HashMap<>();
            countByGroupTimeMap.put("time_list_time", time_list_time);
            countByGroupTimeMap.put("time_list_count", time_list_count);
            jsonObject.put("countByGroupTimeMap", countByGroupTimeMap);

            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 根据搜索条件，查询二级页面列表
     */
    @ApiOperation(value = "发起攻击区域SrcCountryRegion>>list列表>>二级页面钻取 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSrcCountry", value = "国家", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpSrcRegion", value = "地区", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/findEventSrcCountryRegionListByFromLog")
    public JSONObject findEventSrcCountryRegionListByFromLog(EventLogEntity logEntity) {
        // Non-paged drill-down for one source country and region; the service Map goes under
        // "list".
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> tmpList = eventService.findEventSrcCountryRegionListByFromLog(logEntity);
            jsonObject.put("list", tmpList);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "发起攻击区域SrcCountryRegion>>list列表>>二级页面钻取 SrcIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSrcCountry", value = "国家", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpSrcRegion", value = "地区", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSrcCountryRegionSrcIpListByFromLog")
    public JSONObject findEventSrcCountryRegionSrcIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from a source region into source addresses.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventSrcCountryRegionSrcIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "发起攻击区域SrcCountryRegion>>list列表>>二级页面钻取 DstIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSrcCountry", value = "国家", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpSrcRegion", value = "地区", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSrcCountryRegionDstIpListByFromLog")
    public JSONObject findEventSrcCountryRegionDstIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from a source region into destination addresses.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventSrcCountryRegionDstIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "发起攻击区域SrcCountryRegion>>list列表>>二级页面钻取 子事件类型 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpSrcCountry", value = "国家", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpSrcRegion", value = "地区", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventSrcCountryRegionSubEventTypeListByFromLog")
    public JSONObject findEventSrcCountryRegionSubEventTypeListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from a source region into sub-event types.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventSrcCountryRegionSubEventTypeListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 受攻击区域DstCountryRegion。根据搜索条件，查询列表
     */
    @ApiOperation(value = "受攻击区域DstCountryRegion>>list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "statisticsDstCountry", value = "国家", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "statisticsDstRegion", value = "地区", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventDstCountryRegionDtoList")
    public JSONObject findEventDstCountryRegionDtoList(EventDstCountryRegionEntity dstCountryRegionEntity, PublicParameter parameter) {
        // Destination country and region list, paged, filtered by statisticsDstCountry and
        // statisticsDstRegion.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventDstCountryRegionDtoList(dstCountryRegionEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 受攻击区域DstCountryRegion。图表数据
     */
    @ApiOperation(value = "受攻击区域DstCountryRegion>>图表数据")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "statisticsDstCountry", value = "国家", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "statisticsDstRegion", value = "地区", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/getEventDstCountryRegionChartData")
    public JSONObject getEventDstCountryRegionChartData(EventDstCountryRegionEntity dstCountryRegionEntity) {
        // Destination region chart, mirroring the source region chart but reading
        // dst_country_region_count.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, Long> timeInfoMap = getTimeInfoMap(
                    dstCountryRegionEntity.getTimeType(), dstCountryRegionEntity.getStartTime(), dstCountryRegionEntity.getEndTime());
            if (timeInfoMap == null) {
                return returnJSON(result, jsonObject, errcode, "timeType 参数错误");
            }
            Long startTime = timeInfoMap.get("start_time");
            Long endTime = timeInfoMap.get("end_time");
            Long number = timeInfoMap.get("number");
            Long unit = timeInfoMap.get("unit");

            List<Map<String, String>> tmpTimeList = eventService.findEventDstCountryRegionCountByGroupTime(dstCountryRegionEntity);
            List<String> time_list_time = new ArrayList<>();
            List<String> time_list_count = new ArrayList<>();
            if (number != tmpTimeList.size()) {
                Map<String, String> tmpMap = new HashMap<>();
                for (Map<String, String> map: tmpTimeList) {
                    // One lookup entry per row, keyed by show_time; a later row with the same time
                    // replaces an earlier one.
                    tmpMap.put(map.get("show_time"), map.get("dst_country_region_count"));
                }
                for (int j = 1; j <= number; j++) {
                    Long datetime = startTime + Long.valueOf(unit)*j;
                    String tmp_str_datetime = String.valueOf(datetime);
                    // The strict greater-than keeps a label equal to end_time and drops only
                    // labels past it.
                    if (datetime > endTime) {
                        break;
                    }
                    if (tmpMap.containsKey(tmp_str_datetime)) {
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add(tmpMap.get(tmp_str_datetime));
                    }
                    else {
                        time_list_time.add(tmp_str_datetime);
                        time_list_count.add("0");
                    }
                }
            }
            else{
                // Copy-through path used only when the row count equals number.
                for (Map<String, String> map: tmpTimeList) {
                    time_list_time.add(map.get("show_time"));
                    time_list_count.add(map.get("dst_country_region_count"));
                }
            }

            Map<String, List> countByGroupTimeMap = new HashMap<>();
            countByGroupTimeMap.put("time_list_time", time_list_time);
            countByGroupTimeMap.put("time_list_count", time_list_count);
            jsonObject.put("countByGroupTimeMap", countByGroupTimeMap);

            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 根据搜索条件，查询二级页面列表
     */
    @ApiOperation(value = "受攻击区域DstCountryRegion>>list列表>>二级页面钻取 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpDstCountry", value = "国家", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpDstRegion", value = "地区", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/findEventDstCountryRegionListByFromLog")
    public JSONObject findEventDstCountryRegionListByFromLog(EventLogEntity logEntity) {
        // Non-paged drill-down for one destination country and region.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> tmpList = eventService.findEventDstCountryRegionListByFromLog(logEntity);
            jsonObject.put("list", tmpList);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "受攻击区域DstCountryRegion>>list列表>>二级页面钻取 SrcIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpHostIp", value = "ldpHostIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpHostIpv6", value = "ldpHostIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventDstCountryRegionSrcIpListByFromLog")
    public JSONObject findEventDstCountryRegionSrcIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from a destination region into source addresses.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventDstCountryRegionSrcIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }


    @ApiOperation(value = "受攻击区域DstCountryRegion>>list列表>>二级页面钻取 DstIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpHostIp", value = "ldpHostIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpHostIpv6", value = "ldpHostIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventDstCountryRegionDstIpListByFromLog")
    public JSONObject findEventDstCountryRegionDstIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from a destination region into destination addresses.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventDstCountryRegionDstIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "受攻击区域DstCountryRegion>>list列表>>二级页面钻取 子事件类型 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpHostIp", value = "ldpHostIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpHostIpv6", value = "ldpHostIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventDstCountryRegionSubEventTypeListByFromLog")
    public JSONObject findEventDstCountryRegionSubEventTypeListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from a destination region into sub-event types.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventDstCountryRegionSubEventTypeListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 安全设备HostIp。根据搜索条件，查询列表
     */
    @ApiOperation(value = "安全设备HostIp>>list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "hostIpv4", value = "hostIpv4", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "hostIpv6", value = "hostIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventHostIpDtoList")
    public JSONObject findEventHostIpDtoList(EventHostIpEntity hostIpEntity, PublicParameter parameter) {
        // Reporting-host list, paged, filtered by the documented hostIpv4 and hostIpv6 parameters;
        // no address format check runs here.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventHostIpDtoList(hostIpEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 安全设备HostIp。图表数据
     */
    @ApiOperation(value = "安全设备HostIp>>图表数据")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "hostIpv4", value = "hostIpv4", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "hostIpv6", value = "hostIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/getEventHostIpChartData")
    public JSONObject getEventHostIpChartData(EventHostIpEntity hostIpEntity) {
        // Host chart: for each bucket it returns a data text and a count instead of IPv4/IPv6
        // splits. The three lists are time labels, data and counts.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, Long> timeInfoMap = getTimeInfoMap(
                    hostIpEntity.getTimeType(), hostIpEntity.getStartTime(), hostIpEntity.getEndTime());
            if (timeInfoMap == null) {
                return returnJSON(result, jsonObject, errcode, "timeType 参数错误");
            }
            Long startTime = timeInfoMap.get("start_time");
            Long endTime = timeInfoMap.get("end_time");
            Long number = timeInfoMap.get("number");
            Long unit = timeInfoMap.get("unit");

            // The rows must provide show_time, show_data and show_count; show_data is kept as text
            // and never parsed here.
            List<Map<String, String>> tmpTimeList = eventService.findEventHostIpCountByGroupTime(hostIpEntity);
            List<String> time_list_time = new ArrayList<>();
            List<String> time_list_data = new ArrayList<>();
            List<String> time_list_count = new ArrayList<>();
            if (number != tmpTimeList.size()) {
                // The bare show_time key maps to show_data, and show_time plus "_count" maps to
                // show_count. The suffix cannot collide with a decimal time key.
                Map<String, String> tmpMap = new HashMap<>();
                for (Map<String, String> map: tmpTimeList) {
                    tmpMap.put(map.get("show_time"), map.get("show_data"));
                    tmpMap.put(map.get("show_time") + "_count", map.get("show_count"));
                }
                for (int j = 1; j <= number; j++) {
                    Long datetime = startTime + Long.valueOf(unit)*j;
                    String tmp_str_datetime = String.valueOf(datetime);
                    if (datetime > endTime) {
                        break;
                    }
                    if (tmpMap.containsKey(tmp_str_datetime)) {
                        time_list_time.add(tmp_str_datetime);
                        String str_array = tmpMap.get(tmp_str_datetime);
                        // A show_data of exactly "0" is replaced by the text "[]", the value an
                        // absent bucket also gets, so a zero row and a missing bucket look the
                        // same to the client.
                        if ("0".equals(str_array)) {
                            time_list_data.add("[]");
                        }
                        else {
                            time_list_data.add(str_array);
                        }
                        // The count comes from the suffixed key written by the same row, so it
                        // pairs with the data text at the same index.
                        time_list_count.add(tmpMap.get(tmp_str_datetime + "_count"));
                    }
                    else {
                        // Absent bucket: the label, "[]" for data and "0" for the count keep all
                        // three lists aligned.
                        time_list_time.add(tmp_str_datetime);
                        time_list_data.add("[]");
                        time_list_count.add("0");
                    }
                }
            }
            else{
                for (Map<String, String> map: tmpTimeList) {
                    time_list_time.add(map.get("show_time"));
                    // The copy-through path applies the same "0" to "[]" replacement, so both
                    // branches give identical data text for a zero row.
                    String str_array = map.get("show_data");
                    if ("0".equals(str_array)) {
                        time_list_data.add("[]");
                    }
                    else {
                        time_list_data.add(str_array);
                    }
                    time_list_count.add(map.get("show_count"));
                }
            }

            Map<String, List> countByGroupTimeMap = new HashMap<>();
            countByGroupTimeMap.put("time_list_time", time_list_time);
            countByGroupTimeMap.put("time_list_data", time_list_data);
            countByGroupTimeMap.put("time_list_count", time_list_count);
            jsonObject.put("countByGroupTimeMap", countByGroupTimeMap);

            // Reached only after countByGroupTimeMap, with its three lists, is stored in the
            // reply.
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    /**
     * 根据搜索条件，查询二级页面列表
     */
    @ApiOperation(value = "安全设备HostIp>>list列表>>二级页面钻取 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpHostIp", value = "ldpHostIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpHostIpv6", value = "ldpHostIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long")
    })
    @PostMapping(value="/findEventHostIpListByFromLog")
    public JSONObject findEventHostIpListByFromLog(EventLogEntity logEntity) {
        // Non-paged drill-down for one reporting host, selected by ldpHostIp or ldpHostIpv6 and
        // the time range.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> tmpList = eventService.findEventHostIpListByFromLog(logEntity);
            jsonObject.put("list", tmpList);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "安全设备HostIp>>list列表>>二级页面钻取 SrcIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpHostIp", value = "ldpHostIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpHostIpv6", value = "ldpHostIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventHostIpSrcIpListByFromLog")
    public JSONObject findEventHostIpSrcIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from one reporting host into source addresses.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventHostIpSrcIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "安全设备HostIp>>list列表>>二级页面钻取 DstIp list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpHostIp", value = "ldpHostIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpHostIpv6", value = "ldpHostIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventHostIpDstIpListByFromLog")
    public JSONObject findEventHostIpDstIpListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from one reporting host into destination addresses.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventHostIpDstIpListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "安全设备HostIp>>list列表>>二级页面钻取 子事件类型 list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ldpHostIp", value = "ldpHostIp", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ldpHostIpv6", value = "ldpHostIpv6", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = false, dataType = "Integer"),
    })
    @PostMapping(value="/findEventHostIpSubEventTypeListByFromLog")
    public JSONObject findEventHostIpSubEventTypeListByFromLog(EventLogEntity logEntity, PublicParameter parameter) {
        // Paged drill-down from one reporting host into sub-event types; like every paged handler
        // it forwards page and limit unchanged.
        String result = "-1";
        String errcode = "";
        String errmsg = "";

        JSONObject jsonObject = new JSONObject();
        try {
            Object jsonObject1 = eventService.findEventHostIpSubEventTypeListByFromLog(logEntity, parameter.getPage(), parameter.getLimit());
            jsonObject.put("list", jsonObject1);
            result = "0";

        } catch (Exception e) {
            logger.error("",e);
        }
        return returnJSON(result, jsonObject, errcode, errmsg);
    }
}
