package com.valnevo.totems.policy.service.impl;
import com.valnevo.totems.policy.common.constant.ConditionEnum;
import com.valnevo.totems.policy.service.IGlobalSearchPolicyService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Checks sets of search condition codes for fields given twice, and expands grouped search
 * conditions into concrete combinations. All members are static, so callers need no bean instance.
 */
@Service
public class GlobalSearchPolicyServiceImpl implements IGlobalSearchPolicyService {
    private static final Logger log = LoggerFactory.getLogger(GlobalSearchPolicyServiceImpl.class);

    //acl
    public static boolean isContainsRepeatAcl(Set<String> set) {
        // Returns true when two codes in the set fall into the same field group, for example NAME
        // together with ACL_RULE_NAME. A group counter only goes from 0 to 1, and meeting a group
        // a second time ends the scan. An empty set gives false, and a null element throws on
        // equals.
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
        // The set holds distinct strings, so a repeat always comes from two different codes of one
        // group, never from the same code twice.
        for (String s : set) {
            if (s.equals(ConditionEnum.NAME.getCode()) || s.equals(ConditionEnum.RULE_NAME.getCode())
                    ||s.equals(ConditionEnum.ACL_RULE_NAME.getCode())) {
                if (nameSumCount != 0) {
                    flag = true;
                    break;
                }
                nameSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_ID.getCode()) || s.equals(ConditionEnum.ACL_RULE_ID.getCode())) {
                if (ruleIdSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleIdSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_SRC_ZONE.getCode())
                    || s.equals(ConditionEnum.ACL_RULE_SRC_ZONE.getCode())) {
                if (ruleSrcZoneSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcZoneSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || s.equals(ConditionEnum.ACL_RULE_DST_ZONE.getCode())) {
                if (ruleDstZoneSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstZoneSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_SERVICE.getCode()) || s.equals(ConditionEnum.ACL_RULE_SERVICE.getCode())) {
                if (ruleServiceSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleServiceSumCount++;
            }
            // IP sits in this group and in the next one, so IP together with any source or
            // destination object code counts as a repeat.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode())
            || s.equals(ConditionEnum.ACL_RULE_SRC_IP_OBJ.getCode())) {
                if (ruleSrcIpObjSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcIpObjSumCount++;
            }
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode())
            || s.equals(ConditionEnum.ACL_RULE_DST_IP_OBJ.getCode())) {
                if (ruleDstIpObjSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstIpObjSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_TIME.getCode()) || s.equals(ConditionEnum.ACL_RULE_TIME.getCode())) {
                if (ruleTimeSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleTimeSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_SRC_IP.getCode()) || s.equals(ConditionEnum.ACL_RULE_SRC_IP.getCode())) {
                if (ruleSrcIpSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcIpSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_DST_IP.getCode()) || s.equals(ConditionEnum.ACL_RULE_DST_IP.getCode())) {
                if (ruleDstIpSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstIpSumCount++;
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.ACL_RULE_DST_PORT.getCode())) {
                if (srcPortSumCount != 0) {
                    flag = true;
                    break;
                }
                srcPortSumCount++;
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode())
                    || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.ACL_RULE_DST_PORT.getCode())) {
                if (dstPortSumCount != 0) {
                    flag = true;
                    break;
                }
                dstPortSumCount++;
            }
            if (s.equals(ConditionEnum.PROTOCOL.getCode()) || s.equals(ConditionEnum.RULE_PROTOCOL.getCode()) || s.equals(ConditionEnum.SEC_RULE_PROTOCOL.getCode())) {
                if (protocolSumCount != 0) {
                    flag = true;
                    break;
                }
                protocolSumCount++;
            }
        }
        return flag;
    }

    //policy
    public static boolean isContainsRepeatPolicy(Set<String> set) {
        // Same check as isContainsRepeatAcl, but each group pairs the generic code with its
        // RULE_ROUTE_ form instead of the ACL_RULE_ form. The protocol group is the same in both.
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
        for (String s : set) {
            if (s.equals(ConditionEnum.NAME.getCode()) || s.equals(ConditionEnum.RULE_NAME.getCode())
                || s.equals(ConditionEnum.RULE_ROUTE_NAME.getCode())) {
                if (nameSumCount != 0) {
                    flag = true;
                    break;
                }
                nameSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_ID.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_ID.getCode())) {
                if (ruleIdSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleIdSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_SRC_ZONE.getCode())
                || s.equals(ConditionEnum.RULE_ROUTE_SRC_ZONE.getCode())) {
                if (ruleSrcZoneSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcZoneSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_DST_ZONE.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_DST_ZONE.getCode())) {
                if (ruleDstZoneSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstZoneSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_SERVICE.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_SERVICE.getCode())) {
                if (ruleServiceSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleServiceSumCount++;
            }
            // IP sits in this group and in the next one, so IP together with any source or
            // destination object code counts as a repeat.
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode())
                || s.equals(ConditionEnum.RULE_ROUTE_SRC_IP_OBJ.getCode())) {
                if (ruleSrcIpObjSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcIpObjSumCount++;
            }
            if (s.equals(ConditionEnum.IP.getCode()) || s.equals(ConditionEnum.RULE_DST_IP_OBJ.getCode())
                || s.equals(ConditionEnum.RULE_ROUTE_DST_IP_OBJ.getCode())) {
                if (ruleDstIpObjSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstIpObjSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_TIME.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_TIME.getCode())) {
                if (ruleTimeSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleTimeSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_SRC_IP.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_SRC_IP.getCode())) {
                if (ruleSrcIpSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleSrcIpSumCount++;
            }
            if (s.equals(ConditionEnum.RULE_DST_IP.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_DST_IP.getCode())) {
                if (ruleDstIpSumCount != 0) {
                    flag = true;
                    break;
                }
                ruleDstIpSumCount++;
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_DST_PORT.getCode())) {
                if (srcPortSumCount != 0) {
                    flag = true;
                    break;
                }
                srcPortSumCount++;
            }
            if (s.equals(ConditionEnum.DST_PORT.getCode())
                || s.equals(ConditionEnum.RULE_DST_PORT.getCode()) || s.equals(ConditionEnum.RULE_ROUTE_DST_PORT.getCode())) {
                if (dstPortSumCount != 0) {
                    flag = true;
                    break;
                }
                dstPortSumCount++;
            }
            if (s.equals(ConditionEnum.PROTOCOL.getCode()) || s.equals(ConditionEnum.RULE_PROTOCOL.getCode()) || s.equals(ConditionEnum.SEC_RULE_PROTOCOL.getCode())) {
                if (protocolSumCount != 0) {
                    flag = true;
                    break;
                }
                protocolSumCount++;
            }
        }
        return flag;
    }

    /**
     * Each element of jsonArray is one condition group, read back as an array of objects with a
     * "key" field. Every group expands into zero or more arrays, which are appended flat to the
     * result in input order. flag is passed on as flagNum, and 2 also expands object and service
     * keys into NAT_RULE_ keys.
     */
    public static JSONArray parseJsonArray(JSONArray jsonArray, int flag) {
        JSONArray finalJsonArray = new JSONArray();
        for (Object object:jsonArray){
        // Parsing is outside the try, so a null element or text that is not a JSON array aborts
        // the whole call.
        JSONArray childJson = JSONObject.parseArray(object.toString());
        List<JSONArray> returnArrayList = new ArrayList<>();
        // A group that throws (empty, or an element without "key") is logged and skipped, but
        // arrays it produced before failing are still added.
        try {
            handleJsonArray(returnArrayList, childJson, flag);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

            finalJsonArray.addAll(returnArrayList);
        }
        return finalJsonArray;
    }

    /**
     * Looks only at the first element's key. A generic key is replaced by its concrete forms: the
     * element is removed from the front and a renamed copy is appended at the end, so the next
     * call sees the following condition first. Example with flagNum 1: [IP, IP_OBJ] becomes
     * [IP_OBJ, RULE_SRC_IP] and [IP_OBJ, RULE_DST_IP]. Each of these splits again on IP_OBJ,
     * giving four finished arrays. With flagNum 2, every RULE_SRC_IP_OBJ or RULE_DST_IP_OBJ
     * produced this way splits once more into its NAT pre and post keys.
     */
    public static void handleJsonArray(List<JSONArray> returnArrayList,  JSONArray childJson,int flagNum) {
        JSONObject jsonObject = JSONObject.parseObject( childJson.get(0).toString());
        if (jsonObject.getString("key").equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode()) && flagNum == 2) {
            // Each branch edits its own clone, so removing and appending for one branch leaves the
            // other branch and childJson as they were.
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONArray clone2 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.NAT_RULE_PRE_SRC_IP_OBJ.getCode());
            JSONObject cloneObj2 = (JSONObject)jsonObject.clone();
            cloneObj2.put("key", ConditionEnum.NAT_RULE_POST_SRC_IP_OBJ.getCode());
            clone1.remove(0);
            clone2.remove(0);
            clone1.add(cloneObj1);
            clone2.add(cloneObj2);
            handleJsonArray(returnArrayList,clone1,flagNum);
            handleJsonArray(returnArrayList,clone2,flagNum);
        } else if (jsonObject.getString("key").equals(ConditionEnum.RULE_DST_IP_OBJ.getCode()) && flagNum == 2) {
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONArray clone2 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.NAT_RULE_PRE_DST_IP_OBJ.getCode());
            JSONObject cloneObj2 = (JSONObject)jsonObject.clone();
            cloneObj2.put("key", ConditionEnum.NAT_RULE_POST_DST_IP_OBJ.getCode());
            clone1.remove(0);
            clone2.remove(0);
            clone1.add(cloneObj1);
            clone2.add(cloneObj2);
            handleJsonArray(returnArrayList,clone1,flagNum);
            handleJsonArray(returnArrayList,clone2,flagNum);
        } else if (jsonObject.getString("key").equals(ConditionEnum.RULE_SERVICE.getCode()) && flagNum == 2 || jsonObject.getString("key").equals(ConditionEnum.SERVICE.getCode()) && flagNum == 2) {
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.NAT_RULE_PRE_SERVICE.getCode());
            clone1.remove(0);
            clone1.add(cloneObj1);
            handleJsonArray(returnArrayList,clone1,flagNum);
        } else if (jsonObject.getString("key").equals(ConditionEnum.IP.getCode())) {
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONArray clone2 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.RULE_SRC_IP.getCode());
            JSONObject cloneObj2 = (JSONObject)jsonObject.clone();
            cloneObj2.put("key", ConditionEnum.RULE_DST_IP.getCode());
            clone1.remove(0);
            clone2.remove(0);
            clone1.add(cloneObj1);
            clone2.add(cloneObj2);
            handleJsonArray(returnArrayList,clone1,flagNum);
            handleJsonArray(returnArrayList,clone2,flagNum);
        } else if(!jsonObject.getString("key").equals(ConditionEnum.IP_OBJ.getCode()) && !jsonObject.getString("key").equals(ConditionEnum.RULE_IP_OBJ.getCode())) {
            JSONArray clone1 = (JSONArray)childJson.clone();
            AtomicBoolean flag = new AtomicBoolean(true);
            for (int i = 0; i < clone1.size(); i++) {
                JSONObject jsonObject1 = JSONObject.parseObject(clone1.get(i).toString());
                if (jsonObject1.getString("key").equals(ConditionEnum.IP.getCode())
               || ConditionEnum.IP_OBJ.getCode().equals(jsonObject1.getString("key")) || ConditionEnum.RULE_IP_OBJ.getCode().equals(jsonObject1.getString("key"))) {
                    flag.set(false);
                    try {
                        JSONObject clone = (JSONObject)jsonObject1.clone();
                        // jsonObject1 was parsed anew from the element's text, so remove finds the
                        // element by equal content, not by identity. Moving it to the front lets
                        // the recursive call expand it.
                        clone1.remove(jsonObject1);
                        clone1.add(0, clone);
                        handleJsonArray(returnArrayList,clone1,flagNum);
                    } catch (Exception ioException) {
                        log.error(ioException.getMessage());
                    }
                }
                if (flagNum == 2 && (jsonObject1.getString("key").equals(ConditionEnum.RULE_SRC_IP_OBJ.getCode())
                || ConditionEnum.RULE_DST_IP_OBJ.getCode().equals(jsonObject1.getString("key"))
                        || ConditionEnum.RULE_SERVICE.getCode().equals(jsonObject1.getString("key")))) {
                    flag.set(false);
                    try {
                        JSONObject clone = (JSONObject)jsonObject1.clone();
                        clone1.remove(jsonObject1);
                        clone1.add(0, clone);
                        handleJsonArray(returnArrayList,clone1,flagNum);
                    } catch (Exception ioException) {
                        log.error(ioException.getMessage());
                    }
                }
            }
            // Only an array with no generic key left is a finished result. Otherwise its
            // expansions were already added by the recursive calls.
            if (flag.get()) {
                returnArrayList.add(clone1);
            }
        } else {
            // The key is IP_OBJ or RULE_IP_OBJ here, so split it into source and destination
            // object keys.
            JSONArray clone1 = (JSONArray)childJson.clone();
            JSONArray clone2 = (JSONArray)childJson.clone();
            JSONObject cloneObj1 = (JSONObject)jsonObject.clone();
            cloneObj1.put("key", ConditionEnum.RULE_SRC_IP_OBJ.getCode());
            JSONObject cloneObj2 = (JSONObject)jsonObject.clone();
            cloneObj2.put("key", ConditionEnum.RULE_DST_IP_OBJ.getCode());
            clone1.remove(0);
            clone2.remove(0);
            clone1.add(cloneObj1);
            clone2.add(cloneObj2);
            handleJsonArray(returnArrayList,clone1,flagNum);
            handleJsonArray(returnArrayList,clone2,flagNum);
        }
    }
}
