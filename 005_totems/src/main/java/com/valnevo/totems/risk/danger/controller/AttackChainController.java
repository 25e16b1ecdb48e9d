/*
 * Serves the attack-detection REST endpoints that list hosts with their exposure level, intrusion
 * events and matched custom event categories, and that return level-pie, trend-chart, button-menu
 * and log-list data. findHostList drives most of the work: it turns optional level or
 * custom-category filters into a host-IP restriction, pages the host query, and then joins three
 * per-IP lookups onto each host on the page. The newest finished analysis record from
 * AttackSurfaceService supplies the stream id that scopes both the exposure lookups and the pie
 * chart. getQueryTimeMap rounds the request window to hour or day buckets for the event queries,
 * and the button menu is read from an XML file through LoadModuleXmlFile.
 */
package com.valnevo.totems.risk.danger.controller;

import com.valnevo.totems.basic.dto.HostInfoDto;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.danger.dto.AttackChainEventLogDto;
import com.valnevo.totems.risk.danger.dto.HostIpParamDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareExposureDto;
import com.valnevo.totems.risk.danger.dto.ParamDataDto;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareExposureEntity;
import com.valnevo.totems.risk.danger.entity.mysql.DangerTaskRecordEntity;
import com.valnevo.totems.risk.danger.service.AttackChainService;
import com.valnevo.totems.risk.danger.service.AttackSurfaceService;
import com.valnevo.totems.risk.event.dto.CustomTypeSortDTO;
import com.valnevo.totems.risk.event.dto.EventCustomTypeSortGroupByCustomNameDTO;
import com.valnevo.totems.risk.event.dto.EventDstIpDto;
import com.valnevo.totems.risk.event.dto.EventIntrusionDetectionBySubEventTypeListDTO;
import com.valnevo.totems.risk.event.dto.EventIntrusionDetectionGroupByDstIpv4DTO;
import com.valnevo.totems.risk.event.entity.mysql.EventCustomEntity;
import com.valnevo.totems.risk.event.service.EventCustomTypeSortService;
import com.valnevo.totems.risk.event.service.EventIntrusionDetectionService;
import com.alibaba.fastjson.JSONArray;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import sun.net.util.IPAddressUtil;

/**
 * Both parts of the request path come from configuration placeholders, so the final URL depends on
 * the startPath and dangerPath properties.
 */
@Api(value = "攻击检测、new攻击面链")
@RestController
@RequestMapping(value = "${startPath}/${dangerPath}/attackChain")
public class AttackChainController extends BaseController {
    /**
     * Used in findHostList to copy each per-IPv4 event group row into a CustomTypeSortDTO before
     * the matched categories are attached.
     */
    @Autowired
    private Mapper dozerMapper;
    @Autowired
    private EventCustomTypeSortService eventCustomTypeSortService;
    @Autowired
    private EventIntrusionDetectionService eventIntrusionDetectionService;
    @Autowired
    private AttackChainService attackChainService;
    @Autowired
    private AttackSurfaceService attackSurfaceService;
    //加载 module xml文件 路径
    @Value("${attack-chain-button-config-path}")
    private String xmlPath;
    private static final String STR_DESCRIPTION_OK = "正常结束";
    //数据类型
    private static final String TYPE_HOST = "host";

    //默认 所有 等级
    private static final String ALL_LEVEL = "1,2,3,4,5,6" ;

    //默认所有等级 默认数量
    private static final String LEVEL_DEFAULT = "0,0,0,0,0,0" ;

    /**
     * Returns a page of hosts, each carrying its exposure record, intrusion-event summary and
     * matched custom categories, or -1 with a no-data message when a filter matches nothing.
     * Filters are exclusive: a risk level wins, and the custom-category filter is used only when
     * no level is given.
     */
    @ApiOperation(value = "攻击检测>>设备信息list列表")
    @PostMapping("findHostList")
    public ReturnT findHostList(@RequestBody BaseRequest<HostInfoQueryRequest> br){
        try{
            // Both times are required because getQueryTimeMap unboxes them into longs and would
            // throw on null.
            if(br == null || br.getVal() == null
                    || br.getVal().getStartTime() == null
                    || br.getVal().getEndTime() == null){
                return new ReturnT(-1, "传参错误！");
            }
            Map<String, Object> queryTimeMap = getQueryTimeMap(br.getVal().getStartTime(), br.getVal().getEndTime());
            List<HostSoftwareExposureDto> hostSoftwareExposureDtoList =null;
            List<String> queryHostIpv4List = new ArrayList<>(); //查询到hostip ipv4 list 值
            List<String> queryHostIpv6List = new ArrayList<>(); //查询到hostip ipv6 list 值
            // 1、软暴露-获取最新记录
            DangerTaskRecordEntity recordEntity = attackSurfaceService.getNewestRecordEntityForOkHost();
            String streamId = null;
            // The stream id comes only from the newest finished record; without it no exposure
            // lookup runs, so a level filter then yields an empty IP list and the method returns
            // no data.
            if(recordEntity != null && StringUtils.isNotBlank(recordEntity.getStreamId())){
                streamId = recordEntity.getStreamId();
            }
            // 2、想要查询的风险等级
            String exposureLevel = null;
            if(br != null && br.getVal() != null && StringUtils.isNotBlank(br.getVal().getExposureLevel())){
                exposureLevel = br.getVal().getExposureLevel();
            }
            //3、类型排序customTypeSortUuidList
            List<String> customTypeSortUuidList = null;
            if(br != null && br.getVal() != null && br.getVal().getCustomTypeSortUuidList() != null && br.getVal().getCustomTypeSortUuidList().size() > 0){
                customTypeSortUuidList = br.getVal().getCustomTypeSortUuidList();
            }
            List<String> hostIpList = new ArrayList<>();
            //有风险等级条件时
            if(StringUtils.isNoneBlank(streamId,exposureLevel)){
                hostSoftwareExposureDtoList = attackChainService.findDtoListByHostIpList(streamId,exposureLevel,null);
                if(hostSoftwareExposureDtoList != null){
                    for(HostSoftwareExposureDto hostSoftwareExposureDto:hostSoftwareExposureDtoList){
                        hostIpList.add(hostSoftwareExposureDto.getHostIp());
                    }
                }
            }
            //有入侵事件类型排序分组时
            if(StringUtils.isBlank(exposureLevel) && customTypeSortUuidList != null && queryTimeMap.size() > 0){
                String timeType = (String)queryTimeMap.get("timeType");
                Long sTime = (Long)queryTimeMap.get("start_time");
                Long eTime = (Long)queryTimeMap.get("end_time");
                //1、获取customNameList
                List<EventCustomEntity> customTypeSortEntityList = eventCustomTypeSortService.findEventCustomEntityListByCustomTypeSortUuidList(customTypeSortUuidList);
                if(customTypeSortEntityList!=null && customTypeSortEntityList.size()>0){
                    List<String> querySubEventTypeList = new ArrayList<>();
                    for(EventCustomEntity eventCustomEntity:customTypeSortEntityList){
                        querySubEventTypeList.add(eventCustomEntity.getEventName());
                    }
                    List<EventIntrusionDetectionBySubEventTypeListDTO> bySubEventTypeList = eventIntrusionDetectionService.findDstIpListBySubEventTypeList(timeType,querySubEventTypeList,sTime,eTime);
                    if(bySubEventTypeList != null && bySubEventTypeList.size()>0){
                        for(EventIntrusionDetectionBySubEventTypeListDTO bySubEventTypeListDTO:bySubEventTypeList){
                            hostIpList.add(bySubEventTypeListDTO.getDstIpv4());
                        }
                    }
                }
            }
            // A non-empty IP list restricts the host query. An empty list while a level was
            // requested means no host has that level, including when no analysis stream exists.
            // An empty list while custom types were requested means no host has such events.
            if(hostIpList.size() > 0){
                br.getVal().setQueryHostIpList(hostIpList);
            } else if(StringUtils.isNotBlank(exposureLevel) || customTypeSortUuidList != null){
                return new ReturnT(-1, "暂无数据！");
            }
            //1.获取设备资产ip主机信息
            PageInfo<HostInfoDto> pageInfoList = attackChainService.findHostList(br.getVal(),br.getPage(),br.getLimit());
            if(pageInfoList.getList() == null || pageInfoList.getList().size() == 0){
                return new ReturnT(-1, "暂无数据！");
            }
            // Hosts are split by literal address form; a host that is neither IPv4 nor IPv6 is
            // logged but still returned, with no exposure, event or category data.
            for(HostInfoDto hostInfo :pageInfoList.getList()) {
                if(IPAddressUtil.isIPv4LiteralAddress(hostInfo.getIp())){
                    queryHostIpv4List.add(hostInfo.getIp());
                }else if(IPAddressUtil.isIPv6LiteralAddress(hostInfo.getIp())){
                    queryHostIpv6List.add(hostInfo.getIp());
                } else{
                    logger.error("攻击链>>设备信息list列表>>无效ip：{}",hostInfo.getIp());
                }
            }

            //2.查询软暴露风险等级
            Map<String, HostSoftwareExposureDto> levelMap = new HashMap<>();
            //有风险等级条件时
            if(hostSoftwareExposureDtoList!= null && hostSoftwareExposureDtoList.size() >0){
                for(HostSoftwareExposureDto hostSoftwareExposureDto:hostSoftwareExposureDtoList){
                    levelMap.put(hostSoftwareExposureDto.getHostIp(),hostSoftwareExposureDto);
                }
            }else if(queryHostIpv4List.size() > 0 && StringUtils.isNotBlank(streamId)){
                hostSoftwareExposureDtoList = attackChainService.findDtoListByHostIpList(streamId,null,queryHostIpv4List);
                if(hostSoftwareExposureDtoList!= null){
                    for(HostSoftwareExposureDto hostSoftwareExposureDto:hostSoftwareExposureDtoList){
                        levelMap.put(hostSoftwareExposureDto.getHostIp(),hostSoftwareExposureDto);
                    }
                }
            }
            //3.查询入侵事件
            Map<String, EventDstIpDto> eventMap = new HashMap<>();
            if(queryHostIpv4List.size() > 0 || queryHostIpv6List.size() > 0){
                //有时间参数时
                Long sTime = null;
                Long eTime = null;
                if(queryTimeMap.size()>0){
                    sTime = (Long)queryTimeMap.get("start_time");
                    eTime = (Long)queryTimeMap.get("end_time");
                }
                List<EventDstIpDto> eventDstIpDtoList = attackChainService.findDtoListByHostIpList(queryHostIpv4List, queryHostIpv6List,sTime,eTime);
                if(eventDstIpDtoList!= null){
                    for(EventDstIpDto dstIpDto:eventDstIpDtoList){
                        // Each event row is keyed by its IPv4 address, or by its IPv6 address when
                        // the IPv4 field is empty, matching how host IPs are stored.
                        eventMap.put(AliStringUtils.isEmpty(dstIpDto.getDstIpv4())?dstIpDto.getDstIpv6():dstIpDto.getDstIpv4(),dstIpDto);
                    }
                }
            }
            //4.查询入侵事件类型排序
            List<EventCustomTypeSortGroupByCustomNameDTO> customInfoListAll = eventCustomTypeSortService.findCustomInfoListAll();
            Map<String, EventCustomTypeSortGroupByCustomNameDTO> customNameInfoMap = new HashMap<>();
            Map<String, List<String>> customNameEventNamesMap = new HashMap<>();
            // Each custom category's event names are stored joined with "@~@"; splitting them
            // gives the names that a host must have received for that category to match.
            for(EventCustomTypeSortGroupByCustomNameDTO groupByCustomNameDTO:customInfoListAll){
                String eventInfo = groupByCustomNameDTO.getEventInfo();
                String[] eventNameArray = StringUtils.split(eventInfo,"@~@");
                List<String> eventNameList = Arrays.asList(eventNameArray);
                customNameEventNamesMap.put(groupByCustomNameDTO.getCustomName(),eventNameList);
                customNameInfoMap.put(groupByCustomNameDTO.getCustomName(),groupByCustomNameDTO);
            }
            Map<String, CustomTypeSortDTO> customMap = new HashMap<>();
            if(queryHostIpv4List.size() > 0){
                Long sTime = null;
                Long eTime = null;
                String timeType = null;
                if(queryTimeMap.size()>0){
                    timeType = (String)queryTimeMap.get("timeType");
                    sTime = (Long)queryTimeMap.get("start_time");
                    eTime = (Long)queryTimeMap.get("end_time");
                }
                // Category matching is queried only with IPv4 addresses, so IPv6 hosts never
                // receive a CustomTypeSortDTO.
                List<EventIntrusionDetectionGroupByDstIpv4DTO> groupByDstIpv4DTOList = eventIntrusionDetectionService.findListByHostIpList(timeType,queryHostIpv4List,sTime,eTime);
                if(groupByDstIpv4DTOList!= null){
                    for(EventIntrusionDetectionGroupByDstIpv4DTO groupByDstIpv4DTO:groupByDstIpv4DTOList){
                        String eventTypeNames = groupByDstIpv4DTO.getEventTypeNames();
                        if(StringUtils.isNotBlank(eventTypeNames)){
                            List<String> tmpEventNameList = Arrays.asList(StringUtils.split(eventTypeNames,"@~@"));
                            List<String> tmpCustomNameList = new ArrayList<>();
                            // A category matches when the host's event names cover its whole list:
                            // category {A,B} with host events A,B,C counts 2 against a size of 2
                            // and matches, while host events A,C count 1 and do not.
                            customNameEventNamesMap.forEach((key,list)-> {
                                int count = 0;
                                for(String str:tmpEventNameList){
                                    if (list.contains(str)) {
                                        count ++ ;
                                    }
                                }
                                if(count >= list.size()){
                                    tmpCustomNameList.add(key);
                                }
                            });
                            List<EventCustomTypeSortGroupByCustomNameDTO> groupByCustomNameDTOList = new ArrayList<>();
                            for (String customName : tmpCustomNameList) {
                                groupByCustomNameDTOList.add(customNameInfoMap.get(customName));
                            }
                            // Hosts whose event-name string is blank get no entry, so their
                            // CustomTypeSortDTO stays null in the result.
                            CustomTypeSortDTO customTypeSortDTO = dozerMapper.map(groupByDstIpv4DTO, CustomTypeSortDTO.class);
                            customTypeSortDTO.setGroupByCustomNameDTOList(groupByCustomNameDTOList);
                            customMap.put(groupByDstIpv4DTO.getDstIpv4(),customTypeSortDTO);
                        }
                    }
                }
            }
            //赋值
            List list = new ArrayList();
            // Each host is joined to the three maps by its exact IP string, and a missing entry
            // leaves the field null rather than failing.
            for(HostInfoDto hostInfo :pageInfoList.getList()){
                hostInfo.setHostSoftwareExposureDto(levelMap.get(hostInfo.getIp()));
                hostInfo.setEventDstIpDto(eventMap.get(hostInfo.getIp()));
                hostInfo.setCustomTypeSortDTO(customMap.get(hostInfo.getIp()));
                list.add(hostInfo);
            }
            pageInfoList.setList(list);
            return new ReturnT(pageInfoList);
        }catch (Exception e){
            logger.error("",e);
            return ReturnT.FAIL;
        }
    }

    /**
     * Pages hosts using the request's own criteria with no time, level or category handling, and
     * any exception, including a null request body, returns FAIL without logging.
     */
    @ApiOperation(value = "获取资产主机信息list，ip子网颗粒度数据")
    @PostMapping("findAssetHostInfoList")
    public ReturnT findAssetHostInfoList(@RequestBody BaseRequest<HostInfoQueryRequest> br){
        try{
            //1.获取设备资产ip主机信息
            PageInfo<HostInfoDto> pageInfoList = attackChainService.findHostList(br.getVal(),br.getPage(),br.getLimit());
            if(pageInfoList.getList() == null || pageInfoList.getList().size() == 0){
                return new ReturnT(-1, "暂无主机信息，请先添加主机！");
            }
            return new ReturnT(pageInfoList);
        }catch (Exception e){
            return ReturnT.FAIL;
        }
    }

    /**
     * Builds a two-element array, the level labels then the host count per level, from the newest
     * finished analysis; with no such record it returns -1 asking for an analysis to be run.
     */
    @ApiOperation(value = "攻击检测>>风险级别分布饼状图")
    @PostMapping(value = "getPieChartByLevel")
    public ReturnT getPieChartByLevel(){
        try {
            //本次分析结果召回taskId
            DangerTaskRecordEntity recordEntity = attackSurfaceService.getNewestRecordEntityForOkHost();
            if(recordEntity != null){
                //各风险等级
                List<String> typeList = Arrays.asList(ALL_LEVEL.split(","));
                //各风险等级 数量
                List<String> dataList = Arrays.asList(LEVEL_DEFAULT.split(","));
                HostSoftwareExposureEntity hostSoftwareExposureEntity = new HostSoftwareExposureEntity();
                hostSoftwareExposureEntity.setStreamId(recordEntity.getStreamId());
                List<Map<String,String>> mapList = attackSurfaceService.findPieData(hostSoftwareExposureEntity);
                for(Map<String,String> map: mapList){
                    // Each row's name is a level number used as a one-based index, so name "3"
                    // with value "12" sets index 2 to "12"; a name outside 1 to 6 throws and the
                    // endpoint returns FAIL.
                    dataList.set((Integer.parseInt(map.get("name"))-1), map.get("value"));
                }
                //无风险 为全部资产
                dataList.set(5,recordEntity.getHostCount());
                Map<String,Object> typeMap = new HashMap<>();
                typeMap.put("category","type");
                typeMap.put("list",typeList);
                Map<String,Object> dataMap = new HashMap<>();
                dataMap.put("category","data");
                dataMap.put("list",dataList);
                JSONArray array = new JSONArray();
                array.add(typeMap);
                array.add(dataMap);
                return new ReturnT(array);
            }else{
                return new ReturnT(-1,"没有分析记录，请开始分析。");
            }
        }catch (Exception e){
            logger.error("",e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "攻击检测>>攻击趋势图 全局")
    @PostMapping("getTrendChart")
    public ReturnT getTrendChart(@RequestBody ParamDataDto entity){
        try{
            // A null host IP asks the service for the global trend rather than one host's.
            return attackChainService.getTrendChart(entity,null);
        }catch (Exception e){
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "攻击检测>>攻击趋势图 By hostIp")
    @PostMapping("getTrendChartByHostIp")
    public ReturnT getTrendChartByHostIp(@RequestBody HostIpParamDto entity){
        try{
            // The same service call as the global chart, restricted to the single host IP from the
            // request.
            return attackChainService.getTrendChart(entity,entity.getHostIp());
        }catch (Exception e){
            return ReturnT.FAIL;
        }
    }

    // 获取xml列表，返回json格式
    @ApiOperation(value = "获取布局菜单数据")
    @PostMapping(value = "/getButtonList")
    public ReturnT getButtonList(){
        try{
            // The XML file is read again on every request, so edits to it apply without a restart
            // and each call returns fresh button uuids.
            List<LinkedHashMap<String, Object>> list = LoadModuleXmlFile.loadModuleXmlFile(xmlPath,"");
            return new ReturnT(list);

        }catch (Exception e){
            logger.error("",e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "根据菜单，获取list列表数据")
    @PostMapping(value = "/findLogListByButton")
    public ReturnT findLogListByButton(@RequestBody BaseRequest<AttackChainEventLogDto> br){
        try{
            // A straight pass-through of the request's filter DTO, page and limit to the service.
            PageInfo<AttackChainEventLogDto> pageInfoList = attackChainService.findList(br.getVal(),br.getPage(),br.getLimit());
            return new ReturnT(pageInfoList);
        }catch (Exception e){
            logger.error("",e);
            return ReturnT.FAIL;
        }
    }

    /**
     * Takes epoch seconds and returns timeType plus start_time and end_time, also in seconds,
     * floored to the start of their hour or day. Both arguments must be non-null, since they are
     * unboxed for the arithmetic.
     */
    public Map<String,Object> getQueryTimeMap(Long startTime,Long endTime){
        //返回值
        Map<String,Object> map = new HashMap<>();
        //1.时间范围
        Date start_date = new Date();
        start_date.setTime(startTime*1000L);
        Date end_date = new Date();
        end_date.setTime(endTime*1000L);
        // 时间粒度
        String timeType = "hour";  // day、hour
        // Only a span longer than 604800 seconds (seven days) switches to day buckets; exactly
        // seven days stays hourly, while eight days (691200) becomes daily.
        long time = (endTime-startTime);
        long max = 86400L*7;
        if(time > max)
            timeType = "day";
        Long start_time;
        Long end_time;
        switch (timeType){
            case "hour":
                // Formatting with the minutes and seconds fixed at zero and parsing back floors
                // each bound, so 10:47:12 becomes 10:00:00 before converting to seconds.
                String str_start_time_hour = DateFormatUtils.format(start_date, "yyyy-MM-dd HH:00:00");
                String str_end_time_hour = DateFormatUtils.format(end_date, "yyyy-MM-dd HH:00:00");
                start_time = DateUtils.parseDate(str_start_time_hour).getTime()/1000;
                end_time = DateUtils.parseDate(str_end_time_hour).getTime()/1000;
                break;
            case "day":
                // The same round trip with the time fixed at midnight floors each bound to the
                // start of its day.
                String str_start_time_day = DateFormatUtils.format(start_date, "yyyy-MM-dd 00:00:00");
                String str_end_time_day = DateFormatUtils.format(end_date, "yyyy-MM-dd 00:00:00");
                start_time = DateUtils.parseDate(str_start_time_day).getTime()/1000;
                end_time = DateUtils.parseDate(str_end_time_day).getTime()/1000;
                break;
            default:
                return null;
        }
        map.put("timeType",timeType);
        map.put("start_time",start_time);
        map.put("end_time",end_time);
        return map;
    }
}
