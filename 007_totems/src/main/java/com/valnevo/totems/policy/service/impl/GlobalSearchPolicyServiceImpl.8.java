package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.policy.common.constant.ConditionEnum;
import com.valnevo.totems.policy.common.constant.ConditionOpEnum;
import com.valnevo.totems.policy.service.IGlobalSearchPolicyService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.springframework.stereotype.Service;

// Static checks that validate search condition parameters and detect repeated condition
// fields for security and NAT rule searches.
@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {



    /**
     * Returns false as soon as one condition is out of place. That covers a forbidden key family,
     * conflicting repeats of a boolean "any" or "inactive" flag, an equality count mixed with
     * another count on the same field, or ICMP combined with a destination port. An empty array
     * returns true. Each element is reparsed from its string form, and a missing "key" ends in a
     * NullPointerException from getString(...).contains.
     */
    public static boolean isValidPolicyParams(JSONArray objects) {
        boolean flag = true;

        Map<String,Boolean> isInactiveMap = new HashMap<>();

        Map<String,Boolean> srcAnyMap = new HashMap<>();
        Map<String,Boolean> dstAnyMap = new HashMap<>();
        Map<String,Boolean> dstPortAnyMap = new HashMap<>();

        Map<String,Boolean> ruleSkipAnyMap = new HashMap<>();

        Map<String,String> srcIpEqCountMap = new HashMap<>();
        Map<String,String> srcIpBetweenCountMap = new HashMap<>();

        Map<String,String> dstIpEqCountMap = new HashMap<>();
        Map<String,String> dstIpBetweenCountMap = new HashMap<>();

        Map<String,String> dstPortEqCountMap = new HashMap<>();
        Map<String,String> dstPortBetweenCountMap = new HashMap<>();

        String protocol = "";
        boolean inContainsPort = false;
        // "break" and early "return" are equivalent in this loop: both end with false returned.
        for (Object object : objects) {
            JSONObject jsonObject = JSONObject.parseObject(object.toString());
            // This is a substring match, not equality, so any key containing one of these
            // fragments rejects the whole list. Returning false here means the generic checker
            // refuses NAT, security, ACL and object keys.
            if (jsonObject.getString("key").contains("nat")
                    || jsonObject.getString("key").contains("sec")
                    || jsonObject.getString("key").contains("acl")
                    || jsonObject.getString("key").contains("object")
                    || jsonObject.getString("key").contains("service_protocol")
                    || jsonObject.getString("key").contains("service_object_protocol")
                    || jsonObject.getString("key").contains("service_group_object_protocol")
                    || jsonObject.getString("key").contains("pre_service_object_protocol")) {
                flag = false;
                break;
            }

            if (jsonObject.getString("key").equals(ConditionEnum.RULE_IS_INACTIVE.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_IS_INACTIVE.getCode())) {
                if (isInactiveMap.size() != 0) {
                    // A repeated flag condition is allowed only when it carries the same boolean.
                    // "continue" then skips the rest of this iteration, and a differing value
                    // fails at once.
                    if (!isInactiveMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        continue;
                    }
                }
                isInactiveMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            if (jsonObject.getString("key").equals(ConditionEnum.RULE_SRC_IP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_SRC_IP_ANY.getCode())) {
                if (srcAnyMap.size() != 0) {
                    if (!srcAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        continue;
                    }
                }
                srcAnyMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_IP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_SRC_IP_ANY.getCode())) {
                if (dstAnyMap.size() != 0) {
                    if (!dstAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        continue;
                    }
                }
                dstAnyMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_PORT_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_DST_PORT_ANY.getCode())) {
                if (dstPortAnyMap.size() != 0) {
                    if (!dstPortAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        continue;
                    }
                }
                dstPortAnyMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            if (jsonObject.getString("key").equals(ConditionEnum.RULE_SKIP_ANY.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_SKIP_ANY.getCode())) {
                if (ruleSkipAnyMap.size() != 0) {
                    if (!ruleSkipAnyMap.get("isInactive").equals(jsonObject.getBoolean("value"))) {
                        flag = false;
                        return flag;
                    } else {
                        continue;
                    }
                }
                ruleSkipAnyMap.put("isInactive",jsonObject.getBoolean("value"));
            }

            if (jsonObject.getString("key").equals(ConditionEnum.SRC_IP_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode())) {
                // The first count condition for a field is filed by its operator: equal or
                // not-equal go to the Eq map, any other operator to the Between map. Only map
                // sizes are read later, and every alias is stored under the route code, so each
                // map holds at most one entry.
                if (srcIpEqCountMap.size() == 0 && srcIpBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        srcIpEqCountMap.put(ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode(),jsonObject.getString("value"));
                    } else {
                        srcIpBetweenCountMap.put(ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode(),jsonObject.getString("value"));
                    }
                } else {
                    // A second count condition for the same field is accepted only if neither it
                    // nor the first uses equal or not-equal. For example, ">= 5" followed by "<=
                    // 10" passes as a range, but "= 3" then ">= 5", or ">= 5" then "= 3", fails.
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || srcIpEqCountMap.size() != 0) {
                        flag = false;
                        return flag;
                    }
                    srcIpBetweenCountMap.put(ConditionEnum.RULE_ROUTE_SRC_IP_COUNT.getCode(),jsonObject.getString("value"));
                }
            }

            if (jsonObject.getString("key").equals(ConditionEnum.DST_IP_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode())) {
                if (dstIpEqCountMap.size() == 0 && dstIpBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        dstIpEqCountMap.put(ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode(),jsonObject.getString("value"));
                    } else {
                        dstIpBetweenCountMap.put(ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode(),jsonObject.getString("value"));
                    }
                } else {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstIpEqCountMap.size() > 0) {
                        flag = false;
                        return flag;
                    }
                    dstIpBetweenCountMap.put(ConditionEnum.RULE_ROUTE_DST_IP_COUNT.getCode(),jsonObject.getString("value"));
                }
            }

            if (jsonObject.getString("key").equals(ConditionEnum.DST_RULE_PORT_COUNT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode())) {
                if (dstPortEqCountMap.size() == 0 && dstPortBetweenCountMap.size() == 0) {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())) {
                        dstPortEqCountMap.put(ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode(),jsonObject.getString("value"));
                    } else {
                        dstPortBetweenCountMap.put(ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode(),jsonObject.getString("value"));
                    }
                } else {
                    if (jsonObject.getString("op").equals(ConditionOpEnum.OBJ_EQUAL.getValue()) || jsonObject.getString("op").equals(ConditionOpEnum.OBJ_NO_EQUAL.getValue())
                            || dstPortEqCountMap.size() > 0) {
                        flag = false;
                        return flag;
                    }
                    dstPortBetweenCountMap.put(ConditionEnum.RULE_RULE_ROUTE_DST_PORT_COUNT.getCode(),jsonObject.getString("value"));
                }
            }

            if (jsonObject.getString("key").equals(ConditionEnum.PROTOCOL.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_PROTOCOL.getCode())
                    || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_PROTOCOL.getCode())) {
                protocol = jsonObject.getString("value");
                // Protocol and port are checked from both sides, so their order in the list does
                // not matter. ICMP given after a port fails here, and a port given after ICMP
                // fails below. Each protocol condition overwrites the last one, so only the most
                // recent protocol is compared against later ports.
                if (protocol.equals("icmp") && inContainsPort) {
                    flag = false;
                    return flag;
                }
            }

            if (jsonObject.getString("key").equals(ConditionEnum.DST_PORT.getCode()) || jsonObject.getString("key").equals(ConditionEnum.RULE_DST_PORT.getCode())
                    || jsonObject.getString("key").equals(ConditionEnum.RULE_ROUTE_DST_PORT.getCode())) {
                // This flag is set before the ICMP test so that a protocol condition arriving
                // later can still detect the port.
                inContainsPort = true;
                if (protocol.equals(ConditionOpEnum.PROTOCOL_ICMP.getValue())) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Returns true when two keys from the same group appear together, such as NAME with RULE_NAME
     * or SEC_RULE_NAME. Because the input is a Set, an identical key cannot occur twice, so only
     * different aliases of one field count as a repeat. An empty set returns false, and the result
     * does not depend on iteration order.
     */
    public static boolean isContainsRepeatSec(Set<String> set) {
        boolean flag = false;
        int nameSumCount = 0;
        int ruleIdSumCount = 0;
        int ruleSrcZoneSumCount = 0;
        int ruleDstZoneSumCount = 0;
        int ruleServiceSumCount = 0;
        int ruleSrcIpObjSumCount = 0;
        int ruleDstIpObjSumCount = 0;
        int ruleTimeSumCount = 0;
        int ruleSrcIpSumCount = 0;
        int ruleDstIpSumCount = 0;
        int srcPortSumCount = 0;
        int dstPortSumCount = 0;
        int protocolSumCount = 0;

        // Each counter moves from 0 to 1 on its group's first key, and a second key in that group
        // returns true. One key can raise several counters when it belongs to several groups.
        for (String s : set) {


            if (s.equals(ConditionEnum.NAME.getCode()) || s.equals(ConditionEnum.RULE_NAME.getCode()) || s.equals(ConditionEnum.SEC_RULE_NAME.getCode())) {
                if (nameSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    nameSumCount++;
                }

            }
            if (s.equals(ConditionEnum.RULE_ID.getCode()) || s.equals(ConditionEnum.SEC_RULE_ID.getCode())) {
                if (ruleIdSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleIdSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || s.equals(ConditionEnum.SEC_RULE_SRC_ZONE.getCode())) {
                if (ruleSrcZoneSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcZoneSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_ZONE.getCode())) {
                if (ruleDstZoneSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstZoneSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_SERVICE.getCode()) || s.equals(ConditionEnum.SEC_RULE_SERVICE.getCode())) {
                if (ruleServiceSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleServiceSumCount++;
                }
            }
            // IP belongs to both the source-object and destination-object groups. IP together with
            // either RULE_SRC_IP_OBJ or RULE_DST_IP_OBJ is therefore reported as a repeat, while
            // IP alone is not.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || s.equals(ConditionEnum.SEC_RULE_SRC_IP_OBJ.getCode())) {
                if (ruleSrcIpObjSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcIpObjSumCount++;
                }
            }
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_IP_OBJ.getCode())) {
                if (ruleDstIpObjSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstIpObjSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_TIME.getCode()) || s.equals(ConditionEnum.SEC_RULE_TIME.getCode())) {
                if (ruleTimeSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleTimeSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_SRC_IP.getCode()) || s.equals(ConditionEnum.SEC_RULE_SRC_IP.getCode())) {
                if (ruleSrcIpSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcIpSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_DST_IP.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_IP.getCode())) {
                if (ruleDstIpSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstIpSumCount++;
                }
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_PORT.getCode())) {
                if (srcPortSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    srcPortSumCount++;
                }
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.SEC_RULE_DST_PORT.getCode())) {
                if (dstPortSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    dstPortSumCount++;
                }
            }
            if (s.equals(ConditionEnum.PROTOCOL.getCode()) || s.equals(ConditionEnum.RULE_PROTOCOL.getCode()) || s.equals(ConditionEnum.SEC_RULE_PROTOCOL.getCode())) {
                if (protocolSumCount != 0) {
                    flag = true;
                    break;
                } else {
                    protocolSumCount++;
                }
            }
        }
        return flag;
    }

    /**
     * Same rule as isContainsRepeatSec, but over the NAT aliases. Keys in the same group alias one
     * field, so any two of them together return true. An empty set returns false.
     */
    public static boolean isContainsRepeatNat(Set<String> set) {
        boolean flag = false;
        int nameSumCount = 0;
        int ruleIdSumCount = 0;
        int ruleSrcZoneSumCount = 0;
        int ruleDstZoneSumCount = 0;
        int ruleServiceSumCount = 0;
        int ruleSrcIpObjSumCount = 0;
        int ruleDstIpObjSumCount = 0;
        int ruleTimeSumCount = 0;
        int ruleSrcIpSumCount = 0;
        int ruleDstIpSumCount = 0;
        int srcPortSumCount = 0;
        int dstPortSumCount = 0;
        int protocolSumCount = 0;

        // Each counter moves from 0 to 1 on its group's first key, and a second key in that group
        // returns true.
        for (String s : set) {


            if (s.equals(ConditionEnum.NAME.getCode()) || s.equals(ConditionEnum.RULE_NAME.getCode()) || s.equals(ConditionEnum.NAT_RULE_NAME.getCode())) {
                if (nameSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    nameSumCount++;
                }

            }
            if (s.equals(ConditionEnum.RULE_ID.getCode()) || s.equals(ConditionEnum.NAT_RULE_ID.getCode())) {
                if (ruleIdSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleIdSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_SRC_ZONE.getCode()) || s.equals(ConditionEnum.NAT_RULE_SRC_ZONE.getCode())) {
                if (ruleSrcZoneSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcZoneSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || s.equals(ConditionEnum.NAT_RULE_DST_ZONE.getCode())) {
                if (ruleDstZoneSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstZoneSumCount++;
                }
            }
            // Pre-NAT and post-NAT service share one counter, so a set holding both counts as a
            // repeat, just as either one does with RULE_SERVICE.
            if (s.equals(ConditionEnum.RULE_SERVICE.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_SERVICE.getCode()) || s.equals(ConditionEnum.NAT_RULE_POST_SERVICE.getCode())) {
                if (ruleServiceSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleServiceSumCount++;
                }
            }
            // As in the security check, IP is counted in both the source-object and
            // destination-object groups.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_SRC_IP_OBJ.getCode())) {
                if (ruleSrcIpObjSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcIpObjSumCount++;
                }
            }
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_DST_IP_OBJ.getCode())) {
                if (ruleDstIpObjSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstIpObjSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_TIME.getCode()) || s.equals(ConditionEnum.NAT_RULE_TIME.getCode())) {
                if (ruleTimeSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleTimeSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_SRC_IP.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_SRC_IP.getCode())) {
                if (ruleSrcIpSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleSrcIpSumCount++;
                }
            }
            if (s.equals(ConditionEnum.RULE_DST_IP.getCode()) || s.equals(ConditionEnum.NAT_RULE_PRE_DST_IP.getCode())) {
                if (ruleDstIpSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    ruleDstIpSumCount++;
                }
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.NAT_RULE_DST_PORT.getCode())) {
                if (srcPortSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    srcPortSumCount++;
                }
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.NAT_RULE_DST_PORT.getCode())) {
                if (dstPortSumCount != 0) {
                    flag = true;
                    return flag;
                } else {
                    dstPortSumCount++;
                }
            }
            if (s.equals(ConditionEnum.PROTOCOL.getCode()) || s.equals(ConditionEnum.RULE_PROTOCOL.getCode()) || s.equals(ConditionEnum.SEC_RULE_PROTOCOL.getCode())) {
                if (protocolSumCount != 0) {
                    flag = true;
                    break;
                } else {
                    protocolSumCount++;
                }
            }
        }
        return flag;
    }


}
