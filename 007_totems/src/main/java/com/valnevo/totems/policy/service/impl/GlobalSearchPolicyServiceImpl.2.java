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
 * Global search over security policy rules, turning the condition JSON from the client into
 * backend filter-rule searches.
 */
@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {
    private static final Logger log = LoggerFactory.getLogger(GlobalSearchPolicyServiceImpl.class);


    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;

    @Autowired
    NodeService nodeService;


    @Override
    public ResultRO<List<PolicyDetailVO>> globalSearchSec(String jsonParam , Integer page, Integer size) {
        List<PolicyDetailVO> lastReturnList = new ArrayList<>();
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        List<String> errorMsgList = new ArrayList<>();

        JSONArray jsonArrays = JSONObject.parseArray(jsonParam);
        JSONArray objects = parseJsonArray(jsonArrays, 1);
        // Without any condition group, every rule of both system policy types is searched, with no
        // IP type or device filter.
        if (objects.size() == 0) {
            //如果没有查询条件，查询所有信息
            FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
            JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
            Map<String, JSONArray> map = new HashMap<>();
            map.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_1.getRuleListType()).fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_2.getRuleListType()));
            jsonQueryDTO.setFilterListType(map);
            searchDTO.setJsonQuery(jsonQueryDTO);
            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            log.info("查询条件========="+searchDTO);
            ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
            // On a failed or empty backend answer this returns success with no data set, before
            // the rule-list names are filled in.
            if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                return resultRO;
            }
            List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO, PolicyTypeEnum.SYSTEM__POLICY_1);
            lastReturnList.addAll(voList);
        } else {
            for (int i = 0; i < objects.size(); i++) {
                List<String> errorChildMsgList = new ArrayList<>();
                FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
                // Starts as IPv4 and changes to IP6 only when an address condition resolves to
                // IPv6 ranges.
                searchDTO.setIpType(IPTypeEnum.IP4.toString());
                List<IpTermsDTO> ipTermsList = new ArrayList<>();
                IpTermsDTO ipTermsDTO = new IpTermsDTO();
                // Each group is itself a JSON array of condition objects with key, op and value.
                // The conditions in a group are combined into one search, and the results of all
                // groups are added together.
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                // Collects condition keys to detect duplicates within one group.
                Set<String> set = new HashSet<>();
                JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
                try {
                    // Any exception in this group, including a condition with no key, ends up in
                    // the catch below as a general parameter error.
                    if (isValidSecParams(childJson)) {
                        childJson.forEach(
                                item -> {

                                    JSONObject cond = JSONObject.parseObject(item.toString());
                                    String key = cond.getString("key");
                                    // A repeated key that contains "count" gets an extra
                                    // random-suffixed entry, so the set still grows by one for
                                    // every condition. Any other repeated key adds nothing, so the
                                    // set ends up smaller than the condition list and the size
                                    // check below rejects the group. For example, two
                                    // source-IP-count conditions give a set of size 2 for 2
                                    // conditions.
                                    if (key.contains("count") && set.contains(key)) {
                                        set.add(key+RandomUtils.nextInt());
                                    }
                                    set.add(key);
                                }
                        );

                        // A group that fails this check, or fails isValidSecParams above, is only
                        // logged. It adds no error message and runs no query, so it adds nothing
                        // to the result.
                        if (set.size() >= childJson.size() && !isContainsRepeatSec(set)) {
                            childJson.forEach(
                                    //按设备IP或设备UUID限定查询的设备
                                    item -> {
                                        JSONObject cond = JSONObject.parseObject(item.toString());
                                        if (cond.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())) {
                                            // If the IP resolves to no device, this condition
                                            // leaves the device filter unset. When several device
                                            // conditions appear, the last one applied wins.
                                            ResultRO<List<String>> value = nodeService.getDeviceIdByIp(cond.getString("value"));
                                            if (value.getSuccess() && CollectionUtils.isNotEmpty(value.getData())) {
                                                List<String> data1 = value.getData();
                                                searchDTO.setDeviceUuids(data1);
                                            }
                                        }
                                        if (cond.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())) {
                                            String uuidString = cond.getString("value");
                                            // The value is a comma-separated UUID list. Empty
                                            // parts from stray commas are kept as empty strings.
                                            List<String> list = Arrays.asList(uuidString.split(","));
                                            searchDTO.setDeviceUuids(list);
                                        }
                                    }
                            );
                            // json1 holds one protocol range and json2 one destination-port range
                            // for the whole group. Later conditions overwrite earlier keys.
                            JSONObject json1 = new JSONObject();
                            JSONObject json2 = new JSONObject();
                            List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                            List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();
                            Map<String, Integer> hitCountMap = new HashMap<>();
                            childJson.forEach(
                                    item -> {
                                        boolean isIpv6Query = false;
                                        JSONObject cond = JSONObject.parseObject(item.toString());
                                        if (SEC_RULE_LIST.contains(cond.getString("key"))) {
                                            // Only the entry equal to the key does anything; the
                                            // loop just finds which field the key maps to.
                                            SEC_RULE_LIST.forEach(secRule -> {
                                                if (secRule.equals(cond.getString("key"))) {
                                                    Map<String, String> json = new HashMap<>();
                                                    json.put("$options", "i");
                                                    // The value is used directly as a case-insensitive
                                                    // regular expression, so regex characters in it keep
                                                    // their regex meaning.
                                                    json.put("$regex", cond.getString("value"));
                                                    if (secRule.equals(ConditionEnum.NAME.getCode()) || secRule.equals(ConditionEnum.RULE_NAME.getCode())
                                                            || secRule.equals(ConditionEnum.SEC_RULE_NAME.getCode())) {
                                                        // "*" turns the condition into a field-exists test
                                                        // instead of a regex match.
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setName(map1);
                                                        } else {
                                                            jsonQueryDTO.setName(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_ID.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_ID.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setRuleId(map1);
                                                        } else {
                                                            jsonQueryDTO.setRuleId(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_SRC_ZONE.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setSrcZone(map1);
                                                        } else {
                                                            jsonQueryDTO.setSrcZone(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_DST_ZONE.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setDstZone(map1);
                                                        } else {
                                                            jsonQueryDTO.setDstZone(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_SRC_IP_OBJ.getCode())) {
                                                        //源ip对象
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setSrcIp(map1);
                                                        } else {
                                                            jsonQueryDTO.setSrcIp(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_DST_IP_OBJ.getCode())) {
                                                        //目的ip对象
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setDstIp(map1);
                                                        } else {
                                                            jsonQueryDTO.setDstIp(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.SERVICE.getCode()) || secRule.equals(ConditionEnum.RULE_SERVICE.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_SERVICE.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setService(map1);
                                                        } else {
                                                            jsonQueryDTO.setService(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_TIME.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_TIME.getCode())) {
                                                        if (cond.getString("value").equals("*")) {
                                                            Map<String, String> map1 = new HashMap<>();
                                                            map1.put("$exists", "true");
                                                            jsonQueryDTO.setFilterTimeGroupName(map1);
                                                        } else {
                                                            jsonQueryDTO.setFilterTimeGroupName(json);
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_ACTION.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_ACTION.getCode())) {
                                                        // Action has no "*" case; the value always goes in
                                                        // as a regex.
                                                        jsonQueryDTO.setAction(json);
                                                    } else if (secRule.equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || secRule.equals(ConditionEnum.SEC_RULE_IS_INACTIVE.getCode())) {
                                                        //是否禁用 参数类型boolean。
                                                        try {
                                                            Boolean aBoolean = cond.getBoolean("value");
                                                            // A false value marks the search as inactive=true,
                                                            // and a true value as inactive=false. A value that
                                                            // is not a boolean is caught and reported; a missing
                                                            // value unboxes null and lands in the same catch.
                                                            if (!aBoolean) {
                                                                jsonQueryDTO.setInactive(true);
                                                            } else {
                                                                jsonQueryDTO.setInactive(false);
                                                            }
                                                        } catch (Exception e) {
                                                            errorChildMsgList.add("是否生效参数异常!");
                                                        }
                                                    } else if (secRule.equals(ConditionEnum.RULE_HIT_COUNT.getCode())) {
                                                        //命中计数
                                                        dealWithHitCount(jsonQueryDTO, cond, hitCountMap, errorChildMsgList);
                                                    }

                                                }
                                            });

                                        } else if (ConditionEnum.RULE_SRC_IP.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_SRC_IP.getCode().equals(cond.getString("key"))) {
                                            //源IP、ip参数，value为对象且一定只有一个
                                            JSONObject value = cond.getJSONObject("value");
                                            JSONArray jsonArray = new JSONArray();
                                            jsonArray.add(value);
                                            Set<String> isValidSrcIp = PolicySearchUtil.isValidIp(jsonArray);
                                            // A non-empty result holds the invalid entries; they
                                            // are reported and no source range is set.
                                            if (!PolicySearchUtil.isValidIp(jsonArray).isEmpty()) {
                                                //源ip参数非法
                                                errorChildMsgList.add("源IP错误: " + StringUtils.join(isValidSrcIp, ","));
                                            } else {
                                                Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                                if (null != pair && !pair.getLeft().isEmpty()) {
                                                    //正常ipv4参数
                                                    ipTermsDTO.setIp4SrcAddresses(pair.getLeft());
                                                } else if (null != pair && !pair.getRight().isEmpty()) {
                                                    // isIpv6Query is local to one condition. A single
                                                    // address condition that yields only IPv6 ranges
                                                    // switches the whole group to IP6 below, and nothing
                                                    // switches it back. IPv4 ranges take priority when
                                                    // both are present.
                                                    isIpv6Query = true;
                                                    ipTermsDTO.setIp6SrcAddresses(pair.getRight());
                                                }
                                            }
                                            // The op is set even when the address was rejected. A
                                            // name that is not in SearchRangeOpEnum throws out of
                                            // the lambda and is caught by the outer try as a
                                            // general parameter error.
                                            ipTermsDTO.setSrcAddressOp(SearchRangeOpEnum.valueOf(cond.getString("op")));
                                        } else if (ConditionEnum.RULE_DST_IP.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_IP.getCode().equals(cond.getString("key"))) {
                                            //目的IP、ip参数，value为对象且一定只有一个
                                            JSONObject value = cond.getJSONObject("value");
                                            JSONArray jsonArray = new JSONArray();
                                            jsonArray.add(value);
                                            Set<String> isValidDstIp = PolicySearchUtil.isValidIp(jsonArray);
                                            if (!isValidDstIp.isEmpty()) {
                                                //目的ip参数非法
                                                errorChildMsgList.add("目的IP错误: " + StringUtils.join(isValidDstIp, ","));
                                            } else {
                                                Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                                if (null != pair && !pair.getLeft().isEmpty()) {
                                                    //正常ipv4参数
                                                    ipTermsDTO.setIp4DstAddresses(pair.getLeft());
                                                } else if (null != pair && !pair.getRight().isEmpty()) {
                                                    isIpv6Query = true;
                                                    ipTermsDTO.setIp6DstAddresses(pair.getRight());
                                                }
                                            }
                                            // Same as for source addresses: an unknown op name
                                            // aborts the whole group through the outer catch.
                                            ipTermsDTO.setDstAddressOp(SearchRangeOpEnum.valueOf(cond.getString("op")));
                                        } else if (ConditionEnum.SRC_IP_COUNT.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_SRC_IP_COUNT.getCode().equals(cond.getString("key"))) {
                                            //源地址数
                                            try {
                                                //  ip数参数
                                                if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getSrcAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getSrcAddressCount();
                                                        // The greater-than forms only ever lower start, and
                                                        // a start of 0 is always replaced. For example, an
                                                        // existing start of 8 with value 3 becomes 3, while
                                                        // a value of 12 leaves it at 8.
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GE);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                                    if (ipTermsDTO.getSrcAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getSrcAddressCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GT);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getSrcAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getSrcAddressCount();
                                                        // The less-than forms only ever raise end, and an
                                                        // end of 0 is always replaced. For example, an
                                                        // existing end of 10 with value 20 becomes 20, while
                                                        // a value of 4 leaves it at 10.
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    // The operator of a count range is decided by the
                                                    // last condition applied. For example, ">= 5" then
                                                    // "<= 10" first gives [5,5] with GE, then raises end
                                                    // to 10; start and end now differ, so the operator
                                                    // becomes LE. In the reverse order, "<= 10" gives
                                                    // [10,10], then ">= 5" lowers start to 5 and leaves
                                                    // the operator as GE.
                                                    if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                        // When start equals end, the op string is looked up
                                                        // by name in PortOperatorEnum. A string that is not
                                                        // a constant name throws, and the catch below
                                                        // records the count error for this group.
                                                        ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LE);
                                                    }
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                                    if (ipTermsDTO.getSrcAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getSrcAddressCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                        ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LT);
                                                    }
                                                } else {
                                                    // Any other operator replaces the whole range with
                                                    // [value,value], discarding what earlier count
                                                    // conditions built. A missing or non-integer value
                                                    // throws and is reported as a count error.
                                                    ipTermsDTO.setSrcAddressCount(new CommonRangeIntegerDTO(cond.getInteger("value"), cond.getInteger("value")));
                                                    ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                }
                                            } catch (Exception e) {
                                                errorChildMsgList.add("源地址数参数异常!");
                                            }

                                        } else if (ConditionEnum.DST_IP_COUNT.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_DST_IP_COUNT.getCode().equals(cond.getString("key"))) {
                                            //目的地址数
                                            try {
                                                //  ip数参数
                                                if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getDstAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstAddressCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GE);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                                    if (ipTermsDTO.getDstAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstAddressCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GT);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getDstAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstAddressCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                        ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LE);
                                                    }
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                                    if (ipTermsDTO.getDstAddressCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstAddressCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                        ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LT);
                                                    }
                                                } else {
                                                    ipTermsDTO.setDstAddressCount(new CommonRangeIntegerDTO(cond.getInteger("value"), cond.getInteger("value")));
                                                    ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                }
                                            } catch (Exception e) {
                                                errorChildMsgList.add("目的地址数参数异常!");
                                            }

                                        } else if (ConditionEnum.DST_RULE_PORT_COUNT.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode().equals(cond.getString("key"))) {
                                            //目的端口数
                                            try {
                                                if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getDstPortCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstPortCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GE);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                                    if (ipTermsDTO.getDstPortCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstPortCount();
                                                        if (commonRangeIntegerDTO.getStart() == 0 || commonRangeIntegerDTO.getStart() > cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        }
                                                    }
                                                    ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GT);
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                                    if (ipTermsDTO.getDstPortCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstPortCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                        ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LE);
                                                    }
                                                } else if (cond.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                                    if (ipTermsDTO.getDstPortCount() == null) {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                        commonRangeIntegerDTO.setStart(cond.getInteger("value"));
                                                        commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                                    } else {
                                                        CommonRangeIntegerDTO commonRangeIntegerDTO = ipTermsDTO.getDstPortCount();
                                                        if (commonRangeIntegerDTO.getEnd() == 0 || commonRangeIntegerDTO.getEnd() < cond.getInteger("value")) {
                                                            commonRangeIntegerDTO.setEnd(cond.getInteger("value"));
                                                        }
                                                    }
                                                    if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                        ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                    } else {
                                                        ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LT);
                                                    }
                                                } else {
                                                    ipTermsDTO.setDstPortCount(new CommonRangeIntegerDTO(cond.getInteger("value"), cond.getInteger("value")));
                                                    ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(cond.getString("op")));
                                                }
                                            } catch (Exception e) {
                                                errorChildMsgList.add("目的端口数参数异常!");
                                            }

                                        } else if (ConditionEnum.RULE_SRC_IP_ANY.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_SRC_IP_ANY.getCode().equals(cond.getString("key"))) {
                                            //源地址any

                                            ipTermsDTO.setSrcAddressAny(cond.getBoolean("value"));
                                        } else if (ConditionEnum.RULE_DST_IP_ANY.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_IP_ANY.getCode().equals(cond.getString("key"))) {
                                            //目的地址any

                                            ipTermsDTO.setDstAddressAny(cond.getBoolean("value"));
                                        } else if (ConditionEnum.RULE_DST_PORT_ANY.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_PORT_ANY.getCode().equals(cond.getString("key"))) {
                                            //目的端口any

                                            ipTermsDTO.setDstPortAny(cond.getBoolean("value"));
                                        } else if (ConditionEnum.RULE_SKIP_ANY.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_SKIP_ANY.getCode().equals(cond.getString("key"))) {
                                            //忽略any

                                            searchDTO.setSkipAny(cond.getBoolean("value"));
                                        } else if (ConditionEnum.PROTOCOL.getCode().equals(cond.getString("key")) || ConditionEnum.RULE_PROTOCOL.getCode().equals(cond.getString("key"))
                                                || ConditionEnum.SEC_RULE_PROTOCOL.getCode().equals(cond.getString("key"))) {
                                            //协议服务仅为tcp|udp|icmp|any，value类型为String
                                            if ("any".equals(cond.getString("value"))) {
                                                //协议服务= any，则按照参数钩上协议号any
                                                ipTermsDTO.setProtocolAny(true);
                                            } else if ("tcp".equals(cond.getString("value"))) {
                                                //协议服务= tcp，则按照参数钩上协议范围参数:start=6，end=6
                                                json1.put("start", "6");
                                                json1.put("end", "6");
                                            } else if ("udp".equals(cond.getString("value"))) {
                                                json1.put("start", "17");
                                                json1.put("end", "17");
                                            } else if ("icmp".equals(cond.getString("value"))) {
                                                json1.put("start", "1");
                                                json1.put("end", "1");
                                            } else {
                                                errorChildMsgList.add("协议参数异常!");
                                            }
                                        } else if (ConditionEnum.DST_PORT.getCode().equals(cond.getString("key")) || ConditionEnum.RULE_DST_PORT.getCode().equals(cond.getString("key")) || ConditionEnum.SEC_RULE_DST_PORT.getCode().equals(cond.getString("key"))) {
                                            //目的端口，此处可以为通配符，亦可能为range，即端口范围，
                                            String value = cond.getString("value");
                                            //目的端口通配符映射为端口范围0-65535
                                            if (value.equals("*")) {
                                                // "*" is handled by the range branch below as 0 to
                                                // 65535.
                                                value = "0-65535";
                                            }
                                            if (value.contains("-")) {
                                                // With "-5", the first part is empty and parseInt
                                                // throws. With "5-", split drops the trailing empty
                                                // part and split[1] throws. Both land in the catch
                                                // as a port error.
                                                String[] split = value.split("-");
                                                if (split.length > 2) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                                try {
                                                    // Values are stored before the range checks. That
                                                    // does no harm, because any error recorded here
                                                    // stops the group from being queried.
                                                    json2.put("start", Integer.parseInt(split[0]));
                                                    json2.put("end", Integer.parseInt(split[1]));
                                                    if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[1]) > 65535) {
                                                        errorChildMsgList.add("端口参数异常!");
                                                    }
                                                    // A reversed range such as "80-20" is rejected, as
                                                    // is anything outside 0-65535.
                                                    if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                                                        errorChildMsgList.add("端口参数异常!");
                                                    }
                                                } catch (Exception e) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }

                                            } else {
                                                try {
                                                    json2.put("start", Integer.parseInt(value));
                                                    json2.put("end", Integer.parseInt(value));
                                                    if (Integer.parseInt(value) < 0 || Integer.parseInt(value) > 65535) {
                                                        errorChildMsgList.add("端口参数异常!");
                                                    }
                                                } catch (Exception e) {
                                                    errorChildMsgList.add("端口参数异常!");
                                                }
                                            }
                                        } else if (ConditionEnum.CUSTOM_PROTOCOL.getCode().equals(cond.getString("key"))) {
                                            //自定义协议
                                            String custom = cond.getString("value");
                                            // Custom protocol ranges share json1 with the protocol
                                            // keyword, so whichever condition comes later
                                            // overwrites start and end. Both ends must lie in
                                            // 0-255.
                                            if (custom.contains("-")) {
                                                String[] split = custom.split("-");
                                                if (split.length > 2) {
                                                    errorChildMsgList.add("自定义协议参数异常!");
                                                }
                                                try {
                                                    json1.put("start", Integer.parseInt(split[0]));
                                                    json1.put("end", Integer.parseInt(split[1]));
                                                    if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[0]) > 255) {
                                                        errorChildMsgList.add("自定义协议参数异常!");
                                                    }
                                                    if (Integer.parseInt(split[1]) < 0 || Integer.parseInt(split[1]) > 255) {
                                                        errorChildMsgList.add("自定义协议参数异常!");
                                                    }
                                                } catch (Exception e) {
                                                    errorChildMsgList.add("自定义协议参数异常!");
                                                }
                                            } else {
                                                // A single value is stored as the raw string; only
                                                // the range form is parsed and checked here.
                                                json1.put("start", custom);
                                                json1.put("end", custom);
                                            }
                                        }
                                        if (isIpv6Query) {
                                            searchDTO.setIpType(IPTypeEnum.IP6.toString());
                                        }
                                    }
                            );

                            if (!json1.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json1);
                                protocols.add(PolicySearchUtil.packRangeInt(jsonObject));
                            }
                            // protocols can only be non-empty when json1 was filled above.
                            if (protocols.size() > 0) {
                                ipTermsDTO.setProtocols(protocols);
                            }
                            if (!json2.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json2);
                                dstPort.add(PolicySearchUtil.packRangeInt(jsonObject));
                                ipTermsDTO.setDstPorts(dstPort);
                                // A port without any protocol or custom protocol gets a protocol
                                // filled in; a protocol given alongside it is left as is.
                                if (json1.isEmpty()) {
                                    //当人工输入了端口，但是协议参数为空的时候，填充protocol
                                    completeProtocol(ipTermsDTO);
                                }
                            }
                            // fastjson leaves out null fields by default, so "{}" means no
                            // address, count, port, protocol or any-flag was set on ipTermsDTO. An
                            // empty term is not sent.
                            if (!JSON.toJSONString(ipTermsDTO).equals("{}")) {
                                ipTermsList.add(ipTermsDTO);
                            }
                            if (!ipTermsList.isEmpty()) {
                                searchDTO.setIpTerms(ipTermsList);
                            }
                        } else {
                            log.info("参数有误，请检查后重新输入");
                        }
                    }
                } catch (Exception e) {
                    errorChildMsgList.add("参数有误，请检查后重新输入");
                }
                //查询条件有一条错误就不查询
                if (CollectionUtils.isNotEmpty(errorChildMsgList)) {
                    errorMsgList.addAll(errorChildMsgList);
                } else {
                    ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
                    // The backend is called only if the group set at least one real filter. A
                    // group made only of conditions that set nothing is skipped without an error.
                    if (searchDTO.getQuickSearchText() != null || searchDTO.getIpTerms() != null || searchDTO.getSkipAny() != null || !PolicySearchUtil.checkObjAllFieldsIsNull(jsonQueryDTO) || CollectionUtils.isNotEmpty(searchDTO.getDeviceUuids()))  /*判断有实际查询参数才去查*/{
                        Map<String, JSONArray> filterListTypeJson = new HashMap<>();
                        //设置安全策略
                        filterListTypeJson.put("$in", new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_2.getRuleListType()).fluentAdd(PolicyTypeEnum.SYSTEM__POLICY_1.getRuleListType()));
                        jsonQueryDTO.setFilterListType(filterListTypeJson);
                        searchDTO.setJsonQuery(jsonQueryDTO);
                        // Searches without a skip-any condition explicitly send false.
                        if (searchDTO.getSkipAny() == null) {
                            searchDTO.setSkipAny(false);
                        }
                        log.info("安全策略查询条件中jsonQuery为====" + searchDTO.getJsonQuery());
                        log.info("安全策略查询条件中ipTerms为====" + searchDTO.getIpTerms());
                        log.info("安全策略查询条件中searchDTO为====" + searchDTO.toString());
                        // If this call fails or returns no data, the method returns right away
                        // with an empty list. Results from earlier groups are dropped, later
                        // groups are not searched, and the collected errors are not reported.
                        ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
                        if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null) {
                            resultRO.setData(new ArrayList<>());
                            return resultRO;
                        }

                        List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO, PolicyTypeEnum.SYSTEM__POLICY_1);
                        lastReturnList.addAll(voList);

                    }
                }
            }
        }
        //有错误且没有查到结果时返回收集到的全部错误信息
        if (CollectionUtils.isNotEmpty(errorMsgList) && CollectionUtils.isEmpty(lastReturnList)) {
            return new ResultRO<>(false, StringUtils.join(errorMsgList, ","), new ArrayList<>());
        }

        //按policyUuid去重，再按照deviceUuid升序排
        lastReturnList = lastReturnList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() ->
                new TreeSet<>(Comparator.comparing(PolicyDetailVO::getPolicyUuid))), ArrayList::new))
                .stream().sorted(Comparator.comparing(PolicyDetailVO::getDeviceUuid)).collect(Collectors.toList());

        // All rule lists are fetched at once to look up names by uuid.
        ResultRO<List<DeviceFilterlistRO>> filterlistRo = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
        if (filterlistRo.getSuccess()) {
            List<DeviceFilterlistRO> data = filterlistRo.getData();
            lastReturnList.forEach(vo -> {
                List<DeviceFilterlistRO> collect = data.stream().filter(dev -> dev.getUuid().equals(vo.getRuleListUuid())).collect(Collectors.toList());
                // Every row's ruleListUuid must match a rule list returned by this call; otherwise
                // get(0) throws.
                vo.setRuleListName(collect.get(0).getName());
            });

            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            // total counts all deduplicated rows, including the ones cut off below. size must be
            // non-null, because it is unboxed in the comparison.
            resultRO.setTotal(lastReturnList.size());
            // Rows are already sorted by deviceUuid, so this keeps the first size rows in that
            // order.
            if (lastReturnList.size() > size) {
                //只返回前size条
                lastReturnList = lastReturnList.subList(0, size);
            }
            resultRO.setData(lastReturnList);
            return resultRO;
        } else {
            // Results already found are dropped if the rule-list names cannot be loaded.
            return new ResultRO<>(false, "获取策略集信息失败", new ArrayList<>());
        }
    }

}
