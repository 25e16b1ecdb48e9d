// Stand-in for entity of the iptables plugin of the whale engine (read by 001).
package com.valnevo.totems.whale.plugin.unix.entity;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class FilterInfoEntity {
    private String ruleName;
    private String action;
    private String protocol;
    private String srcIp;
    private String dstIp;
    private String srcPort;
    private String dstPort;
    private String inInterfaceName;
    private String enable;
    private String remarks;
    private String originalInfo;
}
