/*
 * Serves device policy data by delegating to remote device-policy and device-object clients and
 * adding local node records to the results. Rule-list searches start in ruleListSearch. It either
 * runs a condition search, which builds a FilterListsRuleSearchDTO from quick text, a JSON query
 * or IP terms, or a plain listing through getFilterRuleListCommon. Both paths end in
 * parseRuleListRO, which stamps virtual-system fields from a DeviceRO, converts rows to
 * PolicyDetailVO, fills device details from nodes and resolves rule-list names. Routing-table,
 * filter-list and skip-check methods are thin pass-throughs. getCollectStatus counts node
 * collection outcomes from the local mapper.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.dto.PageDTO;
import com.valnevo.totems.common.enums.IPTypeEnum;
import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.enums.PortOperatorEnum;
import com.valnevo.totems.common.enums.SearchRangeOpEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.utils.PolicyListCommonUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.dao.mysql.NodeMapper;
import com.valnevo.totems.policy.dao.mysql.PolicyRemarksMapper;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.PolicyRemarks;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.policy.utils.PolicySearchUtil;
import com.valnevo.totems.whale.baseapi.dto.BatchSkipCheckDTO;
import com.valnevo.totems.whale.baseapi.dto.FilterRuleListSearchDTO;
import com.valnevo.totems.whale.baseapi.dto.RoutingTableSearchDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRawTextsRO;
import com.valnevo.totems.whale.baseapi.ro.ImportedRoutingTableRO;
import com.valnevo.totems.whale.baseapi.ro.RoutingtableRO;
import com.valnevo.totems.whale.baseapi.service.IpServiceNameRefClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.whale.policy.dto.FilterListsRuleSearchDTO;
import com.valnevo.totems.whale.policy.dto.IpTermsDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;
import com.valnevo.totems.whale.policy.ro.RoutingEntriesRO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton bean; all collaborators are field-injected, and no method keeps per-request
 * state in fields.
 */
@Service
public class PolicyServiceImpl implements PolicyService {

    /**
     * Read only by getCollectStatus to count collection outcomes for a device.
     */
    @Autowired
    NodeMapper nodeMapper;
    private static final Logger logger = LoggerFactory.getLogger(PolicyServiceImpl.class);
    /**
     * Remote source for filter lists, rule lists, routing tables and both skip-check operations;
     * most public methods reach it.
     */
    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;
    /**
     * Supplies device records for virtual-system stamping and raw configuration text for imported
     * routing tables.
     */
    @Autowired
    WhaleDeviceObjectClient whaleDeviceObjectClient;
    /**
     * Queried only in the condition search, and only when object detail formatting is requested
     * for a known device.
     */
    @Autowired
    private IpServiceNameRefClient ipServiceNameRefClient;
    /**
     * Local node lookups: route-table file info for imported configs and device details used to
     * enrich policy rows.
     */
    @Autowired
    private NodeService nodeService;
    /**
     * Looked up per row in ruleListSearch to attach expiry times when a remark type is given.
     */
    @Autowired
    private PolicyRemarksMapper policyRemarksMapper;
    /**
     * 查询设备策略列表
     *
     * @param deviceUuid 设备id
     * @return List<DeviceFilterlistRO> 设备策略列表
     */
    @Override
    public ResultRO<List<DeviceFilterlistRO>> getDeviceFilterlist(String deviceUuid) {

        // Pass-through; failure and empty results come back exactly as the remote client returns
        // them.
        return whaleDevicePolicyClient.getDevicePolicyFilterlist(deviceUuid);
    }

    @Override
    public Map<String, DeviceFilterlistRO> getRuleListTypeMap(String deviceUuid) {
        // Keys are rule-list UUIDs. A failed, null or empty remote result gives an empty map, not
        // null, and a repeated UUID keeps the last entry seen.
        Map<String, DeviceFilterlistRO> map = new HashMap<>();
        ResultRO<List<DeviceFilterlistRO>> resultRO = getDeviceFilterlist(deviceUuid);
        if (resultRO == null || !resultRO.getSuccess() || resultRO.getData() == null || resultRO.getData().isEmpty()) {
            return map;
        }
        for (DeviceFilterlistRO filterlistRO: resultRO.getData()) {
            map.put(filterlistRO.getUuid(), filterlistRO);
        }
        return map;
    }

    @Override
    public ResultRO<List<RoutingtableRO>> getRoutingTable(String deviceUuid) {
        return whaleDevicePolicyClient.getRoutingTable(deviceUuid);
    }

    @Override
    public ResultRO<List<ImportedRoutingTableRO>> getImportRoutTable(String deviceUuid) {
        return whaleDevicePolicyClient.getImportRoutTable(deviceUuid);
    }

    @Override
    public ResultRO<List<DeviceRawTextsRO>> getImportRoutTableConfig(String deviceUuid) {

        // Two failure results come first: no local node for the device, or a node with a blank
        // file path. Each carries its own message and stops before any remote call.
        Node node = nodeService.getRouteTableFileInfo(deviceUuid);
        if (node == null) {
            return new ResultRO<>(false, "获取设备信息为空");
        } else if (StringUtils.isBlank(node.getFilePath())) {
            return new ResultRO<>(false, "暂无配置信息");
        }
        ResultRO<List<ImportedRoutingTableRO>> importRoutTable = whaleDevicePolicyClient.getImportRoutTable(deviceUuid);
        if (importRoutTable ==null || importRoutTable.getData() == null || importRoutTable.getData().isEmpty()) {
            // No imported routing table gives a failure with no message, which tells it apart from
            // the two node checks above.
            return new ResultRO<>(false);
        }
        // Only the first imported routing table is used. Its raw-text reference selects the
        // configuration text fetched next.
        String textRefId = importRoutTable.getData().get(0).getRawImportTextRefId();
        // 查询配置
        ResultRO<List<DeviceRawTextsRO>> resultRO = whaleDeviceObjectClient.getRawText(deviceUuid, textRefId);
        if (resultRO.getData() != null && !resultRO.getData().isEmpty()){
            // The first raw-text entry has its id replaced by the local node id as a string, so
            // the returned text is tied to the node row instead of the remote id.
            resultRO.getData().get(0).setId(node.getId().toString());
        }

        return resultRO;
    }

    @Override
    public List<RoutingEntriesRO> getRoutingEnteries(String deviceUuid, String routingTableUuid, int page, int psize) {
        // Page and page size are copied only when positive. Zero or negative leaves the DTO's own
        // defaults, so 0 means no explicit paging. A null or empty reply becomes an empty list.
        RoutingTableSearchDTO searchDTO = new RoutingTableSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setRoutingTableUuid(routingTableUuid);
        if (page > 0) {
            searchDTO.setPage(page);
        }
        if (psize > 0) {
            searchDTO.setPsize(psize);
        }
        ResultRO<List<RoutingEntriesRO>> resultRO = whaleDevicePolicyClient.getRoutingEnteries(searchDTO);
        if (resultRO == null || resultRO.getData() == null || resultRO.getData().size() == 0) {
            return new ArrayList<>();
        }
        return resultRO.getData();
    }

    @Override
    public List<RoutingEntriesRO> getImportRoutingEnteries(String deviceUuid, String routingTableUuid, int page, int psize) {
        // Same paging and empty-reply rules as getRoutingEnteries, but against the imported
        // routing entries endpoint.
        RoutingTableSearchDTO searchDTO = new RoutingTableSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setRoutingTableUuid(routingTableUuid);
        if (page > 0) {
            searchDTO.setPage(page);
        }
        if (psize > 0) {
            searchDTO.setPsize(psize);
        }
        ResultRO<List<RoutingEntriesRO>> resultRO = whaleDevicePolicyClient.getImportRoutingEnteries(searchDTO);
        if (resultRO == null || resultRO.getData() == null || resultRO.getData().size() == 0) {
            return new ArrayList<>();
        }
        return resultRO.getData();
    }


    @Override
    public ResultRO<List<DeviceFilterlistRO>> packDeviceFilterlist(ResultRO<List<DeviceFilterlistRO>> dataResultRO, PolicyTypeEnum typeEnum) {
        // A failed or empty input is returned as is, not wrapped, so callers see the original
        // failure message.
        if (dataResultRO == null || !dataResultRO.getSuccess() || dataResultRO.getData() == null || dataResultRO.getData().size() == 0) {
            return dataResultRO;
        }
        // Only four policy types are accepted. Any other type returns a failure that names the
        // type code. For the two combined types the string only marks the type as accepted;
        // matching uses the split checks in the loop.
        String ruleListType = null;
        if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getCode()) {
            ruleListType = "SYSTEM__POLICY_ROUTING";
        } else if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()) {
            ruleListType = "SYSTEM__POLICY_1/SYSTEM__POLICY_2";
        } else if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__NAT_LIST.getCode()) {
            ruleListType = "SYSTEM__NAT_LIST";
        }  else if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode()) {
            ruleListType = "SYSTEM__GENERIC_ACL/UNKNOWN_LIST_TYPE";
        } else {
            return new ResultRO<>(false, "参数错误，当前type:" + typeEnum.getCode());
        }
        // A new result is built. Its total is the size of the filtered list, not the total of the
        // input.
        ResultRO<List<DeviceFilterlistRO>> resultSafeRO = new ResultRO<>(true);
        List<DeviceFilterlistRO> resultList = new ArrayList<>();
        for (DeviceFilterlistRO ro: dataResultRO.getData()) {
            String typeStr = ro.getRuleListType();
            // Rows with a blank rule-list type are dropped for every requested type.
            if (StringUtils.isBlank(typeStr)) {
                continue;
            }
            // POLICY_1 matches lists whose type contains either POLICY_1 or POLICY_2. For example,
            // a list typed SYSTEM__POLICY_2 is kept when POLICY_1 is requested.
            if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()) {
                String typeStr1 = "SYSTEM__POLICY_1";
                String typeStr2 = "SYSTEM__POLICY_2";
                if (typeStr.contains(typeStr1) || typeStr.contains(typeStr2)) {
                    resultList.add(ro);
                }
                continue;
            }
            // GENERIC_ACL also admits lists of unknown type: a type string containing either
            // marker is kept.
            if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode()) {
                String typeStr1 = "SYSTEM__GENERIC_ACL";
                String typeStr2 = "UNKNOWN_LIST_TYPE";
                if (typeStr.contains(typeStr1) || typeStr.contains(typeStr2)) {
                    resultList.add(ro);
                }
                continue;
            }
            // For routing and NAT, the match is a substring test on the single marker, so any type
            // string containing SYSTEM__NAT_LIST passes.
            boolean booleanType = typeStr.contains(ruleListType);
            if (booleanType) {
                resultList.add(ro);
            }
        }
        resultSafeRO.setData(resultList);
        resultSafeRO.setTotal(resultList.size());
        return resultSafeRO;
    }

    /**
     * 规则列表:根据条件搜索
     * @param deviceUuid
     * @param ruleListUuid
     * @param typeEnum
     * @param currentPage
     * @param pageSize
     * @param isImplicitValue
     * @param quickSearchText
     * @param jsonQuery
     * @param ipTerms
     * @param skipAny
     * @param formatObjDetail
     * @return
     */
    @Override
    public ResultRO<List<PolicyDetailVO>> ruleListSearch(String deviceUuid, String ruleListUuid,
                                                         PolicyTypeEnum typeEnum, Integer currentPage,
                                                         Integer pageSize, Boolean isImplicitValue,
                                                         String quickSearchText, String jsonQuery,
                                                         String ipTerms, Boolean skipAny, Boolean formatObjDetail, Integer type) {
        // Device data is fetched only when a device UUID is given. It is passed down so rule rows
        // can be stamped with virtual-system fields. With no device it stays null and stamping is
        // skipped.
        DeviceRO deviceRO = null;
        if (StringUtils.isNotBlank(deviceUuid)) {
            deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
        }
        ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
        // Quick text, a JSON query longer than two characters, or IP terms each lead to the same
        // condition search. A query of "{}" or "[]" does not count. isImplicitValue and type are
        // not passed on, so the expiry lookup below runs only on the plain listing path.
        if (!StringUtils.isEmpty(quickSearchText)) {
            return ruleListConditionSearch(
                    deviceUuid, ruleListUuid, typeEnum, currentPage,
                    pageSize, quickSearchText, jsonQuery,
                    ipTerms, skipAny, deviceRO, formatObjDetail);
        } else if (!StringUtils.isEmpty(jsonQuery) && jsonQuery.length() > 2) {
            return ruleListConditionSearch(
                    deviceUuid, ruleListUuid, typeEnum, currentPage,
                    pageSize, quickSearchText, jsonQuery,
                    ipTerms, skipAny, deviceRO, formatObjDetail);
        } else if (!StringUtils.isEmpty(ipTerms)) {
            return ruleListConditionSearch(
                    deviceUuid, ruleListUuid, typeEnum, currentPage,
                    pageSize, quickSearchText, jsonQuery,
                    ipTerms, skipAny, deviceRO, formatObjDetail);
        }
        // Null page values become 0, which getFilterRuleListCommon treats as "not set". No
        // name-reference maps are sent on this path.
        ResultRO<List<DeviceFilterRuleListRO>> dataResultRO = getFilterRuleListCommon(deviceUuid, ruleListUuid,
                currentPage == null ? 0 : currentPage, pageSize == null ? 0 : pageSize,
                isImplicitValue, typeEnum, null, null, null);
        // No rows gives success with total 0 and an empty list, not null data.
        if (dataResultRO == null ||
                dataResultRO.getData() == null ||
                dataResultRO.getData().size() == 0) {
            resultRO.setTotal(0);
            resultRO.setData(Collections.emptyList());
            return resultRO;
        }
        // The total comes from the remote result, so it counts all matching rules, not only the
        // current page.
        int total = dataResultRO.getTotal();
        resultRO.setTotal(total);
        List<PolicyDetailVO> voList = parseRuleListRO(dataResultRO, typeEnum, deviceUuid, deviceRO);
        // With a remark type, each row that has both a device IP and a rule-list name is matched
        // to a stored remark. The key is IP, type, list name, policy UUID and policy name. Its
        // expiry time is then formatted onto the row, and this costs one mapper query per row.
        if(null != type) {
            // SimpleDateFormat is not thread-safe, so a local instance per call keeps it from
            // being shared across requests on this singleton bean.
            DateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
            voList.stream().forEach(p->{
                if(StringUtils.isNotEmpty(p.getDeviceIp()) && StringUtils.isNotEmpty(p.getRuleListName())) {
                    PolicyRemarks remarks = new PolicyRemarks(p.getDeviceIp(), type, p.getRuleListName(), p.getPolicyUuid(), p.getPolicyName());
                    PolicyRemarks po = policyRemarksMapper.getByProperty(remarks);
                    if(ObjectUtils.isNotEmpty(po) && null != po.getExpireTime()) {
                        p.setExpireTime(df.format(po.getExpireTime()));
                    }
                }
            });
        }
        resultRO.setData(voList);
        return resultRO;
    }

    /**
     * 设备策略策略列表搜索
     *
     * @param deviceUuid   设备id
     * @param ruleListUuid 策略列表id
     * @param page         页码
     * @param psize        每一页策略条数
     * @param quickSearchText     快捷搜索关键字
     *                     {"action":"allow"}
     * @return
     */
    private ResultRO<List<PolicyDetailVO>> ruleListConditionSearch(String deviceUuid,
                                                                   String ruleListUuid,
                                                                   PolicyTypeEnum typeEnum,
                                                                   Integer page,
                                                                   Integer psize,
                                                                   String quickSearchText,
                                                                   String jsonQuery,
                                                                   String ipTerms,
                                                                   Boolean skipAny, DeviceRO deviceRO, Boolean formatObjDetail) {
        // Validation errors from the IP terms are collected here. They are reported together as
        // one comma-joined failure before any remote search is made.
        List<String> errorMsgList = new ArrayList<>();
        // Used only for the second, paged search; the first search runs without paging to obtain
        // the total.
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(psize);
        FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
        if (StringUtils.isNotBlank(deviceUuid)) {
            searchDTO.setDeviceUuid(deviceUuid);
        }
        if (StringUtils.isNotBlank(ruleListUuid)) {
            searchDTO.setRuleListUuid(ruleListUuid);
        }
        if (!StringUtils.isEmpty(quickSearchText)) {
            searchDTO.setQuickSearchText(quickSearchText);
        }
        if (skipAny != null) {
            searchDTO.setSkipAny(skipAny);
        }
        // A null flag is treated as false, so name maps are fetched only on an explicit true.
        if (formatObjDetail == null) {
            formatObjDetail = false;
        }
        // Three remote lookups attach IP, service and time name-reference maps to the search, and
        // only when a device is known.
        if (formatObjDetail && StringUtils.isNotBlank(deviceUuid)) {
            Map<String, String> ipNameRefMap  = ipServiceNameRefClient.queryIp(deviceUuid);
            Map<String, String> serviceNameRefMap = ipServiceNameRefClient.queryService(deviceUuid);
            Map<String, String> timeNameRefMap = ipServiceNameRefClient.queryTime(deviceUuid);
            searchDTO.setIpNameRefMap(ipNameRefMap);
            searchDTO.setServieNameRefMap(serviceNameRefMap);
            searchDTO.setTimeNameRefMap(timeNameRefMap);
        }
        // Set when either the source or destination addresses resolve to IPv6 ranges. It switches
        // the whole search to IPv6 after parsing.
        boolean isIpv6Query = false;
        if (!StringUtils.isEmpty(ipTerms)) {
            // ipTerms must be a JSON object. The single IpTermsDTO collects shared address, count
            // and "any" conditions and serves as the template for per-service terms below.
            JSONObject jsonObject = JSONObject.parseObject(ipTerms);
            List<IpTermsDTO> ipTermsList = new ArrayList<>();
            IpTermsDTO ipTermsDTO = new IpTermsDTO();
            JSONArray jsonArray = null;
            // If both families are present for the source, the IPv4 key wins and the IPv6 key is
            // ignored.
            if (jsonObject.containsKey("ip4SrcAddresses")) {
                jsonArray = jsonObject.getJSONArray("ip4SrcAddresses");
            } else if (jsonObject.containsKey("ip6SrcAddresses")) {
                jsonArray = jsonObject.getJSONArray("ip6SrcAddresses");
            } else {
                jsonArray = null;
            }
            // The returned set holds the invalid entries. If any are found, an error is recorded
            // and no source addresses are set.
            Set<String> isValidSrcIp = PolicySearchUtil.isValidIp(jsonArray);
            if (!isValidSrcIp.isEmpty()) {
                errorMsgList.add("源IP错误: " + StringUtils.join(isValidSrcIp, ","));
            } else {
                Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                // IPv4 ranges take priority. IPv6 ranges are used, and the IPv6 flag raised, only
                // when the IPv4 side of the pair is empty.
                if (pair != null && !(pair.getLeft().isEmpty())) {
                    ipTermsDTO.setIp4SrcAddresses(pair.getLeft());
                } else if (pair != null && !pair.getRight().isEmpty()) {
                    // 记录为IPv6查询，最终设置到searchDTO的查询IP类型中
                    isIpv6Query = true;
                    ipTermsDTO.setIp6SrcAddresses(pair.getRight());
                }
            }
            if (jsonObject.containsKey("srcAddressOp")) {
                // Enum.valueOf throws IllegalArgumentException for a name that is not a constant,
                // so an unknown operator stops the search with an exception, not a collected
                // error.
                ipTermsDTO.setSrcAddressOp(SearchRangeOpEnum.valueOf(jsonObject.getString("srcAddressOp")));
            }
            // The count is range-checked as a string first. A valid value becomes a single-point
            // range, so "5" becomes 5..5.
            if (jsonObject.containsKey("srcAddressCount")) {
                String countStr = jsonObject.getString("srcAddressCount");
                if (!PolicySearchUtil.checkIntRange(countStr)) {
                    errorMsgList.add("源IP数错误，范围必须在 0-2147483647");
                } else {
                    Integer count = jsonObject.getInteger("srcAddressCount");
                    ipTermsDTO.setSrcAddressCount(new CommonRangeIntegerDTO(count, count));
                }
            }
            if (jsonObject.containsKey("srcAddressCountOp")) {
                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject.getString("srcAddressCountOp")));
            }
            // The same array variable is reused for destination addresses with the same key
            // priority: IPv4 before IPv6.
            if (jsonObject.containsKey("ip4DstAddresses")) {
                jsonArray = jsonObject.getJSONArray("ip4DstAddresses");
            } else if (jsonObject.containsKey("ip6DstAddresses")) {
                jsonArray = jsonObject.getJSONArray("ip6DstAddresses");
            } else {
                jsonArray = null;
            }
            // Destination validation mirrors the source: invalid entries are reported and block
            // the destination addresses.
            Set<String> isValidDstIp = PolicySearchUtil.isValidIp(jsonArray);
            if (!isValidDstIp.isEmpty()) {
                errorMsgList.add("目的IP错误: " + StringUtils.join(isValidDstIp, ","));
            } else {
                Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                if (pair != null && !(pair.getLeft().isEmpty())) {
                    ipTermsDTO.setIp4DstAddresses(pair.getLeft());
                } else if (pair != null && !pair.getRight().isEmpty()) {
                    // 记录为IPv6查询，最终设置到searchDTO的查询IP类型中
                    isIpv6Query = true;
                    ipTermsDTO.setIp6DstAddresses(pair.getRight());
                }
            }
            if (jsonObject.containsKey("dstAddressOp")) {
                ipTermsDTO.setDstAddressOp(SearchRangeOpEnum.valueOf(jsonObject.getString("dstAddressOp")));
            }
            if (jsonObject.containsKey("dstAddressCount")) {
                String countStr = jsonObject.getString("dstAddressCount");
                if (!PolicySearchUtil.checkIntRange(countStr)) {
                    errorMsgList.add("目的IP数错误，范围必须在 0-2147483647");
                } else {
                    Integer count = jsonObject.getInteger("dstAddressCount");
                    ipTermsDTO.setDstAddressCount(new CommonRangeIntegerDTO(count, count));
                }
            }
            if (jsonObject.containsKey("dstAddressCountOp")) {
                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject.getString("dstAddressCountOp")));
            }
            // The "any" flags are copied as read from the JSON, and only when their key is
            // present.
            if (jsonObject.containsKey("srcAddressAny")) {
                ipTermsDTO.setSrcAddressAny(jsonObject.getBoolean("srcAddressAny"));
            }
            if (jsonObject.containsKey("dstAddressAny")) {
                ipTermsDTO.setDstAddressAny(jsonObject.getBoolean("dstAddressAny"));
            }
            if (jsonObject.containsKey("srcPortAny")) {
                ipTermsDTO.setSrcPortAny(jsonObject.getBoolean("srcPortAny"));
            }
            if (jsonObject.containsKey("dstPortAny")) {
                ipTermsDTO.setDstPortAny(jsonObject.getBoolean("dstPortAny"));
            }
            if (jsonObject.containsKey("protocolAny")) {
                ipTermsDTO.setProtocolAny(jsonObject.getBoolean("protocolAny"));
            }
            // Destination port count follows the same string check and single-point range as the
            // address counts.
            if (jsonObject.containsKey("dstPortCount")) {
                String countStr = jsonObject.getString("dstPortCount");
                if (!PolicySearchUtil.checkIntRange(countStr)) {
                    errorMsgList.add("目的端口数错误，范围必须在 0-2147483647");
                } else {
                    Integer count = jsonObject.getInteger("dstPortCount");
                    ipTermsDTO.setDstPortCount(new CommonRangeIntegerDTO(count, count));
                }
            }
            if (jsonObject.containsKey("dstPortCountOp")) {
                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject.getString("dstPortCountOp")));
            }

            // Each service entry yields its own term: a copy of the template plus that service's
            // protocol and destination port ranges. Two services therefore send two terms that
            // repeat the same address conditions.
            if (jsonObject.containsKey("services")) {
                JSONArray json1 = null;
                logger.info("五元组带services条件:协议+端口组合");
                json1 = jsonObject.getJSONArray("services");

                for (int m = 0; m < json1.size(); m++) {
                    IpTermsDTO termsCp = new IpTermsDTO();
                    // BeanUtils.copyProperties makes a shallow copy, so list fields set on the
                    // template are shared by every copy.
                    BeanUtils.copyProperties(ipTermsDTO, termsCp);
                    JSONObject jsonObjects = json1.getJSONObject(m);


                    if (jsonObjects.containsKey("protocols")) {
                        List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                        JSONObject json = jsonObjects.getJSONObject("protocols");
                        // Each service gives one protocol range and one port range, built from its
                        // JSON object.
                        protocols.add(PolicySearchUtil.packRangeInt(json));
                        termsCp.setProtocols(protocols);
                    }
                    if (jsonObjects.containsKey("dstPorts")) {
                        List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();
                        JSONObject json = jsonObjects.getJSONObject("dstPorts");
                        dstPort.add(PolicySearchUtil.packRangeInt(json));
                        termsCp.setDstPorts(dstPort);
                    }
                    // A term that serializes to "{}" has no field set, because fastjson leaves out
                    // null fields by default, and it is not sent.
                    if (!JSON.toJSONString(termsCp).equals("{}")) {
                        ipTermsList.add(termsCp);
                    }
                }
            } else if (!JSON.toJSONString(ipTermsDTO).equals("{}")) {
                ipTermsList.add(ipTermsDTO);
            }

            // The term list is attached only when non-empty; otherwise the search carries no IP
            // terms at all.
            if (!ipTermsList.isEmpty()) {
                searchDTO.setIpTerms(ipTermsList);
            }
        }
        if (!errorMsgList.isEmpty()) {
            return new ResultRO<>(false, StringUtils.join(errorMsgList, ","));
        }
        // Both IPv4 and IPv6 conditions cannot be sent together. A single IPv6 side switches the
        // search's IP type to IP6.
        if (isIpv6Query) {
            searchDTO.setIpType(IPTypeEnum.IP6.toString());
        }
        // Any non-empty jsonQuery is parsed here, including "{}" when quick text triggered the
        // search. In that case an empty JsonQueryDTO is still attached.
        if (!StringUtils.isEmpty(jsonQuery)) {
            JSONObject jsonObject = JSONObject.parseObject(jsonQuery);
            JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
            // Only the "$in" array of filterListType is kept; any other operator under that key is
            // dropped.
            if (jsonObject.containsKey("filterListType")) {
                JSONObject json1 = jsonObject.getJSONObject("filterListType");
                Map<String, JSONArray> map = new HashMap<>();
                map.put("$in", json1.getJSONArray("$in"));
                jsonQueryDTO.setFilterListType(map);
            }
            // Each remaining key is converted by packJsonQueryMap. The pre, post and interface
            // keys map to the NAT-specific fields, so "preSrcIp" fills natPreSrcIp.
            if (jsonObject.containsKey("name")) {
                JSONObject json1 = jsonObject.getJSONObject("name");
                jsonQueryDTO.setName(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("ruleId")) {
                JSONObject json1 = jsonObject.getJSONObject("ruleId");
                jsonQueryDTO.setRuleId(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("srcZone")) {
                JSONObject json1 = jsonObject.getJSONObject("srcZone");
                jsonQueryDTO.setSrcZone(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("srcIp")) {
                JSONObject json1 = jsonObject.getJSONObject("srcIp");
                jsonQueryDTO.setSrcIp(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("preSrcIp")) {
                JSONObject json1 = jsonObject.getJSONObject("preSrcIp");
                jsonQueryDTO.setNatPreSrcIp(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("postSrcIp")) {
                JSONObject json1 = jsonObject.getJSONObject("postSrcIp");
                jsonQueryDTO.setNatPostSrcIp(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("dstZone")) {
                JSONObject json1 = jsonObject.getJSONObject("dstZone");
                jsonQueryDTO.setDstZone(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("dstIp")) {
                JSONObject json1 = jsonObject.getJSONObject("dstIp");
                jsonQueryDTO.setDstIp(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("preDstIp")) {
                JSONObject json1 = jsonObject.getJSONObject("preDstIp");
                jsonQueryDTO.setNatPreDstIp(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("postDstIp")) {
                JSONObject json1 = jsonObject.getJSONObject("postDstIp");
                jsonQueryDTO.setNatPostDstIp(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("protocol")) {
                JSONObject json1 = jsonObject.getJSONObject("protocol");
                jsonQueryDTO.setProtocol(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("service")) {
                JSONObject json1 = jsonObject.getJSONObject("service");
                jsonQueryDTO.setService(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("excludeService")) {
                JSONObject json1 = jsonObject.getJSONObject("excludeService");
                jsonQueryDTO.setExcludeService(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("preService")) {
                JSONObject json1 = jsonObject.getJSONObject("preService");
                jsonQueryDTO.setNatPreService(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("preExcludeService")) {
                JSONObject json1 = jsonObject.getJSONObject("preExcludeService");
                jsonQueryDTO.setNatPreExcludeService(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("postService")) {
                JSONObject json1 = jsonObject.getJSONObject("postService");
                jsonQueryDTO.setNatPostService(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("action")) {
                JSONObject json1 = jsonObject.getJSONObject("action");
                jsonQueryDTO.setAction(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("postDstPort")) {
                JSONObject json1 = jsonObject.getJSONObject("postDstPort");
                jsonQueryDTO.setNatPostDstPort(PolicySearchUtil.packJsonQueryMap(json1));
            }
            // A true value is sent as a literal. False is sent as a not-equal-true condition
            // instead, and a value that does not read as a boolean adds no condition.
            if (jsonObject.containsKey("inactive")) {
                Boolean inactive = jsonObject.getBoolean("inactive");
                if (inactive != null && inactive) {
                    jsonQueryDTO.setInactive(inactive);
                } else if (inactive != null && !inactive) {
                    Map<String, Boolean> activeMap = new HashMap<>();
                    activeMap.put("$ne", true);//使inactive的值不等于true
                    jsonQueryDTO.setInactive(activeMap);
                }
            }
            if (jsonObject.containsKey("filterTimeGroupName")) {
                JSONObject json1 = jsonObject.getJSONObject("filterTimeGroupName");
                jsonQueryDTO.setFilterTimeGroupName(PolicySearchUtil.packJsonQueryMap(json1));
            }
            if (jsonObject.containsKey("interface")) {
                JSONObject json1 = jsonObject.getJSONObject("interface");
                jsonQueryDTO.setNatInterfaceRef(PolicySearchUtil.packJsonQueryMap(json1));
            }
            searchDTO.setJsonQuery(jsonQueryDTO);
        }

        // 查询全部数据，获取总数total
        ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
        // The unpaged search returns every match, and the total is its size. A failed or null
        // reply gives success with no data and no total.
        ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
        if (totalDataResultRO == null || !totalDataResultRO.getSuccess() ||
                totalDataResultRO.getData() == null) {
            return resultRO;
        }
        int total = totalDataResultRO.getData().size();
        resultRO.setTotal(total);
        List<PolicyDetailVO> voList = null;
        // 分页查询
        if ((page != null && page > 0) && (psize != null && psize > 0)) {
            ResultRO<List<DeviceFilterRuleListRO>> dataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, pageDTO);
            voList = parseRuleListRO(dataResultRO, typeEnum, deviceUuid, deviceRO);
        } else {
            voList = parseRuleListRO(totalDataResultRO, typeEnum, deviceUuid, deviceRO );
        }
        resultRO.setData(voList);
        return resultRO;
    }

    /**
     * 解析dataResultRO，并包装成List<PolicyDetailVO>
     *
     * @param dataResultRO
     * @param typeEnum
     * @return
     */
    @Override
    public List<PolicyDetailVO> parseRuleListRO(ResultRO<List<DeviceFilterRuleListRO>> dataResultRO, PolicyTypeEnum typeEnum, String deviceUuid, DeviceRO deviceRO) {
        // The total is read here only to be handed to processVsysName.
        int total = dataResultRO.getTotal();
        List<DeviceFilterRuleListRO> roList = new ArrayList<>();
        // Virtual-system stamping applies only to GENERIC_ACL and POLICY_1 rows; other types keep
        // the rows as received.
        if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode() || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode() ) {
            roList = processVsysName(dataResultRO.getData(), total, deviceUuid, deviceRO);
        } else {
            roList = dataResultRO.getData();
        }
        List<PolicyDetailVO> voList = new ArrayList<>();
        // Only the four listed types are converted. Any other type leaves the list empty, so the
        // enrichment below has nothing to update.
        if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode()||typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()||typeEnum.getCode() == PolicyTypeEnum.SYSTEM__NAT_LIST.getCode()||typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getCode() ) {
            voList = PolicyListCommonUtil.getPageShowData(roList);
        }

        // With a device UUID only that node is loaded; otherwise all device nodes are loaded, and
        // rows from any device can be enriched.
        List<Node> allNodes = null;
        if (StringUtils.isNotBlank(deviceUuid)) {
            Node node = nodeService.getTheNodeByUuid(deviceUuid);
            allNodes = new ArrayList<>();
            allNodes.add(node);
        } else {
            allNodes = nodeService.getAllDeviceUuid(null);
        }
        if (allNodes != null && !allNodes.isEmpty()) {
            // Nodes with blank UUIDs are left out. Two nodes sharing a UUID would make
            // Collectors.toMap throw IllegalStateException.
            Map<String, Node> nodeMap = allNodes.stream().filter(x -> StringUtils.isNotBlank(x.getUuid())).collect(Collectors.toMap(Node::getUuid, p -> p));

            for (PolicyDetailVO vo : voList) {
                Node currentNode = nodeMap.get(vo.getDeviceUuid());
                if (currentNode == null) {
                    continue;
                }
                vo.setDeviceName(currentNode.getDeviceName());
                vo.setDeviceIp(currentNode.getIp());
                vo.setVendor(currentNode.getVendorName());
                // Both vendor and display name take the node's vendor name, and the numeric node
                // type is turned into its name.
                vo.setDeviceShowName(currentNode.getVendorName());
                vo.setDeviceType(NodeTypeEnum.getNameByCode(currentNode.getType()));
            }

        }
        // 根据策略列表id获取策略列表名称
        Set<String> collect = voList.stream().map(e -> e.getRuleListUuid()).collect(Collectors.toSet());
        // The set removes duplicate rule-list UUIDs, so one remote call with a comma-joined list
        // resolves all names. Rows whose UUID matches no returned list keep their name unset.
        String join = String.join(",", collect);
        ResultRO<List<DeviceFilterlistRO>> listResultRO = whaleDevicePolicyClient.getPolicyFilterlistByListUuid(join);
        if (listResultRO != null &&  listResultRO.getSuccess() && CollectionUtils.isNotEmpty(listResultRO.getData())){
            List<DeviceFilterlistRO> data = listResultRO.getData();
            voList.stream().forEach(e -> data.stream().forEach(a ->{
                if (e.getRuleListUuid().equals(a.getUuid())){
                    e.setRuleListName(a.getName());
                }
            }));
        }
        return voList;
    }

    @Override
    public ResultRO<List<DeviceFilterRuleListRO>> getFilterRuleListCommon(String deviceUuid, String ruleListUuid, int page, int psize,
                                                                          Boolean isImplicitValue, PolicyTypeEnum typeEnum,
                                                                          Map<String, String> ipNameRefMap,
                                                                          Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap) {

        // The name-reference maps are passed as given, possibly null. ruleListSearch passes null
        // for all three.
        FilterRuleListSearchDTO searchDTO = new FilterRuleListSearchDTO();
        searchDTO.setDeviceUuid(deviceUuid);
        searchDTO.setFilterRuleListUuid(ruleListUuid);
        searchDTO.setIpNameRefMap(ipNameRefMap);
        searchDTO.setServieNameRefMap(serviceNameRefMap);
        searchDTO.setTimeNameRefMap(timeNameRefMap);
        // The implicit-value flag is set only when given, leaving the DTO default otherwise.
        if (isImplicitValue != null) {
            searchDTO.setIsImplicitValue(isImplicitValue);
        }
        // Same paging rule as elsewhere: only positive values are applied.
        if (page > 0) {
            searchDTO.setPage(page);
        }
        if (psize > 0) {
            searchDTO.setPsize(psize);
        }
        // With no device and no rule list, the search is narrowed to rule lists of the requested
        // type across all devices. If none match, success is returned with no data. A failed
        // lookup of rule lists also returns success with no data.
        if (StringUtils.isAllBlank(deviceUuid, ruleListUuid)) {
            //所有设备加类型过滤
            ResultRO<List<DeviceFilterlistRO>> filterResult = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
            if (!filterResult.getSuccess() || filterResult.getData() == null || filterResult.getData().isEmpty()) {
                return new ResultRO<>(true);
            }
            List<String> ruleListUuids = new ArrayList<>();
            for (DeviceFilterlistRO filter: filterResult.getData()) {
                // A rule list type that has no enum constant gives null and the list is skipped.
                PolicyTypeEnum dataTypeEnum = EnumUtils.getEnum(PolicyTypeEnum.class, filter.getRuleListType());
                if (dataTypeEnum == null) {
                    continue;
                }
                // Asking for POLICY_2 accepts both POLICY_1 and POLICY_2 lists. Every other type
                // needs an exact enum match, so POLICY_1 alone excludes POLICY_2 lists.
                if (typeEnum == PolicyTypeEnum.SYSTEM__POLICY_2) {
                    if (dataTypeEnum != PolicyTypeEnum.SYSTEM__POLICY_2 && dataTypeEnum != PolicyTypeEnum.SYSTEM__POLICY_1) {
                        continue;
                    }
                } else if (dataTypeEnum != typeEnum) {
                    continue;
                }
                ruleListUuids.add(filter.getUuid());
            }
            if (ruleListUuids.isEmpty()) {
                return new ResultRO<>(true);
            }
            // The collected list UUIDs are set only in this all-blank case; otherwise the device
            // and list UUIDs above narrow the search.
            searchDTO.setRuleListUuids(ruleListUuids);
        }
        return whaleDevicePolicyClient.getFilterRuleList(searchDTO);
    }

    /**
     * 单个、全部查询:根据策略列表id查询 规则列表
     * @param deviceUuid 设备id
     * @param ruleListUuid 策略列表id
     *                     SYSTEM__POLICY_1 SYSTEM__POLICY_2 SYSTEM__POLICY_ROUTING SYSTEM__GENERIC_ACL
     * @param page
     * @param psize
     * @return
     */
    @Override
    public List<DeviceFilterRuleListRO> getFilterRuleList(String deviceUuid, String ruleListUuid, int page, int psize,
                                                          Boolean isImplicitValue, PolicyTypeEnum typeEnum,
                                                          Map<String, String> ipNameRefMap,
                                                          Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap, DeviceRO deviceRO) {
        // Same search as getFilterRuleListCommon, but returns the bare rows. Failure or no data
        // gives an empty list, and GENERIC_ACL and POLICY_1 rows are stamped with the given device
        // data.
        List<DeviceFilterRuleListRO> list = new ArrayList<>();
        ResultRO<List<DeviceFilterRuleListRO>> resultRO = getFilterRuleListCommon(deviceUuid, ruleListUuid, page, psize,
                isImplicitValue, typeEnum, ipNameRefMap, serviceNameRefMap, timeNameRefMap);
        if (resultRO == null || resultRO.getData() == null || resultRO.getData().size() == 0) {
            return list;
        }
        list = resultRO.getData();
        int total = resultRO.getTotal();
        if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode() || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()) {
            list = processVsysName(list, total, deviceUuid, deviceRO);
        }
        return list;
    }

    private List<DeviceFilterRuleListRO> processVsysName(List<DeviceFilterRuleListRO> list, Integer total,
                                                         String deviceUuid, DeviceRO deviceRO) {
        // Null or empty input gives a new empty list. Missing device data returns the input list
        // itself, unchanged, with a warning.
        List<DeviceFilterRuleListRO> resultList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return resultList;
        }
        if (deviceRO == null || deviceRO.getData() == null || deviceRO.getData().size() == 0) {
            logger.warn("参数中，无设备信息，不做虚墙处理");
            return list;
        }
        // Only the first device data entry is used. Each field is written only when it has a
        // value, so existing row values otherwise stay.
        DeviceDataRO deviceObj = deviceRO.getData().get(0);
        Boolean isVsys = deviceObj.getIsVsys();
        String vsysName = deviceObj.getVsysName();
        String rootDeviceUuid = deviceObj.getRootDeviceUuid();
        // Rows are changed in place, so the caller's list objects carry the stamped fields as well
        // as the returned list.
        for (DeviceFilterRuleListRO ro : list) {
            if (!StringUtils.isEmpty(vsysName)) {
                ro.setVsysName(vsysName);
            }
            if (isVsys != null) {
                ro.setIsVsys(isVsys);
            }
            if (!StringUtils.isEmpty(rootDeviceUuid)) {
                ro.setRootDeviceUuid(rootDeviceUuid);
            }
            resultList.add(ro);
        }
        return resultList;
    }


    /**
     * 跳过or取消跳过检测
     * @param policyUuid
     * @param value
     * @return
     */
    @Override
    public ResultRO<Boolean> skipCheck(String policyUuid, Boolean value) {
        // Pass-through to the remote client with the policy UUID and the skip flag.
        return whaleDevicePolicyClient.skipCheck(policyUuid, value);
    }

    /**
     * 批量跳过检测
     * @param dto
     * @return
     */
    @Override
    public ResultRO<Long> batchSkipCheck(BatchSkipCheckDTO dto) {
        // Pass-through; the Long result is whatever the remote client reports for the batch.
        return whaleDevicePolicyClient.batchSkipCheck(dto);
    }

    /**
     * 获取采集的状态的汇总
     * @param deviceUuid
     * @return
     */
    @Override
    public ResultRO<Map<String, Object>> getCollectStatus(String deviceUuid) {
        // Six passes over the device's nodes count each origin and state pair. Origin 1 is
        // offline, origin 2 automatic, state 1 success and state 2 failure. For nodes (1,1),
        // (1,2), (2,1), (2,3): offline 2, offlineSuccess 1, offlineFail 1, online 2, onlineSuccess
        // 1, onlineFail 0.
        List<Node> nodes = nodeMapper.selectAllByDeviceId(deviceUuid);
        //离线补采数
        long offline = nodes.stream().filter(e -> (int)e.getOrigin() == 1).count();
        //离线采集成功的
        long offlineSuccess = nodes.stream().filter(e -> (int)e.getOrigin() ==1 && (int)e.getState()==1).count();
        //离线采集失败的
        long offlineFail = nodes.stream().filter(e -> (int)e.getOrigin() ==1 && (int)e.getState()==2).count();
        //自动采集数
        long online = nodes.stream().filter(e -> (int)e.getOrigin() == 2).count();
        //自动采集成功的
        long onlineSuccess = nodes.stream().filter(e -> (int)e.getOrigin()==2 && (int)e.getState()==1).count();
        //自动采集失败的
        long onlineFail = nodes.stream().filter(e -> (int)e.getOrigin() == 2 && (int)e.getState()==2).count();

        // The map holds Long counts and goes through the raw ResultRO constructor, so it meets the
        // declared Map<String, Object> return type without a generic check.
        Map<String, Long> map = new HashMap<>();
        map.put("offline", offline);
        map.put("offlineSuccess", offlineSuccess);
        map.put("offlineFail", offlineFail);
        map.put("online", online);
        map.put("onlineSuccess", onlineSuccess);
        map.put("onlineFail", onlineFail);
        return new ResultRO(true, "查询成功", map);
    }

}
