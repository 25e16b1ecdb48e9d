/*
 * Lombok @Data request naming compliance rules to delete by id list, plus a name.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class DeleteBatchComplianceRulesDTO {
    private List<Long> id;
    private String name;
}
