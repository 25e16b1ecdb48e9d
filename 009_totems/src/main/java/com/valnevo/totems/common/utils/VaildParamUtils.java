/*
 * Checks that comma-separated text holds only single IPs, IP segments or IP ranges. The list
 * overload requires every string to pass, so an empty list passes and a null element fails.
 */
package com.valnevo.totems.common.utils;

import java.util.List;

public class VaildParamUtils {

    /**
     * @Description 验证ip是否有效
     * @param ipAddress
     */
    public static boolean vaildIp(String ipAddress){
        //ip域 （单个ip、ip段、ip范围、允许在域中输入多个ip地址，以逗号分开。）
        if (ipAddress == null) {
            return false;
        }
        String[] ipArrays= ipAddress.split(",");
        for(String ip:ipArrays){
            // An entry matching none of the three forms fails the whole string.
            if (!IpUtils.isIPSegment(ip) && !IpUtils.isIP(ip) && !IpUtils.isIPRange(ip)){
                return false;
            }
        }
        return true;
    }

    /**
     * @Description 验证ip是否有效
     * @param list
     */
    public static boolean vaildIp(List<String> list){
        //ip域 （单个ip、ip段、ip范围、允许在域中输入多个ip地址，以逗号分开。）
        for (String ipAddress:list){
            if(!vaildIp(ipAddress))
                return false;
        }
        return true;
    }
}
