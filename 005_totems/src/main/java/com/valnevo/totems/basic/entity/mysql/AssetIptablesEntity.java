/*
 * Lombok @Data bean for one iptables-style rule of an asset: protocol, source and destination ip
 * and port, action and rule name, all kept as strings.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class AssetIptablesEntity {
    private String protocol;
    private String srcPort;
    private String srcIp;
    private String dstPort;
    private String dstIp;
    private String ruleName;
    private String action;
    private String assetUuid;
    private String updateUser;
    private String uuid;
    private String interfaceName;
}
