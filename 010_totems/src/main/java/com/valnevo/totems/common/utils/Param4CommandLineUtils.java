package com.valnevo.totems.common.utils;

import java.util.ArrayList;
import java.util.List;

import com.valnevo.totems.command.line.dto.IpAddressParamDTO;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns the address text of a ban object ("a,b,c") into the generator's address parameters:
 * single IPs, ranges ("start-end"), subnets with a prefix length ("ip/24") or a mask
 * ("ip/255.255.255.0"); hosts holds every entry as given (with its sequence number, "3 10.0.0.1").
 */
public final class Param4CommandLineUtils {

    private Param4CommandLineUtils() {
    }

    public static IpAddressParamDTO buildIpAddressParamDTO(String ipStr) {
        IpAddressParamDTO dto = new IpAddressParamDTO();
        if (StringUtils.isBlank(ipStr)) {
            return dto;
        }
        List<String> singles = new ArrayList<>();
        List<String> ranges = new ArrayList<>();
        List<String> subnetInt = new ArrayList<>();
        List<String> subnetStr = new ArrayList<>();
        List<String> hosts = new ArrayList<>();
        for (String raw : ipStr.split(",")) {
            String ip = raw.trim();
            if (ip.isEmpty()) {
                continue;
            }
            hosts.add(ip);
            // stored entries may carry a leading sequence number: "3 10.0.0.1"
            if (ip.matches("\\d+\\s+\\S.*")) {
                ip = ip.substring(ip.indexOf(' ') + 1).trim();
            }
            if (ip.contains("-")) {
                ranges.add(ip);
            } else if (ip.contains("/")) {
                String mask = ip.substring(ip.indexOf('/') + 1);
                if (mask.contains(".") || mask.contains(":") && mask.length() > 3) {
                    subnetStr.add(ip);
                } else {
                    subnetInt.add(ip);
                }
            } else {
                singles.add(ip);
            }
        }
        dto.setSingleIpArray(singles.toArray(new String[0]));
        dto.setRangIpArray(ranges.toArray(new String[0]));
        dto.setSubnetIntIpArray(subnetInt.toArray(new String[0]));
        dto.setSubnetStrIpArray(subnetStr.toArray(new String[0]));
        dto.setHosts(hosts.toArray(new String[0]));
        return dto;
    }
}
