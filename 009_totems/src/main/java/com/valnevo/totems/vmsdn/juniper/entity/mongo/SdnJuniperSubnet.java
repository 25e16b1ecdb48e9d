/*
 * Holds one subnet embedded in a network document: its IPv4 address, mask length, and start and
 * end values kept as Long.
 */
package com.valnevo.totems.vmsdn.juniper.entity.mongo;

import java.io.Serializable;

import lombok.Data;

@Data
public class SdnJuniperSubnet implements Serializable {

    private String uuid;
    private String netName;
    private String  ip4;
    private Integer ip4Mask;
    private Long ip4Start;
    private Long ip4End;
    private String description;



}
