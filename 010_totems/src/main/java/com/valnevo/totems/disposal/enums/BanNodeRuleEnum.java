/*
 * Gives the three node-rule choices the integer codes 0, 1 and 2; DisposalScenesSpecEnum stores
 * these codes, not the constants, in its banNodeRule field.
 */
package com.valnevo.totems.disposal.enums;

public enum BanNodeRuleEnum {

    OBJECT_ONLY(0,"仅对象")
    , OBJECT_GROUP_ONLY(1,"仅对象组")
    , WHOLE(2,"全部")
    ;

    private Integer type;
    private String name;

    /**
     * Returns null both for a null type and for any code other than 0, 1 or 2, so the two cases
     * look the same to the caller.
     */
    private static String getNameByType(Integer type) {
        if(type == null) {
            return null;
        }
        for(BanNodeRuleEnum nodeRule : BanNodeRuleEnum.values()) {
            if(type.equals(nodeRule.getType())){
                return nodeRule.getName();
            }
        }
        return null;
    }

    private BanNodeRuleEnum() {
    }

    private BanNodeRuleEnum(final Integer type,final String name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }
    public String getName() {
        return name;
    }
}
