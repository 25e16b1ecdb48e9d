// Stand-in for the whale engine client library request body RuleCheckSearchDTO.
package com.valnevo.totems.whale.policyoptimize.dto;

import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RuleCheckSearchDTO {
    private PolicyCheckTypeEnum checkTypeEnum;
    private String deviceUuid;
    private String ruleUuid;
    private String ruleField;
    private Map<String,String> ipNameRefMap;
    private Map<String,String> servieNameRefMap;
    private Map<String,String> timeNameRefMap;
    private Integer page;
    private Integer psize;
}
