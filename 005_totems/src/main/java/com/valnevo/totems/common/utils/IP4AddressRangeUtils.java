/*
 * Turns one IPv4 address text, written as a start-end range, a segment or a single address, into a
 * range object with a start and an end. Any other input is rejected with IllegalArgumentException.
 */
package com.valnevo.totems.common.utils;

import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;

public class IP4AddressRangeUtils {
    public static IP4AddressRangePO changeIpString(String address){
        IP4AddressRangePO ip4AddressRangePO;
        if (IpUtils.isIPRange(address)) {
            String[] ipSegment = address.trim().split("-");
            ip4AddressRangePO = new IP4AddressRangePO(ipSegment[0],ipSegment[1]);
        } else if (IpUtils.isIPSegment(address)) {
            String startIp = IpUtils.getStartIp(address);
            String endIp = IpUtils.getEndIp(address);
            ip4AddressRangePO = new IP4AddressRangePO(startIp,endIp);
        } else if (IpUtils.isIP(address)){
            ip4AddressRangePO = new IP4AddressRangePO(address,address);
        } else {
            throw new IllegalArgumentException("地址输入格式不正确");
        }
        return ip4AddressRangePO;
    }
}
