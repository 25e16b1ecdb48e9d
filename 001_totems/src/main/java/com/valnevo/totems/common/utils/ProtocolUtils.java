/*
 * Turns IP protocol numbers, given as an int or as decimal text, into display names. Both methods
 * map the same five numbers and return any other value unchanged as text.
 */
package com.valnevo.totems.common.utils;

/**
 * 协议工具类
 **/
public class ProtocolUtils {

    /**
     * 根据数字返回对应的协议类型
     * @param protocol 协议
     * @return 协议名称
     */
    public static String getProtocolByValue(int protocol){

        String protocolStr;
        switch(protocol) {
            /** any **/
            case 0:
                protocolStr = "any";
                break;
            /** ICMP / ICMPV6 **/
            case 58:
            case 1:
                protocolStr = "ICMP";
                break;
            /** TCP **/
            case 6:
                protocolStr = "TCP";
                break;
            /** UDP **/
            case 17:
                protocolStr = "UDP";
                break;

            default:
                // Unknown numbers fall back to their decimal text, e.g. 47 becomes "47".
                protocolStr = String.valueOf(protocol);
                break;
        }

        return protocolStr;
    }

    /**
     * 根据字符串返回对应的协议类型
     * @param protocol 协议
     * @return 协议名称
     */
    public static String getProtocolByString(String protocol){

        String protocolStr;
        // A null argument makes this switch throw NullPointerException, and matching is exact, so
        // "06" or " 6" reach the default.
        switch(protocol) {
            /** any **/
            case "0":
                protocolStr = "any";
                break;
            /** ICMP **/
            case "1":
            case "58":
                protocolStr = "ICMP";
                break;
            /** TCP **/
            case "6":
                protocolStr = "TCP";
                break;
            /** UDP **/
            case "17":
                protocolStr = "UDP";
                break;

            default:
                // Unmatched text, including an already named protocol such as "TCP", is returned
                // as is.
                protocolStr = protocol;
                break;
        }

        return protocolStr;
    }
}
