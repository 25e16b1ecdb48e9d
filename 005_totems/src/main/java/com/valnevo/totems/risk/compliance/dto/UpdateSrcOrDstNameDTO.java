/*
 * Lombok data holder pairing a current and a prior address name with a check type and district
 * uuid.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class UpdateSrcOrDstNameDTO {
    private String nowAddressName;
    private String primevalAddressName;
    private Integer checkType;
    private String districtUuid;
}
