package com.valnevo.totems.telecom.basic.risk;

import java.util.List;

import lombok.Data;

/**
 * An address of an asset host, as the risk server stores it (type 1 group, 2 business, 3 inner, 4 outer).
 */
@Data
public class AssetIpEntity {
    private String ip;
    private String uuid;
    private String assetUuid;
    private String updateUser;
    private List<AssetIpSubnetEntity> assetIpSubnetEntityList;
    private String type;
    private String interfaceName;
    private String remarks;
}
