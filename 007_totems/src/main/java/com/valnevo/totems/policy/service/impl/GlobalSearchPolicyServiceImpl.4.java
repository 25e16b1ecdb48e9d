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

// Global policy search. globalSearchAcl turns query conditions into ACL search criteria
// and collects the matching rules.
@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {
    private static final Logger log = LoggerFactory.getLogger(GlobalSearchPolicyServiceImpl.class);

    @Autowired
    WhaleDevicePolicyClient whaleDevicePolicyClient;
    @Autowired
    NodeService nodeService;

    @Override
    public ResultRO<List<PolicyDetailVO>> globalSearchAcl(String jsonParam, Integer page, Integer size) {
        List<PolicyDetailVO> lastReturnList = new ArrayList<>();

        PageDTO pageDTO = new PageDTO();
        pageDTO.setPage(page);
        pageDTO.setPsize(size);
        List<String> errorMsgList = new ArrayList<>();


        JSONArray jsonArrays = JSONObject.parseArray(jsonParam);
        JSONArray objects = parseJsonArray(jsonArrays,3);;

        // With no condition groups, every rule of the generic ACL list type is fetched, with no
        // further criteria.
        if(objects.size()==0){
            FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();

            JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
            Map<String, JSONArray> map = new HashMap<>();
            map.put("$in" , new JSONArray().fluentAdd(PolicyTypeEnum.SYSTEM__GENERIC_ACL.getRuleListType()));
            jsonQueryDTO.setFilterListType(map);
            searchDTO.setJsonQuery(jsonQueryDTO);

            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            log.info("查询条件========="+searchDTO);

            ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
            // A failed or empty remote answer returns an empty successful result without looking
            // up rule-list names.
            if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null)
                return resultRO;
            List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO,PolicyTypeEnum.SYSTEM__GENERIC_ACL);

            lastReturnList.addAll(voList);
        }else {
            // Each group is an independent search with its own searchDTO and ipTermsDTO. Its
            // errors go to errorChildMsgList, and a group with any error is skipped while the
            // other groups still run. The rows of all groups are merged.
            for (int i = 0; i < objects.size(); i++) {
                List<String> errorChildMsgList = new ArrayList<>();
                FilterListsRuleSearchDTO searchDTO = new FilterListsRuleSearchDTO();
                // Groups search IPv4 unless an address condition yields only IPv6 ranges.
                searchDTO.setIpType(IPTypeEnum.IP4.toString());
                List<IpTermsDTO> ipTermsList = new ArrayList<>();
                IpTermsDTO ipTermsDTO = new IpTermsDTO();
                // Each group is a JSON array of condition objects carrying key, op and value.
                JSONArray childJson = JSONObject.parseArray(objects.getString(i));
                Set<String> set = new HashSet<>();
                JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();

                try {
                    if (isValidAclParams(childJson)) {
                        childJson.forEach(a -> {
                            // A condition without a key throws on key.contains, and the outer
                            // catch turns that into the generic error for the group.
                            JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                            String key = jsonObject1.getString("key");
                            // Count keys may repeat so that two comparisons on one count can form
                            // a range, for example ">= 5" and "<= 20". A repeated count key also
                            // adds a random-suffixed twin entry, so the set keeps one entry per
                            // condition. Any other repeated key leaves the set smaller than the
                            // condition list, and the check below rejects the group.
                            if (key.contains("count")) {
                                if (set.contains(key)) {
                                    set.add(key + RandomUtils.nextInt());
                                }
                            }
                            set.add(key);
                        });
    //                    复杂组合
                        if (set.size() < childJson.size() || isContainsRepeatAcl(set)) {
                            log.info("参数有误，请检查后重新输入");
                        } else {
                            // Device conditions are applied in this first pass. Both kinds set
                            // deviceUuids, so the later one in the group wins. If the IP lookup
                            // fails or finds no device, this condition sets no device filter.
                            childJson.forEach(a -> {
                                JSONObject jsonObject1 = JSONObject.parseObject(a.toString());
                                if (jsonObject1.getString("key").equals(ConditionEnum.DEVICE_IP.getCode())) {
                                    ResultRO<List<String>> value = nodeService.getDeviceIdByIp(jsonObject1.getString("value"));
                                    if (value.getSuccess() && CollectionUtils.isNotEmpty(value.getData())) {
                                        List<String> data1 = value.getData();
                                        searchDTO.setDeviceUuids(data1);
                                    }
                                }
                                if (jsonObject1.getString("key").equals(ConditionEnum.DEVICE_UUID.getCode())) {
                                    String uuidString = jsonObject1.getString("value");
                                    // UUIDs are split on commas only, so surrounding spaces stay
                                    // part of each UUID.
                                    List<String> list = Arrays.asList(uuidString.split(","));
                                    searchDTO.setDeviceUuids(list);
                                }
                            });
                            JSONObject json1 = new JSONObject();
                            JSONObject json2 = new JSONObject();
                            List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
                            List<CommonRangeIntegerDTO> dstPort = new ArrayList<>();
                            childJson.forEach(e -> {
                                JSONObject jsonObject1 = JSONObject.parseObject(e.toString());
                                boolean isIpv6Query =false;
                                // Keys in ACL_RULE_LIST are text fields. They are matched
                                // case-insensitively, with the value used as a regular expression
                                // exactly as given, so characters such as "." or "(" keep their
                                // regex meaning. "*" instead matches any rule where the field
                                // exists.
                                if (ACL_RULE_LIST.contains(jsonObject1.getString("key"))) {

                                    ACL_RULE_LIST.forEach(a -> {
                                        if (a.equals(jsonObject1.getString("key"))) {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("$options", "i");
                                            map.put("$regex", jsonObject1.getString("value"));
                                            if (a.equals(ConditionEnum.NAME.getCode()) || a.equals(ConditionEnum.RULE_NAME.getCode()) || a.equals(ConditionEnum.ACL_RULE_NAME.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setName(map1);
                                                } else {
                                                    jsonQueryDTO.setName(map);
                                                }


                                            } else if (a.equals(ConditionEnum.RULE_ID.getCode()) || a.equals(ConditionEnum.ACL_RULE_ID.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setRuleId(map1);
                                                } else {
                                                    jsonQueryDTO.setRuleId(map);

                                                }

                                            } else if (a.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || a.equals(ConditionEnum.ACL_RULE_SRC_ZONE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setSrcZone(map1);
                                                } else {
                                                    jsonQueryDTO.setSrcZone(map);
                                                }

                                            } else if (a.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || a.equals(ConditionEnum.ACL_RULE_DST_ZONE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setDstZone(map1);
                                                } else {
                                                    jsonQueryDTO.setDstZone(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || a.equals(ConditionEnum.ACL_RULE_SRC_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setSrcIp(map1);
                                                } else {
                                                    jsonQueryDTO.setSrcIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || a.equals(ConditionEnum.ACL_RULE_DST_IP_OBJ.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setDstIp(map1);
                                                } else {
                                                    jsonQueryDTO.setDstIp(map);
                                                }
                                            } else if (a.equals(ConditionEnum.SERVICE.getCode()) || a.equals(ConditionEnum.RULE_SERVICE.getCode()) || a.equals(ConditionEnum.ACL_RULE_SERVICE.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setProtocol(map1);
                                                } else {
                                                    jsonQueryDTO.setProtocol(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_TIME.getCode()) || a.equals(ConditionEnum.ACL_RULE_TIME.getCode())) {
                                                if (jsonObject1.getString("value").equals("*")) {
                                                    Map<String, String> map1 = new HashMap<>();
                                                    map1.put("$exists", "true");
                                                    jsonQueryDTO.setFilterTimeGroupName(map1);
                                                } else {
                                                    jsonQueryDTO.setFilterTimeGroupName(map);
                                                }
                                            } else if (a.equals(ConditionEnum.RULE_ACTION.getCode()) || a.equals(ConditionEnum.ACL_RULE_ACTION.getCode())) {
                                                // Action has no "*" shortcut and is always matched
                                                // as a regex.
                                                jsonQueryDTO.setAction(map);
                                            } else if (a.equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || a.equals(ConditionEnum.ACL_RULE_IS_INACTIVE.getCode())) {
                                                try {
                                                    // The value is inverted: false sets inactive to true
                                                    // and true sets it to false. A value that cannot be
                                                    // read as a boolean records an error. A missing
                                                    // value gives null, which throws on unboxing and is
                                                    // caught the same way.
                                                    Boolean aBoolean = jsonObject1.getBoolean("value");
                                                    if (!aBoolean) {
                                                        jsonQueryDTO.setInactive(true);
                                                    } else {
                                                        jsonQueryDTO.setInactive(false);
                                                    }
                                                } catch (Exception e2) {
                                                    errorChildMsgList.add("是否生效参数异常!");
                                                }
                                            }
                                        }
                                    });
                                } else if (ConditionEnum.RULE_SRC_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_SRC_IP.getCode().equals(jsonObject1.getString("key"))) {
                                    // The value is one address object, wrapped in a one-element
                                    // array because PolicySearchUtil works on arrays.
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    // The returned set holds the entries that failed validation.
                                    // Empty means every entry is valid, and a non-empty set blocks
                                    // the whole group.
                                    Set<String> isValidSrcIp = PolicySearchUtil.isValidIp(jsonArray);
                                    if (!PolicySearchUtil.isValidIp(jsonArray).isEmpty()) {
                                        errorChildMsgList.add("源IP错误: " + StringUtils.join(isValidSrcIp, ","));
                                    } else {
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        // Left holds IPv4 ranges and right holds IPv6 ranges. IPv4
                                        // wins when both are present, and only an IPv6-only value
                                        // switches the group to an IPv6 search.
                                        if (pair != null && !pair.getLeft().isEmpty()) {
                                            ipTermsDTO.setIp4SrcAddresses(pair.getLeft());
                                        } else if (pair != null && !pair.getRight().isEmpty()) {
                                            isIpv6Query=true;
                                            ipTermsDTO.setIp6SrcAddresses(pair.getRight());
                                        }
                                    }
                                    // The op is set even when the address was rejected. It must be
                                    // a SearchRangeOpEnum constant name. An unknown or missing op
                                    // makes valueOf throw, which ends the group in the outer catch
                                    // with the generic message and skips its remaining conditions.
                                    ipTermsDTO.setSrcAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                } else if (ConditionEnum.RULE_DST_IP.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_IP.getCode().equals(jsonObject1.getString("key"))) {
                                    JSONObject value = jsonObject1.getJSONObject("value");
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(value);
                                    Set<String> isValidDstIp = PolicySearchUtil.isValidIp(jsonArray);

                                    if (!isValidDstIp.isEmpty()) {
                                        errorChildMsgList.add("目的IP错误: " + StringUtils.join(isValidDstIp, ","));
                                    } else {
                                        Pair<List<CommonRangeStringDTO>, List<CommonRangeStringDTO>> pair = PolicySearchUtil.getRangeByJsonArray(jsonArray);
                                        if (pair != null && !pair.getLeft().isEmpty()) {
                                            ipTermsDTO.setIp4DstAddresses(pair.getLeft());
                                        } else if (pair != null && !pair.getRight().isEmpty()) {
                                            isIpv6Query=true;
                                            ipTermsDTO.setIp6DstAddresses(pair.getRight());
                                        }
                                    }
                                    ipTermsDTO.setDstAddressOp(SearchRangeOpEnum.valueOf(jsonObject1.getString("op")));
                                } else if (ConditionEnum.SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_SRC_IP_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    try {
                                        // Count conditions merge into one range. The first one
                                        // sets start and end to its value. A later >= or > lowers
                                        // start, and a later <= or < raises end, where 0 also
                                        // counts as unset. The op kept is the one from the last
                                        // condition. Example: ">= 5" then "<= 20" gives 5..20 with
                                        // LE, while "<= 20" then ">= 5" gives 5..20 with GE.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GE);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getStart() == 0 || srcAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.GT);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }

                                            // The ends are still equal only after the first count
                                            // condition. In that case the op is looked up by the
                                            // raw op string, so that string must also be a
                                            // PortOperatorEnum constant name. Otherwise valueOf
                                            // throws and the catch records the count error.
                                            if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LE);
                                            }

                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getSrcAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setSrcAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO srcAddressCount = ipTermsDTO.getSrcAddressCount();
                                                if (srcAddressCount.getEnd() == 0 || srcAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    srcAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if (ipTermsDTO.getSrcAddressCount().getStart().equals(ipTermsDTO.getSrcAddressCount().getEnd())) {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            // Any other op, such as equality, replaces the whole
                                            // range with a single value and discards bounds merged
                                            // from earlier count conditions. The op string must
                                            // name a PortOperatorEnum constant.
                                            ipTermsDTO.setSrcAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setSrcAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }

                                    } catch (Exception e2) {
                                        errorChildMsgList.add("源地址数参数异常!");
                                    }

                                } else if (ConditionEnum.DST_IP_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_DST_IP_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    try {
                                        // Same merge rules as the source address count above.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GE);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getStart() == 0 || dstAddressCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.GT);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LE);
                                            }
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getDstAddressCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstAddressCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstAddressCount = ipTermsDTO.getDstAddressCount();
                                                if (dstAddressCount.getEnd() == 0 || dstAddressCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstAddressCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if (ipTermsDTO.getDstAddressCount().getStart().equals(ipTermsDTO.getDstAddressCount().getEnd())) {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            ipTermsDTO.setDstAddressCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstAddressCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }

                                    } catch (Exception e2) {
                                        errorChildMsgList.add("目的地址数参数异常!");
                                    }

                                } else if (ConditionEnum.DST_RULE_PORT_COUNT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode().equals(jsonObject1.getString("key"))) {
                                    try {
                                        // Same merge rules as the source address count above.
                                        if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GE);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_GREATER.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getStart() == 0 || dstPortCount.getStart() > jsonObject1.getInteger("value")) {
                                                    dstPortCount.setStart(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.GT);
                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER_AND_EQUAL.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }

                                            if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {

                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LE);
                                            }

                                        } else if (jsonObject1.getString("op").equals(ConditionOpEnum.OBJ_LESSER.getValue())) {
                                            if (ipTermsDTO.getDstPortCount() == null) {
                                                CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO();
                                                commonRangeIntegerDTO.setStart(jsonObject1.getInteger("value"));
                                                commonRangeIntegerDTO.setEnd(jsonObject1.getInteger("value"));
                                                ipTermsDTO.setDstPortCount(commonRangeIntegerDTO);
                                            } else {
                                                CommonRangeIntegerDTO dstPortCount = ipTermsDTO.getDstPortCount();
                                                if (dstPortCount.getEnd() == 0 || dstPortCount.getEnd() < jsonObject1.getInteger("value")) {
                                                    dstPortCount.setEnd(jsonObject1.getInteger("value"));
                                                }
                                            }
                                            if (ipTermsDTO.getDstPortCount().getStart().equals(ipTermsDTO.getDstPortCount().getEnd())) {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                            } else {
                                                ipTermsDTO.setDstPortCountOp(PortOperatorEnum.LT);
                                            }
                                        } else {
                                            ipTermsDTO.setDstPortCount(new CommonRangeIntegerDTO(jsonObject1.getInteger("value"), jsonObject1.getInteger("value")));
                                            ipTermsDTO.setDstPortCountOp(PortOperatorEnum.valueOf(jsonObject1.getString("op")));
                                        }

                                    } catch (Exception e2) {
                                        errorChildMsgList.add("目的端口数参数异常!");
                                    }

                                } else if (ConditionEnum.RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_SRC_IP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    // A missing value sets null here rather than recording an
                                    // error.
                                    ipTermsDTO.setSrcAddressAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_IP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    ipTermsDTO.setDstAddressAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_PORT_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    ipTermsDTO.setDstPortAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_SKIP_ANY.getCode().equals(jsonObject1.getString("key"))) {
                                    searchDTO.setSkipAny(jsonObject1.getBoolean("value"));
                                } else if (ConditionEnum.PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_PROTOCOL.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_PROTOCOL.getCode().equals(jsonObject1.getString("key"))) {
                                    // Names are matched case-sensitively. tcp, udp and icmp map to
                                    // IP protocol numbers 6, 17 and 1, and "any" sets protocolAny
                                    // while leaving json1 empty. Protocol and custom protocol
                                    // share json1, so whichever comes later in a group overwrites
                                    // start and end.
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
                                    } else {
                                        errorChildMsgList.add("协议参数异常!");
                                    }

                                } else if (ConditionEnum.CUSTOM_PROTOCOL.getCode().equals(jsonObject1.getString("key"))) {
                                    String custom = jsonObject1.getString("value");
                                    // A range "a-b" needs both ends within 0..255; "6-17" gives
                                    // start 6 and end 17. More than two parts records an error,
                                    // but the first two are still stored. "5-" throws on the
                                    // missing end and records an error. A single value is stored
                                    // as a string, without parsing or a range check.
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
                                        } catch (Exception e2) {
                                            errorChildMsgList.add("自定义协议参数异常!");
                                        }

                                    } else {
                                        json1.put("start", custom);
                                        json1.put("end", custom);
                                    }

                                } else if (ConditionEnum.DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_DST_PORT.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.ACL_RULE_DST_PORT.getCode().equals(jsonObject1.getString("key"))) {
                                    String value = jsonObject1.getString("value");
                                    // "*" means every port, 0..65535.
                                    if (value.equals("*")) {
                                        value = "0-65535";
                                    }
                                    // A range is "start-end" with start not above end, start at
                                    // least 0 and end at most 65535. "80-443" gives 80..443, while
                                    // "443-80" records an error. A leading minus such as "-5"
                                    // splits into an empty first part, which fails to parse and
                                    // records an error.
                                    if (value.contains("-")) {
                                        String[] split = value.split("-");
                                        if (split.length > 2) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                        try {
                                            json2.put("start", Integer.parseInt(split[0]));
                                            json2.put("end", Integer.parseInt(split[1]));

                                            if (Integer.parseInt(split[0]) < 0 || Integer.parseInt(split[1]) > 65535) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                            if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        } catch (Exception e2) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                    } else {
                                        try {
                                            // A single port becomes a one-value range, so 80 gives
                                            // 80..80. It must lie within 0..65535.
                                            json2.put("start", Integer.parseInt(value));
                                            json2.put("end", Integer.parseInt(value));
                                            if (Integer.parseInt(value) < 0 || Integer.parseInt(value) > 65535) {
                                                errorChildMsgList.add("端口参数异常!");
                                            }
                                        } catch (Exception e2) {
                                            errorChildMsgList.add("端口参数异常!");
                                        }
                                    }
                                }
                                // isIpv6Query is local to one condition, but once the group is
                                // switched to IPv6 nothing switches it back. One IPv6-only address
                                // therefore makes the whole group search IPv6.
                                if(isIpv6Query){
                                    searchDTO.setIpType(IPTypeEnum.IP6.toString());
                                }
                            });


                            // Protocol start and end may be strings or integers here, depending on
                            // which condition filled json1.
                            if (!json1.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json1);
                                protocols.add(PolicySearchUtil.packRangeInt(jsonObject));

                            }
                            if (protocols.size() > 0) {
                                ipTermsDTO.setProtocols(protocols); //协议号范围
                            }
                            if (!json2.isEmpty()) {
                                JSONObject jsonObject = PolicySearchUtil.completeJson(json2);
                                dstPort.add(PolicySearchUtil.packRangeInt(jsonObject));
                                ipTermsDTO.setDstPorts(dstPort); //目的端口号范围。
                                // completeProtocol runs only when ports were given and json1 holds
                                // no protocol range, which includes the "any" protocol case.
                                if(json1.isEmpty()){
                                    completeProtocol(ipTermsDTO);
                                }

                            }
                            // fastjson leaves null fields out by default. An IpTermsDTO with
                            // nothing set therefore serialises to "{}" and is not sent as an empty
                            // term.
                            if (!JSON.toJSONString(ipTermsDTO).equals("{}")) {
                                ipTermsList.add(ipTermsDTO);
                            }
                            if (!ipTermsList.isEmpty()) {
                                searchDTO.setIpTerms(ipTermsList);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while building the group, such as a missing key or an unknown
                    // op name, records the generic message. Conditions after the failing one are
                    // not applied.
                    errorChildMsgList.add("参数有误，请检查后重新输入");
                }


                // A group with errors is not searched, and its messages are kept for the final
                // response.
                if (CollectionUtils.isNotEmpty(errorChildMsgList)) {

                    errorMsgList.addAll(errorChildMsgList);
                }
                else {
                    ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
                    // A group reaches the remote search only when it set at least one criterion.
                    // Unlike an empty request, a group with no usable criteria fetches nothing.
                    if (searchDTO.getQuickSearchText()!=null ||
                            searchDTO.getIpTerms()!=null ||
                            searchDTO.getSkipAny()!=null
                            ||!PolicySearchUtil.checkObjAllFieldsIsNull(jsonQueryDTO)
                            ||CollectionUtils.isNotEmpty(searchDTO.getDeviceUuids())) {
                        Map<String, JSONArray> filterListTypeJson = new HashMap<>();
                        // Grouped searches cover the generic ACL and unknown list types, while the
                        // empty request filters on the generic ACL type alone.
                        filterListTypeJson.put("$in", new JSONArray().fluentAdd("SYSTEM__GENERIC_ACL").fluentAdd("UNKNOWN_LIST_TYPE"));

                        jsonQueryDTO.setFilterListType(filterListTypeJson);
                        searchDTO.setJsonQuery(jsonQueryDTO);
                        // skipAny defaults to false when no condition set it.
                        if (searchDTO.getSkipAny() == null) {
                            searchDTO.setSkipAny(false);
                        }

                        ResultRO<List<DeviceFilterRuleListRO>> totalDataResultRO = whaleDevicePolicyClient.getFilterRuleListSearch(searchDTO, null);
                        // A failed or empty remote answer for any group ends the whole request
                        // with an empty successful result. This drops the rows and error messages
                        // gathered from earlier groups.
                        if (totalDataResultRO == null || !totalDataResultRO.getSuccess() || totalDataResultRO.getData() == null)
                            return resultRO;
                        List<PolicyDetailVO> voList = parseRuleListROForGlobal(totalDataResultRO,PolicyTypeEnum.SYSTEM__GENERIC_ACL);

                        lastReturnList.addAll(voList);
                    }

                }
            }
        }


        // Errors are reported only when no group produced rows. If any group found rows, the
        // messages of rejected groups are dropped.
        if (CollectionUtils.isEmpty(lastReturnList) && CollectionUtils.isNotEmpty(errorMsgList)) {
            return new ResultRO<>(false, StringUtils.join(errorMsgList, ","), new ArrayList<>());
        }
        // Rows from several groups can repeat. The TreeSet keeps the first row seen for each
        // policyUuid, and the stable sort then orders by deviceUuid, leaving the rows of one
        // device in policyUuid order. Both UUIDs must be non-null, since Comparator.comparing
        // would throw.
        lastReturnList = lastReturnList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(PolicyDetailVO::getPolicyUuid))), ArrayList::new))
                .stream().sorted(Comparator.comparing(PolicyDetailVO::getDeviceUuid)).collect(Collectors.toList());

        // Filter lists are fetched once, with no filter, to fill in the rule-list names.
        ResultRO<List<DeviceFilterlistRO>> filterlistRo = whaleDevicePolicyClient.getDevicePolicyFilterlist(null);
        if (filterlistRo.getSuccess()){
            List<DeviceFilterlistRO> data = filterlistRo.getData();
            lastReturnList.forEach(e->{
                // Each rule's ruleListUuid must match a filter list returned above; with no match,
                // get(0) throws. The scan is linear per rule, so the cost grows with rules times
                // lists.
                List<DeviceFilterlistRO> collect = data.stream().filter(a -> a.getUuid().equals(e.getRuleListUuid())).collect(Collectors.toList());
                e.setRuleListName(collect.get(0).getName());
            });
            ResultRO<List<PolicyDetailVO>> resultRO = new ResultRO<>(true);
            // total is the count after de-duplication and before truncation, and only the first
            // size rows are returned. Example: 120 unique rows with size 50 give total 120 and 50
            // rows.
            resultRO.setTotal(lastReturnList.size());
            if (lastReturnList.size() > size) {
                lastReturnList = lastReturnList.subList(0, size);
            }
            resultRO.setData(lastReturnList);
            return resultRO;
        }
        // If the filter-list lookup fails, the request fails even when rules were found.
        return new ResultRO<>(false, "获取策略集信息失败", new ArrayList<>());
    }

}
