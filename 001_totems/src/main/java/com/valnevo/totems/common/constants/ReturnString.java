/*
 * Fixed policy-check result strings: an OK pass value and two Chinese messages for subnet lookup
 * failures.
 */
package com.valnevo.totems.common.constants;

public class ReturnString {

    /** 允许通行 **/
    public static final String POLICY_RC_OK = "OK";
    /** 提示-地址不属于任何子网 **/
    public static final String POLICY_RC_NOT_SUBNET_FOUND = "子网不存在";
    /** 提示-地址匹配多个子网**/
    public static final String POLICY_RC_MULTIPLE_SUBNET_FOUND = "IP地址对应多个子网";

}
