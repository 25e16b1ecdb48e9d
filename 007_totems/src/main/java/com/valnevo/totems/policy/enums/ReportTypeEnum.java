/*
 * Defines the report types, each with a numeric code, an English key and a Chinese label, and
 * precomputes lookups over them when the enum class is initialized. The static block runs after
 * every constant exists. It fills a code map for getByCode, a list in declaration order, and four
 * JSON arrays of code, enCode and desc objects, grouped by code range. The getters return these
 * shared collections directly, so anything a caller adds to or removes from them is seen by every
 * later caller.
 */
package com.valnevo.totems.policy.enums;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表类型
 */
public enum ReportTypeEnum {
    POLICY_LIST(1,"policy_list", "策略列表"),
    POLICY_CHECK(2, "policy_check", "策略优化"),
    POLICY_TEXT_MATCH(3, "policy_text_match", "策略文本匹配"),
    QUINTET_MATCH(4, "policy_quintet_match", "策略五元组匹配"),
    POLICY_VIEW(5, "policy_view", "策略概览统计"),
    POLICY_NOTE_AND_EXPIRATION_TIME(6, "policy_note_and_expiration_time", "策略注释与到期时间匹配"),
    NEAR_EXPIRATION_POLICY(7, "near_expiration_policy", "临过期策略"),


    GATHER_FAILURE_ALARM(101, "gather_failure_alarm", "采集失败告警"),
    DEVICE_CHANGE_ALARM(102, "device_change_alarm", "策略变更告警"),
    DEVICE_CHANGE_DETAIL(103, "device_change_detail", "策略变更详情"),

    COMPLIANCE_CHECK(110, "all_device_check", "风险合规检查"),
    ZONE_ACCESS(120, "zone_access", "域间访问数据流");

    private int code;
    private String enCode;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEnCode() {
        return enCode;
    }

    public void setEnCode(String enCode) {
        this.enCode = enCode;
    }

    /**
     * Code to constant; getByCode returns null for an unknown code such as 8.
     */
    private static final Map<Integer, ReportTypeEnum> typeMap = new HashMap();
    private static final List<ReportTypeEnum> list = new ArrayList();
    private static final JSONArray policyReportJsonArr = new JSONArray();
    private static final JSONArray deviceReportJsonArr = new JSONArray();
    private static final JSONArray complianceReportJsonArr = new JSONArray();
    private static final JSONArray riskReportJsonArr = new JSONArray();

    static {
        // 按编码区间将报表类型归入策略、设备、合规、风险分组
        for (ReportTypeEnum p : ReportTypeEnum.values()) {
            typeMap.put(p.getCode(), p);
            list.add(p);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", p.getCode());
            jsonObject.put("enCode", p.getEnCode());
            jsonObject.put("desc", p.getDesc());
            // In practice 1 to 7 go to the policy group, 101 to 103 to device, 110 to compliance
            // and 120 to risk; a code of exactly 100, or of 130 and above, lands in no group but
            // still enters typeMap and list.
            if (p.getCode() < 100) {
                policyReportJsonArr.add(jsonObject);
            } else if (p.getCode() > 100 && p.getCode() < 110) {
                deviceReportJsonArr.add(jsonObject);
            } else if (p.getCode() >= 110 && p.getCode() < 120){
                complianceReportJsonArr.add(jsonObject);
            } else if (p.getCode() >= 120 && p.getCode() < 130){
                riskReportJsonArr.add(jsonObject);
            }
        }
    }

    ReportTypeEnum(int code, String enCode, String desc) {
        this.code = code;
        this.enCode = enCode;
        this.desc = desc;
    }

    public static ReportTypeEnum getByCode(int code) {
        return typeMap.get(code);
    }

    public static JSONArray getPolicyReportJsonArr() {
        return policyReportJsonArr;
    }

    public static JSONArray getDeviceReportJsonArr() {
        return deviceReportJsonArr;
    }

    public static JSONArray getComplianceReportJsonArr() {
        return complianceReportJsonArr;
    }

    public static JSONArray getRiskReportJsonArr() {
        return riskReportJsonArr;
    }

    /**
     * Holds the constants in declaration order, since values() returns them in that order.
     */
    public static List<ReportTypeEnum> getList() {
        return list;
    }
}
