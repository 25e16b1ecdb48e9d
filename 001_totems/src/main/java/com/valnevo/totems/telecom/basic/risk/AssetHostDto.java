package com.valnevo.totems.telecom.basic.risk;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * An asset host with its addresses, iptables rules and services, as the risk server saves and returns it whole.
 */
@Data
public class AssetHostDto {
    private String uuid;
    private String name;
    private Integer typeId;
    private Integer importanceLevel;
    private Integer manufacturerId;
    private String productModel;
    private String assetGroup;
    private String os;
    private String assetDesc;
    private String createdUser;
    private Date createdTime;
    private String modifiedUser;
    private Date modifiedTime;
    private Boolean thirdPartyDocking;
    private String thirdPartyName;
    private String assetGroupName;
    private List<AssetIpEntity> assetIpList;
    private List<AssetIptablesEntity> assetIptablesList;
    private List<HostComputerSoftwareEntity> hostComputerSoftwareList;
}
