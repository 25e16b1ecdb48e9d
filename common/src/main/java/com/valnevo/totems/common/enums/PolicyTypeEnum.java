/*
 * Describes the policy and routing table categories, each with a numeric code, a Chinese label,
 * the rule list type text it matches and a mapping name. Lookups go by code, by mapping name, or
 * by a substring search over the rule list type that falls back to the security policy. Both maps
 * are filled once, in declaration order, when the enum class is initialized.
 */
package com.valnevo.totems.common.enums;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public enum PolicyTypeEnum {
    SYSTEM__POLICY_ROUTING(1,"策略路由", "SYSTEM__POLICY_ROUTING",  "__POLICY_ROUTING",  "POLICY_ROUT"),
    SYSTEM__POLICY_1(2,"安全策略",  "SYSTEM__POLICY_1",  "SECURITY"),
    SYSTEM__POLICY_2(2,"安全策略",  "SYSTEM__POLICY_2",  "SECURITY2"),

    SYSTEM__NAT_LIST(3,"NAT策略",  "SYSTEM__NAT_LIST",  "__NAT_LIST1,NAT Rules,NAT List",  "NAT"),
    SYSTEM__GENERIC_ACL(4,"ACL策略", "SYSTEM__GENERIC_ACL/UNKNOWN_LIST_TYPE",  "ACL"),
    SYSTEM__ROUTING_TABLES(5,"静态路由", "STATIC_ROUT"),
    SYSTEM__IMPORTED_ROUTING_TABLES(6,"路由表", "ROUT_TABLES");

    int code;
    /**
     * Holds the Chinese label returned by getName; the built-in name() still returns the
     * constant's identifier.
     */
    String name;
    String ruleListType;
    String ruleListName;
    String mappingName;
    private static final Map<Integer, PolicyTypeEnum> map = new HashMap();
    private static final Map<String, PolicyTypeEnum> mappingMap = new HashMap();

    static {
        for (PolicyTypeEnum typeEnum : PolicyTypeEnum.values()) {
            // SYSTEM__POLICY_1 and SYSTEM__POLICY_2 share code 2, and the later put wins, so code
            // 2 resolves to SYSTEM__POLICY_2.
            map.put(typeEnum.getCode(),typeEnum);
            mappingMap.put(typeEnum.getMappingName(),typeEnum);
        }
    }

    /**
     * Used by the two routing table constants: ruleListType becomes empty, which getPolicyTypeEnum
     * never matches, and ruleListName stays null.
     */
    PolicyTypeEnum(int code, String name, String mappingName){
        this.code = code;
        this.name = name;
        this.ruleListType = "";
        this.mappingName = mappingName;
    }

    PolicyTypeEnum(int code, String name, String ruleListType, String mappingName){
        this.code = code;
        this.name = name;
        this.ruleListType = ruleListType;
        this.mappingName = mappingName;
    }

    PolicyTypeEnum(int code, String name, String ruleListType, String ruleListName, String mappingName){
        this.code = code;
        this.name = name;
        this.ruleListType = ruleListType;
        this.ruleListName = ruleListName;
        this.mappingName = mappingName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRuleListType() {
        return ruleListType;
    }

    public void setRuleListType(String ruleListType) {
        this.ruleListType = ruleListType;
    }

    public String getRuleListName() {
        return ruleListName;
    }

    public void setRuleListName(String ruleListName) {
        this.ruleListName = ruleListName;
    }

    public String getMappingName() {
        return mappingName;
    }

    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }


    public static PolicyTypeEnum getPolicyTypeByCode(int code) {

        return map.get(code);
    }

    /**
     * This overload looks up the mapping name, not the code, e.g. "NAT" gives SYSTEM__NAT_LIST; an
     * unknown name gives null.
     */
    public static PolicyTypeEnum getPolicyTypeByCode(String mappingName) {

        return mappingMap.get(mappingName);
    }

    public static PolicyTypeEnum getPolicyTypeEnum(String ruleListType){
        PolicyTypeEnum resultEnum = PolicyTypeEnum.SYSTEM__POLICY_1;//默认为安全策略
        if(StringUtils.isBlank(ruleListType)){
            return  resultEnum;
        }

        PolicyTypeEnum[] policyTypeEnums = PolicyTypeEnum.values();
        for (PolicyTypeEnum typeEnum : policyTypeEnums){
            // The argument must be a substring of the constant's type, and the first match in
            // declaration order wins. For example, "SYSTEM__POLICY" returns SYSTEM__POLICY_ROUTING
            // and "UNKNOWN_LIST_TYPE" returns SYSTEM__GENERIC_ACL, while no match leaves the
            // default.
            if(typeEnum.getRuleListType().indexOf(ruleListType) != -1){
                resultEnum = typeEnum;
                break;
            }
        }
        return  resultEnum;

    }
}
