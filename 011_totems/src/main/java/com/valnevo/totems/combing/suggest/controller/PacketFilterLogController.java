/*
 * Serves packet-filter raw log queries. findList and exportList turn a comma-separated devId into
 * device IP numbers and aliases, using the device log-receive configuration selected by typeId.
 * They copy those values onto the request-bound PacketFilterLogEntity and normalise its obj1 and
 * protocol fields. The entity then goes to PacketFilterLogService, for a paged list or for a full
 * result that is written to the response as an Excel file. findDeviceIsVsys asks the device client
 * whether a device is a virtual system and returns its root device and system name.
 */
package com.valnevo.totems.combing.suggest.controller;

import com.valnevo.totems.combing.hit.BaseController;
import com.valnevo.totems.combing.hit.entity.mysql.PolicyDevConfigEntity;
import com.valnevo.totems.combing.hit.service.PolicyDevConfigService;
import com.valnevo.totems.combing.suggest.entity.clickhouse.PacketFilterLogEntity;
import com.valnevo.totems.combing.suggest.service.PacketFilterLogService;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.tools.excel.ExportExcelWrapper;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler works only on its own request's entity, so the handlers share no mutable state
 * beyond the injected services and the typeId value.
 */
@Api(value = "包过滤原始日志")
@RestController
@RequestMapping(value = "${startPath}/${suggestPath}/rawlog")
public class PacketFilterLogController extends BaseController {
    /**
     * Resolved from configuration and passed as the first argument of every devConfigService call,
     * so it selects which device configuration set is looked up.
     */
    @Value("${typeId.suggest}")
    private String typeId;
    @Autowired
    private PacketFilterLogService packetFilterLogService;
    @Autowired
    private PolicyDevConfigService devConfigService;
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;
    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    @ApiOperation(value = "原始日志list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "policyId", value = "策略id/name 标识", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcStartIp", value = "源ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "srcEndIp", value = "源ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "dstStartIp", value = "目的ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "dstEndIp", value = "目的ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "protocol", value = "协议", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "srcPort", value = "源端口", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "dstPort", value = "目的端口", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "inbound", value = "进接口", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "outbound", value = "出接口", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer"),})
    @PostMapping(value = "/findList")
    public JSONObject findList(PacketFilterLogEntity packetFilterLogEntity, @RequestParam String devId, @RequestParam Integer page, @RequestParam Integer limit) {
        // status stays "-1" unless the list query is reached; errmsg is filled only when a device
        // has no configuration.
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        if (devId != null) {
            // Each comma-separated id is looked up separately, e.g. "a,b" gives two config
            // lookups. A repeated id yields a repeated IP, because only aliases are de-duplicated
            // below.
            String[] devIds = devId.split(",");
            List<Long> devIpLongList = new ArrayList<>();
            List<String> devAliasList = new ArrayList<>();
            for (String dId : devIds) {
                PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, dId);
                // One unconfigured device aborts the whole request with status "-1" and the
                // configuration error message, even if the other ids are configured.
                if (entity == null) {
                    errmsg = "请先设置日志接收管理配置！";
                    return returnJSON(status, jsonObject, errcode, errmsg);
                } else {
                    // strDevIp and devAlias are read from the map returned here; either key may be
                    // missing, which yields null.
                    Map<String, Object> map = devConfigService.getQueryParameter(typeId, entity);
                    String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
                    String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
                    // IPs are added in the order of the ids, one per device, and the dotted string
                    // is stored as a number through IpUtils.
                    devIpLongList.add(IpUtils.IPv4StringToNum(strDevIp));
                    // Aliases are kept in first-seen order without duplicates, so two devices with
                    // the same alias add it once.
                    if (devAlias != null && !devAliasList.contains(devAlias)) {
                        devAliasList.add(devAlias);
                    }
                }
            }
            if (devIpLongList.size() > 1) {
                packetFilterLogEntity.setDevIpLongs(devIpLongList.toArray(new Long[0]));
            } else if (devIpLongList.size() == 1) {
                packetFilterLogEntity.setDevIp(devIpLongList.get(0));
            }
            // Same single-versus-many split for aliases: one distinct alias sets devAlias, several
            // set logCenters, and none leaves both unset.
            if (devAliasList.size() > 1) {
                packetFilterLogEntity.setLogCenters(devAliasList.toArray(new String[0]));
            } else if (devAliasList.size() == 1) {
                packetFilterLogEntity.setdevAlias(devAliasList.get(0));
            }

            // A comma in obj1 switches it to the array field: "p1,p2" becomes obj1Strs ["p1","p2"]
            // and obj1 is cleared to an empty string. A value without a comma is left in obj1
            // unchanged.
            if (packetFilterLogEntity.getObj1() != null && packetFilterLogEntity.getObj1().contains(",")) {
                List<String> obj1List = new ArrayList<>();
                String[] obj1s = packetFilterLogEntity.getObj1().split(",");
                for (String obj1 : obj1s) {
                    obj1List.add(obj1);
                }
                packetFilterLogEntity.setObj1("");
                packetFilterLogEntity.setObj1Strs(obj1List.toArray(new String[0]));
            }

            // The protocol name is used only when no numeric protocol was sent and protocolStr is
            // not empty. The name is upper-cased before lookup, so "tcp" is looked up as "TCP".
            if (packetFilterLogEntity.getProtocol() == null && !AliStringUtils.isEmpty(packetFilterLogEntity.getProtocolStr())) {
                Map<String, String> protocolMap = protocolMapConfig.getStrMap();
                if (AliStringUtils.isEmpty(protocolMap.get(packetFilterLogEntity.getProtocolStr().toUpperCase()))) {
                    // A name that has no mapping still sets a protocol value, 999, instead of
                    // leaving protocol null.
                    packetFilterLogEntity.setProtocol(999);
                } else {
                    // The mapped value must be a decimal integer string, otherwise
                    // Integer.parseInt throws NumberFormatException.
                    packetFilterLogEntity.setProtocol(Integer.parseInt(protocolMap.get(packetFilterLogEntity.getProtocolStr().toUpperCase())));
                }
            }
            // page and limit are passed through unchanged; the service result is returned under
            // the "list" key.
            jsonObject.put("list", packetFilterLogService.findList(packetFilterLogEntity, page, limit));

            status = "0";
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "原始日志导出")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "policyId", value = "策略id/name 标识", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcStartIp", value = "源ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "srcEndIp", value = "源ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "dstStartIp", value = "目的ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "dstEndIp", value = "目的ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "protocol", value = "协议", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "srcPort", value = "源端口", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "dstPort", value = "目的端口", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "inbound", value = "进接口", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "outbound", value = "出接口", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = true, dataType = "Long"),})
    @GetMapping(value = "/exportList")
    public void exportList(PacketFilterLogEntity packetFilterLogEntity, @RequestParam String devId, HttpServletRequest request, HttpServletResponse response) {
        // Repeats findList's device, obj1 and protocol preparation so the export gets the same
        // filters, but it takes no page or limit.
        if (devId != null) {
            String[] devIds = devId.split(",");
            List<Long> devIpLongList = new ArrayList<>();
            List<String> devAliasList = new ArrayList<>();
            for (String dId : devIds) {
                PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, dId);
                if (entity == null) {
                    // Unlike findList, an unconfigured device ends the request with no file and no
                    // error body written.
                    return;
                } else {
                    Map<String, Object> map = devConfigService.getQueryParameter(typeId, entity);
                    String strDevIp = map.get("strDevIp") == null ? null : String.valueOf(map.get("strDevIp"));
                    String devAlias = map.get("devAlias") == null ? null : String.valueOf(map.get("devAlias"));
                    devIpLongList.add(IpUtils.IPv4StringToNum(strDevIp));
                    if (devAlias != null && !devAliasList.contains(devAlias)) {
                        devAliasList.add(devAlias);
                    }
                }
            }
            if (devIpLongList.size() > 1) {
                packetFilterLogEntity.setDevIpLongs(devIpLongList.toArray(new Long[0]));
            } else if (devIpLongList.size() == 1) {
                packetFilterLogEntity.setDevIp(devIpLongList.get(0));
            }
            if (devAliasList.size() > 1) {
                packetFilterLogEntity.setLogCenters(devAliasList.toArray(new String[0]));
            } else if (devAliasList.size() == 1) {
                packetFilterLogEntity.setdevAlias(devAliasList.get(0));
            }
            if (packetFilterLogEntity.getObj1() != null && packetFilterLogEntity.getObj1().contains(",")) {
                List<String> obj1List = new ArrayList<>();
                String[] obj1s = packetFilterLogEntity.getObj1().split(",");
                for (String obj1 : obj1s) {
                    obj1List.add(obj1);
                }
                packetFilterLogEntity.setObj1("");
                packetFilterLogEntity.setObj1Strs(obj1List.toArray(new String[0]));
            }

            if (packetFilterLogEntity.getProtocol() == null && !AliStringUtils.isEmpty(packetFilterLogEntity.getProtocolStr())) {
                Map<String, String> protocolMap = protocolMapConfig.getStrMap();
                if (AliStringUtils.isEmpty(protocolMap.get(packetFilterLogEntity.getProtocolStr().toUpperCase()))) {
                    packetFilterLogEntity.setProtocol(999);
                } else {
                    packetFilterLogEntity.setProtocol(Integer.parseInt(protocolMap.get(packetFilterLogEntity.getProtocolStr().toUpperCase())));
                }
            }

            String fileName = "策略梳理原始日志";
            // The export query receives the prepared entity without paging arguments.
            List<PacketFilterLogEntity> excelList = packetFilterLogService.exportList(packetFilterLogEntity);

            // headers and contents are matched by position: each header titles the column filled
            // from the entity property named at the same index. A new column needs an entry in
            // both arrays at the same place.
            String[] headers = {"设备IP", "策略ID", "源IP", "目的IP", "源端口", "目的端口", "协议", "进接口", "出接口", "日志接收时间"};
            String[] contents = {"devIpExcel", "policyId", "rawSrcIpExcel", "rawDstIpExcel", "srcPortExcel", "dstPortExcel", "protocolStr", "inbound", "outbound", "recvTimeExcel"};
            // The file name is also passed as the title argument, and the workbook is written
            // straight to the HTTP response.
            ExportExcelWrapper.exportExcel(fileName, fileName, headers, contents, excelList, false, response);
        }
    }

    @ApiOperation(value = "获取设备是否虚墙")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "devId", value = "设备id uuid", required = true, dataType = "String", paramType = "query")
    })
    @PostMapping(value = "/findDeviceIsVsys")
    public JSONObject findDeviceIsVsys(String devId) {
        // A null or empty devId returns status "-1" with null data, before any device lookup.
        if (AliStringUtils.isEmpty(devId)) {
            String errmsg = "参数为空！";
            return returnJSON("-1", null, null, errmsg);
        }
        JSONObject jsonObject = new JSONObject();
        // The device is fetched by uuid through the device client.
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(devId);
        // Only the first element of the returned data is read. If the call fails or returns no
        // data, the response still has status "0", but with an empty object and no isVsys key.
        if (deviceRO != null && deviceRO.getSuccess() && deviceRO.getData() != null && deviceRO.getData().size() > 0) {
            DeviceDataRO deviceDataRO = deviceRO.getData().get(0);
            jsonObject.put("isVsys", deviceDataRO.getIsVsys());
            String rootDeviceUuid = deviceDataRO.getRootDeviceUuid();
            // A device with a root device uuid gets both rootDeviceUuid and vSysName. Otherwise
            // vSysName is put explicitly as null and rootDeviceUuid is not added.
            if (!AliStringUtils.isEmpty(rootDeviceUuid)) {
                jsonObject.put("rootDeviceUuid", rootDeviceUuid);
                jsonObject.put("vSysName", deviceDataRO.getVsysName());
            } else {
                jsonObject.put("vSysName", null);
            }
        }
        return returnJSON("0", jsonObject, "", "");
    }
}
