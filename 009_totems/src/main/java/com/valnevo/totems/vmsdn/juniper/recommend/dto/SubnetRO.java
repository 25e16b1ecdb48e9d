package com.valnevo.totems.vmsdn.juniper.recommend.dto;

import lombok.Data;

/**
 * A subnet of a network: "ip/mask" and its first and last address.
 */
@Data
public class SubnetRO {

    private String ip;

    private Long start;

    private Long end;
}
