/*
 * Flat row of a host: subnet id, name, address, uuid and kind.
 */
package com.valnevo.totems.basic.dto;

import lombok.Data;

import java.util.*;

@Data
public class HostComputerDto {
    private String subnetId;
    private String name;
    private String ipAddress;
    private String uuid;
    private String assetIpUuid;
    private String typeId;
}
