package com.valnevo.totems.common.enums;

/**
 * IP version of an address: IP4 or IP6 (the names are the values sent on).
 */
public enum IPTypeEnum {
    IP4,
    IP6
}
