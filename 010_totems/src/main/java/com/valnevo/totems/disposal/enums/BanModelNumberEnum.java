/*
 * Holds one constant per device model, each pairing a lookup key and label with a rule identifier
 * type ("id" or "name"), up to three regex patterns from DisposalEchoCmd and an isMove flag. Every
 * static by-key method scans values() for the constant whose key equals the argument and returns
 * one setting from it. Each of them throws RuntimeException when no constant matches. The same key
 * strings address DisposalScenesSpecEnum, so one key reads both rule settings and capacity limits.
 */
package com.valnevo.totems.disposal.enums;

import com.valnevo.totems.disposal.common.utils.DisposalEchoCmd;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Per-device-model settings for ban rules, looked up by exact, case-sensitive key.
 * DisposalScenesSpecEnum uses the same key strings but has no "valnevo" entry.
 */
public enum  BanModelNumberEnum {

    /**
     * Models without patterns, such as both Hillstone entries, pass null in every pattern slot and
     * false for isMove.
     */
    HILLSTONE("HillstoneStoneOS", "山石","id" , null
    , null, null, null, false)
    ,
    HILLSTONE_R5("HillStoneR5", "山石R5","id" , null
            , null, null, null, false)
    ,
    TOPSEC_TOS_005("Topsec TOS 005", "天融信", "id", null
    , DisposalEchoCmd.RULE_NAME_MATCHING_TOP, DisposalEchoCmd.RULE_NAME_OWNER_TOP, null, false)
    ,
    TOPSEC_TOS_010_020("Topsec TOS 010-020", "天融信", "id", null
    , DisposalEchoCmd.RULE_NAME_MATCHING_TOP, DisposalEchoCmd.RULE_NAME_OWNER_TOP, null, false)
    ,
    TOPSEC_NG("Topsec NG", "天融信", "id", null
    , DisposalEchoCmd.RULE_NAME_MATCHING_TOP, DisposalEchoCmd.RULE_NAME_OWNER_TOP, null, false)
    ,
    TOPSEC_NG2("Topsec NG2", "天融信", "id", null
    , DisposalEchoCmd.RULE_NAME_MATCHING_TOP, DisposalEchoCmd.RULE_NAME_OWNER_TOP, null, false)
    ,
    /**
     * USG2000 and H3CV5 are the only models with a zone pattern; together with H3CV7 and H3CV7_OP
     * they are the only ones with isMove set to true.
     */
    USG2000("USG2000", "华为", "id", null
    , DisposalEchoCmd.RULE_NAME_MATCHING_USG2000, DisposalEchoCmd.RULE_NAME_OWNER_USG2000, DisposalEchoCmd.RULE_ZONE_MATCHING_USG2000, true)
    ,
    /**
     * USG6000 and USG6000_NO_TOP are the only constants whose uniqueIDType is "name"; every other
     * constant uses "id".
     */
    USG6000("USG6000", "华为", "name", null
    , null, null, null, false)
    ,
    USG6000_NO_TOP("USG6000 NoTop", "华为", "name", null
    , null, null, null, false)
    ,
    H3CV5("H3C SecPath V5", "华三v5", "id", null
    , DisposalEchoCmd.RULE_NAME_MATCHING_V5, DisposalEchoCmd.RULE_NAME_OWNER_V5, DisposalEchoCmd.RULE_ZONE_MATCHING_V5, true)
    ,
    H3CV7("H3C SecPath V7", "华三v7", "id", null
    , DisposalEchoCmd.RULE_NAME_MATCHING_V7, DisposalEchoCmd.RULE_NAME_OWNER_V7, null, true)
    ,
    H3CV7_OP("H3C SecPath V7 OP", "华三v7 op", "id", null
    , DisposalEchoCmd.RULE_NAME_MATCHING_V7, DisposalEchoCmd.RULE_NAME_OWNER_V7, null, true)
    ,
    VENUSTECHVSOS("Venustech VSOS", "启明星辰VSOS", "id", null
    , null, null, null, false)
    ,
    VALNEVO("valnevo", "安博通","id" , null
    , null, null, null, false)
    ;

    private String key;
    private String desc;
    /**
     * Either "id" or "name" across the constants; getIsUniqueIDTypeByKey turns it into a boolean.
     */
    private String uniqueIDType;
    /**
     * Every constant passes null here, so getGetUniqueIDClass returns null for all of them.
     */
    private Class getUniqueIDClass;
    private Pattern ruleNameMatching;
    /**
     * Where set, this slot holds one of the DisposalEchoCmd RULE_NAME_OWNER_* patterns, and it is
     * read back through getRuleIdMatchingTypeByKey.
     */
    private Pattern ruleIdMatching;
    private Pattern ruleZoneMatching;
    private boolean isMove;

    /**
     * Scans the constants in declaration order using String.equals, so a null or unlisted key
     * matches nothing and throws RuntimeException rather than returning null.
     */
    public static String getUniqueIDTypeByKey(String key){
        BanModelNumberEnum bmne = Arrays.stream(BanModelNumberEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return bmne.getUniqueIDType();
    }

    /**
     * True only when the stored type equals "id": "USG2000" gives true, while "USG6000" holds
     * "name" and gives false; an unknown key throws instead of returning false.
     */
    public static boolean getIsUniqueIDTypeByKey(String key){
        String uniqueIDType = Arrays.stream(BanModelNumberEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法")).getUniqueIDType();
        String id = "id";
        if(id.equals(uniqueIDType)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Can return null: HILLSTONE, USG6000 and the other entries built with a null name pattern
     * yield null, not an exception; only an unlisted key throws.
     */
    public static Pattern getRuleNameMatchingTypeByKey(String key){
        BanModelNumberEnum bmne = Arrays.stream(BanModelNumberEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return bmne.getRuleNameMatching();
    }

    public static Pattern getRuleIdMatchingTypeByKey(String key){
        BanModelNumberEnum bmne = Arrays.stream(BanModelNumberEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return bmne.getRuleIdMatching();
    }

    /**
     * Returns the stored flag, e.g. true for "H3C SecPath V7" and false for "Topsec NG".
     */
    public static boolean getIsMoveTypeByKey(String key){
        BanModelNumberEnum bmne = Arrays.stream(BanModelNumberEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return bmne.isMove();
    }

    /**
     * Non-null only for "USG2000" and "H3C SecPath V5"; every other listed key returns null.
     */
    public static Pattern getRuleZoneMatchingTypeByKey(String key){
        BanModelNumberEnum bmne = Arrays.stream(BanModelNumberEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return bmne.getRuleZoneMatching();
    }

    private BanModelNumberEnum() {
    }

    private BanModelNumberEnum(final String key, final String desc, String uniqueIDType, Class getUniqueIDClass, Pattern ruleNameMatching, Pattern ruleIdMatching, Pattern ruleZoneMatching, boolean isMove) {
        this.key = key;
        this.desc = desc;
        this.uniqueIDType = uniqueIDType;
        this.getUniqueIDClass = getUniqueIDClass;
        this.ruleNameMatching = ruleNameMatching;
        this.ruleIdMatching = ruleIdMatching;
        this.ruleZoneMatching = ruleZoneMatching;
        this.isMove = isMove;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    public String getUniqueIDType() {
        return uniqueIDType;
    }

    public Class getGetUniqueIDClass() {
        return getUniqueIDClass;
    }

    public Pattern getRuleNameMatching() {
        return ruleNameMatching;
    }

    public Pattern getRuleIdMatching() {
        return ruleIdMatching;
    }

    public Pattern getRuleZoneMatching() {
        return ruleZoneMatching;
    }

    public boolean isMove() {
        return isMove;
    }
}
