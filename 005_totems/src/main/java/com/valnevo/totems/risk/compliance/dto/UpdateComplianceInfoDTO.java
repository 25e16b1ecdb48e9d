package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class UpdateComplianceInfoDTO {
    private Long id;
    private Integer objectType;
    private String objectInfo;
    private String objectName;
}
