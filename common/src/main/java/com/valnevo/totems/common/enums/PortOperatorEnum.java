package com.valnevo.totems.common.enums;

/**
 * Comparison of a searched count or port with a rule's: equal, not equal, greater, greater or
 * equal, less, less or equal.
 */
public enum PortOperatorEnum {
    EQ, NEQ, GT, GE, LT, LE
}
