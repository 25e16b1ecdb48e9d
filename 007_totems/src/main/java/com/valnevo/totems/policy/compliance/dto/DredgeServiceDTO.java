package com.valnevo.totems.policy.compliance.dto;

import lombok.Data;

/**
 * One service of a compliance rule: the protocol number and its destination ports.
 */
@Data
public class DredgeServiceDTO {
    private String protocol;
    private String dstPorts;
}
