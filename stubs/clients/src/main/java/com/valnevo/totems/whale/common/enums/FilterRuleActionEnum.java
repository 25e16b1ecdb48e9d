// Stand-in for the whale engine client library's rule action constants.
package com.valnevo.totems.whale.common.enums;

public enum FilterRuleActionEnum {
    PERMIT,
    DENY
}
