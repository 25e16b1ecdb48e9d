package com.valnevo.totems.telecom.kdgcsoft.dto.assets;

import lombok.Data;

/**
 * A virtual network card of a kdgcsoft virtual machine.
 */
@Data
public class VNicsDTO {
    private String name;
    private String netAddress;
}
