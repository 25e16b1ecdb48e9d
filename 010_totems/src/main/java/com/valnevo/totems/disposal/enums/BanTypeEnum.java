/*
 * Assigns the ban directions SRCBAN, DSTBAN and TWOWAYBAN the integer codes 0, 1 and 2, each with
 * a display label.
 */
package com.valnevo.totems.disposal.enums;

public enum BanTypeEnum {

    SRCBAN(0,"源封禁")
    , DSTBAN(1,"目的封禁")
    , TWOWAYBAN(2,"双向封禁")
    ;

    private Integer type;
    private String name;

    /**
     * Linear scan over the three constants; null or an unmatched code such as 3 returns null
     * rather than throwing.
     */
    private static String getNameByType(Integer type) {
        if(type == null) {
            return null;
        }
        for(BanTypeEnum banType : BanTypeEnum.values()) {
            if(type.equals(banType.getType())){
                return banType.getName();
            }
        }
        return null;
    }

    private BanTypeEnum() {
    }

    private BanTypeEnum(final Integer type,final String name) {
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
