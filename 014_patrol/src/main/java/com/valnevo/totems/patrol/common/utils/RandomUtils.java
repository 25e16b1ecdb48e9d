/*
 * Builds a random dotted IPv4-style string. The first part ranges from 1 to 225 and the other
 * three from 0 to 224, since Math.random() stays below 1 and the cast truncates.
 */
package com.valnevo.totems.patrol.common.utils;

public class RandomUtils {
    
    public static String randomCreateIp(){
        // 随机生成四段数字拼接为IP
        int num = (int) (Math.random() * 225 + 1);
        int num1 = (int) (Math.random() * 225);
        int num2 = (int) (Math.random() * 225);
        int num3 = (int) (Math.random() * 225);
        StringBuffer ip = new StringBuffer(String.valueOf(num)).append(".").append(num1).append(".").append(num2).append(".").append(num3);
        return ip.toString();
    }
}
