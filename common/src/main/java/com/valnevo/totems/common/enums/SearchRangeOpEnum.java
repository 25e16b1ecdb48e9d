package com.valnevo.totems.common.enums;

/**
 * How a searched address range relates to the range of a rule.
 */
public enum SearchRangeOpEnum {
    EQUAL("EQUAL"),
    CONTAIN("CONTAIN"),
    CONTAINED_BY("CONTAINED_BY"),
    INTERSECT("INTERSECT"),
    NO_INTERSECT("NO_INTERSECT");

    private final String code;

    SearchRangeOpEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
