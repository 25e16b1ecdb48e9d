/*
 * Flat row pairing an asset address with its subnet, zone, network type and the asset's name.
 */
package com.valnevo.totems.basic.dto;

import lombok.Data;

import java.util.*;

@Data
public class AssetIpInfoDto {
    private String ip;
    private String assetUuid;
    private String subnetUuid;
    private String networkType;
    private String subnetName;
    private String zoneUuid;
    private String name;
    private String assetIpUuid;
    private String typeId;
}
