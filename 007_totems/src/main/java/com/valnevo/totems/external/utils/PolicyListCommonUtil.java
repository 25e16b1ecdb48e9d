package com.valnevo.totems.external.utils;

import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.policy.ro.RoutingEntriesRO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the policy engine's rules and route entries into the rows the policy pages and exports
 * show. A rule's own fields (name, action, line numbers ...) and the fields of its match clause
 * (srcIp, dstIp, service, time ...) go to the row fields of the same name, the NAT fields
 * natPre and natPost to pre and post; the rule's in and out interface groups are its source and
 * destination zones. List values are joined with ";".
 */
public class PolicyListCommonUtil {

    private static final Map<String, Field> ROW_FIELDS = new HashMap<>();
    /** Names of the engine that differ from the row's. */
    private static final Map<String, String> ALIASES = new HashMap<>();

    static {
        for (Field field : PolicyDetailVO.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                ROW_FIELDS.put(field.getName(), field);
            }
        }
        ALIASES.put("inInterfaceGroupRefs", "srcDomain");
        ALIASES.put("outInterfaceGroupRefs", "dstDomain");
        ALIASES.put("srcZone", "srcDomain");
        ALIASES.put("dstZone", "dstDomain");
        ALIASES.put("natPreSrcIp", "preSrcIp");
        ALIASES.put("natPreDstIp", "preDstIp");
        ALIASES.put("natPreService", "preService");
        ALIASES.put("natPostSrcIp", "postSrcIp");
        ALIASES.put("natPostDstIp", "postDstIp");
        ALIASES.put("natPostService", "postService");
    }

    public static List<PolicyDetailVO> getPageShowData(List<DeviceFilterRuleListRO> list) {
        return getPageShowData(list, null, null);
    }

    /**
     * ruleListUuidMap (rule list uuid to name) names the rows whose rule carries no list name;
     * vendorId, when given, is the row's vendor.
     */
    public static List<PolicyDetailVO> getPageShowData(List<DeviceFilterRuleListRO> list, Map<String, String> ruleListUuidMap, String vendorId) {
        List<PolicyDetailVO> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        int number = 1;
        for (DeviceFilterRuleListRO ro : list) {
            if (ro == null) {
                continue;
            }
            JSONObject json = (JSONObject) JSON.toJSON(ro);
            PolicyDetailVO vo = new PolicyDetailVO();
            fill(vo, json);
            if (ro.getMatchClause() != null) {
                fill(vo, ro.getMatchClause());
            }
            vo.setNumber(String.valueOf(number++));
            vo.setPolicyUuid(ro.getUuid());
            vo.setPolicyId(ro.getRuleId());
            vo.setPolicyName(ro.getName());
            if (StringUtils.isBlank(vo.getRuleListName()) && ruleListUuidMap != null) {
                vo.setRuleListName(ruleListUuidMap.get(ro.getRuleListUuid()));
            }
            if (StringUtils.isNotBlank(vendorId)) {
                vo.setVendor(vendorId);
            }
            result.add(vo);
        }
        return result;
    }

    public static List<PolicyDetailVO> getStaticRoutShowData(List<RoutingEntriesRO> list) {
        return getStaticRoutShowData(list, null);
    }

    /**
     * One row per route: destination "ip/mask", next hop, outgoing interface, distance and metric;
     * routingTableUuidMap (table uuid to name) gives the table name.
     */
    public static List<PolicyDetailVO> getStaticRoutShowData(List<RoutingEntriesRO> list, Map<String, String> routingTableUuidMap) {
        List<PolicyDetailVO> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        int number = 1;
        for (RoutingEntriesRO ro : list) {
            if (ro == null) {
                continue;
            }
            PolicyDetailVO vo = new PolicyDetailVO();
            fill(vo, (JSONObject) JSON.toJSON(ro));
            vo.setNumber(String.valueOf(number++));
            vo.setPolicyUuid(ro.getUuid());
            vo.setRuleListUuid(ro.getRoutingTableUuid());
            if (routingTableUuidMap != null) {
                vo.setRuleListName(routingTableUuidMap.get(ro.getRoutingTableUuid()));
            }
            String dst = ro.getIp4Destination();
            if (StringUtils.isNotBlank(dst) && StringUtils.isNotBlank(ro.getIp4MaskLength())) {
                dst = dst + "/" + ro.getIp4MaskLength();
            }
            vo.setDstIp(dst);
            vo.setMask(ro.getIp4MaskLength());
            vo.setNextStep(ro.getNextHop());
            vo.setNetDoor(ro.getInterfaceName());
            vo.setDistance(ro.getDistance());
            vo.setMetric(ro.getMetric());
            result.add(vo);
        }
        return result;
    }

    private static void fill(PolicyDetailVO vo, JSONObject json) {
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Field field = ROW_FIELDS.get(ALIASES.getOrDefault(entry.getKey(), entry.getKey()));
            if (field == null || entry.getValue() == null || entry.getValue() instanceof Map) {
                continue;
            }
            try {
                field.set(vo, text(entry.getValue()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String text(Object value) {
        if (value instanceof Collection || value instanceof Object[]) {
            JSONArray array = (JSONArray) JSON.toJSON(value);
            List<String> parts = new ArrayList<>();
            for (Object o : array) {
                // an address entry of the match clause ({"type", "nameRef": "NAME()"}) shows its name
                parts.add(o instanceof JSONObject && ((JSONObject) o).containsKey("nameRef") ? ((JSONObject) o).getString("nameRef").replace("()", "") : String.valueOf(o));
            }
            return String.join(";", parts);
        }
        return String.valueOf(value);
    }
}
