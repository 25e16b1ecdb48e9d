package com.valnevo.totems.telecom.basic.iptables;

import lombok.Data;

/**
 * One network interface of a host in the iptables JSON file sent to the topology server.
 */
@Data
public class InterfaceDTO {
    private String name;
    private String ipType;
    private String address;
    private String netmask;
    private String type;
    private String description;
}
