/*
 * REST endpoints for managing logic security zones: listing zone types, zones and their subnets,
 * and saving, updating and deleting zones, plus lookups of devices, device interfaces, device
 * zones and subnets. Older endpoints wrap service results in a JSONObject through the inherited
 * returnJSON helper, while newer ones return a ReturnT. Zone writes go through several layers:
 * request validation, then a duplicate-name check, then a LogicZoneService write. Successful
 * updates and deletes then publish a change map to the "layerChangeQueue" JMS destination.
 * Deletion is refused while compliance rules still reference any requested zone.
 */
package com.valnevo.totems.basic.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.basic.dto.LogicZoneModifyDto;
import com.valnevo.totems.basic.dto.LogicZoneSearchDto;
import com.valnevo.totems.basic.dto.LogicZoneSubnetDto;
import com.valnevo.totems.basic.entity.mysql.LogicZoneDeviceEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.basic.entity.mysql.ZoneSortEntity;
import com.valnevo.totems.basic.request.LogicZoneModifyRequest;
import com.valnevo.totems.basic.service.LogicZoneService;
import com.valnevo.totems.basic.service.LogicZoneSubnetService;
import com.valnevo.totems.basic.service.ZoneSortService;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.compliance.service.RiskComplianceRulesService;
import com.valnevo.totems.whale.baseapi.ro.DeviceInterfaceRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.ZoneDataRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsMessagingTemplate;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 安全域管理
 **/

@Api(tags = "安全域管理")
@RestController
@RequestMapping("${startPath}/${alarmPath}/zone")
public class LogicZoneManagerController extends BaseController {

    @Autowired
    private ZoneSortService zoneSortService;

    @Autowired
    private LogicZoneService logicZoneService;

    @Autowired
    private LogicZoneSubnetService logicZoneSubnetService;

    /**
     * Remote device client; listDevice and listDeviceZone read device and interface data from it
     * rather than from the local services.
     */
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * Sends zone change notifications as a map with the keys uuid, status and type to
     * "layerChangeQueue" after a successful update or delete.
     */
    @Autowired
    private JmsMessagingTemplate jmsMessagingTemplate;

    /**
     * Consulted before deletion to count compliance rules that use a zone UUID as their district
     * UUID.
     */
    @Autowired
    private RiskComplianceRulesService riskComplianceRulesService;

    @ApiOperation(value = "获取安全域类型")
    @PostMapping(value = "/listZoneType")
    public JSONObject listZoneType(){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // The service result is passed through unchanged under the "sortList" key; status, error
        // code and message stay empty strings.
        jsonObject.put("sortList", zoneSortService.listZoneType());
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "获取安全域细分类型")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "zoneSort", value = "安全域类型", required = true, dataType = "String")
    })
    @PostMapping(value = "/listZoneTypeDetail")
    public JSONObject listZoneTypeDetail(String zoneSort){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // The zoneSort value goes to the service without a blank check, and the result is returned
        // under the key "sortDeailList", spelled as it stands.
        jsonObject.put("sortDeailList", zoneSortService.listZoneTypeDetail(zoneSort));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "逻辑安全域和子网列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "deviceUuid", value = "设备UUID", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer")
    })
    @PostMapping(value = "/listLogicZoneAndSubnets")
    public JSONObject listLogicZoneAndSubnets(String deviceUuid, Integer page, Integer limit){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // deviceUuid is optional according to the Swagger declaration, and page and limit are
        // forwarded as they are for the service to page the result.
        jsonObject.put("zoneList", logicZoneService.listLogicZoneAndSubnets(deviceUuid, page, limit));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "逻辑安全域列表")
    @PostMapping(value = "/listLogicZone")
    public ReturnT listLogicZone(@RequestBody BaseRequest<LogicZoneSearchDto> br){
        ReturnT returnT;
        try{
            // The search criteria come from br.getVal() and the paging values from the same
            // BaseRequest wrapper. Any exception, including one from a null body field, is logged
            // and turned into ReturnT.FAIL.
            PageInfo<LogicZoneDto> pageInfoList = logicZoneService.listLogicZone(br.getVal(), br.getPage(), br.getLimit());
            returnT = new ReturnT(pageInfoList);
        }catch (Exception e){
            returnT = ReturnT.FAIL;
            logger.error("",e);
        }
        return returnT;
    }

    @ApiOperation(value = "获取所有逻辑安全域")
    @PostMapping(value = "/listAllLogicZone")
    public ReturnT listAllLogicZone(){
        ReturnT returnT;
        try{
            List<Map<String, String>> list = logicZoneService.listAllLogicZone();
            returnT = new ReturnT(list);
        }catch (Exception e){
            returnT = ReturnT.FAIL;
            logger.error("",e);
        }
        return returnT;
    }

    @ApiOperation(value = "查询逻辑安全域详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "zoneUuid", value = "逻辑安全域UUID", required = true, dataType = "String")
    })
    @PostMapping(value = "/getByZoneUuid")
    public ReturnT getByZoneUuid(String zoneUuid){
        try {
            // A blank UUID is rejected with code -1 before any service call is made.
            if(StringUtils.isBlank(zoneUuid)){
                return new ReturnT(-1, "zoneUuid参数缺失！");
            }
            LogicZoneModifyDto modifyDto = logicZoneService.getLogicZoneModifyDtoByZoneUuid(zoneUuid);
            // The sort entity is looked up separately by sortId and attached to the DTO. If the
            // service returns no DTO for the UUID, this call throws, and the catch turns the
            // result into FAIL.
            ZoneSortEntity zoneSortEntity = zoneSortService.getZoneSortEntityById(modifyDto.getSortId());
            modifyDto.setZoneSortEntity(zoneSortEntity);
            return new ReturnT(modifyDto);
        }catch (Exception e){
            logger.error("",e);
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "新增，修改逻辑安全域")
    @PostMapping(value = "/saveOrUpdateLogicZone")
    public ReturnT saveOrUpdateLogicZone(@RequestBody LogicZoneModifyRequest modifyRequest, Authentication authentication){
        // The outer guard requires a body, a non-null device list and a non-empty subnet list;
        // otherwise the generic "参数缺失" error is returned. An empty but non-null device list passes
        // this guard and is rejected by the device check further down.
        if(modifyRequest != null && modifyRequest.getLogicZoneDeviceEntityList() != null && modifyRequest.getLogicZoneSubnetEntityList() != null && modifyRequest.getLogicZoneSubnetEntityList().size()!=0){
            if(StringUtils.isBlank(modifyRequest.getZoneName()) || modifyRequest.getSortId() == null){
                return new ReturnT(-1,"域名称、域分类不能为空，请修改！");
            }
            // A business zone UUID of "0" denotes the root node, which a logic zone may not hang
            // under.
            if ("0".equals(modifyRequest.getBusinessZoneUuid())){
                return new ReturnT(-1,"逻辑安全域的上级业务域不能为根节点，请修改！");
            }
            boolean add = true;
            // The mode is chosen by zoneUuid alone: a blank UUID means insert, and any non-blank
            // UUID means update of that zone.
            if(StringUtils.isNotBlank(modifyRequest.getZoneUuid())){
                add = false;
            }

            //校验名称，只能包括汉字，英语，数字，-_
            String regEx = "^[a-zA-Z0-9_\\-\u4e00-\u9fa5]+$";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(modifyRequest.getZoneName());
            if (!m.find()) {
                String errmsg = "逻辑安全域名称不能包含“-”和“_”以外的符号,请重新输入！";
                return new ReturnT(-1, errmsg);
            }

            //检查连接设备数据
            if (modifyRequest.getLogicZoneDeviceEntityList() != null && modifyRequest.getLogicZoneDeviceEntityList().size()!=0){
                // Each device entry must carry both a UUID and a name. The first invalid entry
                // ends validation with code -1.
                for (LogicZoneDeviceEntity logicZoneDeviceEntity: modifyRequest.getLogicZoneDeviceEntityList()){
                    if(StringUtils.isAnyBlank(logicZoneDeviceEntity.getDeviceUuid(),logicZoneDeviceEntity.getDeviceName())){
                        String errmsg = "选择的连接设备中包含无效数据，请修改后提交！";
                        return new ReturnT(-1, errmsg);
                    }
                }
            }else{
                String errmsg = "请选择连接设备！";
                return new ReturnT(-1, errmsg);
            }

            //检查子网数据
            if (modifyRequest.getLogicZoneSubnetEntityList() != null && modifyRequest.getLogicZoneSubnetEntityList().size()!=0){
                // Each subnet entry needs a device UUID, a subnet UUID and an IP address. Because
                // the outer guard already required a non-empty list, the else branch below is not
                // reached from this endpoint.
                for (LogicZoneSubnetEntity subnetEntity: modifyRequest.getLogicZoneSubnetEntityList()){
                    if(StringUtils.isAnyBlank(subnetEntity.getDeviceUuid(),subnetEntity.getSubnetUuid(),subnetEntity.getIpAddress())){
                        String errmsg = "选择的设备信息中包含无效数据，请修改后提交！";
                        return new ReturnT(-1, errmsg);
                    }
                }
            }else{
                String errmsg = "请至少选择一个子网！";
                return new ReturnT(-1, errmsg);
            }

            //检查名称重复
            if(add){
                //检查名称是否重复
                int num = logicZoneService.getZoneNameNum(null, modifyRequest.getZoneName());
                if(num > 0){
                    String errmsg = "存在相同名称的安全域,请重新输入！";
                    return new ReturnT(-1, errmsg);
                }
            }else{
                //检查名称是否重复
                int num = logicZoneService.getZoneNameNum(modifyRequest.getZoneUuid(), modifyRequest.getZoneName());
                if(num > 0){
                    String errmsg = "存在相同名称的安全域,请重新输入！";
                    return new ReturnT(-1, errmsg);
                }

                //校验乐观锁
                if(modifyRequest.getVersion() == null){
                    return new ReturnT(-1, "乐观锁，编辑修改时不能为空！");
                }
            }
            // Falls back to a fixed placeholder user name when there is no authentication or it
            // has no name. The name is passed to the service as the acting user.
            String userName = "未知用户";
            if(authentication!=null && authentication.getName() != null){
                userName = authentication.getName();
            }
            ReturnT ret;
            if(add){
                ret = logicZoneService.addLogicZone(modifyRequest, userName);
            }else{
                ret = logicZoneService.updateLogicZone(modifyRequest,userName);
                // A change notice is published only after an update whose message equals exactly
                // "Success". Inserts never publish one, and a failed update returns its ReturnT
                // without notifying.
                if ("Success".equals(ret.getMsg())){
                    Map<String, String> map = new HashMap<>(3);
                    map.put("uuid", modifyRequest.getZoneUuid());
                    map.put("status", "update");
                    map.put("type", "zone");
                    jmsMessagingTemplate.convertAndSend("layerChangeQueue", map);
                }
            }
            return ret;
        }else {
            return new ReturnT(-1, "参数缺失！");
        }
    }

    @ApiOperation(value = "获取逻辑安全域下子网列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "zoneUuid", value = "安全域UUID", required = true, dataType = "String")
    })
    @PostMapping(value = "/listLogicZoneSubnet")
    public ReturnT listLogicZoneSubnet(String zoneUuid){
        try {
            if(StringUtils.isBlank(zoneUuid)){
                return new ReturnT(-1,"zoneUuid必要参数缺失");
            }
            // Exceptions fall through to the shared ReturnT.FAIL after being logged, so callers
            // cannot tell a service error from other failures.
            List<LogicZoneSubnetDto> subnetDtoList = logicZoneSubnetService.listLogicZoneSubnet(zoneUuid);
            return new ReturnT(subnetDtoList);
        }catch (Exception e){
            logger.error("",e);
        }
        return ReturnT.FAIL;
    }

    @ApiOperation(value = "获取逻辑安全域下子网列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "zoneUuid", value = "安全域UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ipAddress", value = "ipAddress模糊匹配", dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "int"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "int")
    })
    @PostMapping(value = "/listLogicZoneSubnetWithPage")
    public ReturnT listLogicZoneSubnet(String zoneUuid, String ipAddress, Integer page, Integer limit){
        try {
            if(StringUtils.isBlank(zoneUuid)){
                return new ReturnT(-1,"zoneUuid必要参数缺失");
            }
            // This overload is the paged variant. ipAddress is an optional fuzzy filter that is
            // passed through unchanged, and the same blank-UUID rule applies as in the unpaged
            // version.
            PageInfo<LogicZoneSubnetDto> subnetDtoList = logicZoneSubnetService.listLogicZoneSubnet(zoneUuid, ipAddress, page, limit);
            return new ReturnT(subnetDtoList);
        }catch (Exception e){
            logger.error("",e);
        }
        return ReturnT.FAIL;
    }

    @ApiOperation(value = "获取逻辑安全域下子网列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "zoneUuid", value = "安全域UUID", required = true, dataType = "String")
    })
    @PostMapping(value = "/oldListLogicZoneSubnet")
    public JSONObject oldListLogicZoneSubnet(String zoneUuid){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // Unlike the ReturnT variants, this endpoint does no blank check on zoneUuid and no
        // exception handling. The list is placed under "zoneList".
        jsonObject.put("zoneList", logicZoneSubnetService.listLogicZoneSubnet(zoneUuid));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "删除逻辑安全域")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "zoneUuids", value = "安全域UUID", required = true, dataType = "array")
    })
    @PostMapping(value = "/deleteLogicZone")
    public ReturnT deleteLogicZone(String[] zoneUuids) {
        // Collects the names of zones that are still referenced by compliance rules. zoneUuids
        // must be non-null, because its length is read directly.
        List<String> ls = Lists.newArrayList();
        for (int i = 0; i < zoneUuids.length; i++) {
            //逻辑区域UUID作为合规域间规则的域UUID
            int num = riskComplianceRulesService.countComplianceRulesByDistrictUuid(zoneUuids[i]);
            if (num > 0) {
                // A zone with rules whose entity lookup returns null adds no name, so it does not
                // block the batch.
                LogicZoneEntity zone = this.logicZoneService.findName(zoneUuids[i]);
                if (null != zone) {
                    ls.add(zone.getZoneName());
                }
            }
        }

        // If any zone is blocked, the whole batch is refused and nothing is deleted. For example,
        // if only zone "DMZ" has rules, the message becomes "逻辑安全域DMZ在域间检查功能中存在规则，请先删除域中规则".
        // Several blocked names are joined with commas.
        if (CollectionUtils.isNotEmpty(ls)) {
            String newStr = ls.stream().collect(Collectors.joining(","));
            return new ReturnT<>(-1,"逻辑安全域" + newStr + "在域间检查功能中存在规则，请先删除域中规则");
        }

        // A positive count counts as success for the whole batch, even if fewer rows were removed
        // than UUIDs were requested.
        int num = logicZoneService.deleteLogicZone(Arrays.asList(zoneUuids));
        if(num > 0){
            // A delete notice is sent for every requested UUID, not only for rows the service
            // actually removed, followed by a single business log entry for the batch.
            for (String zoneUuid : zoneUuids) {
                Map<String, String> map = new HashMap<>(3);
                map.put("uuid", zoneUuid);
                map.put("status", "delete");
                map.put("type", "zone");
                jmsMessagingTemplate.convertAndSend("layerChangeQueue", map);
            }
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(),"批量删除逻辑安全域成功。");
            return ReturnT.SUCCESS;
        }else {
            // When no row was removed, a failure entry is logged at INFO level and FAIL is
            // returned.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(),"批量删除逻辑安全域失败。");
            return ReturnT.FAIL;
        }
    }

    @ApiOperation(value = "获取设备列表")
    @PostMapping(value = "/listDevice")
    public DeviceRO listDevice(){
        // A null UUID is passed to the device client, and its response object is returned to the
        // caller without any wrapping.
        return whaleDeviceObjectClient.getDeviceROByUuid(null);
    }

    @ApiOperation(value = "获取设备下的子网")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "deviceUuid", value = "设备UUID", required = true, dataType = "String")
    })
    @PostMapping(value = "/listDeviceSubnet")
    public JSONObject listDeviceSubnet(String deviceUuid, String filter){
        JSONObject jsonObject = new JSONObject();
        String status = "0";
        String errcode = "";
        String errmsg = "";
        boolean filterResult = true;
        // Filtering defaults to on. Only the text "false", in any letter case, turns it off; any
        // other value, such as "no", keeps it on.
        if(!AliStringUtils.isEmpty(filter) && filter.equalsIgnoreCase("FALSE")){
            filterResult = false;
        }
        jsonObject.put("list", logicZoneSubnetService.getDeviceSubnet(deviceUuid, filterResult));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "获取设备下的接口，包含子网")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "deviceUuid", value = "设备UUID", required = true, dataType = "String")
    })
    @PostMapping(value = "/listDeviceInterface")
    public JSONObject listDeviceInterface(String deviceUuid){
        JSONObject jsonObject = new JSONObject();
        String status = "0";
        String errcode = "";
        String errmsg = "";
        // An empty deviceUuid short-circuits to an empty list without calling the service.
        if(StringUtils.isEmpty(deviceUuid)){
            jsonObject.put("list", new ArrayList<>());
        }else{
            jsonObject.put("list", logicZoneSubnetService.getDeviceInterface(deviceUuid));
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }


    @ApiOperation(value = "获取设备下的设备安全域")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "deviceUuid", value = "设备UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "name", value = "域名称", required = true, dataType = "String")
    })
    @PostMapping(value = "/listDeviceZone")
    public JSONObject listDeviceZone(String deviceUuid, String name){
        JSONObject jsonObject = new JSONObject();
        String status = "0";
        String errcode = "";
        String errmsg = "";
        List<DeviceInterfaceRO> itfList = null;
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
        // A missing device or empty device data returns early with an error message but status
        // "0", and no "list" key is set.
        if (deviceRO == null || deviceRO.getData() == null || deviceRO.getData().isEmpty()) {
            logger.info("根据设备uuid查询设备详情返回空,uuid:{}", deviceUuid);
            return  returnJSON(status, jsonObject, errcode, "查询设备信息异常");
        }
        // Only the first device in the response is used as the source of interface details.
        itfList = deviceRO.getData().get(0).getDeviceInterfaces();
        List<ZoneDataRO> list = logicZoneSubnetService.listDeviceZone(deviceUuid, name);
        if (list != null && !list.isEmpty() && itfList != null && !itfList.isEmpty()) {
            // Indexes the device's interfaces by name so that each zone's interface names can be
            // resolved. Interface names must be unique within the device, because Collectors.toMap
            // throws IllegalStateException on a duplicate key, and that exception is not caught
            // here.
            Map<String, DeviceInterfaceRO> map = itfList.stream().collect(Collectors.toMap(
                    DeviceInterfaceRO::getName,
                    p -> p)
            );

            // Replaces each zone's interface names with the matching interface objects and skips
            // names the device does not report. For example, names [eth0, eth9] on a device with
            // only eth0 yield a list holding just eth0's interface.
            for (ZoneDataRO zone : list) {
                List<String> itfNames = zone.getInterfaceNames();
                if (itfNames != null && !itfNames.isEmpty()) {
                    List itfDetailList = new ArrayList(itfNames.size());
                    for (String itfName:itfNames) {
                        DeviceInterfaceRO deviceInterfaceRO = map.get(itfName);
                        if (deviceInterfaceRO == null) {
                            continue;
                        }
                        itfDetailList.add(deviceInterfaceRO);
                    }
                    // When no name resolves, the zone's existing deviceInterfaces value is left
                    // untouched instead of being set to an empty list.
                    if (itfDetailList.isEmpty()) {
                        continue;
                    }
                    zone.setDeviceInterfaces(itfDetailList);
                }
            }
        }
        // Zones are returned even when the zone list or interface list was empty and no enrichment
        // took place.
        jsonObject.put("list", list);
        return returnJSON(status, jsonObject, errcode, errmsg);
    }


    @ApiOperation(value = "获取设备安全域下的子网")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "deviceUuid", value = "设备UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "zoneUuid", value = "设备安全域UUID", required = false, dataType = "String")
    })
    @PostMapping(value = "/listDeviceZoneSubnet")
    public JSONObject listDeviceZoneSubnet(String deviceUuid, String zoneUuid){
        JSONObject jsonObject = new JSONObject();
        String status = "0";
        String errcode = "";
        String errmsg = "";
        // zoneUuid is optional according to the Swagger declaration and is forwarded as it is,
        // null included.
        jsonObject.put("list", logicZoneSubnetService.listDeviceZoneSubnet(deviceUuid, zoneUuid));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "获取设备安全域下的接口，包含子网")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "deviceUuid", value = "设备UUID", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "zoneUuid", value = "设备安全域UUID", required = false, dataType = "String")
    })
    @PostMapping(value = "/listDeviceZoneInterface")
    public JSONObject listDeviceZoneInterface(String deviceUuid, String zoneUuid){
        JSONObject jsonObject = new JSONObject();
        String status = "0";
        String errcode = "";
        String errmsg = "";
        // Like the subnet lookup above, this endpoint forwards both IDs to the service, and the
        // result is placed under "list" with status "0".
        jsonObject.put("list", logicZoneSubnetService.listDeviceZoneInterface(deviceUuid, zoneUuid));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

}
