/*
 * Flat row of an asset host address with its subnet, network type and zone.
 */
package com.valnevo.totems.basic.dto;

import lombok.Data;

import java.util.*;

@Data
public class EffectiveAssetHostDto {
    private String subnetUuid;
    private String subnetName;
    private String ip;
    private String networkType;
    private String name;
    private String assetUuid;
    private String zoneUuid;
}
