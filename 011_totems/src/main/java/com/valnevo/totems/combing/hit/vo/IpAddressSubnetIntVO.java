package com.valnevo.totems.combing.hit.vo;

import lombok.Data;

/**
 * Subnet ip/mask (mask as prefix length), sent to the push server.
 */
@Data
public class IpAddressSubnetIntVO {

    private String ip;

    private int mask;
}
