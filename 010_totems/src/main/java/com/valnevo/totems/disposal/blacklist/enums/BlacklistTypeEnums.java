/*
 * Lists the blacklist operations, each with a numeric code, a type name and a description, and
 * resolves an operation from its code.
 */
package com.valnevo.totems.disposal.blacklist.enums;

public enum BlacklistTypeEnums {

    ADD(1,"add","新增"),
    DELETE(2,"delete","删除"),
    SEARCH(3,"search","查询"),

    ;

    private int code;
    private String type;
    private String desc;

    BlacklistTypeEnums(int code, String type, String desc) {
        this.code = code;
        this.type = type;
        this.desc = desc;
    }

    public static BlacklistTypeEnums getByCode(Integer code) {
        if (code == null) {
            return null;
        }

        // The comparison unboxes the Integer argument, which is why null is returned early above.
        // getByCode(2) returns DELETE, and any code outside 1 to 3 returns null.
        for (BlacklistTypeEnums blacklistTypeEnums : BlacklistTypeEnums.values()) {
            if (blacklistTypeEnums.code == code) {
                return blacklistTypeEnums;
            }
        }
        return null;
    }
}
