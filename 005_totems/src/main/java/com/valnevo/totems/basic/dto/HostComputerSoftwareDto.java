package com.valnevo.totems.basic.dto;

import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A service of a host with the host's name and address.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HostComputerSoftwareDto extends HostComputerSoftwareEntity {
    private String assetName;
    private String ip;
}
