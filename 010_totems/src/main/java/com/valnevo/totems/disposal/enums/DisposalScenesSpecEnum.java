/*
 * Stores, per device model, four capacity figures (objectCapacity, ipCapacity,
 * objectGroupCapacity, objectGroupIpCapacity) and a BanNodeRuleEnum code. Every static by-key
 * method runs the same linear scan on exact key equality. Each one throws RuntimeException for an
 * unlisted key. Each getter call therefore repeats the search, while
 * getDisposalScenesSpecEnumByKey hands back the whole constant for reading several values from one
 * lookup.
 */
package com.valnevo.totems.disposal.enums;

import java.util.Arrays;

/**
 * Capacity limits per device model, keyed by the same strings as BanModelNumberEnum. "valnevo"
 * has no entry here, so lookups for it throw RuntimeException.
 */
public enum DisposalScenesSpecEnum {

    /**
     * The arguments run key, desc, objectCapacity, ipCapacity, objectGroupCapacity,
     * objectGroupIpCapacity, banNodeRule, so HILLSTONE has 3, 50, 2 and 80 with rule code 1
     * (OBJECT_GROUP_ONLY).
     */
    HILLSTONE("HillstoneStoneOS", "山石", 3, 50 ,2 , 80, BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType())
    ,
    HILLSTONE_R5("HillStoneR5", "山石R5", 3, 50 ,2 , 80, BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType())
    ,
    /**
     * All four Topsec entries and VENUSTECHVSOS share 128, 128, 1 and 0 with rule code 2 (WHOLE);
     * objectGroupIpCapacity is 0 only for these five.
     */
    TOPSEC_TOS_005("Topsec TOS 005", "天融信", 128, 128 ,1 , 0, BanNodeRuleEnum.WHOLE.getType())
    ,
    TOPSEC_TOS_010_020("Topsec TOS 010-020", "天融信", 128, 128 ,1 , 0, BanNodeRuleEnum.WHOLE.getType())
    ,
    TOPSEC_NG("Topsec NG", "天融信", 128, 128 ,1 , 0, BanNodeRuleEnum.WHOLE.getType())
    ,
    TOPSEC_NG2("Topsec NG2", "天融信", 128, 128 ,1 , 0, BanNodeRuleEnum.WHOLE.getType())
    ,
    /**
     * The three Huawei-labelled entries carry identical figures: objectCapacity 10, ipCapacity
     * 255, objectGroupCapacity 128, objectGroupIpCapacity 128 and rule code 1.
     */
    USG2000("USG2000", "华为", 10, 255 ,128 , 128, BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType())
    ,
    USG6000("USG6000", "华为", 10, 255 ,128 , 128, BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType())
    ,
    USG6000_NO_TOP("USG6000 NoTop", "华为", 10, 255 ,128 , 128, BanNodeRuleEnum.OBJECT_GROUP_ONLY.getType())
    ,
    /**
     * The H3C entries are the only ones using rule code 0 (OBJECT_ONLY), with objectCapacity 8,
     * ipCapacity 250 and objectGroupCapacity 1.
     */
    H3CV5("H3C SecPath V5", "华三v5", 8, 250 ,1 , 128, BanNodeRuleEnum.OBJECT_ONLY.getType())
    ,
    H3CV7("H3C SecPath V7", "华三v7", 8, 250 ,1 , 128, BanNodeRuleEnum.OBJECT_ONLY.getType())
    ,
    H3CV7_OP("H3C SecPath V7 OP", "华三v7 op", 8, 250 ,1 , 128, BanNodeRuleEnum.OBJECT_ONLY.getType())
    ,
    VENUSTECHVSOS("Venustech VSOS", "启明星辰VSOS", 128, 128 ,1 , 0, BanNodeRuleEnum.WHOLE.getType())
    ;

    private String key;
    private String desc;
    private Integer objectCapacity;
    private Integer ipCapacity;
    private Integer objectGroupCapacity;
    private Integer objectGroupIpCapacity;
    /**
     * Holds a BanNodeRuleEnum type code (0, 1 or 2), read from that enum when this class
     * initialises, not the BanNodeRuleEnum constant itself.
     */
    private Integer banNodeRule;

    /**
     * Uses exact, case-sensitive String.equals on the key: "usg2000" or null finds nothing and
     * throws RuntimeException, while "USG2000" returns 10.
     */
    public static Integer getObjectCapacityByKey(String key){
        DisposalScenesSpecEnum dsse = Arrays.stream(DisposalScenesSpecEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return dsse.getObjectCapacity();
    }

    public static Integer getObjectGroupCapacityByKey(String key){
        DisposalScenesSpecEnum dsse = Arrays.stream(DisposalScenesSpecEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return dsse.getObjectGroupCapacity();
    }

    public static Integer getObjectGroupIpCapacityByKey(String key){
        DisposalScenesSpecEnum dsse = Arrays.stream(DisposalScenesSpecEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return dsse.getObjectGroupIpCapacity();
    }

    /**
     * Returns the banNodeRule code, not a count: "USG2000" gives 1 and "Topsec NG" gives 2.
     */
    public static Integer getBanNodeRuleCapacityByKey(String key){
        DisposalScenesSpecEnum dsse = Arrays.stream(DisposalScenesSpecEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return dsse.getBanNodeRule();
    }

    /**
     * For example, "H3C SecPath V7" gives 250 and "HillStoneR5" gives 50.
     */
    public static Integer getIpCapacityByKey(String key){
        DisposalScenesSpecEnum dsse = Arrays.stream(DisposalScenesSpecEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
        return dsse.getIpCapacity();
    }

    /**
     * Returns the matching constant itself, so a caller can read several limits after a single
     * scan instead of one scan per getter.
     */
    public static DisposalScenesSpecEnum getDisposalScenesSpecEnumByKey(String key){
        return Arrays.stream(DisposalScenesSpecEnum.values()).filter(d -> d.getKey().equals(key)).findFirst().orElseThrow(() -> new RuntimeException("设备不合法"));
    }

    private DisposalScenesSpecEnum() {
    }

    private DisposalScenesSpecEnum(final String key, final String desc, final Integer objectCapacity,
                                   final Integer ipCapacity, final Integer objectGroupCapacity,
                                   final Integer objectGroupIpCapacity,
                                   final Integer banNodeRule) {
        this.key = key;
        this.desc = desc;
        this.objectCapacity = objectCapacity;
        this.ipCapacity = ipCapacity;
        this.objectGroupCapacity = objectGroupCapacity;
        this.objectGroupIpCapacity = objectGroupIpCapacity;
        this.banNodeRule = banNodeRule;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getObjectCapacity() {
        return objectCapacity;
    }

    public Integer getIpCapacity() {
        return ipCapacity;
    }

    public Integer getObjectGroupCapacity() {
        return objectGroupCapacity;
    }

    public Integer getObjectGroupIpCapacity() {
        return objectGroupIpCapacity;
    }

    public Integer getBanNodeRule() {
        return banNodeRule;
    }
}
