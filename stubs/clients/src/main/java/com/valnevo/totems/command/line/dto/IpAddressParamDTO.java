// Stand-in for the command-line generator library (com.valnevo.totems.command.line): the addresses of an object.
package com.valnevo.totems.command.line.dto;

import lombok.Data;

/**
 * Addresses of an address object: single IPs, ranges ("start-end"), subnets with a prefix length
 * ("ip/24") or a mask ("ip/255.255.255.0"), and every entry as given (hosts).
 */
@Data
public class IpAddressParamDTO {
    private String[] singleIpArray;
    private String[] rangIpArray;
    private String[] subnetIntIpArray;
    private String[] subnetStrIpArray;
    private String[] hosts;
}
