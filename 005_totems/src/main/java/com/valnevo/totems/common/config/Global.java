package com.valnevo.totems.common.config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide progress and state of the long-running checks, shared between the controllers
 * that start them, the pool tasks that run them and the progress endpoints that read them.
 */
public class Global {

    public static final Integer Integer_1 = 1;

    /** progress of the zone-access list check, "0".."100" */
    public static String ZONE_ACCESS_LIST_PERCENTAGE = "0";
    /** progress of the zone-access analysis behind the risk rule check */
    public static String RISK_ZONE_ACCESS_PERCENTAGE = "0";
    /** progress of the risk rule check */
    public static String RISK_RULE_PERCENTAGE = "0";
    /** progress of the compliance warning check */
    public static String ZONE_WARN_PERCENTAGE = "0";
    /** progress of the attack surface calculation */
    public static String DANGER_PERCENTAGE = "0";

    public static CountDownLatch DANGER_COUNT_DOWN_LATCH;

    /** state of the running IP to device-policy calculation; all null when none runs */
    public static CountDownLatch IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH;
    public static Long IP_RELATED_DEVICE_POLICY_COUNT_LONG;
    public static String IP_RELATED_DEVICE_POLICY_STREAM_ID;
    public static Boolean IP_RELATED_DEVICE_POLICY_RESULT;

    /** counters of the requests to the policy server */
    public static AtomicLong REQUEST_POLICY_COUNT_LONG = new AtomicLong();
    public static AtomicLong REQUEST_POLICY_SUCCESS_LONG = new AtomicLong();
    public static AtomicLong REQUEST_POLICY_FAILURE_LONG = new AtomicLong();

    private Global() {
    }
}
