/*
 * Lombok @Data service entry: protocol, destination ports, and isAny and isAll flags kept as
 * strings.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class DredgeServiceDTO {
    private String dstPorts;
    private String isAny;
    private String protocol;
    private String isAll;
}
