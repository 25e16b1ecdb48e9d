/*
 * Serves the policy-list REST endpoints: routing tables, static-route sets, filter lists and rule
 * lists for a device, plus policy remarks, skip-check flags and a bulk dump of device
 * configurations to disk. Each handler checks or defaults its request parameters, then calls
 * PolicyService, the device policy or object client, NodeService or RuleSearchGen, and wraps the
 * outcome in a ResultRO. Rule listing sends routing-table types to routTableRuleList. That method
 * builds one RoutingTableSearchDTO, runs either a plain or an IP-filtered search, and joins each
 * result row to its node record. Requests share no state beyond the injected services and the
 * configured download directory.
 */
package com.valnevo.totems.policy.controller.base;

import com.valnevo.totems.common.enums.IPTypeEnum;
import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.io.TotemsFileUtils;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.IPUtil;
import com.valnevo.totems.external.utils.PolicyListCommonUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.PolicyRemarks;
import com.valnevo.totems.policy.dto.NodeFormatDTO;
import com.valnevo.totems.policy.enums.ReportTypeEnum;
import com.valnevo.totems.policy.general.RuleSearchGen;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.PolicyRemarksService;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.policy.utils.ObjectSearhUtil;
import com.valnevo.totems.whale.baseapi.dto.BatchDeviceDTO;
import com.valnevo.totems.whale.baseapi.dto.BatchSkipCheckDTO;
import com.valnevo.totems.whale.baseapi.dto.RoutingTableSearchDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRawTextsRO;
import com.valnevo.totems.whale.baseapi.ro.ImportedRoutingTableRO;
import com.valnevo.totems.whale.baseapi.ro.RoutingtableRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.whale.policy.ro.RoutingEntriesRO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "策略列表-策略相关")
public class PolicyListController {
    private static Logger logger = LoggerFactory.getLogger(PolicyListController.class);

    @Autowired
    PolicyService policyService;

    @Autowired
    PolicyRemarksService policyRemarksService;

    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Autowired
    WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Autowired
    RuleSearchGen ruleSearchGen;

    @Autowired
    private NodeService nodeService;

    /**
     * 接收策略的存储路径
     */
    @Value("${policy.download-file}")
    protected String dirPath;

    /**
     * 获取设备的静态路由策略集
     */
    @ApiOperation(value = "获取设备的静态路由策略集 ", httpMethod = "POST", nickname = "王明")
    @RequestMapping(value = "/policy/filter-list/static-rout", method = RequestMethod.POST)
    public ResultRO<List<RoutingtableRO>> getFilterlistStaticRout(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false, defaultValue = "")
                                                                @RequestParam(required = false) String deviceUuid) {
        // 1.deviceUuid之为空，或者查不到返回
        if (StringUtils.isBlank(deviceUuid)) {
            // A blank device uuid gets an empty success result, not an error, and the service is
            // never called, so callers see no data rather than a failure.
            return new ResultRO(true);
        }

        // 2.调用白泽接口
        ResultRO<List<RoutingtableRO>> deviceFilterlistResultRO = policyService.getRoutingTable(deviceUuid);
        // 3.返回是否成功
        if (deviceFilterlistResultRO != null && deviceFilterlistResultRO.getSuccess()) {
            // A successful, non-null service result is passed through as is. A null result and a
            // failed one both become a bare failure with no message.
            return deviceFilterlistResultRO;
        }
        return new ResultRO<>(false);
    }

    /**
     * 获取路由表的策略集uuid
     */
    @ApiOperation(value = "获取设备的路由表策略集 ", httpMethod = "POST", nickname = "王明")
    @RequestMapping(value = "/policy/filter-list/rout-table", method = RequestMethod.POST)
    public ResultRO<List<ImportedRoutingTableRO>> getFilterlistRoutTable(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false, defaultValue = "")
                                                                @RequestParam(required = false) String deviceUuid) {
        // 1.deviceUuid之为空，或者查不到返回
        if (StringUtils.isBlank(deviceUuid)) {
            // Same rule as the static-route endpoint: a blank uuid yields success with no data and
            // skips the service call.
            return new ResultRO(true);
        }

        // 2.调用白泽接口
        ResultRO<List<ImportedRoutingTableRO>> deviceFilterlistResultRO = policyService.getImportRoutTable(deviceUuid);
        // 3.返回是否成功
        if (deviceFilterlistResultRO != null && deviceFilterlistResultRO.getSuccess()) {
            // Only a successful result is passed on. Any other outcome loses its message and
            // becomes a plain failure.
            return deviceFilterlistResultRO;
        }
        return new ResultRO<>(false);
    }

    /**
     * 获取设备的路由表配置文件
     */
    @ApiOperation(value = "获取设备的路由表配置文件", httpMethod = "POST", nickname = "王明")
    @RequestMapping(value = "/policy/filter-list/rout-table-config", method = RequestMethod.POST)
    public ResultRO<List<DeviceRawTextsRO>> getFilterlistRoutTableConfig(@ApiParam(name = "deviceUuid", value = "设备uuid", required = true, defaultValue = "")
                                                                           @RequestParam(required = true) String deviceUuid) {
        // 1.调用白泽接口
        ResultRO<List<DeviceRawTextsRO>> importRoutTableConfig = policyService.getImportRoutTableConfig(deviceUuid);

        // 2.返回是否成功
        if (importRoutTableConfig != null && importRoutTableConfig.getSuccess()) {
            // The uuid is required here, so there is no blank check. A null or failed service
            // answer becomes a bare failure.
            return importRoutTableConfig;
        }
        return new ResultRO<>(false);
    }

    /**
     * 获取设备过滤器列表
     */
    @ApiOperation(value = "获取设备的策略集", httpMethod = "POST", nickname = "王明")
    @RequestMapping(value = "/policy/filter-list", method = RequestMethod.POST)
    public ResultRO<List<DeviceFilterlistRO>> getFilterlist(@ApiParam(name = "deviceUuid", value = "设备uuid", required = true, defaultValue = "")
                                                            @RequestParam(required = true) String deviceUuid,
                                                            @ApiParam(name = "type", value = "类型:1策略路由、2安全策略、3Nat策略、4Acl策略，不传表示查询所有", required = true, defaultValue = "2")
                                                            @RequestParam(required = true) Integer type) {
        // 1.deviceUuid之为空，或者查不到返回
        ResultRO<List<DeviceFilterlistRO>> resultRO = new ResultRO<>(true);
        // This success result serves as the answer for a blank uuid. At the final return it also
        // answers a null or failed lookup, so neither case reports failure.
        if (StringUtils.isBlank(deviceUuid)) {
            return resultRO;
        }

        // 2.调用白泽接口
        ResultRO<List<DeviceFilterlistRO>> deviceFilterlistResultRO = policyService.getDeviceFilterlist(deviceUuid);
        // 3.返回是否成功
        if (deviceFilterlistResultRO != null && deviceFilterlistResultRO.getSuccess()) {
            //4.错误检验
           PolicyTypeEnum typeEnum = PolicyTypeEnum.getPolicyTypeByCode(type);
           // The type code is checked only after the filter list has been fetched. A code that
           // getPolicyTypeByCode cannot map returns a failure with a message. A fetch failure
           // never reaches this check.
           if (typeEnum == null) {
               return new ResultRO(false, "type参数错误");
           }
            //5.封装返回数据
            resultRO = policyService.packDeviceFilterlist(deviceFilterlistResultRO, typeEnum);
            // The caller receives the result of packDeviceFilterlist for the chosen type, not the
            // raw fetched list.
            return resultRO;
        }

        return resultRO;
    }

    /*
     * @Description //根据路由表，静态路由策略集查询规则列表
     **/
    @ApiOperation(value = "根据路由表、静态路由策略集查询规则列表", httpMethod = "POST", nickname = "王明")
    @RequestMapping(value = "/policy/filter-list/rout/rule-list", method = RequestMethod.POST)
    public ResultRO<List<PolicyDetailVO>> routTableRuleList(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false, defaultValue = "") @RequestParam(required = false) String deviceUuid,
                                                            @ApiParam(name = "policyListUuid", value = "策略集uuid", required = false, defaultValue = "") @RequestParam(required = false) String policyListUuid,
                                                            @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1") @RequestParam(required = true) Integer currentPage,
                                                            @ApiParam(name = "pageSize", value = "每页显示的记录条数", required = true, defaultValue = "20") @RequestParam(required = true) Integer pageSize,
                                                            @ApiParam(name = "type", value = "类型：5静态路由，6路由表", required = true, defaultValue = "5") @RequestParam(required = true) Integer type,
                                                            @ApiParam(name = "content", value = "搜索IP,支持单IP、范围、子网", required = false, defaultValue = "192.168.2.3") @RequestParam(required = false) String content,
                                                            @ApiParam(name = "nextHop", value = "搜索下一跳,支持单IP、范围、子网", required = false, defaultValue = "192.168.2.3") @RequestParam(required = false) String nextHop) {
        // The result starts as success. It ends up holding either the joined rows with the backend
        // total, or an empty list with total 0, so only bad IP input produces a failure.
        ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);

        // 1.设置页数以及查询设备
        RoutingTableSearchDTO searchDTO = new RoutingTableSearchDTO();
        // Paging and both uuids go into the search as given, and either uuid may be null. When
        // both are blank, the block below may add an explicit list of routing-table uuids.
        searchDTO.setPsize(pageSize);
        searchDTO.setPage(currentPage);
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setRoutingTableUuid(policyListUuid);

        // 2.设置路由表uuid
        if (StringUtils.isAllBlank(deviceUuid, policyListUuid)) {
            // 如果查询全部设备，则需要查询所有的路由表
            if (type == (PolicyTypeEnum.SYSTEM__IMPORTED_ROUTING_TABLES.getCode())) {
                // With neither device nor policy set given, the imported routing tables of all
                // devices are listed (null device uuid). The uuids of their base routing tables
                // are collected, and entries with no base tables contribute nothing.
                ResultRO<List<ImportedRoutingTableRO>> importRoutTables = policyService.getImportRoutTable(null);
                // If this lookup fails or returns nothing, no uuid list is set and the search
                // carries only paging.
                if (importRoutTables.getSuccess() && importRoutTables.getData() != null && !importRoutTables.getData().isEmpty()) {
                    List<String> routingTableUuids = new ArrayList<>();
                    for (ImportedRoutingTableRO ro : importRoutTables.getData()) {
                        if (ro.getBaseRoutingTables() != null && !ro.getBaseRoutingTables().isEmpty()) {
                            for (RoutingtableRO table : ro.getBaseRoutingTables()) {
                                routingTableUuids.add(table.getUuid());
                            }
                        }
                    }
                    searchDTO.setRoutingTableUuids(routingTableUuids);
                }
            }
            // 如果查询全部设备，则需要查询所有的静态路由策略集
            else if (type == (PolicyTypeEnum.SYSTEM__ROUTING_TABLES.getCode())) {
                // For static routes the routing tables themselves are listed, and one uuid per
                // table is collected, with no nested base tables.
                ResultRO<List<RoutingtableRO>> staticRoutTables = policyService.getRoutingTable(null);
                if (staticRoutTables.getSuccess() && staticRoutTables.getData() != null && !staticRoutTables.getData().isEmpty()) {
                    List<String> routingTableUuids = new ArrayList<>();
                    for (RoutingtableRO ro : staticRoutTables.getData()) {
                        routingTableUuids.add(ro.getUuid());
                    }
                    searchDTO.setRoutingTableUuids(routingTableUuids);
                }
            }
        }

        // 3.查询
        ResultRO<List<RoutingEntriesRO>> dataResultRO = new ResultRO<>(true);
        // 3.1不包含ip搜索
        if (StringUtils.isAllBlank(content, nextHop)) {
            // 3.2查询静态路由数据
            if (type != null && type == PolicyTypeEnum.SYSTEM__ROUTING_TABLES.getCode()) {
                // Without content or nextHop, the plain entry listing runs, and the type picks the
                // static-route or imported-table call. Any other type keeps the default empty
                // success, which ends as an empty list with total 0.
                dataResultRO = whaleDevicePolicyClient.getRoutingEnteries(searchDTO);
            }
            // 3.3查询路由表数据
            else if (type != null && type == PolicyTypeEnum.SYSTEM__IMPORTED_ROUTING_TABLES.getCode()) {
                dataResultRO = whaleDevicePolicyClient.getImportRoutingEnteries(searchDTO);
            }
        } else {

            // The IP family is tracked separately for destination and next hop, so mixed families
            // can be rejected once both are parsed. Null means that field was blank.
            IPTypeEnum addressIpType = null;

            IPTypeEnum nextHopIpType = null;
            // 1、处理目的ip,只支持IP、范围、子网
            List<CommonRangeStringDTO> addressRanges;
            if (StringUtils.isNotBlank(content)) {
                if (IPUtil.isIP(content) || IPUtil.isIPRange(content) || IPUtil.isIPSegment(content)) {
                    addressIpType = IPTypeEnum.IP4;
                    addressRanges = ObjectSearhUtil.getRangeByContent(content);
                    searchDTO.setAddressRanges(addressRanges);
                    //查询
                    searchDTO.setSearchType("DEST_IP");
                } else if (IPUtil.isIPv6(content) || IPUtil.isIPv6Range(content) || IPUtil.isIPv6Segment(content)) {
                    // Only when no IPv4 form matches are IPv6 forms tried. They fill the separate
                    // IPv6 range field and use search type DEST_IP6.
                    addressIpType = IPTypeEnum.IP6;
                    addressRanges = ObjectSearhUtil.getIP6RangeByContent(content);
                    searchDTO.setIp6AddressRanges(addressRanges);
                    //查询
                    searchDTO.setSearchType("DEST_IP6");
                }
                // 如果为null直接返回错误
                if (addressIpType == null) {
                    // Non-blank text that matches no IPv4 or IPv6 form stops the request with a
                    // validation failure before any backend call.
                    return new ResultRO<>(false, "请输入一个正确的ip、子网或范围！");
                }
            }

            // 2、处理nextHop,只支持IP、范围、子网
            List<CommonRangeStringDTO> nextHopRanges;
            if (StringUtils.isNotBlank(nextHop)) {
                // Next-hop ranges have their own fields, but the search type uses the same DEST_IP
                // / DEST_IP6 labels and overwrites the value set for the destination. Mixed
                // families are rejected below, so the two settings agree whenever both fields are
                // filled.
                if (IPUtil.isIP(nextHop) || IPUtil.isIPRange(nextHop) || IPUtil.isIPSegment(nextHop)) {
                    nextHopIpType = IPTypeEnum.IP4;
                    nextHopRanges = ObjectSearhUtil.getRangeByContent(nextHop);
                    searchDTO.setNextHopRanges(nextHopRanges);
                    //查询
                    searchDTO.setSearchType("DEST_IP");
                } else if (IPUtil.isIPv6(nextHop) || IPUtil.isIPv6Range(nextHop) || IPUtil.isIPv6Segment(nextHop)) {
                    nextHopIpType = IPTypeEnum.IP6;
                    nextHopRanges = ObjectSearhUtil.getIP6RangeByContent(nextHop);
                    searchDTO.setNextHopIp6Ranges(nextHopRanges);
                    //查询
                    searchDTO.setSearchType("DEST_IP6");
                }
                // 如果为null直接返回错误
                if (nextHopIpType == null) {
                    return new ResultRO<>(false, "请输入一个正确的ip、子网或范围！");
                }
            }

            // 3.ipv6和ipv4混查统一返回异常
            if (addressIpType != null && nextHopIpType != null && !nextHopIpType.equals(addressIpType)) {
                return new ResultRO<>(false, "不支持IP4、IP6混淆查询");
            }

            // 4.调用白泽接口
            dataResultRO = whaleDevicePolicyClient.searchRout(searchDTO);
        }
        // 5.返回前端结构处理
        if (dataResultRO != null && dataResultRO.getSuccess() && dataResultRO.getData() != null && dataResultRO.getData().size() != 0) {

            // 1.构造返回参数
            List<PolicyDetailVO> routingTableDetailList = PolicyListCommonUtil.getStaticRoutShowData(dataResultRO.getData());

            // 2.查询设备信息
            List<Node> allNodes = null;
            // 2.1如果设备id存在，指定查询
            if (StringUtils.isNotBlank(deviceUuid)) {
                // A given device uuid yields a one-element list. If the lookup returns null, that
                // element is filtered out below, leaving an empty map and rows without device
                // details.
                Node node = nodeService.getTheNodeByUuid(deviceUuid);
                allNodes = new ArrayList<>();
                allNodes.add(node);
            }
            // 2.2 查询所有设备
            else {
                // 查询所有的node节点
                allNodes = nodeService.getAllDeviceUuid(null);
            }

            // 3.封装对象
            if (allNodes != null && !allNodes.isEmpty()) {
                // Nodes are keyed by uuid after null nodes and blank uuids are dropped.
                // Collectors.toMap throws IllegalStateException if two nodes share a uuid.
                Map<String, Node> nodeMap = allNodes.stream()
                        .filter(x -> x != null && StringUtils.isNotBlank(x.getUuid()))
                        .collect(Collectors.toMap(Node::getUuid, p -> p));

                //封装设备信息
                for (PolicyDetailVO vo : routingTableDetailList) {
                    // A row whose device uuid has no matching node keeps its device fields unset;
                    // it is not removed from the list.
                    Node currentNode = nodeMap.get(vo.getDeviceUuid());
                    if (currentNode == null) {
                        continue;
                    }
                    vo.setDeviceName(currentNode.getDeviceName());
                    vo.setDeviceIp(currentNode.getIp());
                    vo.setVendor(currentNode.getVendorName());
                    // The node's type code is turned into a display name through NodeTypeEnum.
                    vo.setDeviceType(NodeTypeEnum.getNameByCode(currentNode.getType()));
                }
            }
            resultRO.setData(routingTableDetailList);
            // The total comes from the backend result, not from the size of this page's list.
            resultRO.setTotal(dataResultRO.getTotal());
            return resultRO;
        }

        // Reached for a failed, null or empty backend answer. The caller still gets success, with
        // an empty list and total 0.
        resultRO.setData(new ArrayList<>());
        resultRO.setTotal(0);
        return resultRO;
    }

    /**
     * 根据策略集uuid查询策略规则
     */
    @ApiOperation(value = "根据策略集uuid查询策略规则", httpMethod = "POST", nickname = "王明")
    @RequestMapping(value = "/policy/rule-list-search", method = RequestMethod.POST)
    public ResultRO<List<PolicyDetailVO>> policyDetail(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false)
                                                       @RequestParam(required = false) String deviceUuid,
                                                       @ApiParam(name = "policyListUuid", value = "策略集uuid", required = false)
                                                       @RequestParam(required = false) String policyListUuid,
                                                       @ApiParam(name = "type", value = "类型:1策略路由、2安全策略、3Nat策略、4Acl策略、5静态路由，6路由表", required = true, defaultValue = "1")
                                                       @RequestParam(required = true) Integer type,
                                                       @ApiParam(name = "pageSize", value = "每页显示记录数", required = true, defaultValue = "20")
                                                       @RequestParam(required = true) Integer pageSize,
                                                       @ApiParam(name = "currentPage", value = "当前页", required = true, defaultValue = "1")
                                                       @RequestParam(required = true) Integer currentPage,
                                                       @ApiParam(name = "isImplicitValue", value = "是否过滤默认策略，true只返回默认策略,false只返回非默认策略，为空返回所有", required = false)
                                                       @RequestParam(required = false) Boolean isImplicitValue,
                                                       @ApiParam(name = "quickSearchText", value = "关键字查询", required = false)
                                                       @RequestParam(required = false) String quickSearchText,
                                                       @ApiParam(name = "jsonQuery", value = "字段查询", required = false)
                                                       @RequestParam(required = false) String jsonQuery,
                                                       @ApiParam(name = "ipTerms", value = "五元组查询", required = false)
                                                       @RequestParam(required = false) String ipTerms,
                                                       @ApiParam(name = "skipAny", value = "是否跳过any", required = false)
                                                       @RequestParam(required = false) Boolean skipAny) throws Exception {
        // A missing page size, page, type or skipAny falls back to 20, 1, 1 and false
        // respectively.
        if (pageSize == null) {
            pageSize = 20;
        }
        if (currentPage == null) {
            currentPage = 1;
        }
        if (type == null) {
            type = 1;
        }
        if (skipAny == null) {
            skipAny = false;
        }
        // A percent-encoded empty JSON array (%5B%5D, that is "[]") counts as no five-tuple terms.
        if (StringUtils.isNotBlank(ipTerms) && ipTerms.toUpperCase().equalsIgnoreCase("%5B%5D")) {
            ipTerms = "";
        }
        // Terms that are still percent-encoded are recognised by containing both %7B and %7D and
        // are decoded as UTF-8. Text lacking either sequence is left as is. jsonQuery below
        // follows the same rule.
        if (StringUtils.isNotBlank(ipTerms) && ipTerms.toUpperCase().indexOf("%7B") != -1 && ipTerms.toUpperCase().indexOf("%7D") != -1) {
            ipTerms = URLDecoder.decode(ipTerms, "UTF-8");
        }
        if (StringUtils.isNotBlank(jsonQuery) && jsonQuery.toUpperCase().indexOf("%7B") != -1 && jsonQuery.toUpperCase().indexOf("%7D") != -1) {
            jsonQuery = URLDecoder.decode(jsonQuery, "UTF-8");
        }
        // An unknown type code gives a null enum. It is not rejected here and is passed on to
        // ruleListSearch.
        PolicyTypeEnum typeEnum = PolicyTypeEnum.getPolicyTypeByCode(type);

        // 特殊处理路由表、静态路由
        if (typeEnum == PolicyTypeEnum.SYSTEM__IMPORTED_ROUTING_TABLES || typeEnum == PolicyTypeEnum.SYSTEM__ROUTING_TABLES) {
            // Routing-table and static-route types go to routTableRuleList without IP filters, so
            // quickSearchText, jsonQuery, ipTerms, isImplicitValue and skipAny are ignored for
            // them.
            return routTableRuleList(deviceUuid, policyListUuid, currentPage, pageSize, type, null, null);
        }

        // 五元组、文本查询
        if (StringUtils.isNotBlank(ipTerms)) {
            // ipTerms must be a JSON object and may carry a "jsonQuery" member; that member
            // becomes the field query only when no explicit jsonQuery was passed, so an explicit
            // one always wins.
            JSONObject jsonObject = JSONObject.parseObject(ipTerms);
            JSONObject ipTermsJsonQueryObject = jsonObject.getJSONObject("jsonQuery");
            String ipTerms_jsonQuery = ipTermsJsonQueryObject == null ? null : ipTermsJsonQueryObject.toJSONString();
            if(StringUtils.isBlank(jsonQuery) && ipTerms_jsonQuery != null){
                jsonQuery=ipTerms_jsonQuery;
            }
        }
        // ipTerms is still passed whole, alongside the possibly replaced jsonQuery, a literal
        // false and the raw type code.
        return policyService.ruleListSearch(deviceUuid, policyListUuid, typeEnum, currentPage, pageSize, isImplicitValue, quickSearchText, jsonQuery, ipTerms, skipAny,false,type);
    }

    /**
     * Runs one text or five-tuple search over many devices at once and returns the matches grouped
     * by policy type.
     */
    @ApiOperation(httpMethod = "POST", value = "策略搜索-多类型同时处理-类似报表", nickname = "王明")
    @RequestMapping(value = "/policy/many-rule-list-search", method = RequestMethod.POST)
    public ResultRO manyRuleSearch(@ApiParam(name = "isImplicitValue", value = "是否过滤默认策略，true只返回默认策略,false只返回非默认策略，为空返回所有", required = false) @RequestParam(required = false) Boolean isImplicitValue,
                                   @ApiParam(name = "fullRemarkFlag", value = "是否填充策略备注", required = false) @RequestParam(required = false) Boolean fullRemarkFlag,
                                   @ApiParam(name = "fullRuleListNameFlag", value = "是否填充策略集名称", required = false) @RequestParam(required = false) Boolean fullRuleListNameFlag,
                                   @ApiParam(name = "formatFlag", value = "是否格式化策略包含的对象", required = false) @RequestParam(required = false) Boolean formatFlag,
                                   @ApiParam(name = "skipHost", value = "是否跳过主机资产", required = false) @RequestParam(required = false) Boolean skipHost,
                                   @ApiParam(name = "quickSearchText", value = "关键字查询", required = false) @RequestParam(required = false) String quickSearchText,
                                   @ApiParam(name = "conditionJson", value = "五元组、文本查询条件，具体json值参考报表", required = false) @RequestParam(required = false) String conditionJson,
                                   @ApiParam(name = "typeCode", value = "搜索类型:3文本，4五元组", required = true) @RequestParam(required = true) Integer typeCode
                                   ) throws Exception {
       // 前置校验
        if(StringUtils.isBlank(conditionJson)){
            // A missing condition is refused before any lookup. The check below also refuses the
            // percent-encoded empty array %5B%5D.
            return new ResultRO(false,"参数conditionJson不能为空");
        }
        if(conditionJson.toUpperCase().equalsIgnoreCase("%5B%5D")){
            return new ResultRO(false,"参数conditionJson不能为空");
        }

        // Same decoding rule as the single search: text is URL-decoded only if it contains both
        // encoded braces.
        if (conditionJson.toUpperCase().indexOf("%7B") != -1 && conditionJson.toUpperCase().indexOf("%7D") != -1) {
            conditionJson=URLDecoder.decode(conditionJson,"UTF-8");
        }

        JSONObject jsonObject = JSON.parseObject(conditionJson);
        // conditionJson must parse as a JSON object. Its optional deviceUuids array selects the
        // devices to search.
        JSONArray deviceUuidArr = jsonObject.getJSONArray("deviceUuids");
        NodeFormatDTO nodeFormatDTO = null;

        // 查询所有设备
        List<Node> deviceList = new ArrayList<>();
        // 没有传设备参数，默认查询所有
        if(deviceUuidArr==null||deviceUuidArr.isEmpty()){
             // With no uuids given, every node in NodeService's formatted list is used. If that
             // list is null or empty, deviceList stays empty and the search covers no devices.
             nodeFormatDTO = nodeService.getNodeFormatDTO(null);
             if (nodeFormatDTO != null){
                 if(nodeFormatDTO.getNodeList()!=null&&!nodeFormatDTO.getNodeList().isEmpty()){
                     deviceUuidArr = nodeFormatDTO.getNodeUuidList();
                     deviceList=nodeFormatDTO.getNodeList();
                 }
             }
        }
        else{
            // Each given uuid is looked up one at a time, and unknown uuids are logged and
            // skipped. A request naming only unknown devices therefore searches nothing instead of
            // failing.
            for (int i=0;i<deviceUuidArr.size();i++){
                String deviceUuid = deviceUuidArr.getString(i);
                Node node = nodeService.getTheNodeByUuid(deviceUuid);
                if(node==null){
                    logger.warn("根据设备UUID查询详情为空，uuid:{}",deviceUuid);
                }
                else{
                    deviceList.add(node);
                }
            }
        }

        // 搜索条件
        ReportTypeEnum reportTypeEnum = ReportTypeEnum.getByCode(typeCode);
        // The report type is checked only after all device lookups have run. A code that
        // ReportTypeEnum cannot map returns a failure with a message.
        if(reportTypeEnum==null){
            return new ResultRO (false, "参数typeCode错误");
        }
        // 请求处理
        Map<PolicyTypeEnum, List<PolicyDetailVO>> map = ruleSearchGen.ruleSearch(deviceList, conditionJson, reportTypeEnum, quickSearchText, isImplicitValue, fullRemarkFlag, fullRuleListNameFlag, formatFlag,skipHost);
        // The map from RuleSearchGen, keyed by policy type, becomes the result data unchanged.
        ResultRO<Map<PolicyTypeEnum, List<PolicyDetailVO>>> resultRO=new ResultRO(true);
        resultRO.setData(map);
        return resultRO;
    }

    /**
     * 保存策略备注
     */
    @ApiOperation(value = "保存策略备注", httpMethod = "POST", nickname = "王明")
    @RequestMapping(value = "/policy/remark/save", method = RequestMethod.POST)
    public ResultRO save(@ApiParam(name = "policyRemarks", value = "策略备注对象", required = true)
                         @RequestBody PolicyRemarks policyRemarks) {
        // 保存策略备注
        return policyRemarksService.saveOrMerge(policyRemarks);
    }

    /**
     * Looks up a remark by node IP, policy type, rule list name, policy id and policy name from
     * the posted object. No other field of the body is used.
     */
    @ApiOperation(value = "获取策略备注", httpMethod = "POST", nickname = "王明")
    @RequestMapping(value = "/policy/remark/get", method = RequestMethod.POST)
    public ResultRO getRemark(@ApiParam(name = "policyRemarks", value = "策略备注对象", required = true)
                         @RequestBody PolicyRemarks po) {
        // 获取策略备注
        return policyRemarksService.getByProperty(po.getNodeIp(), po.getPolicyType(), po.getRuleListName(), po.getPolicyId(), po.getPolicyName());
    }

    /**
     * 标记跳过检查
     */
    @ApiOperation(value = "标记是否跳过检查", httpMethod = "POST")
    @RequestMapping(value = "/policy/skip-check", method = RequestMethod.POST)
    public ResultRO<Boolean> skipCheck(
            @ApiParam(name = "policyUuid", value = "策略uuid", required = true)
            @RequestParam String policyUuid,
            @ApiParam(name = "flag", value = "true跳过、false参与", required = true)
            @RequestParam String flag) throws Exception {

        // 1.flag判断
        if (!flag.equalsIgnoreCase("true") && !flag.equalsIgnoreCase("false")) {
            // Example: "TRUE" or "false" passes, since case is ignored as in Boolean.valueOf. "1"
            // or "yes" is refused rather than silently becoming false.
            return new ResultRO(false, "参数错误,标记值只能是true 或 false");
        }
        // 2.标记策略
        return policyService.skipCheck(policyUuid, Boolean.valueOf(flag));
    }

    /**
     * 批量标记跳过检查
     */
    @ApiOperation(value = "批量标记跳过检查", httpMethod = "POST")
    @RequestMapping(value = "/policy/batch-skip-check", method = RequestMethod.POST)
    public ResultRO<Long> skipCheck(@RequestBody BatchSkipCheckDTO dto) {

        // 1.判断入参
        if (dto == null || dto.getRuleUuidList() == null || dto.getRuleUuidList().size() == 0) {
            // A null body, a null list or an empty list is refused before the service is reached.
            return new ResultRO<>(false, "参数错误,未选择策略");
        }
        // 2.标记策略
        return policyService.batchSkipCheck(dto);
    }


    /**
     * 离线拉取配置到磁盘
     */
    @ApiOperation(value = "离线拉取配置到磁盘", httpMethod = "POST", notes = "仅限内部使用", nickname = "王明")
    @RequestMapping(value = "/generation", method = RequestMethod.GET)
    public ResultRO generation() {

        //设置结果集
        List<DeviceDataRO> devices = new ArrayList<>();

        //1.查询数据库设备回显
        List<com.valnevo.totems.policy.domain.Node> nodes = nodeService.getAllDeviceUuid(null);

        //2.为空
        if (nodes == null || nodes.isEmpty()) {
            // With no stored nodes, nothing is fetched and no folder is created, and the call
            // still reports success.
            logger.info("DB中无设备，结束");
            return new ResultRO<>(true, "无设备");
        }

        //3.构造map
        Map<String, Node> nodeMap = new HashMap();
        // Maps uuid to node so each fetched device can find its plugin id. A later node with the
        // same uuid replaces an earlier one.
        for (Node node : nodes) {
            nodeMap.put(node.getUuid(), node);
        }
        logger.info("mySQL中设备数:{}", nodes.size());

        //4.构造客户端参数
        BatchDeviceDTO searchDTO = new BatchDeviceDTO();
        // The batch request asks for device data without uuid versions, host assets or interfaces.
        // No uuid list is set on it.
        searchDTO.setNeedUuidVersion(false);
        searchDTO.setSkipHost(true);
        searchDTO.setNeedInterface(false);

        //5.查询
        ResultRO<List<DeviceDataRO>> deviceResults = whaleDeviceObjectClient.getDeviceROByUuidList(searchDTO);

        //6.封装结果集
        if (deviceResults != null && deviceResults.getData() != null) {
            // A null or data-less answer leaves the list empty, and the loop below then does
            // nothing.
            devices = deviceResults.getData();
        }

        logger.info("mongoDB共计搜索到设备数:{}", devices.size());

        //6.创建目录
        String folder = dirPath + File.separator + "batchUploadConfig";
        // All files go into one batchUploadConfig folder under the configured download directory.
        TotemsFileUtils.createDirectory(folder);

        //7.批量处理
        int fileIndex = 0;
        for (DeviceDataRO po : devices) {

            //索引加1
            fileIndex++;
            // The counter rises for every device, including the ones skipped below, so it gives
            // the position in the fetched list.
            logger.info("正在处理第:{}个设备", fileIndex);

            //跳过虚墙
            if (po.getIsVsys() != null && po.getIsVsys()) {
                // Virtual-system devices are skipped entirely, and no file is written for them.
                logger.warn("设备:{},是个虚墙，跳过", po.getPrimaryId());
                continue;
            }

            //8.查询映射关系
            //设备主键id
            String deviceIp = po.getPrimaryId();
            //设备插件id
            Node node = nodeMap.get(po.getUuid());
            if (node == null) {
                // A device in the fetched data with no matching node is skipped, because the
                // node's plugin id is needed for the file name.
                logger.warn("设备:{}, 在mongoDB中存在，mysql中查不到", deviceIp);
                continue;
            }
            String pluginId = node.getPluginId();

            //9.查询策略配置文件
            //优先使用导入配置
            String textRefId = po.getRawImportTextRefId();
            // The imported configuration is preferred. The regular config reference is used only
            // when the import reference is blank.
            if (StringUtils.isBlank(textRefId)) {
                textRefId = po.getRawConfigTextRefId();
            }

            //10.查询配置
            ResultRO<List<DeviceRawTextsRO>> rawConfig = whaleDeviceObjectClient.getRawText(po.getUuid(), textRefId);

            //为空
            if (rawConfig == null || rawConfig.getData() == null || rawConfig.getData().isEmpty()) {
                // No raw text means neither file is written for this device.
                logger.warn("设备:{}，无配置", po.getPrimaryId());
                continue;
            }

            try {
                //11.创建下载文件
                String filePath = folder + File.separatorChar + pluginId + "_" + deviceIp + ".conf";
                Map<String, String> textMap = TotemsJsonMapper.fromJson(rawConfig.getData().get(0).getRawTexts(), Map.class);
                TotemsFileUtils.writeToFile(filePath, textMap.get(""), false);

                /************************************路由表**********************************/
                //12.查询路由表
                ResultRO<List<ImportedRoutingTableRO>> importRoutTableConfig = whaleDevicePolicyClient.getImportRoutTable(po.getUuid());
                // The main config is already on disk at this point, so skipping here drops only
                // the routing-table file.
                if(importRoutTableConfig==null||importRoutTableConfig.getData()==null||importRoutTableConfig.getData().isEmpty()){
                    logger.info("设备:{},无路由表导入记录", po.getPrimaryId());
                    continue;
                }

                //12.查询路由表配置
                textRefId=importRoutTableConfig.getData().get(0).getRawImportTextRefId();
                // Only the first imported routing-table record is used, and its import text
                // reference selects which raw text to fetch.
                ResultRO<List<DeviceRawTextsRO>> tableConfig = whaleDeviceObjectClient.getRawText(po.getUuid(), textRefId);
                if(tableConfig==null||tableConfig.getData()==null||tableConfig.getData().isEmpty()){
                    logger.warn("设备:{}，无路由表配置", po.getPrimaryId());
                    continue;
                }

                //11.创建下载文件
                String rtFilePath = folder + File.separatorChar + pluginId + "_" + deviceIp + ".rt.conf";
                Map<String, String> rtTextMap = TotemsJsonMapper.fromJson(tableConfig.getData().get(0).getRawTexts(), Map.class);
                // The routing-table text is written next to the main config with a .rt.conf
                // suffix, using the same map lookup on the first entry.
                TotemsFileUtils.writeToFile(rtFilePath, rtTextMap.get(""), false);

            } catch (Exception e) {
                // An exception while fetching or writing for one device is logged and the loop
                // moves on, so one device cannot stop the batch. Files written before the error
                // stay on disk.
                logger.error(String.format("写入磁盘文件异常,设备 %s ", po.getPrimaryId()), e);
            }
        }

        logger.info("拉取完成");
        // The result is success however many devices were skipped or failed.
        return new ResultRO<>(true, "拉取完成");
    }
}
