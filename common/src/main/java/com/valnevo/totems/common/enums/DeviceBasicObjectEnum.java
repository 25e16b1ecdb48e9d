package com.valnevo.totems.common.enums;

/**
 * Basic configuration items of a device that can be compared: rule items and routing entries.
 */
public enum DeviceBasicObjectEnum {
    RULE_ITEM, ROUTING_ENTRY
}
