/*
 * Serves rule-check results over four POST endpoints: a page of policy check results, a page of
 * object check results, unreferenced ACLs for one device, and the flattened details behind policy
 * check entries. Each handler fetches raw check rows from the report service or the rule-check
 * client. It converts them into view objects with PolicyCheckCommonUtil or the VO formatByCheck
 * methods, then fills in device name, address, vendor and type from one batched node lookup per
 * request. The policy and object endpoints also generate device command text: policy command lines
 * through CommandLineUtil, and delete commands for objects through ObjectMgrService, which set
 * each object's queueShow flag.
 */
package com.valnevo.totems.policy.controller.base;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.ModelNumberEnum;
import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.common.network.TotemsIp4Utils;
import com.valnevo.totems.common.network.TotemsIp6Utils;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.utils.PolicyCheckCommonUtil;
import com.valnevo.totems.external.vo.PolicyCheckDetailVO;
import com.valnevo.totems.external.vo.PolicyCheckListVO;
import com.valnevo.totems.policy.command.dto.PolicyCmdDTO;
import com.valnevo.totems.policy.command.service.PolicyCmdPrepareService;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.enums.IpTypeEnum;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.ObjectMgrService;
import com.valnevo.totems.policy.service.PolicyCheckReportService;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.policy.utils.commandLine.AbstractCommandLine;
import com.valnevo.totems.policy.utils.commandLine.CommandLineUtil;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.ObjectDetailRO;
import com.valnevo.totems.whale.baseapi.service.IpServiceNameRefClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.policyoptimize.dto.RuleCheckObjectSearchDTO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckResultDataRO;
import com.valnevo.totems.whale.policyoptimize.service.WhaleRuleCheckClient;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.TimeObjectShowVO;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Fields hold only the logger and injected collaborators, so no request data lives on the
 * controller; each handler builds its own maps and lists.
 */
@RestController
@Api(tags = "策略检查")
public class PolicyCheckController {

    private static final Logger log = LoggerFactory.getLogger(PolicyCheckController.class);

    /**
     * Supplies the paged policy check rows, the unreferenced-ACL list and the related-entry pages
     * used by the three policy endpoints.
     */
    @Autowired
    private PolicyCheckReportService policyCheckReportService;

    /**
     * Used only by the private getObjectCheckList helper to fetch object check rows.
     */
    @Autowired
    private WhaleRuleCheckClient whaleRuleCheckClient;

    /**
     * Builds the map from rule uuid to filter-list entry for a single device, which
     * PolicyCheckCommonUtil uses while converting check rows.
     */
    @Autowired
    private PolicyService policyService;

    /**
     * Provides the batched uuid-to-Node lookup used for enrichment and the single-node lookup that
     * gates delete-command generation.
     */
    @Autowired
    private NodeService nodeService;


    /**
     * Builds the PolicyCmdDTO that every command generator in this class receives together with
     * the node's model or vendor.
     */
    @Autowired
    PolicyCmdPrepareService policyCmdPrepareService;

    /**
     * Queried only when no deviceUuid is given, to build the rule map across all devices.
     */
    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    /**
     * Queried only for TOPSEC TOS-010/020 nodes, to read an address object's value so the delete
     * mode can be chosen.
     */
    @Autowired
    private IpServiceNameRefClient ipServiceNameRefClient;

    /**
     * Produces delete command text for service, service group, time, address and address group
     * objects.
     */
    @Autowired
    private ObjectMgrService objectMgrService;

    /**
     * Returns one page of policy check results of the given type, for one device or for all
     * devices. The rule map is built first, then the page is fetched and converted. Merge results
     * are only trimmed; every other type is enriched with device fields and generated command
     * lines.
     */
    @ApiOperation(value = "策略检查 ", httpMethod = "POST", nickname = "张三")
    @RequestMapping(value = "/policy/check", method = RequestMethod.POST)
    public ResultRO<List<PolicyCheckListVO>> getPolicyCheckList(
            @ApiParam(name = "deviceUuid", value = "设备uuid", required = false, defaultValue = "") @RequestParam(required = false) String deviceUuid,
            @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20") @RequestParam(required = true) Integer pageSize,
            @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true) Integer currentPage,
            @ApiParam(name = "type", value = "类型:RuleCheck_1隐藏策略，RuleCheck_2空策略，RuleCheck_3冗余策略，RC_MERGE_RULE合并策略，RC_EXPIRED_RULE过期策略，RC_NEAR_EXPIRED_RULE临过期策略，RC_COMBO特殊策略,域外RC_ZONE_OUT_RULE", required = true, defaultValue = "RuleCheck_1") @RequestParam(required = true) String type) {
        // Missing paging values fall back to 20 rows on page 1, and a null type falls back to the
        // hidden-policy code, before the type is validated.
        if (pageSize == null) {
            pageSize = 20;
        }
        if (currentPage == null) {
            currentPage = 1;
        }
        if (type == null) {
            type = PolicyCheckTypeEnum.HIDDEN.getCode();
        }

        // An unknown type code fails here with an error message, before any remote query is made.
        PolicyCheckTypeEnum checkTypeEnum = PolicyCheckTypeEnum.getPolicyCheckTypeByCode(type);
        if (checkTypeEnum == null) {
            return new ResultRO<>(false, "参数type值非法");
        }
        //策略类型Map key:策略uuid value:策略Vo
        Map<String, DeviceFilterlistRO> ruleListTypeMap = new HashMap<>();
        // With no device, the rule map spans every device's filter list. A failed or empty lookup
        // returns success with neither data nor total, and the check rows are never queried.
        if (StringUtils.isEmpty(deviceUuid)) {
            //查询所有设备的策略信息
            ResultRO<List<DeviceFilterlistRO>> filterResult = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
            if (!filterResult.getSuccess() || filterResult.getData() == null || filterResult.getData().isEmpty()) {
                return new ResultRO<>(true);
            }
            List<DeviceFilterlistRO> data = filterResult.getData();
            // Collectors.toMap throws IllegalStateException if two filter-list entries share a
            // uuid, so each uuid must be unique in this result.
            ruleListTypeMap = data.stream().collect(Collectors.toMap(DeviceFilterlistRO::getUuid, device -> device));
        } else {
            ruleListTypeMap = policyService.getRuleListTypeMap(deviceUuid);
        }

        ResultRO<List<PolicyCheckListVO>> resultRO = new ResultRO<>(true);
        // deviceUuid is passed as given, including null for all devices. The total is copied from
        // the service result rather than counted from the converted list.
        ResultRO<List<RuleCheckResultDataRO>> checkResultRO = policyCheckReportService.getCheckListFormatDetail(pageSize, currentPage, deviceUuid, checkTypeEnum,null, null, null);
        resultRO.setTotal(checkResultRO.getTotal());
        List<PolicyCheckListVO> dataList = PolicyCheckCommonUtil.getCheckList(checkResultRO,checkTypeEnum, ruleListTypeMap);


        // A null or empty converted list is returned as the data, together with the total, and no
        // node lookup is made.
        if(dataList == null || dataList.isEmpty()){
            resultRO.setData(dataList);
            return resultRO;
        }

        // Merge results skip device enrichment and command generation entirely. Each entry keeps
        // only its first detail, and the non-empty check guarantees that findFirst has a value.
        if(checkTypeEnum == PolicyCheckTypeEnum.MERGE){
            for(PolicyCheckListVO vo : dataList){
                if(vo.getDetailList() != null && !vo.getDetailList().isEmpty()){
                    // 合并策略只返回第一条明细
                    vo.setDetailList(Collections.singletonList(vo.getDetailList().stream().findFirst().get()));
                }
            }
            resultRO.setData(dataList);
            return resultRO;
        }
        // 防止重复查询，先收集device_uuid再根据device_uuid查询节点ip和类别
        Set<String> collect = dataList.stream().map(e -> e.getDeviceUuid()).collect(Collectors.toSet());
        // The returned map is keyed by device uuid. An entry whose device is absent from it keeps
        // its original fields and gets no command line.
        Map<String, Node> deviceNodeMap = nodeService.getDeviceListIds(new ArrayList<>(collect));
        dataList.stream().forEach(e->{
            if(deviceNodeMap.containsKey(e.getDeviceUuid())){
                //设备信息
                Node node = deviceNodeMap.get(e.getDeviceUuid());
                //获取命令行指令对象
                AbstractCommandLine commandLine = CommandLineUtil.getCommandObject(node.getVendorId(), node.getModelNumber());
                e.setDeviceName(node.getDeviceName());
                // The entry's deviceUuid is overwritten with the node's own uuid.
                e.setDeviceUuid(node.getUuid());
                e.setIp(node.getIp());
                // The node's numeric type code is shown as its display name.
                e.setDeviceType(NodeTypeEnum.getNameByCode(node.getType()));
                e.setDeviceVendorName(node.getVendorName());

                // When CommandLineUtil returns null for the vendor and model pair, only the device
                // fields are filled in.
                if(commandLine != null){
                    //获取deviceDTO
                    PolicyCmdDTO policyCmdDTO = policyCmdPrepareService.prepareCmdDTO(node);
                    StringBuffer sb = new StringBuffer();
                    // Commands are appended in detail-list order, and blank ones are skipped.
                    for (PolicyCheckDetailVO checkDetail : e.getDetailList()){
                        //调用生成指令语接口
                        String command = CommandLineUtil.getCommandLine(commandLine, checkDetail, false, policyCmdDTO);
                        if(StringUtils.isNotBlank(command)){
                            //添加指令
                            sb.append(command+"\n\n");
                        }
                    }
                    String command = sb.toString();
                    // When no detail yields a command, commandLine stays unset instead of holding
                    // an empty string.
                    if(StringUtils.isNotBlank(command)){
                        e.setCommandLine(command);
                    }
                }
            }
        });


        resultRO.setData(dataList);
        return resultRO;
    }

    /**
     * Builds the object search with the page, device and object type. type must be non-null. Any
     * code other than the three object-check codes leaves checkTypeEnum unset, and the search is
     * still sent.
     */
    private ResultRO<List<RuleCheckObjectRO>> getObjectCheckList(String type, String deviceUuid, Integer pageSize, Integer currentPage, DeviceObjectTypeEnum objectTypeEnum) {
        RuleCheckObjectSearchDTO searchDTO = new RuleCheckObjectSearchDTO();
        searchDTO.setPsize(pageSize);
        searchDTO.setPage(currentPage);
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setObjectTypeEnum(objectTypeEnum);
        if (type.equals(PolicyCheckTypeEnum.RC_EMPTY_OBJECT.getCode())){
            searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_EMPTY_OBJECT);
        } else if (type.equals(PolicyCheckTypeEnum.RC_UNREF_OBJECT.getCode())){
            searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_UNREF_OBJECT);
        } else if (type.equals(PolicyCheckTypeEnum.RC_SAME_OBJECT.getCode())){
            searchDTO.setCheckTypeEnum(PolicyCheckTypeEnum.RC_SAME_OBJECT);
        }
        return whaleRuleCheckClient.getRuleCheckObject(searchDTO);
    }

    /**
     * Returns one page of object check results of one kind, converted and enriched with device
     * fields. When deviceUuid resolves to a node, each object also gets a delete command, its
     * queueShow flag and that node's identity.
     */
    @ApiOperation(value = "对象检查 ", httpMethod = "POST", nickname = "张三")
    @RequestMapping(value = "/object/check", method = RequestMethod.POST)
    public ResultRO getObjectCheckList(
            @ApiParam(name = "deviceUuid", value = "设备uuid", required = false, defaultValue = "") @RequestParam(required = false) String deviceUuid,
            @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20") @RequestParam(required = true) Integer pageSize,
            @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true) Integer currentPage,
            @ApiParam(name = "type", value = "类型:RC_EMPTY_OBJECT空对象，RC_UNREF_OBJECT未引用对象，RC_SAME_OBJECT重复对象", required = true, defaultValue = "RC_UNREF_OBJECT") @RequestParam(required = true) String type,
            @ApiParam(name = "objectType", value = "类型：NETWORK_OBJECT地址、NETWORK_GROUP_OBJECT地址组、SERVICE_OBJECT服务、SERVICE_GROUP_OBJECT服务组、TIME_OBJECT时间对象", required = true, defaultValue = "1") @RequestParam(required = true) String objectType) {

        // The objectType code is turned into the enum that both the search and the branch
        // selection below depend on.
        DeviceObjectTypeEnum deviceObjectTypeEnum = DeviceObjectTypeEnum.getDeviceObjectTypeByCode(objectType);
        ResultRO<List<RuleCheckObjectRO>> dataResultRO = getObjectCheckList(type, deviceUuid, pageSize, currentPage, deviceObjectTypeEnum);
        // A failed fetch returns the client's message with an empty list as data, not null.
        if (!dataResultRO.getSuccess()) {
            return new ResultRO<List>(false,dataResultRO.getMessage(),new ArrayList());
        }
        ResultRO resultRO = new ResultRO(true);
        resultRO.setTotal(dataResultRO.getTotal());
        List<NetWorkGroupObjectShowVO> netWorkGroupObjectShowVOList = new ArrayList<>();
        List<ServiceGroupObjectShowVO> serviceGroupObjectShowVOList = new ArrayList<>();
        List<TimeObjectShowVO> timeObjectShowVOList = new ArrayList<>();
        // Address objects and address groups share one view type, and so do service objects and
        // service groups. The raw casts are there because the client returns RuleCheckObjectRO
        // rows while the formatters take a raw list.
        if (deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode()) || deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode())) {
            List<NetWorkGroupObjectShowVO> voList = NetWorkGroupObjectShowVO.formatByCheck((List) dataResultRO.getData());
            // 防止重复查询，先收集device_uuid再根据device_uuid查询节点ip和类别
            Set<String> collect = voList.stream().map(e -> e.getDeviceUuid()).collect(Collectors.toSet());
            // Batched node lookup, the same as in the policy endpoint. Rows whose device is not
            // found keep their formatted fields.
            Map<String, Node> deviceNodeMap = nodeService.getDeviceListIds(new ArrayList<>(collect));

            voList.stream().forEach(e -> {
                if (deviceNodeMap.containsKey(e.getDeviceUuid())) {
                    Node node = deviceNodeMap.get(e.getDeviceUuid());
                    e.setDeviceIp(node.getIp());
                    e.setDeviceName(node.getDeviceName());
                    e.setVendor(node.getVendorName());
                    e.setDeviceType(NodeTypeEnum.getNameByCode(node.getType()));
                }
            });
            // The enriched list is stored first. The command pass below reads it back from
            // resultRO rather than from voList.
            resultRO.setData(voList);
        } else if (deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode()) || deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode())) {
            List<ServiceGroupObjectShowVO> voList = ServiceGroupObjectShowVO.formatByCheck((List) dataResultRO.getData());

            // 防止重复查询，先收集device_uuid再根据device_uuid查询节点ip和类别
            Set<String> collect = voList.stream().map(e -> e.getDeviceUuid()).collect(Collectors.toSet());
            Map<String, Node> deviceNodeMap = nodeService.getDeviceListIds(new ArrayList<>(collect));

            voList.stream().forEach(e -> {
                if (deviceNodeMap.containsKey(e.getDeviceUuid())) {
                    Node node = deviceNodeMap.get(e.getDeviceUuid());
                    e.setDeviceIp(node.getIp());
                    e.setDeviceName(node.getDeviceName());
                    e.setVendor(node.getVendorName());
                    e.setDeviceType(NodeTypeEnum.getNameByCode(node.getType()));
                }
            });
            resultRO.setData(voList);
        } else if (deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.TIME_OBJECT.getCode())) {
            List<TimeObjectShowVO> voList = TimeObjectShowVO.formatByCheck((List) dataResultRO.getData());

            // 防止重复查询，先收集device_uuid再根据device_uuid查询节点ip和类别
            Set<String> collect = voList.stream().map(e -> e.getDeviceUuid()).collect(Collectors.toSet());
            Map<String, Node> deviceNodeMap = nodeService.getDeviceListIds(new ArrayList<>(collect));

            voList.stream().forEach(e -> {
                if (deviceNodeMap.containsKey(e.getDeviceUuid())) {
                    Node node = deviceNodeMap.get(e.getDeviceUuid());
                    e.setDeviceIp(node.getIp());
                    e.setDeviceName(node.getDeviceName());
                    e.setVendor(node.getVendorName());
                    e.setDeviceType(NodeTypeEnum.getNameByCode(node.getType()));
                }

            });

            resultRO.setData(voList);
        }
        // Delete commands need one concrete node. When none is found for deviceUuid, the enriched
        // list is returned as it is, with no command lines or queueShow flags.
        Node node = nodeService.getTheNodeByUuid(deviceUuid);
        if(node == null){
            return resultRO;
        }

        // Logs the raw client result, not the enriched list.
        log.info("resultRO:{}", JSONObject.toJSONString(dataResultRO));
        // The DTO is prepared once and reused for every object on the page.
        PolicyCmdDTO policyCmdDTO = policyCmdPrepareService.prepareCmdDTO(node);
        String command = "";
        // typeEnum, command and map are declared outside the per-object loops. typeEnum and the
        // "delStr" entry in map are reset for each object before its command is generated.
        IpTypeEnum typeEnum = IpTypeEnum.IPV4;
        // The raw map carries generator options under the keys "objectType", "delStr" and
        // "ipType". Which keys are set depends on the branch below.
        Map map = new HashMap();
        //生成删除指令，指令为空时queueShow为false
        if (!deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode()) && !deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode())) {
            if (deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode()) || deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode())) {
                // This is the same list that was stored in resultRO above, so the enriched rows
                // are updated in place.
                serviceGroupObjectShowVOList = (List) resultRO.getData();
                for (ServiceGroupObjectShowVO vo : serviceGroupObjectShowVOList) {
                    boolean flag = true;
                    try {
                        if (deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.SERVICE_OBJECT.getCode())) {
                            // In this branch the map only ever holds objectType, because delStr
                            // and ipType are set only in the time and address branches.
                            map.put("objectType", DeviceObjectTypeEnum.SERVICE_OBJECT.getCode());
                            command = objectMgrService.deleteServiceObjectCommandLine(node.getModelNumber(), vo.getName(),policyCmdDTO, map);
                        }
                        if (deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode())) {
                            map.put("objectType", DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode());
                            command = objectMgrService.deleteServiceObjectGroupCommandLine(node.getModelNumber(), vo.getName(),policyCmdDTO, map);
                        }
                    } catch (Exception e) {
                        log.error("调用push接口生成服务对象有异常{}", e);
                        command = null;
                    }
                    // ObjectUtils.isEmpty is true for both null and "", so either result hides the
                    // object from queueing.
                    if (ObjectUtils.isEmpty(command)) {
                        flag = false;
                    }
                    vo.setQueueShow(flag);
                    // Every row is stamped with the requested node's uuid, name and ip. setIp is
                    // used here, while setDeviceIp was set during enrichment.
                    vo.setDeviceUuid(node.getUuid());
                    vo.setDeviceName(node.getDeviceName());
                    vo.setIp(node.getIp());
                    vo.setCommandLine(command);
                }
                resultRO.setData(serviceGroupObjectShowVOList);
            } else if (deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.TIME_OBJECT.getCode())) {
                // Logs the prepared DTO as JSON before the time objects are processed.
                log.info("进入时间组:{}",JSONObject.toJSONString(policyCmdDTO));
                timeObjectShowVOList = (List) resultRO.getData();
                for (TimeObjectShowVO vo : timeObjectShowVOList) {
                    boolean flag = true;
                    try {
                        // The existing content is passed as "delStr" only when non-blank.
                        // Otherwise no "delStr" is passed.
                        if(StringUtils.isNotBlank(vo.getContent())){
                            map.put("delStr", vo.getContent());
                        } else {
                            map.remove("delStr");
                        }
                        // Time objects receive only the delStr option, and no objectType or ipType
                        // is set in this branch.
                        command = objectMgrService.deleteTimeObjectCommandLine(node.getModelNumber(), vo.getName(),policyCmdDTO, map);
                    } catch (Exception e) {
                        log.error("调用push接口生成时间对象有异常:{}", e);
                        command = null;
                    }
                    // As in the service branch, a null or empty command sets queueShow to false.
                    if (ObjectUtils.isEmpty(command)) {
                        flag = false;
                    }
                    vo.setQueueShow(flag);
                    vo.setDeviceUuid(node.getUuid());
                    vo.setDeviceName(node.getDeviceName());
                    vo.setIp(node.getIp());
                    vo.setCommandLine(command);
                }
                // Stores the updated time rows back as the response data.
                resultRO.setData(timeObjectShowVOList);
            }
        } else {
            // delStr is reset for each network object in this loop. For a non-TOPSEC model it
            // stays "" and is never put into map.
            String delStr = "";
            netWorkGroupObjectShowVOList = (List) resultRO.getData();
            // Each address object starts from IPv4 with no delete mode, so a previous object's
            // IPv6 type or delete mode cannot carry over.
            for (NetWorkGroupObjectShowVO vo : netWorkGroupObjectShowVOList) {
                delStr = "";
                typeEnum = IpTypeEnum.IPV4;
                map.remove("delStr");
                Boolean flag = true;
                try {
                    //天融信TOS-010和020按地址类型设置删除方式：range、subnet或host
                    if (node.getModelNumber().equals(ModelNumberEnum.TOPSEC_TOS_010_020.getCode())) {
                        ObjectDetailRO objectDetailRO = ipServiceNameRefClient.queryIpByName(deviceUuid,vo.getName());
                        String ipValue = objectDetailRO.getValue();
                        String value = ipValue.split(" ")[0];
                        // The checks run IPv4 host, mask and range first, then the IPv6 forms, and
                        // the first match wins. If nothing matches, delStr stays "" and the family
                        // stays IPv4.
                        if (TotemsIp4Utils.isIp4(value)) {
                            delStr = "host";
                        } else if (TotemsIp4Utils.isIp4Mask(value)) {
                            delStr = "subnet";
                        } else if (TotemsIp4Utils.isIp4Range(value)) {
                            delStr = "range";
                        }else if (TotemsIp6Utils.isIp6(value)){
                            delStr = "host";
                            typeEnum = IpTypeEnum.IPV6;
                        }else if (TotemsIp6Utils.isIp6Mask(value)){
                            delStr = "subnet";
                            typeEnum = IpTypeEnum.IPV6;
                        }else if (TotemsIp6Utils.isIp6Range(value)){
                            delStr = "range";
                            typeEnum = IpTypeEnum.IPV6;
                        }
                    }
                    if (StringUtils.isNotBlank(delStr)) {
                        map.put("delStr", delStr);
                    }
                    //根据包含地址识别ipv6类型
                    if (TotemsIp6Utils.isIp6(vo.getIncludeAddress()) || TotemsIp6Utils.isIp6Mask(vo.getIncludeAddress()) || TotemsIp6Utils.isIp6Range(vo.getIncludeAddress())) {
                        typeEnum = IpTypeEnum.IPV6;
                    }
                    // The family becomes ipType 1 for IPv4 or 2 for IPv6. For example, a TOPSEC
                    // object whose value is an IPv6 host gets delStr "host" and ipType 2.
                    if (typeEnum.getCode().intValue() == IpTypeEnum.IPV4.getCode().intValue()) {
                        map.put("ipType", 1);
                    } else if (typeEnum.getCode().intValue() == IpTypeEnum.IPV6.getCode().intValue()) {
                        map.put("ipType", 2);
                    }
                    // Address objects and address groups call different generators, but they
                    // receive the same map.
                    if (deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.NETWORK_OBJECT.getCode())) {
                        command = objectMgrService.deleteIpAddressObjectCommandLine(node.getModelNumber(), vo.getName(), policyCmdDTO, map);
                    }
                    if (deviceObjectTypeEnum.getCode().equalsIgnoreCase(DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode())) {
                        command = objectMgrService.deleteIpAddressObjectGroupCommandLine(node.getModelNumber(), vo.getName(), policyCmdDTO, map);
                    }
                } catch (Exception e) {
                    // Any exception from the value lookup, token parsing or generation is logged,
                    // and that object's command becomes null.
                    log.error("调用push接口生成地址对象有异常:{}", e);
                    command = null;
                }
                // A null or empty command sets queueShow to false, and the row is still stamped
                // with the node's fields.
                if (ObjectUtils.isEmpty(command)) {
                    flag = false;
                }
                vo.setQueueShow(flag);
                vo.setDeviceUuid(node.getUuid());
                vo.setDeviceName(node.getDeviceName());
                vo.setIp(node.getIp());
                vo.setCommandLine(command);
            }
            // Stores the updated address rows back as the response data.
            resultRO.setData(netWorkGroupObjectShowVOList);
        }

        return resultRO;
    }

    /**
     *  ACL未引用
     */
    @ApiOperation(value = "策略检查-ACL未调用 ", httpMethod = "POST")
    @RequestMapping(value = "/policy/unrefAclList", method = RequestMethod.POST)
    public ResultRO<List<RuleCheckResultDataRO>> getUnrefAclList(
            @ApiParam(name = "deviceUuid", value = "设备uuid", required = true) @RequestParam String deviceUuid,
            @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20") @RequestParam Integer pageSize,
            @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam Integer currentPage) {
        // Lists unreferenced ACLs for one device. A blank deviceUuid fails here, before the
        // service is called.
        if (StringUtils.isBlank(deviceUuid)) {
            return new ResultRO<>(false, "设备参数不能为空");
        }

        ResultRO<List<RuleCheckResultDataRO>> resultRO = new ResultRO<>(true);
        // A failed service result is returned with its message; otherwise only total and data are
        // copied from the service result.
        ResultRO<List<RuleCheckResultDataRO>> checkResultRO = policyCheckReportService.getUnrefAclList(pageSize,currentPage,deviceUuid);
        if (!checkResultRO.getSuccess()) {
            return new ResultRO<>(false, checkResultRO.getMessage());
        }
        resultRO.setTotal(checkResultRO.getTotal());
        resultRO.setData(checkResultRO.getData());
        return resultRO;
    }

    /**
     * Returns the details of the check entries for one device and type, filtered by the optional
     * ruleUuid and ruleField and paged by the service.
     */
    @ApiOperation(value = "策略检查-查primary、related分页 当前适用场景：合并策略 ", httpMethod = "POST", nickname = "张三")
    @RequestMapping(value = "/policy/check/primary", method = RequestMethod.POST)
    public ResultRO<List<PolicyCheckDetailVO>> getPolicyCheckPrimaryList(
            @ApiParam(name = "deviceUuid", value = "设备uuid", required = true, defaultValue = "") @RequestParam(required = true) String deviceUuid,
            @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20") @RequestParam(required = true) Integer pageSize,
            @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true) Integer currentPage,
            @ApiParam(name = "type", value = "类型:RuleCheck_1隐藏策略，RuleCheck_2空策略，RuleCheck_3冗余策略，RC_MERGE_RULE合并策略，RC_EXPIRED_RULE过期策略，RC_COMBO特殊策略", required = true, defaultValue = "RC_MERGE_RULE") @RequestParam(required = true) String type,
            @ApiParam(name = "ruleUuid", value = "策略uuid", required = false, defaultValue = "") @RequestParam(required = false) String ruleUuid,
            @ApiParam(name = "ruleField", value = "七元组:SRC、DST、SERVICE、SRC_ZONE、DST_ZONE", required = false, defaultValue = "SRC") @RequestParam(required = false) String ruleField) {

         // Both deviceUuid and type must be non-blank; this check runs before the paging defaults
         // are applied.
         if(StringUtils.isBlank(deviceUuid) || StringUtils.isBlank(type)){
             return new ResultRO<>(false, "参数不能为空");
         }

        if (pageSize == null) {
            pageSize = 20;
        }
        if (currentPage == null) {
            currentPage = 1;
        }
        if (type == null) {
            type = PolicyCheckTypeEnum.MERGE.getCode();
        }

        // An unknown type code is rejected before any query is made.
        PolicyCheckTypeEnum checkTypeEnum = PolicyCheckTypeEnum.getPolicyCheckTypeByCode(type);
        if (checkTypeEnum == null) {
            return new ResultRO<>(false, "参数type值非法");
        }

        //策略类型Map key:策略uuid value:策略Vo
        Map<String, DeviceFilterlistRO> ruleListTypeMap = policyService.getRuleListTypeMap(deviceUuid);

        ResultRO<List<PolicyCheckDetailVO>> resultRO = new ResultRO<>(true);
        // ruleField and ruleUuid are passed through unchanged and may be null. The last three
        // arguments are always null.
        ResultRO<List<RuleCheckResultDataRO>> checkResultRO = policyCheckReportService.getCheckListRelated(pageSize, currentPage, deviceUuid,checkTypeEnum,ruleField,ruleUuid, null, null, null);
        // A null service result is reported as a failure. The total is copied only from a non-null
        // result.
        if(checkResultRO == null){
            return new ResultRO<>(false, "查询策略检查结果失败");
        }

        resultRO.setTotal(checkResultRO.getTotal());
        List<PolicyCheckListVO> dataList = PolicyCheckCommonUtil.getCheckList(checkResultRO,checkTypeEnum, ruleListTypeMap);

        // No converted entries gives success with the total and no data.
        if(dataList == null || dataList.isEmpty()){
            return resultRO;
        }

        // 汇总所有检查项的明细
        List<PolicyCheckDetailVO> resultDataList = new ArrayList<>();
        // Details from all entries are concatenated in entry order. For example, entries with 2
        // and 3 details give 5 rows, so the row count is the sum of the detail sizes, not
        // pageSize.
        for(PolicyCheckListVO vo : dataList){
            resultDataList.addAll(vo.getDetailList());
        }

        resultRO.setData(resultDataList);
        return resultRO;
    }
}
