package com.valnevo.totems.telecom.transfar.dto.assets;

import lombok.Data;

/**
 * A network interface of a transfar host.
 */
@Data
public class EthListDTO {
    private String name;
    private String ipType;
    private String address;
    private String netmask;
    private String type;
    private String description;
}
