/*
 * Lombok @Data lookup by object name and type, with source and destination check types.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class ComplianceApiByNameDTO {
    private String objectName;
    private Integer objectType;
    private Integer dstCheckType;
    private Integer srcCheckType;
}
