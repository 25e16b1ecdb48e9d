package com.valnevo.totems.common.constants;

/**
 * 授权信息常量:
 **/
public class CredentialConstants {
    /**
     * 推送成功标识
     */
    public static final String RESULT_SUCCESS_VALUE_TRUE = "true";
    /**
     * 推送失败标识
     */
    public static final String RESULT_SUCCESS_VALUE_FALSE = "false";
}
