/*
 * Lombok @Data delete request with an id list, object type and name.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class DeleteComplianceObjectDTO {
    private List<Long> id;
    private Integer type;
    private String name;
}
