/*
 * Lombok @Data bean linking an asset IP, by assetIpUuid and assetUuid, to a subnet and a device,
 * each given by uuid and name.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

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
