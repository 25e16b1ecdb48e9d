/*
 * Lombok @Data request saving a district name together with its address scope.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class SaveComplianceMatrixDTO {
    private String addressScope;
    private String districtName;
}
