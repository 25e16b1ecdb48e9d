/*
 * Lombok @Data bean for one IP address of an asset, with the subnets it belongs to listed in
 * assetIpSubnetEntityList.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class AssetIpEntity {
    private String ip;
    private String uuid;
    private String assetUuid;
    private String updateUser;
    private List<AssetIpSubnetEntity> assetIpSubnetEntityList;
    private String type;
    private String interfaceName;
}
