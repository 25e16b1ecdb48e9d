package com.valnevo.totems.vmsdn.vmware.enums;

/**
 * Scope a recommended rule applies to: both sides (TOTAL), the source side, the destination side, or ANY
 * (an ip-segment plan, no VM lookup).
 */
public enum ApplicaitonEnum {
    ANY("ANY"),
    TOTAL("TOTAL"),
    SRC("SRC"),
    DST("DST");

    public String desc;

    ApplicaitonEnum(String desc) {
        this.desc = desc;
    }
}
