/*
 * Assigns the constants IP, SEGMENT and RANGE the integer codes 1, 2 and 3, each with a display
 * label.
 */
package com.valnevo.totems.disposal.enums;

public enum BanObjectTypeEnum {

    IP(1,"ip")
    , SEGMENT(2,"ip子网")
    , RANGE(3,"ip网段")
    ;

    private Integer type;
    private String name;

    /**
     * Null, and any code outside 1 to 3 including 0, give null; a match returns that constant's
     * label via Integer.equals.
     */
    private static String getNameByType(Integer type) {
        if(type == null) {
            return null;
        }
        for(BanObjectTypeEnum objectType : BanObjectTypeEnum.values()) {
            if(type.equals(objectType.getType())){
                return objectType.getName();
            }
        }
        return null;
    }

    private BanObjectTypeEnum() {
    }

    private BanObjectTypeEnum(final Integer type,final String name) {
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
