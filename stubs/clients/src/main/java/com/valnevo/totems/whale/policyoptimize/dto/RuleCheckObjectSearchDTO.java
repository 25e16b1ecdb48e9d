// Stand-in for the whale engine client library request body RuleCheckObjectSearchDTO.
package com.valnevo.totems.whale.policyoptimize.dto;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RuleCheckObjectSearchDTO {
    private PolicyCheckTypeEnum checkTypeEnum;
    private DeviceObjectTypeEnum objectTypeEnum;
    private String deviceUuid;
    private Map<String,String> ipNameRefMap;
    private Map<String,String> servieNameRefMap;
    private Map<String,String> timeNameRefMap;
    private Integer page;
    private Integer psize;
}
