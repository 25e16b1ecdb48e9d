package com.valnevo.totems.telecom.basic.risk;

import lombok.Data;

/**
 * A service (protocol and ports) running on an asset host.
 */
@Data
public class HostComputerSoftwareEntity {
    private String id;
    private String assetId;
    private String name;
    private Integer protocol;
    private String port;
    private Integer importanceLevel;
}
