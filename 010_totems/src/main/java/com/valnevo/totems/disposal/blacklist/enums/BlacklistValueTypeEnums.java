/*
 * Lists what a blacklist entry blocks: an IP address, a URL or a domain, each with a numeric code,
 * a type name and a description, and resolves one from its code.
 */
package com.valnevo.totems.disposal.blacklist.enums;

public enum BlacklistValueTypeEnums {

    IP(1,"ip","封禁ip"),
    URL(2,"url","封禁url"),
    DOMAIN(3,"domain","封禁domain"),

    ;

    private int code;
    private String type;
    private String desc;

    BlacklistValueTypeEnums(int code, String type, String desc) {
        this.code = code;
        this.type = type;
        this.desc = desc;
    }

    public static BlacklistValueTypeEnums getByCode(Integer code) {
        if (code == null) {
            return null;
        }

        // The Integer argument is unboxed for this comparison, so null is returned before the
        // loop. getByCode(3) gives DOMAIN, and 0 gives null.
        for (BlacklistValueTypeEnums blacklistValueTypeEnums : BlacklistValueTypeEnums.values()) {
            if (blacklistValueTypeEnums.code == code) {
                return blacklistValueTypeEnums;
            }
        }
        return null;
    }
}
