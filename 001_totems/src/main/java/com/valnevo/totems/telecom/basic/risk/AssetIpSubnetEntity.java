package com.valnevo.totems.telecom.basic.risk;

import lombok.Data;

/**
 * A subnet an asset address lies in, as the risk server returns it.
 */
@Data
public class AssetIpSubnetEntity {
    private String subnetUuid;
    private String assetUuid;
    private String assetIpUuid;
    private String subnetName;
    private String deviceUuid;
    private String deviceName;
    private String uuid;
    private String deviceAlias;
}
