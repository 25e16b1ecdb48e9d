/*
 * Keeps process-wide mutable state in public static fields: progress text and percentages, score
 * strings, a start flag, a device status and a restart flag. It also provides helpers that return
 * fixed code lists. The start flag, device status and restart flag are volatile, and the device
 * percentage is an AtomicInteger, so writes to them are visible across threads.
 */
package com.valnevo.totems.patrol.common;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类 GlobalVariables
 * 全局变量
 */
public class GlobalVariables {

    /**
     * 治理百分比
     */
    public static String RISK_RULE_PERCENTAGE = "0";

    public static String SCORE_RISK_RULE_PERCENTAGE = "0";

    /**
     * 正在检查的设备名
     */
    public static String CHECK_DEVICE_NAME = "--";

    public static String SCORE_CHECK_DEVICE_NAME = "--";

    /**
     * 是否检查线程，true为开启检查线程，false为停止线程
     */
    public static volatile boolean IS_START_FLAG = true;

    /***
     * 检查设备百分比
     */
    public static AtomicInteger CHECK_DEVICE_PERCENTAGE = new AtomicInteger(0);

    /**
     * 检查记录得分
     */
    public static String CHECK_RECORD_SCORE = "0";

    /**
     * 策略规范性得分
     */
    public static String POLICY_FALL_NUM = "0";

    /**
     * 对象规范性得分
     */
    public static String OBJECT_FALL_NUM = "0";


    /**
     * 宽松规范性得分
     */
    public static String LOOSE_FALL_NUM = "0";

    /**
     * 端口规范性得分
     */
    public static String PORT_FALL_NUM = "0";


    /**
     * URL
     */
    public static String URL = "-";

    /**
     * 记录检查设备状态
     */
    public static volatile int CHECK_DEVICE_STATUS = 0;

    /**
     * 重启设备是否还存在检查
     */
    public static volatile boolean IS_RESTART = true;

    /**
     * 获取策略检查类型
     * @return 策略检查类型
     */
    public static String[] getPolicyCheckType() {
        // A new array is built on every call, so a caller may change it without affecting others.
        // Both scorePolicy methods iterate these four codes in this order, reading one cache count
        // per code.
        String[] bpcCodes = {PolicyCheckTypeEnum.EXPIRED.getCode(), PolicyCheckTypeEnum.REDUNDANCY.getCode(),PolicyCheckTypeEnum.EMPTY.getCode(), PolicyCheckTypeEnum.HIDDEN.getCode()};
        return bpcCodes;
    }


    /**
     * 需要查询的对象类型
     * @return 对象类型
     */
    public static String[] getObjectTypes() {
        // Returns five object type codes in a new array on each call.
        String[] objectTypes = {DeviceObjectTypeEnum.NETWORK_OBJECT.getCode(), DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode(),
                DeviceObjectTypeEnum.SERVICE_OBJECT.getCode(), DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode(),
                DeviceObjectTypeEnum.TIME_OBJECT.getCode()};
        return objectTypes;
    }
    /**
     * Unlike the getters, this is one shared array built at class initialization. It lists the
     * unreferenced-object and empty-object codes whose cache counts objectScore reads.
     */
    public static String[] types = {PolicyCheckTypeEnum.RC_UNREF_OBJECT.getCode(),PolicyCheckTypeEnum.RC_EMPTY_OBJECT.getCode()};
}
