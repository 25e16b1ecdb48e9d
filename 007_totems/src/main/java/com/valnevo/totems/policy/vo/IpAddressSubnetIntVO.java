/*
 * A subnet given as an address string and an integer mask.
 */
package com.valnevo.totems.policy.vo;

import lombok.Data;

@Data
public class IpAddressSubnetIntVO {
    private String ip;
    private Integer mask;
}
