/*
 * Defines a fixed set of operators for search and rule conditions. Each constant carries three
 * things: a display symbol or keyword in op, a code in value, and a Chinese label in description.
 * Lombok's @Getter generates the three read accessors. The op strings are not unique across groups
 * (OBJ_EQUAL and RULE_IP_EQUAL are both "="), so a lookup by op alone cannot tell which constant
 * is meant.
 */
package com.valnevo.totems.policy.common.constant;

import lombok.Getter;

/**
 * @Description: 搜索条件操作符
 * @Title: ConditionOpEnum.java
 */
@Getter
public enum ConditionOpEnum {

    OBJ_EQUAL("=", "EQ", "等于"),
    OBJ_NO_EQUAL("!=", "NEQ", "不等于"),
    OBJ_GREATER(">", "GT", "大于"),
    OBJ_GREATER_AND_EQUAL(">=", "GE", "大于等于"),
    OBJ_LESSER("<", "LT", "小于"),
    OBJ_LESSER_AND_EQUAL("<=", "LE", "小于等于"),


    /**
     * The IP-range group uses word codes such as "EQUAL" in value, while the object comparison
     * group above uses "EQ"; the two groups are told apart by value, not by op.
     */
    RULE_IP_EQUAL("=", "EQUAL", "等于"),
    RULE_IP_CONTAINS("⊆", "CONTAIN", "包含"),
    RULE_IP_BECONTAINS("⊇", "CONTAINED_BY", "被包含"),
    RULE_IP_INTERSECT("∩", "INTERSECT", "相交"),
    RULE_IP_BEINTERSECT("∅", "NO_INTERSECT", "不相交"),

    PROTOCOL_TCP("tcp", "tcp", "tcp协议"),
    PROTOCOL_UDP("udp", "udp", "udp协议"),
    PROTOCOL_ICMP("icmp", "icmp", "icmp协议"),
    PROTOCOL_ANY("any", "any", "any"),

    ACTION_ALLOW("PERMIT", "PERMIT", "允许"),
    ACTION_DENY("DENY", "DENY", "禁止"),

    IS_TRUE("true", "true", "是"),
    IS_FALSE("false", "false", "否");

    private String op;

    private String value;

    private String description;

    ConditionOpEnum(String op, String value, String description) {
        this.op = op;
        this.value = value;
        this.description = description;
    }
}
