package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.dto.PageDTO;
import com.valnevo.totems.common.enums.IPTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.enums.PortOperatorEnum;
import com.valnevo.totems.common.enums.SearchRangeOpEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.common.constant.ConditionEnum;
import com.valnevo.totems.policy.common.constant.ConditionOpEnum;
import com.valnevo.totems.policy.service.IGlobalSearchPolicyService;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.utils.PolicySearchUtil;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.whale.policy.dto.FilterListsRuleSearchDTO;
import com.valnevo.totems.whale.policy.dto.IpTermsDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds NAT policy searches from JSON condition groups and queries the whale device policy client
 * once per group. Results from all groups are merged, de-duplicated and truncated.
 */
@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {

    private static final Logger log = LoggerFactory.getLogger(GlobalSearchPolicyServiceImpl.class);

    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Autowired
    NodeService nodeService;

    /**
     * jsonParam is a JSON array. After parseJsonArray, each element is itself an array of
     * condition objects with "key", "op" and "value". Each group becomes one separate search. A
     * group with errors is skipped and its messages are collected, while the other groups still
     * run. Errors are returned only when no group produced any rows.
     */
    @Override
    public ResultRO<List<PolicyDetailVO>> globalSearchNat(String jsonParam, Integer page, Integer size) {
        // 获取到的分页数据
        List<PolicyDetailVO> lastReturnList = new ArrayList<>();

        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);

        List<String> errorMsgList = new ArrayList<>();

        JSONArray jsonArrays = JSONObject.parseArray(jsonParam);
        JSONArray objects = parseJsonArray(jsonArrays, 2);
        //如果没有search条件则查询全部NAT策略
        if(objects.size() == 0) {
            FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
            JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
            //只查询NAT策略集
            Map<String, JSONArray> map = new HashMap<>();
            map.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__NAT_LIST.getRuleListType()));
            jsonQueryDTO.setFilterListType(map);
            searchDTO.setJsonQuery(jsonQueryDTO);

            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            // 查询
            log.info("查询条件========="+searchDTO);
            ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);

            // A failed or empty response ends the call with a successful result that carries no
            // data, not an error.
            if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                return  resultRO;
            }

            // 转换并返回
            List<PolicyDetailVO> voList =  parseRuleListROForGlobal(totalDataResultRO,PolicyTypeEnum.SYSTEM__NAT_LIST);
            lastReturnList.addAll(voList);
        } else {
            for (int i = 0; i < objects.size(); i++) {
                List<String> errorChildMsgList = new ArrayList<>();
                FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
                // IPv4 is the default. The type changes to IP6 only when an IP condition yields
                // IPv6 ranges and no IPv4 ranges.
                searchDTO.setIpType(IPTypeEnum.IP4.toString());
                List<IpTermsDTO> ipTermsList = new ArrayList<>();
                IpTermsDTO ipTermsDTO = new IpTermsDTO();
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
                try {
                    // When this check fails, no message is added and nothing is set on searchDTO.
                    // The "nothing to search" test further down then skips the query for this
                    // group without reporting an error.
                    if (isValidNatParams(childJson)){
                        childJson.forEach(a->{
                            JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                            String key = jsonObject1.getString("key");
                            // Count conditions may repeat so that a lower and an upper bound can
                            // be given for the same count. A repeated count key gets a random
                            // suffix, so it still adds one entry to the set and is not treated as
                            // a duplicate. For example, keys [srcIpCount, srcIpCount, name] give a
                            // set of size 3, which passes the check below.
                            if(key.contains("count") && set.contains(key)) {
                                set.add(key + RandomUtils.nextInt());
                            }
                            set.add(key);
                        });
                        // Any other repeated key leaves the set smaller than the group, and the
                        // whole group is rejected with the generic message.
                        if(set.size() >= childJson.size() && !isContainsRepeatNat(set)) {
                            childJson.forEach(a->{
                                JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                                // Device filters run in their own pass before the other
                                // conditions. Each DEVICE_IP or DEVICE_UUID condition replaces the
                                // uuid list, so the last one in the group wins. An IP lookup that
                                // fails or finds no device leaves the list untouched, and that
                                // condition then does not restrict the search by device.
                                if (jsonObject1.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())){
                                    ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject1.getString("value"));
                                    if(value.getSuccess() && CollectionUtils.isNotEmpty(value.getData())) {
                                        List<String> data1 = value.getData();
                                        searchDTO.setDeviceUuids(data1);
                                    }
                                }
                                if (jsonObject1.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())) {
                                    String uuidString = jsonObject1.getString("value");
                                    // DEVICE_UUID takes a comma-separated list, and each part is
                                    // used as given.
                                    List<String> list = Arrays.asList(uuidString.split(","));
                                    searchDTO.setDeviceUuids(list);
                                }
                            });

                            // json1 holds protocol bounds and json2 holds port bounds. Each is a
                            // single object, so a later protocol, custom-protocol or port
                            // condition overwrites the bounds set by an earlier one. This is why
                            // protocols and dstPort end up with at most one range each.
                            JSONObject json1 = new JSONObject();
                            JSONObject json2 = new JSONObject();
                            List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                            List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();
                            childJson.forEach(e->{
                                JSONObject jsonObject1 = JSONObject.parseObject(e.toString());
                                // This flag is per condition. Once any IP condition sets the query
                                // to IP6, no later condition switches it back to IP4.
                                boolean isIpv6Query = false;   //标记用户查询的 IP 是否为 IPV6

                                if(NAT_RULE_LIST.contains(jsonObject1.getString("key"))){
                                    // Only the entry equal to the key matches, so at most one
                                    // branch below runs for each condition.
                                    NAT_RULE_LIST.forEach(a->{
                                        if(a.equals(jsonObject1.getString("key"))){
                                            Map<String, String> map = new HashMap<>();
                                            map.put("$options", "i");
                                            // The value is passed as a case-insensitive regex
                                            // exactly as typed, so regex characters in it keep
                                            // their regex meaning.
                                            map.put("$regex", jsonObject1.getString("value"));
                                            if (a.equals(ConditionEnum.NAME.getCode()) || a.equals(ConditionEnum.RULE_NAME.getCode()) || a.equals(ConditionEnum.NAT_RULE_NAME.getCode())) {
                                                // "*" asks only that the field exists, instead of
                                                // matching a pattern. The same rule applies to every
                                                // text field below.
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setName(map2);
                                                } else {
                                                    jsonQueryDTO.setName(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_ID.getCode()) || a.equals(ConditionEnum.NAT_RULE_ID.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setRuleId(map2);
                                                } else {
                                                    jsonQueryDTO.setRuleId(map);
                                                }
                                            } else if(a.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || a.equals(ConditionEnum.NAT_RULE_SRC_ZONE.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setSrcZone(map2);
                                                } else {
                                                    jsonQueryDTO.setSrcZone(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || a.equals(ConditionEnum.NAT_RULE_DST_ZONE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setDstZone(map2);
                                                } else {
                                                    jsonQueryDTO.setDstZone(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_PRE_SRC_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPreSrcIp(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPreSrcIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_PRE_DST_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPreDstIp(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPreDstIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_POST_SRC_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPostSrcIp(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPostSrcIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_POST_DST_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPostDstIp(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPostDstIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_PRE_SERVICE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPreService(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPreService(map);
                                                }
                                            } else if (a.equals(ConditionEnum.NAT_RULE_POST_SERVICE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setNatPostService(map2);
                                                } else {
                                                    jsonQueryDTO.setNatPostService(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_TIME.getCode()) || a.equals(ConditionEnum.NAT_RULE_TIME.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setFilterTimeGroupName(map2);
                                                } else {
                                                    jsonQueryDTO.setFilterTimeGroupName(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || a.equals(ConditionEnum.NAT_RULE_IS_INACTIVE.getCode())) {
                                                try {
                                                    Boolean aBoolean = jsonObject1.getBoolean("value");
                                                    // The stored flag is the inverse of the given value:
                                                    // false stores inactive=true, and true stores
                                                    // inactive=false. A value that cannot be read as a
                                                    // boolean adds an error instead.
                                                    if (aBoolean == false) {
                                                        jsonQueryDTO.setInactive(true);
                                                    } else {
                                                        jsonQueryDTO.setInactive(false);
                                                    }
                                                } catch (Exception exception2) {
                                                    errorChildMsgList.add("是否生效参数异常!");
                                                }
                                            }
                                        }
                                    });
                                } else if (ConditionEnum.RULE_SRC_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_PRE_SRC_IP.getCode().equals(jsonObject1.getString("key"))) {
                                    // The value is a single JSON object. It is wrapped in a
                                    // one-element array because the PolicySearchUtil helpers take
                                    // arrays. A non-empty result from isValidIp holds the entries
                                    // that failed and is shown in the message.
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    Set<String> isValidSrcIps = PolicySearchUtil.isValidIp(jsonArray);
                                    if(!PolicySearchUtil.isValidIp(jsonArray).isEmpty()){
                                        errorChildMsgList.add("源IP错误: " + StringUtils.join(isValidSrcIps, ","));
                                    }else{
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> srcIps = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        // If the pair holds both IPv4 and IPv6 ranges, only the
                                        // IPv4 ranges are used.
                                        if (srcIps != null && !srcIps.getLeft().isEmpty()) {
                                            //存在IPV4地址
                                            ipTermsDTO.setIp4SrcAddresses(srcIps.getLeft());
                                        } else if (srcIps != null && !srcIps.getRight().isEmpty()) {
                                            //存在IPV6地址
                                            isIpv6Query = true;  //标记为IPv6
                                            ipTermsDTO.setIp6SrcAddresses(srcIps.getRight());
                                           }
                                    }
                                    // op must be the exact name of a SearchRangeOpEnum constant. A
                                    // null or unknown name throws, and the outer catch turns it
                                    // into the generic group error. The op is set even when the IP
                                    // was rejected.
                                    ipTermsDTO.setSrcAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                } else if (ConditionEnum.RULE_DST_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_PRE_DST_IP.getCode().equals(jsonObject1.getString("key"))) {
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    //收集错误的IP
                                    Set<String> isValidDstIps = PolicySearchUtil.isValidIp(jsonArray);
                                    if(!isValidDstIps.isEmpty()){
                                        errorChildMsgList.add("目的IP错误: "+StringUtils.join(isValidDstIps,","));
                                    }else{
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> dstIps = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        if (dstIps != null && !dstIps.getLeft().isEmpty()) {
                                            //存在IPV4地址
                                            ipTermsDTO.setIp4DstAddresses(dstIps.getLeft());
                                        } else if (dstIps != null && !dstIps.getRight().isEmpty()) {
                                            //存在IPV6地址
                                            isIpv6Query = true;  //标记为IPv6
                                            ipTermsDTO.setIp6DstAddresses(dstIps.getRight());
                                            }
                                    }
                                    ipTermsDTO.setDstAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                } else if (ConditionEnum.SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    //源地址数字段转为ipTerms中的源地址数量字段
                                    try {
                                        // Count conditions build one range for each count field.
                                        // The first condition creates [v, v]. GE and GT then lower
                                        // start, and LE and LT raise end. A bound of 0 is treated
                                        // as unset and is always replaced.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if(srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // GE and GT always set the operator, even after
                                            // widening the range. So the result depends on order.
                                            // With "<= 20" then ">= 5", the range becomes [5, 20]
                                            // and the operator is GE. With ">= 5" then "<= 20",
                                            // the range is again [5, 20], but the operator is LE.
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GE);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if(srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GT);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if(srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // While start still equals end, the incoming op string
                                            // is used directly as a PortOperatorEnum name. It
                                            // therefore has to match one, or the count error is
                                            // reported.
                                            if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LE);
                                            }

                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if(srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            // Any other operator replaces the whole range with [v,
                                            // v], discarding bounds from earlier conditions on the
                                            // same count.
                                            ipTermsDTO.setSrcAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    } catch (Exception exception1) {
                                        errorChildMsgList.add("源地址数参数异常!");
                                    }
                                } else if (ConditionEnum.DST_IP_COUNT.getCode().equals(jsonObject1.getString("key"))|| ConditionEnum.NAT_DST_IP_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    //目的地址数字段转为ipTerms中的目的地址数量字段
                                    try {
                                        // Same range-merging rules as the source address count,
                                        // applied to the destination address count.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if(dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GE);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if(dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GT);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if(dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LE);
                                            }

                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if(dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            ipTermsDTO.setDstAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"),jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    } catch (Exception exception1) {
                                        errorChildMsgList.add("目的地址数参数异常!");
                                    }

                                } else if (ConditionEnum.DST_RULE_PORT_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    //目的端口数字段转为ipTerms中的目的端口数量字段
                                    try {
                                        // Same range-merging rules again, applied to the
                                        // destination port count.
                                        if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if(dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GE);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if(dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GT);
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if(dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LE);
                                            }
                                        }else if(jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if(dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LT);
                                            }

                                        } else {
                                            ipTermsDTO.setDstPortCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"),jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    } catch (Exception exception1) {
                                        errorChildMsgList.add("目的端口数参数异常!");
                                    }

                                } else if (ConditionEnum.RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // These flags are read with getBoolean. A value that cannot be
                                    // read as a boolean throws and becomes the generic group
                                    // error.
                                    ipTermsDTO.setSrcAddressAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    ipTermsDTO.setDstAddressAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    ipTermsDTO.setDstPortAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    searchDTO.setSkipAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_PRE_PROTOCOL.getCode().equals(jsonObject1.getString("key"))) {
                                    // Named protocols are stored as their IP protocol numbers: tcp
                                    // 6, udp 17, icmp 1. "any" sets only protocolAny and leaves
                                    // json1 empty. Any other name adds an error.
                                    if ("any".equals(jsonObject1.getString("value"))) {
                                        //协议any
                                        ipTermsDTO.setProtocolAny(true);
                                    } else if ("tcp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start","6");
                                        json1.put("end","6");
                                    } else if ("udp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start","17");
                                        json1.put("end","17");
                                    } else if ("icmp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start","1");
                                        json1.put("end","1");
                                    } else {
                                        errorChildMsgList.add("协议参数异常!");
                                    }
                                } else if(ConditionEnum.CUSTOM_PROTOCOL.getCode().equals(jsonObject1.getString("key"))){
                                    String custom = jsonObject1.getString("value");
                                    // "a-b" gives a protocol range, and each bound must be 0 to
                                    // 255. For example, "6-17" gives start 6 and end 17. A value
                                    // with no dash is stored as given for both bounds.
                                    if(custom.contains("-")) {
                                        String[] split = custom.split("-");
                                        // Adding this error does not stop the parse. The first two
                                        // parts are still read, but the group is already marked as
                                        // failed.
                                        if(split.length > 2){
                                            errorChildMsgList.add("自定义协议参数异常!");

                                        }
                                        try{
                                            json1.put("start",Integer.parseInt(split[0]));
                                            json1.put("end",Integer.parseInt(split[1]));
                                            if(Integer.parseInt(split[0])<0 || Integer.parseInt(split[0])>255){
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                            if(Integer.parseInt(split[1])<0 || Integer.parseInt(split[1]) > 255){
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                        }catch (Exception exception1) {
                                            errorChildMsgList.add("自定义协议参数异常!");
                                        }
                                    }else {
                                        json1.put("start",custom);
                                        json1.put("end",custom);
                                    }
                                } else if (ConditionEnum.DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.NAT_RULE_DST_PORT.getCode().equals(jsonObject1.getString("key"))) {
                                    String value = jsonObject1.getString("value");
                                    // "*" is turned into the full port range 0-65535 before
                                    // parsing.
                                    if(value.equals("*")){
                                        //通配符把所有端口值都算进去
                                        value = "0-65535";
                                    }
                                    // A range must satisfy 0 <= start <= end <= 65535. For
                                    // example, "80-443" gives [80, 443], and "443-80" is rejected.
                                    // A leading minus such as "-5" splits into an empty first
                                    // part, fails to parse, and is rejected.
                                    if(value.contains("-")) {
                                        String[] split = value.split("-");
                                        if(split.length > 2){
                                            errorChildMsgList.add("端口参数异常!");

                                        }
                                        try {
                                            json2.put("start",Integer.parseInt(split[0]));
                                            json2.put("end",Integer.parseInt(split[1]));
                                            if (Integer.parseInt(split[0])<0 || Integer.parseInt(split[1])>65535) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                            if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        } catch (Exception exception1) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                    } else {
                                        // A single port p is stored as [p, p], for example "22"
                                        // gives [22, 22]. It must lie in 0 to 65535.
                                        try{
                                            json2.put("start",Integer.parseInt(value));
                                            json2.put("end",Integer.parseInt(value));
                                            if (Integer.parseInt(value)<0 || Integer.parseInt(value)>65535) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        } catch (Exception exception1) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                    }
                                }
                                if (isIpv6Query) {
                                    searchDTO.setIpType(IPTypeEnum.IP6.toString());
                                }
                            });
                            // completeJson finishes the protocol bounds before they are packed
                            // into an integer range.
                            if(!json1.isEmpty()){
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json1);
                                protocols.add(PolicySearchUtil.packRangeInt(jsonObject));
                            }

                            if(protocols.size()>0){
                                ipTermsDTO.setProtocols(protocols);
                            }

                            if(!json2.isEmpty()){
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json2);

                                dstPort.add(PolicySearchUtil.packRangeInt(jsonObject));
                                ipTermsDTO.setDstPorts(dstPort);

                                // completeProtocol runs only when ports were given without a
                                // protocol range. Protocol "any" leaves json1 empty, so it still
                                // triggers this call.
                                if (json1.isEmpty()){
                                    completeProtocol(ipTermsDTO);
                                }
                            }

                            // fastjson leaves null fields out by default, so "{}" means no IP term
                            // was set. The IP terms are then not sent at all.
                            if(!JSON.toJSONString(ipTermsDTO).equals("{}")){
                                ipTermsList.add(ipTermsDTO);
                            }

                            if(!ipTermsList.isEmpty()){
                                searchDTO.setIpTerms(ipTermsList);
                            }
                        }else {
                            log.info("参数有误，请检查后重新输入");
                            errorChildMsgList.add("参数有误，请检查后重新输入");
                        }
                    }
                } catch (Exception exception){
                    errorChildMsgList.add("参数有误，请检查后重新输入");
                }

                // A group with any error is not queried. Its messages are added to the overall
                // list.
                if(CollectionUtils.isNotEmpty(errorChildMsgList)) {
                    errorMsgList.addAll(errorChildMsgList);
                } else {
                    ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
                    // The query runs only if the group set at least one real condition. The IP
                    // type is always set, so it is not counted. A group with nothing to search
                    // adds no rows, rather than querying all NAT policies.
                    if(!(searchDTO.getQuickSearchText()==null && searchDTO.getIpTerms()==null && searchDTO.getSkipAny()==null && PolicySearchUtil.checkObjAllFieldsIsNull(jsonQueryDTO) && CollectionUtils.isEmpty(searchDTO.getDeviceUuids()))){

                        //只查询NAT策略集
                        Map<String, JSONArray> filterListTypeJson = new HashMap<>();
                        // The NAT list type is added only after the emptiness check, so that it
                        // does not count as a search condition.
                        filterListTypeJson.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__NAT_LIST.getRuleListType()));
                        jsonQueryDTO.setFilterListType(filterListTypeJson);
                        searchDTO.setJsonQuery(jsonQueryDTO);

                        // skipAny defaults to false when the group did not give it.
                        if (searchDTO.getSkipAny() == null){
                            searchDTO.setSkipAny(false);

                        }

                        // 查询
                        log.info("策略搜索,传递到zeesec中的条件,copySearchDto:{}",  JSON.toJSONString(searchDTO, SerializerFeature.DisableCircularReferenceDetect));
                        ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);

                        if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                            return  resultRO;
                        }

                        // 转换并返回
                        List<PolicyDetailVO> voList =  parseRuleListROForGlobal(totalDataResultRO,PolicyTypeEnum.SYSTEM__NAT_LIST);
                        lastReturnList.addAll(voList);
                    }
                }
            }
        }
        // Errors are reported only when no group produced rows. If any group found policies, the
        // error messages are dropped.
        if(CollectionUtils.isNotEmpty(errorMsgList) && CollectionUtils.isEmpty(lastReturnList))
            return  new ResultRO<>(false, StringUtils.join(errorMsgList, ","), new ArrayList());

        // 按策略uuid去重，并按设备uuid递增排序
        lastReturnList = lastReturnList.stream()
                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(PolicyDetailVO::getPolicyUuid))), ArrayList::new))
                .stream().sorted(Comparator.comparing(PolicyDetailVO::getDeviceUuid)).collect(Collectors.toList());

        // All filter lists are fetched in one call to fill in rule list names. If this call fails,
        // the whole search fails even when rows were found.
        ResultRO<List<DeviceFilterlistRO>> filterlistRo = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
        if (filterlistRo.getSuccess()) {
            List<DeviceFilterlistRO> data = filterlistRo.getData();
            lastReturnList.forEach(e -> {
                // The rule list name comes from the first filter list whose uuid equals the row's
                // rule list uuid.
                List<DeviceFilterlistRO> collect = data.stream().filter(a -> a.getUuid().equals(e.getRuleListUuid())).collect(Collectors.toList());
                e.setRuleListName(collect.get(0).getName());
            });

            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            //设置总记录条数
            resultRO.setTotal(lastReturnList.size());


            //分页
            if (lastReturnList.size() > size) {
                lastReturnList = lastReturnList.subList(0, size);
            }
            resultRO.setData(lastReturnList);

            return resultRO;

        } else {
            return  new ResultRO<>(false, "获取策略集信息失败", new ArrayList());
        }

    }

}
