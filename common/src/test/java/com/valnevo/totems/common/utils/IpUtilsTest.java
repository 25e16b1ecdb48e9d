/*
 * Checks IpUtils and IPUtil on IPv4 and IPv6 notation: the first and last address of a subnet or
 * range, which strings count as an address, subnet, range or port list, splitting a range into
 * subnets, and mask lengths.
 */
package com.valnevo.totems.common.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class IpUtilsTest {

    @Test
    void subnetRangeAndAddressGiveTheirFirstAndLastAddress() {
        assertThat(IpUtils.getStartIp("10.1.2.77/24")).isEqualTo("10.1.2.0");
        assertThat(IpUtils.getEndIp("10.1.2.77/24")).isEqualTo("10.1.2.255");
        // Ends come back as 32-bit numbers a·2^24+b·2^16+c·2^8+d; /0 spans 0 to 2^32−1 =
        // 4294967295.
        assertThat(IpUtils.getStartToEndByIp("10.0.0.1-10.0.0.9")).isEqualTo("167772161-167772169");
        assertThat(IpUtils.getStartToEndByIp("0.0.0.0/0")).isEqualTo("0-4294967295");
        assertThat(IpUtils.getEndIp("192.168.1.1/255.255.255.252")).isEqualTo("192.168.1.3");
        // For /16 the host bits are cleared and then set: 172·2^24+16·2^16 = 2886729728, plus
        // 65535 = 2886795263.
        assertThat(IPUtil.getIpStartEndBySubnetMask("172.16.5.1", "16")).containsExactly(2886729728L, 2886795263L);
    }

    @Test
    void formsAreTold() {
        assertThat(IpUtils.isIP("255.255.255.255")).isTrue();
        assertThat(IpUtils.isIP("256.1.1.1")).isFalse();
        assertThat(IpUtils.isIPSegment("10.0.0.0/33")).isFalse();
        // A range whose start exceeds its end still counts as a range, while the port string
        // "90-80" below is rejected.
        assertThat(IpUtils.isIPRange("10.0.0.9-10.0.0.1")).isTrue();
        assertThat(IpUtils.isIPRange("10.0.0.9-10.0.0")).isFalse();
        assertThat(IpUtils.isIPV4Strs("1.1.1.1,2.2.2.0/24,3.3.3.1-3.3.3.5")).isTrue();
        assertThat(IpUtils.isIPV4Strs("1.1.1.1,")).isFalse();
        assertThat(IPUtil.isIPv6Segment("2001:db8::/32")).isTrue();
    }

    @Test
    void rangeBecomesTheFewestSubnets() {
        assertThat(IpUtils.convertRangeToSubnet("10.0.0.0-10.0.0.255")).containsExactly("10.0.0.0/24");
        // Blocks must be aligned: .1 is odd so it stands alone as /32, .2–.3 and .4–.5 form /31
        // pairs, and .6 ends as /32.
        assertThat(IpUtils.convertRangeToSubnet("10.0.0.1-10.0.0.6"))
                .isEqualTo(Arrays.asList("10.0.0.1/32", "10.0.0.2/31", "10.0.0.4/31", "10.0.0.6/32"));
        assertThat(IPUtil.getIPv6RangeBySubnet("2001:db8::1/126")).containsExactly("2001:db8::", "2001:db8::3");
    }

    @Test
    void portsAndMasks() {
        assertThat(IpUtils.isValidPortString("80,8000-8080")).isTrue();
        assertThat(IpUtils.isValidPortString("90-80")).isFalse();
        assertThat(IpUtils.isValidPortString("65536")).isFalse();
        assertThat(IpUtils.getNetmaskLength("255.255.240.0")).isEqualTo(20);
        assertThat(IpUtils.getNetmaskLength("255.0.255.0")).isEqualTo(-1);
        // 26 one-bits leave 11000000 = 192 in the last octet.
        assertThat(IpUtils.getMaskMap("26")).isEqualTo("255.255.255.192");
        assertThat(IpUtils.getSegment("10.1.2.3", 16)).isEqualTo("10.1.0.0/16");
    }
}
