package com.valnevo.totems.telecom.ffcs.dto.assets;

import lombok.Data;

/**
 * A network card of an ffcs asset.
 */
@Data
public class EthBeansDTO {
    private String name;
    private String address;
    private String netmask;
    private String type;
    private String description;
}
