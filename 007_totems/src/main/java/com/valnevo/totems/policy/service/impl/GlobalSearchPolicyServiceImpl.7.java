package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.policy.common.constant.ConditionEnum;
import com.valnevo.totems.policy.common.constant.ConditionOpEnum;
import com.valnevo.totems.policy.service.IGlobalSearchPolicyService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.HashMap;
import java.util.Map;
import org.springframework.stereotype.Service;

/**
 * Spring bean for the global policy search. Both validators are static, so callers can use them
 * without the injected instance.
 */
@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {

    /**
     * 校验nat转换的查询参数
     */
    public static boolean isValidNatParams(JSONArray jsonArray) {
        // Returns false at the first condition that breaks a rule and true otherwise, so an empty
        // array is valid. Each element's toString must parse as a JSON object with a non-null
        // "key". Count conditions also need "op", and protocol conditions need "value", or a
        // NullPointerException is thrown.
        boolean isValid = true;
        // Each flag map holds at most one entry, stored under the fixed key "isInactive": the
        // value from the first matching condition. The generic code and the NAT-prefixed code
        // share one map, so they count as the same condition.
        Map<String,Boolean> isInactiveMap = new HashMap<String,Boolean>();
        Map<String,Boolean> srcAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> dstAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> dstPortAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> ruleSkipAnyMap = new HashMap<String,Boolean>();
        // For each counted field, an entry in the Eq map means it was constrained with equal or
        // not-equal, and an entry in the Between map means any other op. Later code reads only
        // whether these maps are empty, never the stored values.
        Map<String,String> srcIpEqCountMap = new HashMap<String,String>();
        Map<String,String> srcIpBetweenCountMap = new HashMap<String,String>();
        Map<String,String> dstIpEqCountMap = new HashMap<String,String>();
        Map<String,String> dstIpBetweenCountMap = new HashMap<String,String>();
        Map<String,String> dstPortEqCountMap = new HashMap<String,String>();
        Map<String,String> dstPortBetweenCountMap = new HashMap<String,String>();
        // Holds the last protocol value seen. Together with inContainsPort it catches the
        // icmp/port conflict whichever of the two conditions comes first.
        String protocol = "";
        boolean inContainsPort = false;
        for (Object obj : jsonArray) {
            JSONObject jsonParam = JSONObject.parseObject(obj.toString());
            // Substring match, not exact codes: any key with "sec", "acl", "object" and so on
            // anywhere in it rejects the whole array.
            if(jsonParam.getString("key").contains("sec")
                    || jsonParam.getString("key").contains("acl")
                    || jsonParam.getString("key").contains("rule_route")
                    || jsonParam.getString("key").contains("object")
                    || jsonParam.getString("key").contains("service_protocol")
                    || jsonParam.getString("key").contains("service_object_protocol")
                    || jsonParam.getString("key").contains("service_group_object_protocol")
                    || jsonParam.getString("key").contains("pre_service_object_protocol")){
                isValid = false;
                break;
            }
            // A flag may repeat only with the same value. For example, inactive true then true
            // passes, but true then false fails. On a repeat, continue skips the remaining checks
            // for this element.
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_IS_INACTIVE.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_IS_INACTIVE.getCode())){
                if(isInactiveMap.size() != 0){
                    if(isInactiveMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    isInactiveMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_SRC_IP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_SRC_IP_ANY.getCode())){
                if(srcAnyMap.size() != 0){
                    if(srcAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    srcAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_DST_IP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_DST_IP_ANY.getCode())){
                if(dstAnyMap.size() != 0){
                    if(dstAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    dstAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_DST_PORT_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_DST_PORT_ANY.getCode())){
                if(dstPortAnyMap.size() != 0){
                    if(dstPortAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    dstPortAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_SKIP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_SKIP_ANY.getCode())){
                if(ruleSkipAnyMap.size() != 0){
                    if(ruleSkipAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    ruleSkipAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }

            // The first count condition for a field fixes its kind. For example, a range op
            // followed by another range op passes, giving two bounds. Equal followed by anything
            // fails, and a range op followed by equal or not-equal fails. Any number of range
            // conditions pass.
            if(jsonParam.getString("key").equals(ConditionEnum.SRC_IP_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_SRC_IP_COUNT.getCode())){
                if(srcIpEqCountMap.size() == 0 && srcIpBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        // Stored under the NAT code even when the generic key matched, so both
                        // spellings fill the same entry.
                        srcIpEqCountMap.put(ConditionEnum.NAT_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        srcIpBetweenCountMap.put(ConditionEnum.NAT_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    // a second count condition is only allowed as another range bound
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || srcIpEqCountMap.size() != 0){
                        isValid = false;
                        break;
                    }
                    // Overwrites the previous bound. Only the op combination is checked, never the
                    // values.
                    srcIpBetweenCountMap.put(ConditionEnum.NAT_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.DST_IP_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_DST_IP_COUNT.getCode())){
                if(dstIpEqCountMap.size() == 0 && dstIpBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        dstIpEqCountMap.put(ConditionEnum.NAT_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        dstIpBetweenCountMap.put(ConditionEnum.NAT_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstIpEqCountMap.size() > 0){
                        isValid = false;
                        break;
                    }
                    dstIpBetweenCountMap.put(ConditionEnum.NAT_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.DST_RULE_PORT_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode())){
                if(dstPortEqCountMap.size() == 0 && dstPortBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        dstPortEqCountMap.put(ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        dstPortBetweenCountMap.put(ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstPortEqCountMap.size() > 0){
                        isValid = false;
                        break;
                    }
                    dstPortBetweenCountMap.put(ConditionEnum.NAT_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                }
            }


            // A later protocol condition replaces the earlier one. It is rejected only if a port
            // condition was already seen.
            if(jsonParam.getString("key").equals(ConditionEnum.PROTOCOL.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.RULE_PROTOCOL.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_PRE_PROTOCOL.getCode())){
                protocol = jsonParam.getString("value");
                // This compares against the literal "icmp", while the port check below uses
                // ConditionOpEnum.PROTOCOL_ICMP. The two must agree for the conflict to be caught
                // in both orders.
                if(protocol.equals("icmp") && inContainsPort){
                    isValid = false;
                    break;
                }
            }

            // A port condition sets inContainsPort even when no protocol or a non-icmp protocol
            // was seen yet. That way a later icmp protocol still fails.
            if(jsonParam.getString("key").equals(ConditionEnum.DST_PORT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.RULE_DST_PORT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.NAT_RULE_DST_PORT.getCode())){
                inContainsPort = true;
                if(protocol.equals(ConditionOpEnum.PROTOCOL_ICMP.getValue())){
                    isValid = false;
                    break;
                }
            }
        }

        return isValid;
    }

    /**
     * 校验acl转换的查询参数
     */
    public static boolean isValidAclParams(JSONArray jsonArray) {
        // Same rules as isValidNatParams, but with ACL-prefixed codes, plus a rule action that
        // must not conflict. Returns false at the first broken rule and true for an empty array.
        // Each element needs a non-null "key", and count and protocol conditions need "op" and
        // "value", or a NullPointerException is thrown.
        boolean isValid = true;
        // Holds the first action value under the fixed key "isInactive". A later action condition
        // must match it exactly.
        Map<String,String> actionMap = new HashMap<String,String>();
        Map<String,Boolean> isInactiveMap = new HashMap<String,Boolean>();
        Map<String,Boolean> srcAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> dstAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> dstPortAnyMap = new HashMap<String,Boolean>();
        Map<String,Boolean> ruleSkipAnyMap = new HashMap<String,Boolean>();
        Map<String,String> srcIpEqCountMap = new HashMap<String,String>();
        Map<String,String> srcIpBetweenCountMap = new HashMap<String,String>();
        Map<String,String> dstIpEqCountMap = new HashMap<String,String>();
        Map<String,String> dstIpBetweenCountMap = new HashMap<String,String>();
        Map<String,String> dstPortEqCountMap = new HashMap<String,String>();
        Map<String,String> dstPortBetweenCountMap = new HashMap<String,String>();
        String protocol = "";
        boolean inContainsPort = false;
        for (Object obj : jsonArray) {
            JSONObject jsonParam = JSONObject.parseObject(obj.toString());
            // NAT keys are rejected here, and ACL keys are let through, the reverse of the NAT
            // validator. Matching is by substring anywhere in the key.
            if(jsonParam.getString("key").contains("nat")
                    || jsonParam.getString("key").contains("sec")
                    || jsonParam.getString("key").contains("rule_route")
                    || jsonParam.getString("key").contains("object")
                    || jsonParam.getString("key").contains("service_protocol")
                    || jsonParam.getString("key").contains("service_object_protocol")
                    || jsonParam.getString("key").contains("service_group_object_protocol")
                    || jsonParam.getString("key").contains("pre_service_object_protocol")){
                isValid = false;
                break;
            }
            // Generic and ACL-prefixed action codes share one entry. String.equals is
            // case-sensitive, so two actions differing only in case fail.
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_ACTION.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_ACTION.getCode())){
                if(actionMap.size() != 0){
                    if(actionMap.get("isInactive").equals(jsonParam.getString("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    actionMap.put("isInactive",jsonParam.getString("value"));
                }
            }
            // A flag may repeat only with the same value. For example, inactive true then true
            // passes, but true then false fails. On a repeat, continue skips the remaining checks
            // for this element.
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_IS_INACTIVE.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_IS_INACTIVE.getCode())){
                if(isInactiveMap.size() != 0){
                    if(isInactiveMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    isInactiveMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_SRC_IP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_SRC_IP_ANY.getCode())){
                if(srcAnyMap.size() != 0){
                    if(srcAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    srcAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_DST_IP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_SRC_IP_ANY.getCode())){
                if(dstAnyMap.size() != 0){
                    if(dstAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    dstAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_DST_PORT_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_DST_PORT_ANY.getCode())){
                if(dstPortAnyMap.size() != 0){
                    if(dstPortAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    dstPortAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.RULE_SKIP_ANY.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_SKIP_ANY.getCode())){
                if(ruleSkipAnyMap.size() != 0){
                    if(ruleSkipAnyMap.get("isInactive").equals(jsonParam.getBoolean("value"))){
                        continue;
                    }else {
                        isValid = false;
                        break;
                    }
                }else {
                    ruleSkipAnyMap.put("isInactive",jsonParam.getBoolean("value"));
                }
            }

            // The first count condition for a field fixes its kind. For example, two range
            // conditions pass as two bounds, while equal followed by anything fails. A range op
            // followed by equal or not-equal also fails.
            if(jsonParam.getString("key").equals(ConditionEnum.SRC_IP_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_SRC_IP_COUNT.getCode())){
                if(srcIpEqCountMap.size() == 0 && srcIpBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        // Stored under the ACL code even when the generic key matched, so both
                        // spellings fill the same entry.
                        srcIpEqCountMap.put(ConditionEnum.ACL_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        srcIpBetweenCountMap.put(ConditionEnum.ACL_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    // a second count condition is only allowed as another range bound
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || srcIpEqCountMap.size() != 0){
                        isValid = false;
                        break;
                    }
                    // Overwrites the previous bound. Only the op combination is checked, never the
                    // values.
                    srcIpBetweenCountMap.put(ConditionEnum.ACL_SRC_IP_COUNT.getCode(),jsonParam.getString("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.DST_IP_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_DST_IP_COUNT.getCode())){
                if(dstIpEqCountMap.size() == 0 && dstIpBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        dstIpEqCountMap.put(ConditionEnum.ACL_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        dstIpBetweenCountMap.put(ConditionEnum.ACL_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstIpEqCountMap.size() > 0){
                        isValid = false;
                        break;
                    }
                    dstIpBetweenCountMap.put(ConditionEnum.ACL_DST_IP_COUNT.getCode(),jsonParam.getString("value"));
                }
            }
            if(jsonParam.getString("key").equals(ConditionEnum.DST_RULE_PORT_COUNT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode())){
                if(dstPortEqCountMap.size() == 0 && dstPortBetweenCountMap.size() == 0){
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())){
                        dstPortEqCountMap.put(ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                    }else{
                        dstPortBetweenCountMap.put(ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                    }
                }else {
                    if(jsonParam.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue())
                            || jsonParam.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstPortEqCountMap.size() > 0){
                        isValid = false;
                        break;
                    }
                    dstPortBetweenCountMap.put(ConditionEnum.ACL_RULE_DST_PORT_COUNT.getCode(),jsonParam.getString("value"));
                }
            }


            // A later protocol condition replaces the earlier one. It is rejected only if a port
            // condition was already seen.
            if(jsonParam.getString("key").equals(ConditionEnum.PROTOCOL.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.RULE_PROTOCOL.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_PROTOCOL.getCode())){
                protocol = jsonParam.getString("value");
                // The literal "icmp" here and ConditionOpEnum.PROTOCOL_ICMP in the port check
                // below must agree for the conflict to be caught in both orders.
                if(protocol.equals("icmp") && inContainsPort){
                    isValid = false;
                    break;
                }
            }

            // Any port condition sets inContainsPort, so an icmp protocol that comes after it
            // still fails.
            if(jsonParam.getString("key").equals(ConditionEnum.DST_PORT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.RULE_DST_PORT.getCode())
                    || jsonParam.getString("key").equals(ConditionEnum.ACL_RULE_DST_PORT.getCode())){
                inContainsPort = true;
                if(protocol.equals(ConditionOpEnum.PROTOCOL_ICMP.getValue())){
                    isValid = false;
                    break;
                }
            }
        }
        return isValid;
    }
}
