/*
 * Builds attack-chain statistics. getTrendChart turns grouped (time, type, count) rows into
 * per-type time series plus per-type totals, and the other methods page or forward mapper queries.
 * getTimeInfoMap first snaps the requested range to whole hours or days and reports the bucket
 * size and count. getTrendChart then runs the unfiltered or host-filtered grouped query, fills
 * missing buckets when the row times don't match that count, and flattens the result into parallel
 * lists. findHostList adds a subnet label from WhaleSubnetObjectClient to each paged asset row,
 * then maps it to HostInfoDto with Dozer.
 */
package com.valnevo.totems.risk.danger.service.impl;

import com.valnevo.totems.basic.dao.mysql.AssetMapper;
import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.dto.HostInfoDto;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.danger.dao.clickhouse.AttackChainEventLogMapper;
import com.valnevo.totems.risk.danger.dao.clickhouse.HostExposureMapper;
import com.valnevo.totems.risk.danger.dto.AttackChainEventLogDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareExposureDto;
import com.valnevo.totems.risk.danger.dto.ParamDataDto;
import com.valnevo.totems.risk.danger.service.AttackChainService;
import com.valnevo.totems.risk.event.dao.clickhouse.EventDstIpMapper;
import com.valnevo.totems.risk.event.dao.clickhouse.EventEventTypeMapper;
import com.valnevo.totems.risk.event.dto.EventDstIpDto;
import com.valnevo.totems.whale.baseapi.ro.SubnetListRO;
import com.valnevo.totems.whale.baseapi.service.WhaleSubnetObjectClient;
import com.alibaba.fastjson.JSONObject;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import sun.net.util.IPAddressUtil;

@Service
public class AttackChainServiceImpl extends BaseService implements AttackChainService{
    /**
     * Dozer mapper used by findHostList to copy AssetIpInfoDto properties onto a fresh
     * HostInfoDto.
     */
    @Autowired
    private Mapper dozerMapper;
    @Autowired
    private AttackChainEventLogMapper attackChainEventLogDao;
    @Autowired
    private AssetMapper assetDao;
    @Autowired
    private HostExposureMapper hostExposureDao;
    @Autowired
    private EventDstIpMapper eventDstIpDao;
    @Autowired
    private EventEventTypeMapper eventEventTypeDao;
    @Autowired
    private WhaleSubnetObjectClient whaleSubnetObjectClient;

    @Override
    public ReturnT getTrendChart(ParamDataDto paramDataDto, String hostIp) {
        try {
            // Any exception ends as ReturnT.FAIL through the catch below. That includes a null
            // timeType reaching the switch, or a null start or end time being unboxed in
            // getTimeInfoMap.
            Map<String, Long>  timeInfoMap = getTimeInfoMap(paramDataDto.getTimeType(), paramDataDto.getStartTime(), paramDataDto.getEndTime());
            if(timeInfoMap == null) {
                return new ReturnT<>(-1, "timeType 参数错误。");
            }
            // start_time and end_time are the truncated bounds and serve only gap filling; the
            // queries below still receive the caller's raw start and end.
            Long startTime = timeInfoMap.get("start_time");
            Long endTime = timeInfoMap.get("end_time");
            Long number = timeInfoMap.get("number");
            Long unit = timeInfoMap.get("unit");
            List<Map<String, String>> dataList = null;
            if(AliStringUtils.isEmpty(hostIp)) {
                dataList = findCountByGroupTimeAndType(paramDataDto.getTimeType(), null, paramDataDto.getStartTime(), paramDataDto.getEndTime());
            }else{
                // A hostIp that is neither an IPv4 nor an IPv6 literal makes this return null,
                // which the check below reports as no data.
                dataList = findGroupTimeTypeCountByByHostIp(paramDataDto.getTimeType(), hostIp, paramDataDto.getStartTime(), paramDataDto.getEndTime());
            }
            if(dataList == null || dataList.size() == 0) {
                return new ReturnT<>(-1, "统计时间范围内，无数据！");
            }
            // Keyed by bucket time in insertion order; each value maps event type to count, or is
            // null for a bucket with no rows.
            LinkedHashMap<String, Map<String, String>> typeCountMap = new LinkedHashMap<String, Map<String, String>>();
            Set<String> timeSet = new TreeSet<String>(); //统计范围内的时间戳
            Set<String> typeSet = new HashSet<String>();
            // Compares the number of distinct times in the rows (one row per time and type) with
            // the bucket count. Any mismatch triggers gap filling.
            Set<String> dataTimeSet = new HashSet<String>();
            for (Map<String, String> map : dataList) {
                dataTimeSet.add(map.get("show_time"));
            }
            if(number.longValue() != dataTimeSet.size()) {  //部分时间点缺少数据
                // Groups rows by time first, so each generated slot can fetch its type-to-count
                // map in one lookup. typeSet collects every type, including types whose rows fall
                // outside the slots and are dropped.
                LinkedHashMap<String, Map<String, String>> tmpMap = new LinkedHashMap<String, Map<String, String>>();
                for (Map<String, String> map : dataList) {
                    String time = map.get("show_time");
                    Map<String, String> tmpTypeCountMap = null;
                    if(tmpMap.containsKey(time)) {
                        tmpTypeCountMap = tmpMap.get(time);
                    }else {
                        tmpTypeCountMap = new HashMap<String, String>();
                    }
                    tmpTypeCountMap.put(map.get("show_type"), map.get("show_count"));
                    tmpMap.put(time, tmpTypeCountMap);
                    typeSet.add(map.get("show_type"));
                }
                // Slots start one unit after the truncated start. With unit 3600 and number 3 they
                // are start+3600, start+7200 and start+10800, and generation stops once a slot
                // passes endTime. Rows whose show_time is not exactly one of these epoch-second
                // strings are dropped, and slots without rows get null.
                for (int j = 1; j <= (number); j++) {
                    Long datetime = startTime + (unit * j);
                    String tmp_str_datetime = String.valueOf(datetime);
                    if(datetime > endTime) {
                        break;
                    }
                    timeSet.add(tmp_str_datetime);
                    if(tmpMap.containsKey(tmp_str_datetime)) {
                        typeCountMap.put(tmp_str_datetime, tmpMap.get(tmp_str_datetime));
                    }else{
                        typeCountMap.put(tmp_str_datetime, null);
                    }
                }
            }else{
                //正常集合处理。
                for (Map<String, String> map : dataList) {
                    // Here bucket order follows the order in which times first appear in dataList,
                    // so the query's ordering decides the chart's order.
                    String time = map.get("show_time");
                    timeSet.add(time);
                    Map<String, String> tmpTypeCountMap = null;
                    if(typeCountMap.containsKey(time)) {
                        tmpTypeCountMap = typeCountMap.get(time);
                    }else{
                        tmpTypeCountMap = new HashMap<String, String>();
                    }
                    tmpTypeCountMap.put(map.get("show_type"), map.get("show_count"));
                    typeCountMap.put(time, tmpTypeCountMap);
                    typeSet.add(map.get("show_type"));
                }
            }
            List<String> list_time = new ArrayList<String>();
            Map<String, List<String>> typeCountListMap = new HashMap<String, List<String>>();
            List<String> nullCountList = new ArrayList<String>();
            //添加一个终止值
            typeCountMap.put("32503046400", null);
            // Reaching the sentinel key, which was appended last, flushes zeros still pending from
            // trailing empty buckets into every type's list. The sentinel itself is never added to
            // listTime.
            typeCountMap.forEach((time,t_map)->{
                //清空前一时间点所需要遍历的单元。
                if(time.equals("32503046400") && t_map == null) {
                    for (String type : typeSet) {
                        List<String> countList = typeCountListMap.get(type);
                        if (countList == null) {
                            countList = new ArrayList<String>();
                        }
                        countList.addAll(nullCountList);
                        typeCountListMap.put(type, countList);
                    }
                    nullCountList.clear();
                    return;
                }
                // An empty bucket queues a "0" that is appended to every type's list when the next
                // non-empty bucket or the sentinel arrives, so each list ends as long as listTime.
                // Example with types A and B and buckets T1 empty, T2 {A:5}, T3 empty: A becomes
                // [0,5,0] and B becomes [0,0,0].
                list_time.add(time);
                if (t_map == null ) { //若无数据，则为null,则添加0到 nullCountList 中，等待遍历完毕时，次数据为0。
                    nullCountList.add("0");
                } else {
                    // A type missing from this bucket's map still gets "0", which keeps every list
                    // aligned by position with listTime.
                    for (String type : typeSet) {
                        List<String> countList = null;
                        if (typeCountListMap.containsKey(type)) {
                            countList = typeCountListMap.get(type);
                        } else {
                            countList = new ArrayList<String>();
                        }
                        countList.addAll(nullCountList);
                        if (t_map.containsKey(type)) {
                            countList.add(t_map.get(type));
                        } else {
                            countList.add("0");
                        }
                        typeCountListMap.put(type, countList);
                    }
                    nullCountList.clear();
                }

            });

            JSONObject trendChart = new JSONObject();
            trendChart.put("listTime", list_time);
            trendChart.put("typeCountListMap", typeCountListMap);

            Map<String, Long> pieChart  = new HashMap<String, Long>();
            // Each pie value is the sum of that type's series. A null or non-numeric count makes
            // Long.valueOf throw, and the catch turns that into ReturnT.FAIL.
            typeCountListMap.forEach((typeKey,listValue)->{
                Long count  = 0L;
                for (String strN : listValue) {
                    count += Long.valueOf(strN);
                }
                pieChart.put(typeKey, count);
            });
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pieChart", pieChart);
            jsonObject.put("trendChart", trendChart);
            return new ReturnT<>(jsonObject);
        } catch (Exception e){
            // The error is logged and not rethrown, so the caller sees only ReturnT.FAIL.
            logger.error("", e);
        }
        return ReturnT.FAIL;
    }

    @Override
    public PageInfo<AttackChainEventLogDto> findList(AttackChainEventLogDto dto,int pageNum, int pageSize) {
        // startPage must come right before the mapper call, because PageHelper pages only the next
        // query run on this thread.
        PageHelper.startPage(pageNum, pageSize);
        List<AttackChainEventLogDto> list =  attackChainEventLogDao.findList(dto);
        return new PageInfo<AttackChainEventLogDto>(list);
    }

    @Override
    public PageInfo<HostInfoDto> findHostList(HostInfoQueryRequest queryRequest, int pageNum, int pageSize) {
        List<HostInfoDto> dtoList = new ArrayList<>();
        PageHelper.startPage(pageNum, pageSize);
        List<AssetIpInfoDto> list = assetDao.findHostListDto(queryRequest);
        PageInfo<AssetIpInfoDto> tmpPageInfo = new PageInfo<AssetIpInfoDto>(list);
        for (AssetIpInfoDto assetIpInfoDto : tmpPageInfo.getList()) {
            if (StringUtils.isNotBlank(assetIpInfoDto.getSubnetUuid()) && StringUtils.isBlank(assetIpInfoDto.getSubnetName())) {
                SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(assetIpInfoDto.getSubnetUuid());

                if (subnetListRO != null && subnetListRO.getData() != null && subnetListRO.getData().size() > 0) {
                    assetIpInfoDto.setSubnetName(subnetListRO.getData().get(0).getIp4BaseAddress() + "/" + subnetListRO.getData().get(0).getIp4MaskLength());
                }
            }
            HostInfoDto hostInfoDto = new HostInfoDto();
            dozerMapper.map(assetIpInfoDto, hostInfoDto);
            dtoList.add(hostInfoDto);
        }
        // A PageInfo built from the plain mapped list would report only this page's size as its
        // total, so the total from the paged query is copied over.
        PageInfo<HostInfoDto> pageInfo = new PageInfo<HostInfoDto>(dtoList);
        pageInfo.setTotal(tmpPageInfo.getTotal());
        return pageInfo;
    }

    @Override
    public List<HostSoftwareExposureDto> findDtoListByHostIpList(String streamId, String exposureLevel, List queryHostIpList) {
        return hostExposureDao.findDtoListByHostIpList(streamId,exposureLevel,queryHostIpList);
    }

    @Override
    public List<EventDstIpDto> findDtoListByHostIpList(List queryHostIpv4List,List queryHostIpv6List,Long startTime,Long endTime) {
        return eventDstIpDao.findDtoListByHostIpList(queryHostIpv4List, queryHostIpv6List,startTime,endTime);
    }

    @Override
    public List<Map<String, String>> findCountByGroupTimeAndType(String timeType, String eventType, Long startTime, Long endTime) {
        // getTrendChart calls this with eventType null.
        return eventEventTypeDao.findCountByGroupTimeAndType(timeType, eventType, startTime, endTime);
    }

    @Override
    public List<Map<String, String>> findGroupTimeTypeCountByByHostIp(String timeType, String hostIp, Long startTime, Long endTime) {
        String dstIpv4 = null;
        String dstIpv6 = null;
        // Picks the destination column by address family, so exactly one of dstIpv4 and dstIpv6
        // reaches the mapper non-null.
        if (IPAddressUtil.isIPv4LiteralAddress(hostIp)) {
            dstIpv4 = hostIp;
        } else if (IPAddressUtil.isIPv6LiteralAddress(hostIp)) {
            dstIpv6 = hostIp;
        } else {
            return null;
        }
        return attackChainEventLogDao.findGroupTimeTypeCountByByHostIp(timeType, dstIpv4, dstIpv6, startTime, endTime);
    }

    /**
     * Inputs are epoch seconds, multiplied by 1000 for Date. Returns number, unit (seconds per
     * bucket), start_time and end_time in epoch seconds, or null for any timeType other than hour
     * or day.
     */
    public Map<String, Long> getTimeInfoMap(String timeType, Long startTime, Long endTime){
        Map<String, Long> map = new HashMap<>();
        Date start_date = new Date();
        start_date.setTime(startTime * 1000L);
        Date end_date = new Date();
        end_date.setTime(endTime * 1000L);
        Long start_time = null;
        Long end_time = null;
        Long number = null;
        Long unit = null;
        switch (timeType) {
            case "hour":
                // A literal ":00:00" in the pattern truncates to the hour, and parsing the text
                // back gives that hour's epoch second; e.g. 10:47:12 becomes 10:00:00. The bucket
                // count then comes from DateUtils' hour distance between the truncated bounds.
                String str_start_time_hour=DateFormatUtils.format(start_date,"yyyy-MM-dd HH:00:00");
                String str_end_time_hour=DateFormatUtils.format(end_date,"yyyy-MM-dd HH:00:00");
                start_time = DateUtils.parseDate(str_start_time_hour).getTime() / 1000L; //秒
                end_time = DateUtils.parseDate(str_end_time_hour).getTime() / 1000L;     //秒
                number = (long) DateUtils.getDistanceOfTwoDateHour(start_time, end_time) ;  //小时
                unit = 3600L; //小时单位
                break;
            case "day":
                // Same truncation, but to midnight of each bound's day, with 86400 seconds per
                // bucket. number comes from DateUtils' day distance between the truncated bounds.
                String str_start_time_day=DateFormatUtils.format(start_date,"yyyy-MM-dd 00:00:00");
                String str_end_time_day=DateFormatUtils.format(end_date,"yyyy-MM-dd 00:00:00");
                start_time = DateUtils.parseDate(str_start_time_day).getTime() / 1000L; //秒
                end_time = DateUtils.parseDate(str_end_time_day).getTime() / 1000L;     //秒
                unit = 86400L; //天单位
                number =  (long) DateUtils.getDistanceOfTwoDateDay(start_time, end_time) ; //天
                break;
            // 其他统计类型返回为空
            default:
                return null;
        }
        map.put("number", number);
        map.put("unit", unit);
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        return map;

    }
}
