package com.valnevo.totems.combing.hit.controller;

import com.valnevo.totems.combing.hit.BaseController;
import com.valnevo.totems.combing.hit.ReturnT;
import com.valnevo.totems.combing.hit.dto.DownloadCommandDTO;
import com.valnevo.totems.combing.hit.dto.PolicyAddDTO;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyDstipEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyDstportEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyHitEntity;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicySrcipEntity;
import com.valnevo.totems.combing.hit.entity.mysql.PolicyDevConfigEntity;
import com.valnevo.totems.combing.hit.request.PolicyHitQuery;
import com.valnevo.totems.combing.hit.request.PolicyHitQueryRequest;
import com.valnevo.totems.combing.hit.service.HitService;
import com.valnevo.totems.combing.hit.service.PolicyDevConfigService;
import com.valnevo.totems.combing.suggest.entity.mysql.NodeEntity;
import com.valnevo.totems.combing.suggest.service.NodeService;
import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.lang.TotemsStringUtils;
import com.valnevo.totems.common.tools.excel.ExportExcelWrapper;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.common.utils.VendorAdaptationUtils;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "策略命中收敛")
@RestController
@RequestMapping("${startPath}/${hitPath}/count")
public class HitController extends BaseController {
    @Value("${typeId.hit}")
    private String typeId;

    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    @Autowired
    private HitService hitService;

    @Autowired
    private PolicyDevConfigService devConfigService;

    @Autowired
    private NodeService nodeService;

    @Value("${resourceHandler}")
    private String resourceHandler;
    @Value("${resourceExcelFileDir}")
    private String resourceExcelFileDir;
    @Value("${resourceExcelFileName}")
    private String resourceExcelFileName;

    @ApiOperation(value = "厂商名称列表")
    @PostMapping("/listVendorName")
    public JSONObject listVendorName(Authentication attributePrincipal) {
        JSONObject jsonObject = new JSONObject();
        String userId = null;
        if (attributePrincipal != null) {
            userId = attributePrincipal.getName();
        }
        jsonObject.put("list", nodeService.listVendorName(userId));
        return returnJSON("0", jsonObject, "", "");
    }
    @ApiOperation(value = "防火墙日志接收配置信息列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query",name = "vendorName",value = "厂商名称",required = false,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "name",value = "防火墙设备IP或名称",required = false,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "typeStatus",value = "接收日志状态（0未开启，1已开启）",required = false,dataType = "Integer"),
            @ApiImplicitParam(paramType = "query",name = "page",value = "页数",required = true,dataType = "Integer"),
            @ApiImplicitParam(paramType = "query",name = "limit",value = "每页条数",required = true,dataType = "Integer"),
    })
    @PostMapping(value = "/listDevNodeLogConfig")
    public JSONObject listDevNodeLogConfig(String vendorName, String name,Integer typeStatus, Authentication attributePrincipal, Integer page, Integer limit) {
        JSONObject jsonObject = new JSONObject();
        String userId = null;
        if (attributePrincipal != null) {
            userId = attributePrincipal.getName();
        }
        jsonObject.put("list", nodeService.listDevNodeLogConfig(vendorName,name,typeId,typeStatus,userId,page,limit));
        return returnJSON("0", jsonObject, "", "");
    }

    @ApiOperation(value = "进入策略收敛分析")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query",name = "devId",value = "设备id uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyId",value = "策略id/name 标识",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyUuid",value = "策略uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "timeType",value = "时间类型：1/小时；2/天；3/周；4/月；5/半年；",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "startTime",value = "开始时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "endTime",value = "结束时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "page",value = "页数",required = false,dataType = "Integer"),
            @ApiImplicitParam(paramType = "query",name = "limit",value = "每页条数",required = false,dataType = "Integer")
    })
    @PostMapping(value = "/analysis")
    public JSONObject analysis(PolicyHitEntity policyHitEntity) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        if (policyHitEntity.getDevId() != null) {
            PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, policyHitEntity.getDevId());
            if (entity == null) {
                errmsg = "请先设置日志接收管理配置！";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            Map<String, Object> map = devConfigService.getQueryParameter(typeId, entity);
            String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
            List<Long> listHaDevIds = map.get("listHaDevIds") == null ? null : (List<Long>) map.get("listHaDevIds");

            if(!AliStringUtils.areNotEmpty(policyHitEntity.getPolicyId()) || policyHitEntity.getStartTime() == null || policyHitEntity.getEndTime() == null){
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            policyHitEntity.setListHaDevIds(listHaDevIds);
            policyHitEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
            policyHitEntity.setdevAlias(devAlias);
            jsonObject.put("histogram", histogram(policyHitEntity));
            jsonObject.put("tendencyChart", tendencyChart(policyHitEntity));
            jsonObject.put("addressCount", hitService.getIPNum(policyHitEntity));
            status = "0";
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    public JSONObject listByType (String type, PolicyHitEntity policyHitEntity) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        if (policyHitEntity.getDevId() != null) {
            PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, policyHitEntity.getDevId());
            if (entity == null) {
                errmsg = "请先设置日志接收管理配置！";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            Map<String, Object> map = devConfigService.getQueryParameter(typeId, entity);
            String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
            List<Long> listHaDevIds = map.get("listHaDevIds") == null ? null : (List<Long>) map.get("listHaDevIds");

            if(!AliStringUtils.areNotEmpty(policyHitEntity.getPolicyId()) || policyHitEntity.getStartTime() == null || policyHitEntity.getEndTime() == null){
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            policyHitEntity.setListHaDevIds(listHaDevIds);
            policyHitEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
            policyHitEntity.setdevAlias(devAlias);

            int page = policyHitEntity.getPage();
            int limit = policyHitEntity.getLimit();
            if (type.equals("srcIp")) {
                jsonObject.put("srcIpList", hitService.findSrcIpHitCountList(policyHitEntity, page, limit));
                status = "0";
            } else if (type.equals("dstIp")) {
                jsonObject.put("dstIpList", hitService.findDstIpHitCountList(policyHitEntity, page, limit));
                status = "0";
            } else if (type.equals("dstPort")) {
                jsonObject.put("dstPortList", hitService.findDstPortHitCountList(policyHitEntity, page, limit));
                status = "0";
            }
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    public PolicyHitEntity getParam(PolicyHitEntity policyHitEntity) {
        if (policyHitEntity.getDevId() != null) {
            PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, policyHitEntity.getDevId());
            Map<String, Object> map = devConfigService.getQueryParameter(typeId, entity);
            String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
            List<Long> listHaDevIds = map.get("listHaDevIds") == null ? null : (List<Long>) map.get("listHaDevIds");

            if(AliStringUtils.areNotEmpty(policyHitEntity.getPolicyId()) && policyHitEntity.getStartTime() != null && policyHitEntity.getEndTime() != null){
                policyHitEntity.setListHaDevIds(listHaDevIds);
                policyHitEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
                policyHitEntity.setdevAlias(devAlias);
                return policyHitEntity;
            }
        }
        return policyHitEntity;
    }

    public TotemsReturnT listByTree (String type, PolicyHitEntity policyHitEntity) {
        if (policyHitEntity.getDevId() != null && TotemsStringUtils.isNotBlank(policyHitEntity.getIpLengthes())) {
            PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, policyHitEntity.getDevId());
            if (entity == null) {
                return new TotemsReturnT(-1, "请先设置日志接收管理配置");
            }

            Map<String, Object> map = devConfigService.getQueryParameter(typeId, entity);
            String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
            List<Long> listHaDevIds = map.get("listHaDevIds") == null ? null : (List<Long>) map.get("listHaDevIds");

            if(AliStringUtils.areNotEmpty(policyHitEntity.getPolicyId()) && policyHitEntity.getStartTime() != null && policyHitEntity.getEndTime() != null){
                policyHitEntity.setListHaDevIds(listHaDevIds);
                policyHitEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
                policyHitEntity.setdevAlias(devAlias);
                if (policyHitEntity.getIpLengthes().contains("(")) {
                    int index = policyHitEntity.getIpLengthes().indexOf("(");
                    policyHitEntity.setIpLengthes(policyHitEntity.getIpLengthes().substring(0, index));
                }
                if (!TotemsStringUtils.equals("-1", policyHitEntity.getIpLengthes())) {
                    String ip = policyHitEntity.getIpLengthes();
                    if (ip.contains("/")) {
                        String[] split = ip.split("/");
                        policyHitEntity.setIpLengthes(split[1]);
                        switch (split[1]) {
                            case "8":
                                policyHitEntity.setDstIp8(ip);
                                policyHitEntity.setSrcIp8(ip);
                                break;
                            case "16":
                                policyHitEntity.setDstIp16(ip);
                                policyHitEntity.setSrcIp16(ip);
                                break;
                            case "24":
                                policyHitEntity.setDstIp24(ip);
                                policyHitEntity.setSrcIp24(ip);
                                break;
                        }
                    }else {
                        return new TotemsReturnT(new ArrayList<>());
                    }
                }
                if (type.equals("srcIp")) {
                    return hitService.findSrcIpHitCountTree(policyHitEntity);
                } else if (type.equals("dstIp")) {
                    return hitService.findDstIpHitCountTree(policyHitEntity);
                }
            }
        }
        return new TotemsReturnT();
    }

    @ApiOperation(value = "SrcIp 命中CountList列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query",name = "devId",value = "设备id uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyId",value = "策略id/name 标识",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "timeType",value = "时间类型：1/小时；2/天；3/周；4/月；5/半年；",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "startTime",value = "开始时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "endTime",value = "结束时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "page",value = "页数",required = true,dataType = "Integer"),
            @ApiImplicitParam(paramType = "query",name = "limit",value = "每页条数",required = true,dataType = "Integer")
    })
    @PostMapping(value = "/findSrcIpHitCountList")
    public JSONObject findSrcIpHitCountList(PolicyHitEntity policyHitEntity) {
        return listByType("srcIp", policyHitEntity);
    }

    @ApiOperation(value = "SrcIp 命中CountLis树形")
    @PostMapping(value = "/findSrcIpHitCountTree")
    public TotemsReturnT findSrcIpHitCountTree(@RequestBody PolicyHitEntity policyHitEntity) {
        return listByTree("srcIp", policyHitEntity);
    }

    @ApiOperation(value = "DstIp 命中CountLis树形")
    @PostMapping(value = "/findDstIpHitCountTree")
    public TotemsReturnT findDstIpHitCountTree(@RequestBody PolicyHitEntity policyHitEntity) {
        return listByTree("dstIp", policyHitEntity);
    }

    @ApiOperation(value = "生成命令行")
    @PostMapping(value = "/new-policy-push")
    public TotemsReturnT newPolicyPush(@RequestBody PolicyAddDTO policyAddDTO) {
        PolicyHitEntity param = getParam(policyAddDTO.getPolicyHitEntity());
        policyAddDTO.setPolicyHitEntity(param);
        return hitService.newPolicyPush(policyAddDTO);
    }

    @ApiOperation(value = "下载命令行")
    @PostMapping(value = "/downloadCommand")
    public TotemsReturnT downloadCommand(@RequestBody DownloadCommandDTO downloadCommandDTO, HttpServletResponse response) {
        return hitService.downloadCommand(downloadCommandDTO, response);
    }

    @ApiOperation(value = "获取设备信息")
    @PostMapping(value = "/getInfoByDeviceUuid")
    @ResponseBody
    public TotemsReturnT getDeviceROByUuid(@RequestBody JSONObject object) {
        String deviceUuid = object.getString("deviceUuid");
        return hitService.getDeviceROByUuid(deviceUuid);
    }

    @ApiOperation(value = "DstIp 命中CountList列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query",name = "devId",value = "设备id uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyId",value = "策略id/name 标识",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "timeType",value = "时间类型：1/小时；2/天；3/周；4/月；5/半年；",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "startTime",value = "开始时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "endTime",value = "结束时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "page",value = "页数",required = true,dataType = "Integer"),
            @ApiImplicitParam(paramType = "query",name = "limit",value = "每页条数",required = true,dataType = "Integer")
    })
    @PostMapping(value = "/findDstIpHitCountList")
    public JSONObject findDstIpHitCountList(PolicyHitEntity policyHitEntity) {
        return listByType("dstIp", policyHitEntity);
    }

    @ApiOperation(value = "protocol DstPort 命中CountList列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query",name = "devId",value = "设备id uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyId",value = "策略id/name 标识",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "timeType",value = "时间类型：1/小时；2/天；3/周；4/月；5/半年；",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "startTime",value = "开始时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "endTime",value = "结束时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "page",value = "页数",required = true,dataType = "Integer"),
            @ApiImplicitParam(paramType = "query",name = "limit",value = "每页条数",required = true,dataType = "Integer")
    })
    @PostMapping(value = "/findDstPortHitCountList")
    public JSONObject findDstPortHitCountList(PolicyHitEntity policyHitEntity) {
        return listByType("dstPort", policyHitEntity);
    }

    public List<Map<String, Object>> tendencyChart(PolicyHitEntity policyHitEntity){
        List<Map<String, Object>> mapList = new ArrayList<>();
        Long startTime = null;
        Long datetime1 = policyHitEntity.getStartTime();
        Long endTime = null;
        Long datetime2 = policyHitEntity.getEndTime();
        int number = 0;
        int unit = 0;

        List<PolicyHitEntity> list = hitService.findPolicyIdHitList(policyHitEntity);
        List<Long> timeList = new ArrayList<>();
        List<Long> dataList = new ArrayList<>();

        if(policyHitEntity.getTimeType().equals("2") || policyHitEntity.getTimeType().equals("3")){//天 周
            startTime = DateUtils.getHourTimestamp(datetime1);
            endTime = DateUtils.getHourTimestamp(datetime2);
            unit = 3600;
            number = DateUtils.getDistanceOfTwoDateHour(startTime,endTime);
        }else if(policyHitEntity.getTimeType().equals("4") || policyHitEntity.getTimeType().equals("5") ){//月 半年
            startTime = DateUtils.getDayTimestamp(datetime1);
            endTime = DateUtils.getDayTimestamp(datetime2);
            unit = 24 * 3600;
            number = DateUtils.getDistanceOfTwoDateDay(startTime,endTime);
        }

        if(number > 0 && number != list.size()){
            Map<Long, Long> map = new HashMap<>();
            list.forEach((hitRrgvDto) -> map.put(hitRrgvDto.getStatisticsTime(),hitRrgvDto.getCount()));

            Long datetime;
            for(int j=1;j<=number;j++){
                datetime = startTime + unit * j;
                if(datetime > endTime){
                    break;
                }
                if(map.containsKey(datetime)){
                    timeList.add(datetime);
                    dataList.add(map.get(datetime));
                }else{
                    timeList.add(datetime);
                    dataList.add(new Long(0));
                }
            }
        }else{
            list.forEach((hitRrgvDto) -> {
                timeList.add(hitRrgvDto.getStatisticsTime());
                dataList.add(hitRrgvDto.getCount());
            });
        }

        Map<String, Object> timeMap = new HashMap<>();
        timeMap.put("category", "time");
        timeMap.put("list",timeList);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("category", "data");
        dataMap.put("list",dataList);

        mapList.add(timeMap);
        mapList.add(dataMap);

        return mapList;
    }

    public Map<String, String> histogram(PolicyHitEntity policyHitEntity){
        return hitService.getHistogramData(policyHitEntity);
    }

    @ApiOperation(value = "策略id列表，命中数，")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query",name = "devId",value = "设备id uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyIds",value = "逗号分割的,策略id/name 标识",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "timeType",value = "时间类型：1/小时；2/天；3/周；4/月；5/半年；",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "startTime",value = "开始时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "endTime",value = "结束时间戳，到秒",required = true,dataType = "Long"),
    })
    @PostMapping(value = "/hitCountList")
    public JSONObject hitCountList(PolicyHitEntity policyHitEntity,@RequestParam String policyIds) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        List<String> listIds = new ArrayList<>();
        logger.info("policyIds:"+policyIds);
        if (policyHitEntity.getDevId() != null) {
            PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, policyHitEntity.getDevId());
            if (entity == null) {
                errmsg = "请先设置日志接收管理配置！";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            Map<String, Object> map = devConfigService.getQueryParameter(typeId, entity);
            String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
            List<Long> listHaDevIds = map.get("listHaDevIds") == null ? null : (List<Long>) map.get("listHaDevIds");

            if(AliStringUtils.isEmpty(policyIds)){
                errmsg = "策略id集合 policyIds 不能为空";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }else{
                for (String splicingPrimary : StringUtils.split(policyIds, ",")) {
                    Map<String, String> strMap = VendorAdaptationUtils.getSplicingPrimary(splicingPrimary,"@@");
                    listIds.add(strMap.get("policyId"));
                }
                policyHitEntity.setListPolicyIds(listIds);
            }

            if(policyHitEntity.getListPolicyIds() == null || policyHitEntity.getListPolicyIds().size() <= 0  ||
                    policyHitEntity.getStartTime() == null ||
                    policyHitEntity.getEndTime() == null){
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            policyHitEntity.setListHaDevIds(listHaDevIds);
            policyHitEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
            policyHitEntity.setdevAlias(devAlias);

            List<Map<String, String>> mapList = hitService.findPolicyIdHitCountList(policyHitEntity);
            logger.info("mapList:"+JSONObject.toJSONString(mapList));
            List<Map<String, String>> hitMapList = new ArrayList<>();
            for(String strId:listIds){
                Map<String, String> idCount = new HashMap<>();
                String count = "0";
                for(Map<String, String> map1:mapList){
                    if(strId.equals(map1.get("policyId"))){
                        count = String.valueOf(map1.get("count"));
                        break;
                    }
                }
                idCount.put("policyId",strId);
                idCount.put("count",count);
                logger.info("PolicyId:"+strId+",   Count:"+count);
                hitMapList.add(idCount);
            }

            jsonObject.put("hitCountList", hitMapList);
            status = "0";
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "高级报表数据，为命中的ip，协议，端口")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query",name = "devId",value = "设备id uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyId",value = "策略id/name 标识",required = false,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "splicingPrimary",value = "组合唯一标识 @@拼接",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyUuid",value = "策略uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "timeType",value = "时间类型：1/小时；2/天；3/周；4/月；5/半年；",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "startTime",value = "开始时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "endTime",value = "结束时间戳，到秒",required = true,dataType = "Long")
    })
    @PostMapping(value = "/notHitList")
    public JSONObject notHitList(PolicyHitEntity policyHitEntity) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();

       try {
            jsonObject.put("notHitList", hitService.notHitList(policyHitEntity));
            status = "0";
        } catch (Exception e) {
            logger.error("notHitList:" + e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "导出srcIp、dstIp、dstPort命中CountList列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query",name = "devId",value = "设备id uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyId",value = "策略id/name 标识",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "timeType",value = "时间类型：1/小时；2/天；3/周；4/月；5/半年；",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "startTime",value = "开始时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "endTime",value = "结束时间戳，到秒",required = true,dataType = "Long"),
    })
    @PostMapping(value = "/exportHitCountList")
    public JSONObject exportHitCountList(PolicyHitEntity policyHitEntity,HttpServletRequest request,HttpServletResponse response) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();

        PolicyDevConfigEntity devConfigEntity = devConfigService.getDevConfig(typeId, policyHitEntity.getDevId());
        if (devConfigEntity == null) {
            errmsg = "请先设置日志接收管理配置！";
            return returnJSON(status, jsonObject, errcode, errmsg);
        }

        Map<String, Object> map = devConfigService.getQueryParameter(typeId, devConfigEntity);
        String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
        String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
        List<Long> listHaDevIds = map.get("listHaDevIds") == null ? null : (List<Long>) map.get("listHaDevIds");

        try {
            policyHitEntity.setListHaDevIds(listHaDevIds);
            policyHitEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
            policyHitEntity.setdevAlias(devAlias);
            List<String> titleList = new ArrayList<>();
            Map<Integer, String[]> headerMap = new HashMap<>();
            Map<Integer, String[]> contentMap = new HashMap<>();
            Map<Integer, List> dataMap = new HashMap<>();
            Map<Integer, Boolean> whetherStrMap = new HashMap<>();
            PageInfo<PolicySrcipEntity> policySrcipList = hitService.findSrcIpHitCountList(policyHitEntity,1,50000);
            if (!Collections3.isEmpty(policySrcipList.getList())) {
                titleList.add("源地址命中数");
                String[] headers = {"命中源地址", "命中数"};
                String[] contents = {"srcIpStr", "count"};
                headerMap.put(0, headers);
                contentMap.put(0, contents);
                dataMap.put(0, policySrcipList.getList());
                whetherStrMap.put(0,false);
            }
            PageInfo<PolicyDstipEntity> policyDstipList = hitService.findDstIpHitCountList(policyHitEntity,1,50000);
            if (!Collections3.isEmpty(policyDstipList.getList())) {
                titleList.add("目的地址命中数");
                String[] headers = {"命中目的地址","命中数"};
                String[] contents = {"dstIpStr", "count"};
                headerMap.put(1, headers);
                contentMap.put(1, contents);
                dataMap.put(1,policyDstipList.getList());
                whetherStrMap.put(1,false);
            }
            PageInfo<PolicyDstportEntity> policyDstportList = hitService.findDstPortHitCountList(policyHitEntity,1,50000);
            if (!Collections3.isEmpty(policyDstportList.getList())) {
                titleList.add("目的端口命中数");
                String[] headers = {"协议", "命中目的端口", "命中数"};
                String[] contents = {"protocolStr", "dstPort", "count"};
                headerMap.put(2, headers);
                contentMap.put(2, contents);
                List<PolicyDstportEntity> list = policyDstportList.getList();
                for (PolicyDstportEntity entity : list) {
                    if(protocolMapConfig.getNumMap().get(entity.getProtocol() + "") != null){
                        entity.setProtocolStr(protocolMapConfig.getNumMap().get(entity.getProtocol() + ""));
                    }else{
                        entity.setProtocolStr(entity.getProtocol()+"");
                    }
                }
                dataMap.put(2,policyDstportList.getList());
                whetherStrMap.put(2,false);
            }

            Map<String, Object> map1 = hitService.notHitList(policyHitEntity);
            Map<String, List<String>> mergeNotSrcIpListMap = (Map<String, List<String>>) map1.get("mergeNotSrcIpListMap");
            if (mergeNotSrcIpListMap != null && mergeNotSrcIpListMap.size() > 0) {
                titleList.add("源地址未命中集合");
                String[] headers = {"源地址","未命中源地址"};
                String[] contents = {"",""};
                headerMap.put(3, headers);
                contentMap.put(3, contents);
                List arrayList = new ArrayList();
                arrayList.add(mergeNotSrcIpListMap);
                dataMap.put(3, arrayList);
                whetherStrMap.put(3,true);
            }
            Map<String, List<String>> mergeNotDstIpListMap = (Map<String, List<String>>) map1.get("mergeNotDstIpListMap");
            if (mergeNotDstIpListMap != null && mergeNotDstIpListMap.size() > 0) {
                titleList.add("目的地址未命中集合");
                String[] headers = {"目的地址","未命中目的地址"};
                String[] contents = {"",""};
                headerMap.put(4, headers);
                contentMap.put(4, contents);
                List arrayList = new ArrayList();
                arrayList.add(mergeNotDstIpListMap);
                dataMap.put(4, arrayList);
                whetherStrMap.put(4,true);
            }
            Map<String, List<String>> mergeNotDstPortListMap = (Map<String, List<String>>) map1.get("mergeNotDstPortListMap");
            if (mergeNotDstPortListMap != null && mergeNotDstPortListMap.size() > 0) {
                titleList.add("目的端口未命中集合");
                String[] headers = {"协议","未命中端口"};
                String[] contents = {"",""};
                headerMap.put(5, headers);
                contentMap.put(5, contents);
                List arrayList = new ArrayList();
                arrayList.add(mergeNotDstPortListMap);
                dataMap.put(5, arrayList);
                whetherStrMap.put(5,true);
            }

            NodeEntity node = nodeService.getDevNodeByUuid(policyHitEntity.getDevId());
            String  excelFileName = "策略收敛【" + node.getIp()+"】_安全策略【"+policyHitEntity.getPolicyId()+"】"+resourceExcelFileName;
            excelFileName = excelFileName.replaceAll("[\\\\/\\u0000]", "_");
            //导出
            ExportExcelWrapper.exportExcel(policyHitEntity.getPolicyId(), titleList.toArray(new String[0]), headerMap, contentMap, dataMap, true, whetherStrMap, response,resourceExcelFileDir + excelFileName);
            jsonObject.put("fileName",resourceHandler.replace("**","")+excelFileName);

            status = "0";
        } catch (Exception e) {
            errmsg = errmsg + e;
            logger.error("exportHitCountList："+e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "命中率百分比查询（报表下载使用）")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query",name = "devId",value = "设备id uuid",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyId",value = "策略id/name 标识,多个用逗号分隔,空值用null",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "policyUuid",value = "策略uuid，多个用逗号分隔",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "timeType",value = "时间类型：1/小时；2/天；3/周；4/月；5/半年；",required = true,dataType = "String"),
            @ApiImplicitParam(paramType = "query",name = "startTime",value = "开始时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "endTime",value = "结束时间戳，到秒",required = true,dataType = "Long"),
            @ApiImplicitParam(paramType = "query",name = "page",value = "页数",required = false,dataType = "Integer"),
            @ApiImplicitParam(paramType = "query",name = "limit",value = "每页条数",required = false,dataType = "Integer")
    })
    @PostMapping(value = "/histogram2")
    public JSONObject histogram2(PolicyHitEntity policyHitEntity){

        JSONObject jsonObject = new JSONObject();
        String status = "-1";
        String errcode = "";
        String errmsg = "";

        if (policyHitEntity == null || policyHitEntity.getDevId() == null) {
            return returnJSON("0", jsonObject, "", "");
        }

        PolicyDevConfigEntity devConfigEntity = devConfigService.getDevConfig(typeId, policyHitEntity.getDevId());
        if (devConfigEntity == null) {
            errmsg = "请先设置日志接收管理配置！";
            return returnJSON(status, jsonObject, errcode, errmsg);
        }

        Map<String, Object> map = devConfigService.getQueryParameter(typeId, devConfigEntity);
        String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
        String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
        List<Long> listHaDevIds = map.get("listHaDevIds") == null ? null : (List<Long>) map.get("listHaDevIds");

        String policyUuid = policyHitEntity.getPolicyUuid();
        String policyId = policyHitEntity.getPolicyId();
        String[] policyIds = policyId.split(",");
        String[] policyUuids = policyUuid.split(",");
        PolicyHitEntity entity = new PolicyHitEntity();
        for (int i=0;i<policyUuids.length;i++) {
            entity = new PolicyHitEntity();
            entity.setDevId(policyHitEntity.getDevId());
            entity.setSplicingPrimary(policyIds[i]);
            entity.setPolicyUuid(policyUuids[i]);
            entity.setTimeType(policyHitEntity.getTimeType());
            entity.setStartTime(policyHitEntity.getStartTime());
            entity.setEndTime(policyHitEntity.getEndTime());

            entity.setListHaDevIds(listHaDevIds);
            entity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
            entity.setdevAlias(devAlias);
            jsonObject.put(policyUuids[i], hitService.getHistogramData(entity));
        }
        return returnJSON("0", jsonObject, "", "");
    }
    @ApiOperation(value = "策略id列表，命中数 JSON传参")
    @PostMapping(value = "/hitCountListByQueryRequest")
    public ReturnT hitCountListByQueryRequest(@RequestBody PolicyHitQueryRequest queryRequest) {
        try {
            if(queryRequest == null || queryRequest.getPolicyHitQuery() == null || queryRequest.getPolicyHitQuery().size() ==0){
                return new ReturnT<>(-1,"必要传参为空。");
            }
            JSONObject jsonObject = new JSONObject();
            List<String> listIds = new ArrayList<>();
            if(!StringUtils.isNotBlank(queryRequest.getDevId())){
                return new ReturnT<>(-1,"设备id为空。");
            }
            PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, queryRequest.getDevId());
            if (entity == null) {
                return new ReturnT<>(-1,"请先设置日志接收管理配置！");
            }
            Map<String, Object> map = devConfigService.getQueryParameter(typeId, entity);
            String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
            List<Long> listHaDevIds = map.get("listHaDevIds") == null ? null : (List<Long>) map.get("listHaDevIds");
            PolicyHitEntity policyHitEntity = new PolicyHitEntity();
            policyHitEntity.setStartTime(queryRequest.getStartTime());
            policyHitEntity.setEndTime(queryRequest.getEndTime());
            for (PolicyHitQuery policyHitQuery : queryRequest.getPolicyHitQuery()) {
                Map<String, String> strMap = VendorAdaptationUtils.getSplicingPrimary(policyHitQuery);
                listIds.add(strMap.get("policyId"));
            }
            policyHitEntity.setListPolicyIds(listIds);
            if(policyHitEntity.getListPolicyIds() != null && policyHitEntity.getListPolicyIds().size() > 0 &&
                    policyHitEntity.getStartTime() != null &&
                    policyHitEntity.getEndTime() != null){
                policyHitEntity.setListHaDevIds(listHaDevIds);
                policyHitEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
                policyHitEntity.setdevAlias(devAlias);

                List<Map<String, String>> mapList = hitService.findPolicyIdHitCountList(policyHitEntity);
                logger.info("mapList:" + JSONObject.toJSONString(mapList));
                List<Map<String, String>> hitMapList = new ArrayList<>();
                for (String strId : listIds) {
                    Map<String, String> idCount = new HashMap<>();
                    String count = "0";
                    for (Map<String, String> map1 : mapList) {
                        if (strId.equals(map1.get("policyId"))) {
                            count = String.valueOf(map1.get("count"));
                            break;
                        }
                    }
                    idCount.put("policyId", strId);
                    idCount.put("count", count);
                    logger.info("PolicyId:" + strId + ",   Count:" + count);
                    hitMapList.add(idCount);
                }
                jsonObject.put("hitCountList", hitMapList);
            }
            return new ReturnT<>(jsonObject);
        } catch (Exception e) {
            logger.error("",e);
            return ReturnT.FAIL;
        }
    }
    @ApiOperation(value = "命中率百分比查询（报表下载使用） JSON传参")
    @PostMapping(value = "/histogramByQueryRequest")
    public ReturnT histogramByQueryRequest(@RequestBody PolicyHitQueryRequest queryRequest){
        try {
            if(queryRequest == null || queryRequest.getPolicyHitQuery() == null || queryRequest.getPolicyHitQuery().size() <= 0){
                return new ReturnT<>(-1,"接收参数为空。");
            }
            JSONObject jsonObject = new JSONObject();
            if (queryRequest.getDevId() == null) {
                return new ReturnT<>(-1,"设备id不能为空。");
            }

            PolicyDevConfigEntity devConfigEntity = devConfigService.getDevConfig(typeId, queryRequest.getDevId());
            if (devConfigEntity == null) {
                return new ReturnT<>(-1,"请先设置日志接收管理配置！");
            }

            Map<String, Object> map = devConfigService.getQueryParameter(typeId, devConfigEntity);
            String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
            List<Long> listHaDevIds = map.get("listHaDevIds") == null ? null : (List<Long>) map.get("listHaDevIds");
            for (PolicyHitQuery policyHitQuery : queryRequest.getPolicyHitQuery()) {
                PolicyHitEntity entity = new PolicyHitEntity();
                entity.setDevId(queryRequest.getDevId());
                policyHitQuery.setVendorId(queryRequest.getVendorId());
                entity.setPolicyHitQuery(policyHitQuery);
                entity.setPolicyUuid(policyHitQuery.getPolicyUuid());
                entity.setTimeType(queryRequest.getTimeType());
                entity.setStartTime(queryRequest.getStartTime());
                entity.setEndTime(queryRequest.getEndTime());
                entity.setListHaDevIds(listHaDevIds);
                entity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
                entity.setdevAlias(devAlias);
                jsonObject.put(policyHitQuery.getPolicyUuid(), hitService.getHistogramData(entity));
            }
            return new ReturnT<>(jsonObject);
        } catch (Exception e) {
            logger.error("",e);
            return ReturnT.FAIL;
        }
    }
}
