/*
 * Serves the REST endpoints that page through and export raw policy-hit log records for one
 * device, handing the filtering and querying to PolicyLogService. Each endpoint first loads the
 * device's log-receive configuration from PolicyDevConfigService using the configured typeId and
 * the request's devId, and stops if there is none. It then fills the request-bound PolicyLogEntity
 * filter with the device IP, HA device ids and alias from that configuration. The two list
 * endpoints wrap their results through returnJSON, and the two export endpoints write an Excel
 * file straight to the HTTP response through ExportExcelWrapper. Apart from the injected services
 * and typeId, which every call reads, no state is shared between requests.
 */
package com.valnevo.totems.combing.hit.controller;

import com.valnevo.totems.combing.hit.BaseController;
import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyLogEntity;
import com.valnevo.totems.combing.hit.entity.mysql.PolicyDevConfigEntity;
import com.valnevo.totems.combing.hit.service.PolicyDevConfigService;
import com.valnevo.totems.combing.hit.service.PolicyLogService;
import com.valnevo.totems.combing.suggest.entity.mysql.NodeEntity;
import com.valnevo.totems.combing.suggest.service.NodeService;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.tools.excel.ExportExcelWrapper;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description：查询原始日志
 */
@Api("原始日志")
@RestController
@RequestMapping(value = "${startPath}/${hitPath}/rawlog")
public class PolicyLogController extends BaseController {
    /**
     * Read from the typeId.hit property and passed as the first argument to every getDevConfig and
     * getQueryParameter call, so all four endpoints look up configuration under the same type.
     */
    @Value("${typeId.hit}")
    private String typeId;
    /**
     * Supplies two lookup tables: getStrMap, keyed by upper-cased protocol names and holding
     * numeric strings, used to turn a protocol name into its number; and getNumMap, keyed by
     * numeric strings, used in exportListByType to turn a number back into a name.
     */
    @Autowired
    private ProtocolMapConfig protocolMapConfig;
    @Autowired
    private PolicyLogService policyLogService;
    @Autowired
    private PolicyDevConfigService devConfigService;

    /**
     * Used only by exportListByType, to read the device node's IP for the export file name.
     */
    @Autowired
    private NodeService nodeService;

    /**
     * Returns a paged raw-log list under "list" with status "0". Status stays "-1" if devId is
     * null, and it also stays "-1" with an error message if the device has no log-receive
     * configuration. An explicit device IP in queryStrDevIp narrows the query to that IP. Without
     * one, the configured device IP plus its HA device ids are used.
     */
    @ApiOperation(value = "原始日志list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "queryStrDevIp", value = "设备ip String类型", required = true, dataType = "String"),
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
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer")
    })
    @PostMapping(value = "/findList")
    public JSONObject findList(PolicyLogEntity policyLogEntity, @RequestParam String devId, @RequestParam Integer page, @RequestParam Integer limit, String queryStrDevIp) {
        // Stays "-1" unless the query below runs; errcode is never set in this method.
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        if (null != devId) {
            // A null result means no log-receive configuration exists for this device, so the
            // method returns early and does not query.
            PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, devId);
            if (entity == null){
                errmsg = "请先设置日志接收管理配置！";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            // Each of the three keys may be missing; a missing value becomes null here rather than
            // the string "null".
            Map<String, Object> map = devConfigService.getQueryParameter(typeId,entity);
            String strDevIp = map.get("strDevIp")==null?null:String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias")==null?null:String.valueOf(map.get("devAlias"));
            // The cast is unchecked: the map value is assumed to already be a List of Long ids.
            List<Long> listHaDevIds = map.get("listHaDevIds")==null?null:(List<Long>) map.get("listHaDevIds");

            //协议为空时，将协议的字符串形式转换为数字形式，未知协议记为999
            if(policyLogEntity.getProtocol() == null && !AliStringUtils.isEmpty(policyLogEntity.getProtocolStr())) {
                Map<String, String> protocolMap = protocolMapConfig.getStrMap();
                if(AliStringUtils.isEmpty(protocolMap.get(policyLogEntity.getProtocolStr().toUpperCase()))) {
                    policyLogEntity.setProtocol(999);
                }else{
                    policyLogEntity.setProtocol(Integer.parseInt(protocolMap.get(policyLogEntity.getProtocolStr().toUpperCase())));
                }
            }

            //当且仅当按设备ip查询时，需要转化为long类型的查询
            if(!AliStringUtils.isEmpty(queryStrDevIp)){
                policyLogEntity.setDevIp(IpUtils.IPv4StringToNum(queryStrDevIp));
            }
            // Only when no device IP came from the request does the filter fall back to the
            // configured IP and gain the HA id list. A query by a specific IP therefore never has
            // HA ids added here.
            if(policyLogEntity.getDevIp() == null) {
                //没有按设备ip查询时，带上HA设备id列表
                policyLogEntity.setListHaDevIds(listHaDevIds);
                //如果devIp为null,则查询主设备id
                policyLogEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
            }
            // The alias is added on top of whatever devIp was chosen above, not instead of it.
            if(StringUtils.isNotBlank(devAlias)){
                //devAlias不为空时按设备别名查询
                policyLogEntity.setdevAlias(devAlias);
            }
            // The service is given the page number and page size unchanged.
            jsonObject.put("list", policyLogService.findList(policyLogEntity, page, limit));
            status = "0";
        }
        // Reached with status "-1" and an empty errmsg only when devId is null.
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Unlike findList, this ignores any device IP in the request. It always sets the configured IP
     * and HA ids, and it never reads queryStrDevIp. If the configuration is missing it returns
     * without writing anything to the response, so no error is reported.
     */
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
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = true, dataType = "Long")
    })
    @GetMapping(value = "/exportList")
    public void exportList(PolicyLogEntity policyLogEntity, @RequestParam String devId, HttpServletRequest request, HttpServletResponse response) {
        if (null != devId) {
            PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, devId);
            if (entity == null){
                return;
            }
            // Same three configuration values as in findList, with null when a key is absent.
            Map<String, Object> map = devConfigService.getQueryParameter(typeId,entity);
            String strDevIp = map.get("strDevIp")==null?null:String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias")==null?null:String.valueOf(map.get("devAlias"));
            List<Long> listHaDevIds = map.get("listHaDevIds")==null?null:(List<Long>) map.get("listHaDevIds");

            // Set unconditionally, overwriting any devIp bound from the request.
            policyLogEntity.setListHaDevIds(listHaDevIds);
            policyLogEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
            if(StringUtils.isNotBlank(devAlias)){
                //devAlias不为空时按设备别名查询
                policyLogEntity.setdevAlias(devAlias);
            }

            //协议为空时，将协议的字符串形式转换为数字形式，未知协议记为999
            if(policyLogEntity.getProtocol() == null && !AliStringUtils.isEmpty(policyLogEntity.getProtocolStr())) {
                Map<String, String> protocolMap = protocolMapConfig.getStrMap();
                if(AliStringUtils.isEmpty(protocolMap.get(policyLogEntity.getProtocolStr().toUpperCase()))) {
                    policyLogEntity.setProtocol(999);
                }else{
                    policyLogEntity.setProtocol(Integer.parseInt(protocolMap.get(policyLogEntity.getProtocolStr().toUpperCase())));
                }
            }
            // Used as both the file name and the title argument of the export.
            String fileName = "策略收敛原始日志";
            // The export is not paged, so every matching row the service returns goes into the
            // sheet.
            List<PolicyLogEntity> excelList = policyLogService.exportList(policyLogEntity);
            // headers and contents are parallel arrays of ten entries. Column i is labelled
            // headers[i] and filled from the entity property named contents[i], so adding,
            // removing or reordering a column means changing both arrays together.
            String[] headers = { "设备IP", "策略ID", "源IP", "目的IP", "源端口", "目的端口", "协议", "进接口", "出接口", "日志接收时间"};
            String[] contents = {"devIpExcel", "policyId", "rawSrcIpExcel", "rawDstIpExcel", "srcPortExcel", "dstPortExcel", "protocolStr", "inbound", "outbound", "recvTimeExcel"};
            ExportExcelWrapper.exportExcel(fileName, fileName, headers, contents, excelList, false, response);
        }
    }

    /**
     * Returns one paged breakdown under "list", chosen by type. Status is "0" only when devId is
     * non-null, a configuration exists, policyId is non-empty and type exactly equals one of
     * "srcIp", "dstIp" or "dstPort" (case-sensitive). Every other combination except a missing
     * configuration returns "-1" with an empty errmsg.
     */
    @ApiOperation(value = "srcIp,dstIp,dstPort的弹出层list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "type", value = "查询类型:srcIp,dstIp,dstPort对应的数据", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "policyId", value = "策略id/name 标识", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcIp", value = "源ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "dstIp", value = "目的ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "protocol", value = "协议", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "srcPort", value = "源端口", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "dstPort", value = "目的端口", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer")
    })
    @PostMapping(value = "/findListByType")
    public JSONObject findListByType(PolicyLogEntity policyLogEntity, @RequestParam String devId, @RequestParam Integer page, @RequestParam Integer limit,
                              @RequestParam String type) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        if (null != devId) {
            PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, devId);
            if (entity == null){
                errmsg = "请先设置日志接收管理配置！";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }

            // Same configuration values as the other endpoints, with null when a key is absent.
            Map<String, Object> map = devConfigService.getQueryParameter(typeId,entity);
            String strDevIp = map.get("strDevIp")==null?null:String.valueOf(map.get("strDevIp"));
            String devAlias = map.get("devAlias")==null?null:String.valueOf(map.get("devAlias"));
            List<Long> listHaDevIds = map.get("listHaDevIds")==null?null:(List<Long>) map.get("listHaDevIds");

            // A policy id is required; without it nothing is queried and status stays "-1".
            if(!AliStringUtils.isEmpty(policyLogEntity.getPolicyId())) {
                // Configured device IP and HA ids always replace any request-bound devIp here.
                policyLogEntity.setListHaDevIds(listHaDevIds);
                policyLogEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
                if(StringUtils.isNotBlank(devAlias)){
                    //devAlias不为空时按设备别名查询
                    policyLogEntity.setdevAlias(devAlias);
                }
                // An unrecognised type value falls through all three branches, leaving "list"
                // unset and status "-1".
                if(!AliStringUtils.isEmpty(type)) {
                    if (type.equals("srcIp")) {
                        jsonObject.put("list", policyLogService.findListBySrcIp(policyLogEntity, page, limit));
                        status = "0";
                    } else if (type.equals("dstIp")) {
                        jsonObject.put("list", policyLogService.findListByDstIp(policyLogEntity, page, limit));
                        status = "0";
                    } else if (type.equals("dstPort")) {
                        jsonObject.put("list", policyLogService.findListByDstPort(policyLogEntity, page, limit));
                        status = "0";
                    }
                }
            }
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Exports up to 50000 rows of the chosen breakdown. No null check on devId and no policyId
     * check are made here. A missing configuration returns without writing to the response. An
     * empty or unrecognised type still writes a file, with an empty name, an empty title and no
     * rows.
     */
    @ApiOperation(value = "导出srcIp,dstIp,dstPort的弹出层list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "type", value = "查询类型:srcIp,dstIp,dstPort对应的数据", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "devId", value = "设备id uuid", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "policyId", value = "策略id/name 标识", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcIp", value = "源ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "dstIp", value = "目的ip，Long型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "protocol", value = "协议", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "srcPort", value = "源端口", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "dstPort", value = "目的端口", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "startTime", value = "开始时间戳，到秒", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "endTime", value = "结束时间戳，到秒", required = true, dataType = "Long")

    })
    @PostMapping(value = "/exportListByType")
    public void exportListByType(PolicyLogEntity policyLogEntity, @RequestParam String devId,
                          @RequestParam String type, HttpServletRequest request, HttpServletResponse response) {
        PolicyDevConfigEntity entity = devConfigService.getDevConfig(typeId, devId);
        if (entity == null){
            return;
        }

        Map<String, Object> map = devConfigService.getQueryParameter(typeId,entity);
        String strDevIp = map.get("strDevIp")==null?null:String.valueOf(map.get("strDevIp"));
        String devAlias = map.get("devAlias")==null?null:String.valueOf(map.get("devAlias"));
        List<Long> listHaDevIds = map.get("listHaDevIds")==null?null:(List<Long>) map.get("listHaDevIds");

        // Device filters are set unconditionally, as in exportList.
        policyLogEntity.setListHaDevIds(listHaDevIds);
        policyLogEntity.setDevIp(IpUtils.IPv4StringToNum(strDevIp));
        if(StringUtils.isNotBlank(devAlias)){
            //devAlias不为空时按设备别名查询
            policyLogEntity.setdevAlias(devAlias);
        }

        String fileName = "";
        String title = "";
        // Parallel to contents by index: five columns, the last filled from the entity's count
        // property.
        String[] headers = { "源地址", "目的地址", "协议", "目的端口","命中数"};
        String[] contents = {"srcIpStr","dstIpStr","protocolStr","dstPort","count"};
        // Starts as an empty page so that the protocol loop and the export below still work when
        // no type branch runs.
        PageInfo<PolicyLogEntity> policyLogEntityList = new PageInfo<>(new ArrayList<>());
        if(!AliStringUtils.isEmpty(type)) {
            // The device node's IP is the first part of each file name built below.
            NodeEntity node = nodeService.getDevNodeByUuid(devId);
            if (type.equals("srcIp")) {
                String tmpIpName = IpUtils.IPv4NumToString(policyLogEntity.getSrcIp());
                if(tmpIpName.equals("0.0.0.0")){
                    tmpIpName = "非内网地址";
                }
                // The file name combines the node IP, the policy id and the selected source
                // address.
                fileName = "策略收敛【" + node.getIp()
                        + "】_安全策略【" + policyLogEntity.getPolicyId()
                        + "】中源地址【" + tmpIpName
                        + "】命中详情";
                title = "源地址命中详情";
                // Fetches page 1 with a page size of 50000, so rows beyond that are left out of
                // the file.
                policyLogEntityList = policyLogService.findListBySrcIp(policyLogEntity, 1, 50000);
            } else if (type.equals("dstIp")) {
                // Same rendering as for the source IP, applied to the destination IP.
                String tmpIpName = IpUtils.IPv4NumToString(policyLogEntity.getDstIp());
                if(tmpIpName.equals("0.0.0.0")){
                    tmpIpName = "非内网地址";
                }
                // Same pattern as above, naming the selected destination address instead.
                fileName = "策略收敛【" + node.getIp()
                        + "】_安全策略【" + policyLogEntity.getPolicyId()
                        + "】中目的地址【" + tmpIpName
                        + "】命中详情";
                title = "目的地址命中详情";
                // Same 50000-row limit as the source-address branch.
                policyLogEntityList = policyLogService.findListByDstIp(policyLogEntity, 1, 50000);
            } else if (type.equals("dstPort")) {
                // The port number goes into the file name as it is, with no conversion to an
                // address.
                fileName = "策略收敛【" + node.getIp()
                        + "】_安全策略【" + policyLogEntity.getPolicyId()
                        + "】中目的端口【" + policyLogEntity.getDstPort()
                        + "】命中详情";
                title = "目的端口命中详情";
                // Same 50000-row limit as the other two branches.
                policyLogEntityList = policyLogService.findListByDstPort(policyLogEntity, 1, 50000);
            }
        }

        // Fills protocolStr, which the export reads, from the numeric protocol. The number is
        // turned into a string key, so 6 looks up "6". A mapped name is used when present, and
        // otherwise the digits themselves are shown. A null protocol becomes the key "null" and,
        // with no mapping, the text "null".
        List<PolicyLogEntity> list = policyLogEntityList.getList();
        for(PolicyLogEntity logEntity : list) {
            if(protocolMapConfig.getNumMap().get(logEntity.getProtocol()+"") != null) {
                logEntity.setProtocolStr(protocolMapConfig.getNumMap().get(logEntity.getProtocol()+""));
            }else{
                logEntity.setProtocolStr(logEntity.getProtocol() + "");
            }
        }
        // Unlike exportList, a separate title is passed, and the rows come from the page object's
        // list that was just labelled above.
        ExportExcelWrapper.exportExcel(fileName, title, headers, contents, policyLogEntityList.getList(), false, response);
    }
}
