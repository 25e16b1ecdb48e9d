package com.valnevo.totems.basic.dto;

import com.valnevo.totems.basic.entity.mysql.AssetEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIpEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIptablesEntity;
import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * An asset host with its addresses (each with its subnets), its iptables rules and its services,
 * as saved and read back whole.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AssetHostDto extends AssetEntity {
    private Boolean thirdPartyDocking;
    private String assetGroupName;
    private List<AssetIpEntity> assetIpList;
    private List<AssetIptablesEntity> assetIptablesList;
    private List<HostComputerSoftwareEntity> hostComputerSoftwareList;
}
