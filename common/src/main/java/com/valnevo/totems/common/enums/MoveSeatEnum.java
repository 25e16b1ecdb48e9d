package com.valnevo.totems.common.enums;

/**
 * Where a new policy goes in the device's rule list: first, last, before or after a given rule.
 */
public enum MoveSeatEnum {
    FIRST, LAST, BEFORE, AFTER
}
