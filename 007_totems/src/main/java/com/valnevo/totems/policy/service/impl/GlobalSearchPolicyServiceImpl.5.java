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
 * Global policy search over routing rule lists, querying through WhaleDevicePolicyClient and
 * resolving device IPs through NodeService.
 */
@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {
    private static final Logger log = LoggerFactory.getLogger(GlobalSearchPolicyServiceImpl.class);

    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Autowired
    NodeService nodeService;

    /*
     * Builds and runs a global search over routing rule lists from a JSON condition
     * string, then collects, sorts and pages the matching policy details.
     */
    @Override
    public ResultRO<List<PolicyDetailVO>> globalSearchPolicy(String jsonParam, Integer page, Integer size) {
        List<PolicyDetailVO> lastReturnList = new ArrayList<>();
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        List<String> errorMsgList = new ArrayList<>();

        JSONArray jsonArrays = JSONObject.parseArray(jsonParam);
        JSONArray objects = parseJsonArray(jsonArrays, 4);
        // An empty result means there are no condition groups, so every rule list of the routing
        // type is searched with no other filter.
        if(objects.size()==0){
            FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
            JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
            Map<String, JSONArray> map = new HashMap<>();
            map.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getRuleListType()));
            jsonQueryDTO.setFilterListType(map);
            searchDTO.setJsonQuery(jsonQueryDTO);
            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO(true);
            log.info("查询条件========="+searchDTO);
            ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
            // With no data from the call, the caller gets a successful result with no data set.
            if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                return resultRO;
            }
            List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO, PolicyTypeEnum.SYSTEM__POLICY_ROUTING);
            lastReturnList.addAll(voList);
        }else {
            // Each group is a separate search, and the results of all groups are joined.
            for(int i = 0; i < objects.size(); i++){
                // Each group collects its own messages. Any message in a group skips that group's
                // search, while the other groups still run.
                List<String> errorChildMsgList = new ArrayList<>();
                FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
                // The search starts as IPv4 and switches to IPv6 only through isIpv6Query below.
                searchDTO.setIpType(IPTypeEnum.IP4.toString());
                List<IpTermsDTO> ipTermsList = new ArrayList<>();
                // There is one term object per group; all address, count, port and protocol
                // conditions of the group merge into it.
                IpTermsDTO ipTermsDTO = new IpTermsDTO();
                // Each group is itself a JSON array of condition objects with a key, a value and,
                // for some keys, an op.
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
                try {
                    if(isValidPolicyParams(childJson)){
                        // repeated "count" keys are allowed, so they get a random suffix to stay distinct
                        childJson.forEach(a ->{
                            // Each condition must carry a key. A missing key throws in contains
                            // and ends the group at the outer catch.
                            JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                            String key = jsonObject1.getString("key");
                            // A repeated key containing "count" also adds a copy of the key with a
                            // random number on the end, so the set keeps one entry per condition
                            // and passes the size check below. Any other repeated key leaves the
                            // set smaller than the list. Example: keys "a", "xcount", "xcount"
                            // give three set entries for three conditions, while "a", "a" give one
                            // entry for two.
                            if (key.contains("count") && set.contains(key)){
                                set.add(key+RandomUtils.nextInt());
                            }
                            set.add(key);
                        });
                        // A rejected group only logs here. Nothing goes into errorChildMsgList, so
                        // this group reports no message and its search objects stay unfilled.
                        if (set.size() < childJson.size() || isContainsRepeatPolicy(set)){
                            log.info("参数有误，请检查后重新输入");
                        }else {
                            // Device conditions are applied in their own pass before the other
                            // conditions. If both device IP and device uuid are given, whichever
                            // comes later in the list wins.
                            childJson.forEach(a ->{
                                JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                                if (jsonObject1.getString("key").equals( ConditionEnum.DEVICE_IP.getCode())){
                                    // An IP that resolves to no devices leaves deviceUuids as it
                                    // was, so the group is not narrowed by device.
                                    ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject1.getString("value"));
                                    if (value.getSuccess()){
                                        if (CollectionUtils.isNotEmpty(value.getData())){
                                            List<String> data = value.getData();
                                            searchDTO.setDeviceUuids(data);
                                        }
                                    }
                                }
                                if (jsonObject1.getString("key").equals( ConditionEnum.DEVICE_UUID.getCode())){
                                    String uuidString = jsonObject1.getString("value");
                                    // Uuids are split on commas without trimming, so a space after
                                    // a comma stays part of the next uuid.
                                    List<String> list = Arrays.asList(uuidString.split(","));
                                    searchDTO.setDeviceUuids(list);
                                }
                            });
                            JSONObject json1 =new JSONObject();
                            JSONObject json2 =new JSONObject();
                            List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                            List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();

                            childJson.forEach(e ->{
                                JSONObject jsonObject1 = JSONObject.parseObject(e.toString());
                                boolean isIpv6Query = false;
                                // Keys in RULE_ROUTE_LIST become text conditions in the JSON
                                // query, and the inner loop finds the entry equal to the key. If a
                                // key appears twice, the later value replaces the earlier one.
                                if (RULE_ROUTE_LIST.contains(jsonObject1.getString("key"))){
                                    RULE_ROUTE_LIST.forEach(a ->{
                                        if (a.equals(jsonObject1.getString("key"))){
                                            Map<String, String> map = new HashMap<>();
                                            // Each value is matched as a case-insensitive regular
                                            // expression, not as exact text.
                                            map.put("$options", "i");
                                            map.put("$regex", jsonObject1.getString("value"));
                                            if (a.equals(ConditionEnum.NAME.getCode()) || a.equals(ConditionEnum.RULE_NAME.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_NAME.getCode())){
                                                // A lone "*" means the field only has to exist. The
                                                // same text used as $regex would not be a valid
                                                // pattern.
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setName(map2);
                                                } else {
                                                    jsonQueryDTO.setName(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_ID.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_ID.getCode())){
                                                jsonQueryDTO.setRuleId(map);
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setName(map2);
                                                } else {
                                                    jsonQueryDTO.setName(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_SRC_ZONE.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setSrcZone(map2);
                                                } else {
                                                    jsonQueryDTO.setSrcZone(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_DST_ZONE.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setDstZone(map2);
                                                } else {
                                                    jsonQueryDTO.setDstZone(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_SRC_IP_OBJ.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setSrcIp(map2);
                                                } else {
                                                    jsonQueryDTO.setSrcIp(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_DST_IP_OBJ.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setDstIp(map2);
                                                } else {
                                                    jsonQueryDTO.setDstIp(map);
                                                }
                                            }else if(a.equals(ConditionEnum.SERVICE.getCode()) || a.equals(ConditionEnum.RULE_SERVICE.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_SERVICE.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setService(map2);
                                                } else {
                                                    jsonQueryDTO.setService(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_TIME.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_TIME.getCode())){
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map2 = new HashMap<>();
                                                    map2.put("$exists", "true");
                                                    jsonQueryDTO.setFilterTimeGroupName(map2);
                                                } else {
                                                    jsonQueryDTO.setFilterTimeGroupName(map);
                                                }
                                            }else if(a.equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || a.equals(ConditionEnum.RULE_ROUTE_IS_INACTIVE.getCode())){
                                                try {
                                                    Boolean aBoolean = jsonObject1.getBoolean("value");
                                                    // The value is negated: false sets inactive to true,
                                                    // and true sets it to false. A missing or
                                                    // non-boolean value fails in unboxing or conversion
                                                    // and is reported through the catch below.
                                                    if (!aBoolean){
                                                        jsonQueryDTO.setInactive(true);
                                                    }else {
                                                        jsonQueryDTO.setInactive(false);
                                                    }
                                                }catch (Exception exception2){
                                                    errorChildMsgList.add("是否生效参数异常!");
                                                }
                                            }
                                        }
                                    });
                                }else if (ConditionEnum.RULE_SRC_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_SRC_IP.getCode().equals(jsonObject1.getString("key"))){
                                    // The single value object is wrapped in an array because the
                                    // PolicySearchUtil helpers take arrays. isValidIp returns the
                                    // entries it rejects, so an empty set means the value passed.
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    Set<String> isValidSrcIp = PolicySearchUtil.isValidIp(jsonArray);
                                    if (!PolicySearchUtil.isValidIp(jsonArray).isEmpty()) {
                                        errorChildMsgList.add("源IP错误: " +  StringUtils.join(isValidSrcIp,","));
                                    } else {
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        // When the value yields IPv4 ranges, any IPv6 ranges from
                                        // the same value are not used.
                                        if (pair != null && !pair.getLeft().isEmpty()) {
                                            ipTermsDTO.setIp4SrcAddresses(pair.getLeft());
                                        } else if (pair != null && !pair.getRight().isEmpty()) {
                                            isIpv6Query = true;
                                            ipTermsDTO.setIp6SrcAddresses(pair.getRight());
                                        }
                                    }
                                    // The operator is applied even when the address was rejected.
                                    // An unknown or missing op makes valueOf throw, which ends
                                    // this group at the outer catch with the generic message.
                                    ipTermsDTO.setSrcAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                }else if (ConditionEnum.RULE_DST_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_IP.getCode().equals(jsonObject1.getString("key"))){
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    Set<String>  isValidDstIp = PolicySearchUtil.isValidIp(jsonArray);
                                    if (!isValidDstIp.isEmpty()) {
                                        errorChildMsgList.add("目的IP错误: " + StringUtils.join(isValidDstIp,","));
                                    } else {
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair  = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        if (pair != null && !pair.getLeft().isEmpty()) {
                                            ipTermsDTO.setIp4DstAddresses(pair.getLeft());
                                        } else if (pair != null && !pair.getRight().isEmpty()) {
                                            isIpv6Query = true;
                                            ipTermsDTO.setIp6DstAddresses(pair.getRight());
                                        }
                                    }
                                    ipTermsDTO.setDstAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                }else if (ConditionEnum.SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key"))){
                                    try {
                                        // Several count conditions in one group merge into one
                                        // range. The first sets start and end to its value. A
                                        // later >= or > lowers start, and a later <= or < raises
                                        // end. A start or end of 0 counts as unset and is
                                        // replaced. The operator comes from the last condition.
                                        // Example: ">= 5" then "<= 20" gives start 5, end 20 and
                                        // operator LE. The reverse order gives the same range with
                                        // operator GE.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getSrcAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GE);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())){
                                            if (ipTermsDTO.getSrcAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GT);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getSrcAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            // While start and end are still equal, the operator
                                            // comes from PortOperatorEnum.valueOf on the raw op
                                            // text. That text must then also be a constant name of
                                            // that enum, or the call throws and the catch reports
                                            // the count as invalid.
                                            if(ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())){
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LE);
                                            }
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())){
                                            if (ipTermsDTO.getSrcAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if(ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())){
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        }else {
                                            // Any other operator replaces the whole range with
                                            // start and end equal to the value, discarding bounds
                                            // from earlier count conditions.
                                            ipTermsDTO.setSrcAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    } catch (Exception e1) {
                                        errorChildMsgList.add("源地址数参数异常!");
                                    }

                                }else if (ConditionEnum.DST_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode().equals(jsonObject1.getString("key"))){
                                    try {
                                        // Merged the same way as the source address count above.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getDstAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GE);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())){
                                            if (ipTermsDTO.getDstAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GT);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getDstAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if(ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())){
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LE);
                                            }
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())){
                                            if (ipTermsDTO.getDstAddressCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO DstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (DstAddressCount.getEnd() == 0 || DstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    DstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if(ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())){
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        }else {
                                            ipTermsDTO.setDstAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    }catch (Exception e1){
                                        errorChildMsgList.add("目的地址数参数异常!");
                                    }

                                }else if (ConditionEnum.DST_RULE_PORT_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode().equals(jsonObject1.getString("key"))){
                                    try{
                                        // Merged the same way as the source address count above.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getDstPortCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GE);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())){
                                            if (ipTermsDTO.getDstPortCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GT);
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())){
                                            if (ipTermsDTO.getDstPortCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if(ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())){
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LE);
                                            }
                                        }else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())){
                                            if (ipTermsDTO.getDstPortCount() == null){
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            }else{
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if(ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())){
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            }else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LT);
                                            }
                                        }else {
                                            ipTermsDTO.setDstPortCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }
                                    }catch (Exception e1){
                                        errorChildMsgList.add("目的端口数参数异常!");
                                    }

                                }else if (ConditionEnum.RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key"))){
                                    ipTermsDTO.setSrcAddressAny(jsonObject1.getBoolean("value"));
                                }else if (ConditionEnum.RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key"))){
                                    ipTermsDTO.setDstAddressAny(jsonObject1.getBoolean("value"));
                                }else if (ConditionEnum.RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key"))){
                                    ipTermsDTO.setDstPortAny(jsonObject1.getBoolean("value"));
                                }else if (ConditionEnum.RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_SKIP_ANY.getCode().equals(jsonObject1.getString("key"))){
                                    searchDTO.setSkipAny(jsonObject1.getBoolean("value"));
                                }else if (ConditionEnum.PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_PROTOCOL.getCode().equals(jsonObject1.getString("key"))){
                                    // Protocol names map to their IP protocol numbers as a
                                    // one-value range: tcp 6, udp 17, icmp 1. "any" sets
                                    // protocolAny instead of a range.
                                    if ("any".equals(jsonObject1.getString("value"))) {
                                        ipTermsDTO.setProtocolAny(true);
                                    } else if ("tcp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start", "6");
                                        json1.put("end", "6");
                                    } else if ("udp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start", "17");
                                        json1.put("end", "17");
                                    } else if ("icmp".equals(jsonObject1.getString("value"))) {
                                        json1.put("start", "1");
                                        json1.put("end", "1");
                                    } else{
                                        errorChildMsgList.add("协议参数异常!");
                                    }
                                }else if (ConditionEnum.CUSTOM_PROTOCOL.getCode().equals(jsonObject1.getString("key"))){
                                    // A custom protocol writes into the same json1 as a named
                                    // protocol, so whichever condition comes later sets the range.
                                    // A range "a-b" needs both ends within 0 to 255. A value
                                    // without "-" is passed on unparsed and unchecked.
                                    String custom = jsonObject1.getString("value");
                                    if (custom.contains("-")){
                                        String[] split = custom.split("-");
                                        if (split.length>2){
                                            errorChildMsgList.add("自定义协议参数异常!");
                                        }
                                        try {
                                            // Values are stored before the range checks; an added
                                            // message still stops the search for this group. A
                                            // trailing dash such as "6-" splits into one part, so
                                            // split[1] throws and the catch reports it.
                                            json1.put("start", Integer.parseInt(split[0]));
                                            json1.put("end", Integer.parseInt(split[1]));
                                            if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[0]) > 255) {
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                            if (Integer.parseInt(split[1]) < 0 || Integer.parseInt(split[1]) > 255) {
                                                errorChildMsgList.add("自定义协议参数异常!");
                                            }
                                        } catch (Exception e1) {
                                            errorChildMsgList.add("自定义协议参数异常!");
                                        }
                                    }else {
                                        json1.put("start", custom);
                                        json1.put("end", custom);
                                    }
                                }else if (ConditionEnum.DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_ROUTE_DST_PORT.getCode().equals(jsonObject1.getString("key"))){
                                        String value = jsonObject1.getString("value");
                                        // "*" stands for the full port range, 0 to 65535.
                                        if (value.equals("*")){
                                            value = "0-65535";
                                        }
                                    if (value.contains("-")){
                                            String[] split = value.split("-");
                                            if (split.length>2){
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                            try {
                                                json2.put("start", Integer.parseInt(split[0]));
                                                json2.put("end", Integer.parseInt(split[1]));
                                                // The range must have start at least 0, end at most
                                                // 65535, and start not above end. A leading dash
                                                // such as "-5" splits into an empty first part,
                                                // which fails to parse and is reported.
                                                if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[1]) > 65535) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                                if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                            } catch (Exception e1) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        }else {
                                            try {
                                                json2.put("start", Integer.parseInt(value));
                                                json2.put("end", Integer.parseInt(value));
                                                if (Integer.parseInt(value) < 0 || Integer.parseInt(value) > 65535) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                            } catch (Exception e1) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        }
                                    }
                                // Once any address condition in the group is IPv6 only, the whole
                                // search switches to IP6 and stays there. A later condition with
                                // IPv4 entries does not switch it back.
                                if (isIpv6Query) {
                                    searchDTO.setIpType(IPTypeEnum.IP6.toString());
                                }
                            });
                            if(!json1.isEmpty()){
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json1);
                                protocols.add(PolicySearchUtil.packRangeInt(jsonObject));
                            }
                            if (protocols.size() > 0) {
                                ipTermsDTO.setProtocols(protocols);
                            }
                            if (!json2.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json2);
                                dstPort.add(PolicySearchUtil.packRangeInt(jsonObject));
                                ipTermsDTO.setDstPorts(dstPort);
                                // completeProtocol is called only when a port was given and no
                                // protocol range was built. A protocol of "any" sets protocolAny
                                // but leaves json1 empty, so it still counts as no protocol here.
                                if(json1.isEmpty()){
                                    completeProtocol(ipTermsDTO);
                                }
                            }
                            // fastjson leaves null properties out by default, so "{}" means no
                            // term was set, and an empty term is not sent.
                            if (!JSON.toJSONString(ipTermsDTO).equals("{}")) {
                                ipTermsList.add(ipTermsDTO);
                            }
                            if (!ipTermsList.isEmpty()) {
                                searchDTO.setIpTerms(ipTermsList);
                            }
                        }
                    }
                }catch (Exception exception){
                    // Any exception in the passes above ends the group with this one message and
                    // leaves its remaining conditions unprocessed. Examples are a condition
                    // without a key, or an op unknown to SearchRangeOpEnum.
                    errorChildMsgList.add("参数有误，请检查后重新输入");
                }
                if (CollectionUtils.isNotEmpty(errorChildMsgList)){
                    errorMsgList.addAll(errorChildMsgList);
                }else {
                    ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO(true);
                    // The filter list type is set only after this check, so it never counts as a
                    // criterion on its own, and a group that set nothing runs no search. The IP
                    // type is left out of the check because it is always set.
                    if (searchDTO.getQuickSearchText() != null || searchDTO.getIpTerms() != null || !PolicySearchUtil.checkObjAllFieldsIsNull(jsonQueryDTO) || CollectionUtils.isNotEmpty(searchDTO.getDeviceUuids())) {
                        Map<String, JSONArray> map = new HashMap<>();
                        map.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getRuleListType()));
                        jsonQueryDTO.setFilterListType(map);
                        searchDTO.setJsonQuery(jsonQueryDTO);

                        // When no skip-any condition was given, skipAny is sent as false.
                        if(searchDTO.getSkipAny()==null){
                            searchDTO.setSkipAny(false);
                        }
                        ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
                        // A failed call, or one with no data, returns at once with an empty
                        // successful result. Lists gathered from earlier groups and all collected
                        // messages are dropped.
                        if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                            return resultRO;
                        }
                        lastReturnList.addAll(parseRuleListROForGlobal(totalDataResultRO, PolicyTypeEnum.SYSTEM__POLICY_ROUTING));
                    }
                }
            }
        }
        // Messages are returned only when no group found anything. If any group matched, the
        // messages are dropped and the matches are returned.
        if (CollectionUtils.isEmpty(lastReturnList) && CollectionUtils.isNotEmpty(errorMsgList)){
            return new ResultRO(false, StringUtils.join(errorMsgList,","), new ArrayList< PolicyDetailVO>());
        }
        // The TreeSet keeps the first item for each policy uuid and drops later duplicates, such
        // as the same rule matched by two groups. The stable sort by device uuid then keeps policy
        // uuid order within each device. Both uuids must be non-null, since the comparators throw
        // on null.
        lastReturnList = lastReturnList.stream().collect(
                Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(PolicyDetailVO::getPolicyUuid))), ArrayList::new)
        ).stream().sorted(Comparator.comparing(PolicyDetailVO::getDeviceUuid))
                .collect(Collectors.toList());
        // The filter lists are fetched once, with no argument, and matched to results by uuid.
        // Every result's rule list uuid must be among them, because the first match is read
        // without a check.
        ResultRO<List<DeviceFilterlistRO>> filterlistRo = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
        if(filterlistRo.getSuccess()){
            List<DeviceFilterlistRO> data = filterlistRo.getData();
            lastReturnList.forEach(e ->{
                List<DeviceFilterlistRO> collect = data.stream().filter(a -> a.getUuid().equals(e.getRuleListUuid())).collect(Collectors.toList());
                e.setRuleListName(collect.get(0).getName());
            });
            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO(true);
            // Total is the count after deduplication, before the list is cut to size.
            resultRO.setTotal(lastReturnList.size());

            // Only the first size items are returned.
            if (lastReturnList.size() > size){
               lastReturnList = lastReturnList.subList(0, size);
            }
            resultRO.setData(lastReturnList);
            return resultRO;
        }else {
            return new ResultRO(false, "获取策略集信息失败", new ArrayList< PolicyDetailVO>());
        }
    }
}
