/*
 * Lombok data holder with a check type, district uuid, prior address name, object name and adopted
 * type.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class UpdateSrcOrDstRuleDetailNameDTO {
    private Integer checkType;
    private String districtUuid;
    private String primevalAddressName;
    private String objectName;
    private Integer adoptedType;
}
