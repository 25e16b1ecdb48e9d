/*
 * Lombok @Data paged query of compliance objects, filtered by object type.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class ComplianceInfoByPageDTO {
    private Integer currentPage;
    private Integer pageSize;
    private Integer objectType;
}
