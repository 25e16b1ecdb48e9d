/*
 * Lombok @Data request that checks source and destination ips and district ids against compliance
 * for a list of services.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class DredgeVerifyComplianceDTO {
    private String srcIp;
    private String dstIp;
    private List<DredgeServiceDTO> serviceList;
    private String srcDistrictId;
    private String dstDistrictId;
}
