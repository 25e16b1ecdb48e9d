package com.valnevo.totems.telecom.basic.iptables;

import lombok.Data;

/**
 * Operating system of a host in the iptables JSON file.
 */
@Data
public class OsDTO {
    private String name;
    private String version;
    private String releaseVersion;
}
