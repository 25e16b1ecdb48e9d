package com.valnevo.totems.telecom.basic.risk;

import java.util.Date;

import lombok.Data;

/**
 * One iptables rule of an asset host, as sent to the risk server.
 */
@Data
public class AssetIptablesEntity {
    private String uuid;
    private String assetUuid;
    private String type;
    private String interfaceName;
    private String protocol;
    private String srcPort;
    private String srcIp;
    private String dstPort;
    private String dstIp;
    private String ruleName;
    private String action;
    private String originalIptables;
    private String updateUser;
    private String remarks;
    private Integer sortNumber;
    private String enable;
    private Date createTime;
}
