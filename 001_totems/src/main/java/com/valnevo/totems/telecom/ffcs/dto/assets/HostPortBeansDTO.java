package com.valnevo.totems.telecom.ffcs.dto.assets;

import lombok.Data;

/**
 * An open port of an ffcs asset.
 */
@Data
public class HostPortBeansDTO {
    private String protocol;
    private Integer port;
}
