/*
 * Lombok-generated data holder for an id, address scope and district name.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class UpdateComplianceMatrixDTO {
    private Long id;
    private String addressScope;
    private String districtName;
}
