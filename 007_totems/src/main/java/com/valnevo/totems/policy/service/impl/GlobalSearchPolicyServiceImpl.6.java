package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.utils.PolicyListCommonUtil;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.common.constant.ConditionEnum;
import com.valnevo.totems.policy.common.constant.ConditionOpEnum;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.service.IGlobalSearchPolicyService;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.utils.PolicySearchUtil;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.policy.dto.IpTermsDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {

    private static final Logger log = LoggerFactory.getLogger(GlobalSearchPolicyServiceImpl.class);

    @Autowired
    NodeService nodeService;

    /**
     * Merges one hit-count term into the query's hit-count map, which is keyed by query operators
     * such as "$gt" and "$lte". A missing op or a value that is not an integer throws, adds one
     * error message and skips setHitCount. An unknown op leaves the map unchanged but still sets
     * it on the DTO.
     */
    private void dealWithHitCount(JsonQueryDTO jsonQueryDTO, JSONObject term, Map<String, Integer> hitCount, List<String> errorMsgList) {
        try {
            // With no hit count on the DTO yet, each op simply writes its value, so a later term
            // with the same op replaces an earlier one.
            if (jsonQueryDTO.getHitCount() == null) {
                switch (term.getString("op")) {
                    case "EQ":
                        hitCount.put("$eq", term.getInteger("value"));
                        break;
                    case "NEQ":
                        hitCount.put("$ne", term.getInteger("value"));
                        break;
                    case "GT":
                        hitCount.put("$gt", term.getInteger("value"));
                        break;
                    case "GE":
                        hitCount.put("$gte", term.getInteger("value"));
                        break;
                    case "LT":
                        hitCount.put("$lt", term.getInteger("value"));
                        break;
                    case "LE":
                        hitCount.put("$lte", term.getInteger("value"));
                        break;
                    default:
                }
            } else {
                // 设置有效数值
                switch (term.getString("op")) {
                    // Once a hit count exists, EQ and NEQ still overwrite, but the range ops below
                    // keep the tighter bound.
                    case "EQ":
                        hitCount.put("$eq", term.getInteger("value"));
                        break;
                    case "NEQ":
                        hitCount.put("$ne", term.getInteger("value"));
                        break;
                    // Keeps the largest lower bound. For example, GT 5 then GT 10 leaves 10, and
                    // GT 10 then GT 5 also leaves 10.
                    case "GT":
                        if (!hitCount.containsKey("$gt")) {
                            hitCount.put("$gt", term.getInteger("value"));
                        } else if (hitCount.containsKey("$gt") && hitCount.get("$gt") < term.getInteger("value")) {
                            hitCount.put("$gt", term.getInteger("value"));
                        }
                        break;
                    case "GE":
                        if (!hitCount.containsKey("$ge")) {
                            hitCount.put("$ge", term.getInteger("value"));
                        } else if (hitCount.containsKey("$ge") && hitCount.get("$ge") < term.getInteger("value")) {
                            hitCount.put("$ge", term.getInteger("value"));
                        }
                        break;
                    // Keeps the smallest upper bound. For example, LT 100 then LT 50 leaves 50.
                    case "LT":
                        if (!hitCount.containsKey("$lt")) {
                            hitCount.put("$lt", term.getInteger("value"));
                        } else if (hitCount.containsKey("$lt") && hitCount.get("$lt") > term.getInteger("value")) {
                            hitCount.put("$lt", term.getInteger("value"));
                        }
                        break;
                    case "LE":
                        if (!hitCount.containsKey("$le")) {
                            hitCount.put("$le", term.getInteger("value"));
                        } else if (hitCount.containsKey("$le") && hitCount.get("$le") > term.getInteger("value")) {
                            hitCount.put("$le", term.getInteger("value"));
                        }
                        break;
                    default:
                }
            }
            // Runs only when every lookup above succeeded, so a failing term never reaches the
            // DTO.
            jsonQueryDTO.setHitCount(hitCount);
        } catch (Exception e) {
            errorMsgList.add("策略命中数参数异常！");
        }
    }

    /**
    * @Description ： 离线分析策略并添加设备详细数据
    * @param dataResultRO ： 白鲸返回的数据
    * @param typeEnum ： 查询类型
    * @return ： java.util.List<com.valnevo.totems.external.vo.PolicyDetailVO>
    */
    public List<PolicyDetailVO> parseRuleListROForGlobal(ResultRO<List<DeviceFilterRuleListRO>> dataResultRO, PolicyTypeEnum typeEnum) {

        // Rows come back without device details; they are filled from the node table below.
        List<PolicyDetailVO> list = parseRuleListRO(dataResultRO, typeEnum);
        if (CollectionUtils.isNotEmpty(list)) {
            // Duplicate uuids are removed so all devices are fetched in one lookup.
            List<String> collect = list.stream().map(PolicyDetailVO::getDeviceUuid).distinct().collect(Collectors.toList());
            Map<String, Node> deviceListIds = nodeService.getDeviceListIds(collect);
            list.forEach(e -> {
                try {
                    // If no node matches the uuid, node is null and the setters throw. The error
                    // is logged and the row keeps no show name.
                    Node node = deviceListIds.get(e.getDeviceUuid());
                    e.setDeviceShowName(node.getDeviceName());
                    e.setDeviceIp(node.getIp());
                    e.setDeviceType(NodeTypeEnum.getNameByCode(node.getType()));
                    e.setVendor(node.getVendorId());
                    e.setVendorName(node.getVendorName());
                } catch (Exception err) {
                    log.error("mysql中未找到设备uuid为" + e.getDeviceUuid() + "的记录");
                }
            } );
        }
        // Drops rows whose device could not be resolved or whose device name is null, so only rows
        // with a show name are returned.
        list = list.stream().filter(e -> e.getDeviceShowName() != null).collect(Collectors.toList());
        return list;
    }

    /**
     * @Description 获取所有策略数据
     * @param dataResultRO
     * @param typeEnum
     * @return java.util.List<com.valnevo.totems.external.vo.PolicyDetailVO>
     */
    public List<PolicyDetailVO> parseRuleListRO(ResultRO<List<DeviceFilterRuleListRO>> dataResultRO, PolicyTypeEnum typeEnum) {
        // 获取数据
        List<DeviceFilterRuleListRO> roList;
        // Only these two policy types are copied through processVSysName; the other types use the
        // returned data as is.
        if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode()
                || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()) {
            List<DeviceFilterRuleListRO> ruleList = dataResultRO.getData();
            roList = processVSysName(ruleList);
        } else {
            roList = dataResultRO.getData();
        }

        List<PolicyDetailVO> voList = new ArrayList<>();
        // Only these four policy types produce rows. Any other type returns an empty list.
        if (typeEnum.getCode() == PolicyTypeEnum.SYSTEM__GENERIC_ACL.getCode()
                || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_1.getCode()
                || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__NAT_LIST.getCode()
                || typeEnum.getCode() == PolicyTypeEnum.SYSTEM__POLICY_ROUTING.getCode()) {
            // 处理返回的行策略列表
            voList = PolicyListCommonUtil.getPageShowData(roList);
        }
        return voList;
    }

    /**
    * @Description： 处理V Sys Name数据
    * @param list
    * @return java.util.List<com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO>
    */
    private List<DeviceFilterRuleListRO> processVSysName(List<DeviceFilterRuleListRO> list) {
        List<DeviceFilterRuleListRO> resultList = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (null == list || list.size() == 0) {
            return resultList;
        }
        // This is a shallow copy: the same rule objects are shared with the input list.
        resultList.addAll(list);
        return resultList;
    }

    /**
     * @Description ：补全协议信息
     * @param termsCp ： 表达式
     * @return void
     */
    private void completeProtocol(IpTermsDTO termsCp){
        // Replaces any protocols already set on the terms with exactly TCP and UDP.
        List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
        // 添加tcp udp
        JSONObject tcpJson = new JSONObject();
        JSONObject udppJson = new JSONObject();
        // 6 and 17 are the IP protocol numbers of TCP and UDP, each given as a single-value range.
        tcpJson.put("start", "6");
        tcpJson.put("end", "6");
        udppJson.put("start", "17");
        udppJson.put("end", "17");
        protocols.add(PolicySearchUtil.packRangeInt(tcpJson));
        protocols.add(PolicySearchUtil.packRangeInt(udppJson));
        termsCp.setProtocols(protocols);
    }


    /**
     * @Description 验证安全策略查询条件是否一致有效 有效返回true 否则返回false
     * @param jsonArray
     * @return boolean
     */
    public static boolean isValidSecParams(JSONArray jsonArray) {
        // An empty array is valid. Every element must carry a "key", and count, protocol and port
        // conditions also need "op" or "value".
        boolean isInactiveBoolean = true;
        Map<String, String> actionMap = new HashMap<>();
        Map<String, Boolean> isInactiveMap = new HashMap<>();
        Map<String, Boolean> srcAnyMap = new HashMap<>();
        Map<String, Boolean> dstAnyMap = new HashMap<>();
        Map<String, Boolean> dstPortAnyMap = new HashMap<>();
        Map<String, Boolean> ruleSkipAnyMap = new HashMap<>();
        Map<String, String> srcIpEqCountMap = new HashMap<>();
        Map<String, String> srcIpBetweenCountMap = new HashMap<>();
        Map<String, String> dstIpEqCountMap = new HashMap<>();
        Map<String, String> dstIpBetweenCountMap = new HashMap<>();
        Map<String, String> dstPortEqCountMap = new HashMap<>();
        Map<String, String> dstPortBetweenCountMap = new HashMap<>();
        String protocol = "";
        boolean inContainsPort = false;
        // On the first conflict the loop stops and false is returned. Later elements are not
        // checked.
        for (Object object : jsonArray) {
            JSONObject jsonObject = JSONObject.parseObject(object.toString());
            // A condition on NAT, ACL, route, object or service protocol fields makes the whole
            // set invalid at once, whatever comes after it.
            if (jsonObject.getString("key").contains("nat") || jsonObject.getString("key").contains("acl")
                    || jsonObject.getString("key").contains("rule_route") || jsonObject.getString("key").contains("object")
                    || jsonObject.getString("key").contains("service_protocol") || jsonObject.getString("key").contains("service_object_protocol")
            || jsonObject.getString("key").contains("service_group_object_protocol") || jsonObject.getString("key").contains("pre_service_object_protocol")) {
                return false;
            }
            // Each flag condition may repeat, but only with the same value. The first occurrence
            // is stored and later ones are compared to it. For example, src-any true then src-any
            // false is invalid.
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_ACTION.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_ACTION.getCode())) {
                if (actionMap.size() == 0) {
                    actionMap.put("isInactive", jsonObject.getString("value"));
                } else if (!actionMap.get("isInactive").equals(jsonObject.getString("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_IS_INACTIVE.getCode())) {
                if (isInactiveMap.size() == 0) {
                    isInactiveMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!isInactiveMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_SRC_IP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_SRC_IP_ANY.getCode())) {
                if (srcAnyMap.size() == 0) {
                    srcAnyMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!srcAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_IP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_DST_IP_ANY.getCode())) {
                if (dstAnyMap.size() == 0) {
                    dstAnyMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!dstAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_PORT_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_DST_PORT_ANY.getCode())) {
                if (dstPortAnyMap.size() == 0) {
                    dstPortAnyMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!dstPortAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.RULE_SKIP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_SKIP_ANY.getCode())) {
                if (ruleSkipAnyMap.size() == 0) {
                    ruleSkipAnyMap.put("isInactive", jsonObject.getBoolean("value"));
                } else if (!ruleSkipAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            // The first count condition goes to the eq map if its op is OBJ_EQUAL or OBJ_NO_EQUAL,
            // and to the between map otherwise. A repeat is allowed only when the first and the
            // repeat are both range ops. For example, GT then LT is valid, but EQ then GT or GT
            // then EQ is not.
            if (jsonObject.getString("key").equals(ConditionEnum.SRC_IP_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_SRC_IP_COUNT.getCode())) {
                if (srcIpEqCountMap.size() == 0 && srcIpBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        srcIpEqCountMap.put(ConditionEnum.SEC_SRC_IP_COUNT.getCode(), jsonObject.getString("value"));
                    } else {
                        srcIpBetweenCountMap.put(ConditionEnum.SEC_SRC_IP_COUNT.getCode(), jsonObject.getString("value"));
                    }
                } else if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                        || srcIpEqCountMap.size() != 0) {
                    isInactiveBoolean = false;
                    break;
                } else {
                    srcIpBetweenCountMap.put(ConditionEnum.SEC_SRC_IP_COUNT.getCode(), jsonObject.getString("value"));
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.DST_IP_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_DST_IP_COUNT.getCode())) {
                if (dstIpEqCountMap.size() == 0 && dstIpBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        dstIpEqCountMap.put(ConditionEnum.SEC_DST_IP_COUNT.getCode(), jsonObject.getString("value"));
                    } else {
                        dstIpBetweenCountMap.put(ConditionEnum.SEC_DST_IP_COUNT.getCode(), jsonObject.getString("value"));
                    }
                } else if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                        || dstIpEqCountMap.size() != 0) {
                    isInactiveBoolean = false;
                    break;
                } else {
                    dstIpBetweenCountMap.put(ConditionEnum.SEC_DST_IP_COUNT.getCode(), jsonObject.getString("value"));
                }
            }
            if (jsonObject.getString("key").equals(ConditionEnum.DST_RULE_PORT_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode())) {
                if (dstPortEqCountMap.size() == 0 && dstPortBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        dstPortEqCountMap.put(ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode(), jsonObject.getString("value"));
                    } else {
                        dstPortBetweenCountMap.put(ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode(), jsonObject.getString("value"));
                    }
                } else if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                        || dstPortEqCountMap.size() != 0) {
                    isInactiveBoolean = false;
                    break;
                } else {
                    dstPortBetweenCountMap.put(ConditionEnum.SEC_RULE_DST_PORT_COUNT.getCode(), jsonObject.getString("value"));
                }
            }
            // A later protocol condition replaces an earlier one. If a port condition came first,
            // an icmp protocol makes the set invalid.
            if (jsonObject.getString("key").equals(ConditionEnum.PROTOCOL.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_PROTOCOL.getCode()) || jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_PROTOCOL.getCode())) {
                protocol = jsonObject.getString("value");
                if (protocol.equals("icmp") && inContainsPort) {
                    isInactiveBoolean = false;
                    break;
                }
            }
            // This check covers the other order: an ICMP protocol seen before a port condition is
            // also rejected, so the result does not depend on the order of the two conditions.
            if (jsonObject.getString("key").equals(ConditionEnum.DST_PORT.getCode()) ||
                    jsonObject.getString("key").equals(ConditionEnum.RULE_DST_PORT.getCode()) ||
                    jsonObject.getString("key").equals(ConditionEnum.SEC_RULE_DST_PORT.getCode())) {
                inContainsPort = true;
                if (protocol.equals(ConditionOpEnum.PROTOCOL_ICMP.getValue())) {
                    isInactiveBoolean = false;
                    break;
                }
            }
        }
        return isInactiveBoolean;
    }
}
