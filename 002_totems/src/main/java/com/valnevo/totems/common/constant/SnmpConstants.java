/*
 * SNMP defaults: a name, UDP transport, 60000 ms walk and get timeouts, and two retries.
 */
package com.valnevo.totems.common.constant;

public class SnmpConstants {

    /**
     *  默认名称
     */
    public static final String DEFAULT_NAME = "SNMP";

    /**
     *  默认协议
     */
    public static final String DEFAULT_PROTOCOL = "udp";

    /**
     * 默认超时时间（毫秒）
     */
    public static final long DEFAULT_WALK_TIMEOUT = 60000L;

    /**
     * 默认超时时间（毫秒）
     */
    public static final long DEFAULT_GET_TIMEOUT = 60000L;

    /**
     * 重试次数
     */
    public static final int DEFAULT_RETRY = 2;
}
