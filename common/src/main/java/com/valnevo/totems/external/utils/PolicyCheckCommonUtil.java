package com.valnevo.totems.external.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.vo.PolicyCheckDetailVO;
import com.valnevo.totems.external.vo.PolicyCheckListVO;

/**
 * Turns the results of the policy engine's rule checks into the rows the pages and exports show.
 * A result is read by its property names (the engine's result objects): its fields that a
 * {@link PolicyCheckDetailVO} also has are copied; ruleListUuid (or ruleListName) finds the rule
 * list in ruleListTypeMap (rule-list uuid to the engine's rule-list object, read by its
 * ruleListType and name) to tell the rule-list type.
 */
public class PolicyCheckCommonUtil {

    private PolicyCheckCommonUtil() {
    }

    /** The detail rows of the results of one check kind, numbered from 1; empty for a failed or empty answer. */
    public static List<PolicyCheckDetailVO> getPageShowData(ResultRO<? extends List<?>> resultRO,
                                                            PolicyCheckTypeEnum checkTypeEnum, Map<String, ?> ruleListTypeMap) {
        if (resultRO == null || !Boolean.TRUE.equals(resultRO.getSuccess()) || resultRO.getData() == null) {
            return new ArrayList<>();
        }
        return getPageShowData(resultRO.getData(), checkTypeEnum, ruleListTypeMap);
    }

    /** The detail rows of the results of one check kind, numbered from 1. */
    public static List<PolicyCheckDetailVO> getPageShowData(List<?> data, PolicyCheckTypeEnum checkTypeEnum,
                                                            Map<String, ?> ruleListTypeMap) {
        List<PolicyCheckDetailVO> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        for (Object item : data) {
            PolicyCheckDetailVO vo = toDetail(item, checkTypeEnum, ruleListTypeMap);
            vo.setNumber(list.size() + 1);
            list.add(vo);
        }
        return list;
    }

    /**
     * Splits the detail rows of the results into NAT rules (rule lists of type NAT) and security
     * rules (all others), each list numbered from 1, appended to safeList and natList.
     */
    public static void getSafeNatPageShowData(List<?> data, List<PolicyCheckDetailVO> safeList,
                                              List<PolicyCheckDetailVO> natList, PolicyCheckTypeEnum checkTypeEnum,
                                              Map<String, ?> ruleListTypeMap) {
        if (data == null) {
            return;
        }
        for (Object item : data) {
            PolicyCheckDetailVO vo = toDetail(item, checkTypeEnum, ruleListTypeMap);
            if (vo.getRuleListTypeEnum() == PolicyTypeEnum.SYSTEM__NAT_LIST) {
                vo.setNumber(natList.size() + 1);
                natList.add(vo);
            } else {
                vo.setNumber(safeList.size() + 1);
                safeList.add(vo);
            }
        }
    }

    /**
     * One entry per result of the answer: the device, the check kind, and the rules the result
     * names (the result's own rule first, then the rules its detail lists hold); empty for a failed
     * or empty answer.
     */
    public static List<PolicyCheckListVO> getCheckList(ResultRO<? extends List<?>> resultRO,
                                                       PolicyCheckTypeEnum checkTypeEnum, Map<String, ?> ruleListTypeMap) {
        List<PolicyCheckListVO> list = new ArrayList<>();
        if (resultRO == null || !Boolean.TRUE.equals(resultRO.getSuccess()) || resultRO.getData() == null) {
            return list;
        }
        for (Object item : resultRO.getData()) {
            JSONObject json = toJson(item);
            PolicyCheckListVO vo = new PolicyCheckListVO();
            vo.setUuid(json.getString("uuid"));
            vo.setDeviceUuid(json.getString("deviceUuid"));
            vo.setRuleListName(json.getString("ruleListName"));
            vo.setDescription(json.getString("description"));
            vo.setCheckType(checkTypeEnum == null ? json.getString("bpcCode") : checkTypeEnum.getCode());
            vo.setCheckTypeDesc(checkTypeEnum == null ? null : checkTypeEnum.getName());
            List<PolicyCheckDetailVO> details = new ArrayList<>();
            details.add(toDetail(item, checkTypeEnum, ruleListTypeMap));
            for (Object related : relatedRules(json)) {
                details.add(toDetail(related, checkTypeEnum, ruleListTypeMap));
            }
            for (int i = 0; i < details.size(); i++) {
                details.get(i).setNumber(i + 1);
            }
            vo.setDetailList(details);
            list.add(vo);
        }
        return list;
    }

    private static List<?> relatedRules(JSONObject json) {
        for (String key : new String[]{"detailList", "relatedRules", "ruleList"}) {
            Object value = json.get(key);
            if (value instanceof List) {
                return (List<?>) value;
            }
        }
        return Collections.emptyList();
    }

    private static PolicyCheckDetailVO toDetail(Object item, PolicyCheckTypeEnum checkTypeEnum, Map<String, ?> ruleListTypeMap) {
        JSONObject json = toJson(item);
        PolicyCheckDetailVO vo = json.toJavaObject(PolicyCheckDetailVO.class);
        if (vo.getPolicyUuid() == null) {
            vo.setPolicyUuid(json.getString("ruleUuid"));
        }
        PolicyCheckTypeEnum kind = checkTypeEnum != null ? checkTypeEnum
                : PolicyCheckTypeEnum.getPolicyCheckTypeByCode(json.getString("bpcCode"));
        if (kind != null) {
            vo.setType(kind.getPrimaryName());
            vo.setTypeDesc(kind.getName());
        }
        Object ruleList = null;
        if (ruleListTypeMap != null) {
            String ruleListUuid = json.getString("ruleListUuid");
            ruleList = ruleListUuid == null ? null : ruleListTypeMap.get(ruleListUuid);
            if (ruleList == null && vo.getRuleListName() != null) {
                for (Object candidate : ruleListTypeMap.values()) {
                    if (vo.getRuleListName().equals(toJson(candidate).getString("name"))) {
                        ruleList = candidate;
                        break;
                    }
                }
            }
        }
        String ruleListType = json.getString("ruleListType");
        if (ruleList != null) {
            JSONObject ruleListJson = toJson(ruleList);
            ruleListType = ruleListJson.getString("ruleListType");
            if (vo.getRuleListName() == null) {
                vo.setRuleListName(ruleListJson.getString("name"));
            }
        }
        vo.setRuleListTypeEnum(PolicyTypeEnum.getPolicyTypeEnum(ruleListType));
        return vo;
    }

    private static JSONObject toJson(Object item) {
        if (item == null) {
            return new JSONObject();
        }
        if (item instanceof JSONObject) {
            return (JSONObject) item;
        }
        Object json = JSON.toJSON(item);
        return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
    }
}
