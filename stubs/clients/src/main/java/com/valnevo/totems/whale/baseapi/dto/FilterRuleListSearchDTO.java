// Stand-in for the whale engine client library request body FilterRuleListSearchDTO.
package com.valnevo.totems.whale.baseapi.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class FilterRuleListSearchDTO {
    private String deviceUuid;
    private String filterRuleListUuid;
    private List<String> ruleListUuids;
    private Boolean isImplicitValue;
    private Map<String,String> ipNameRefMap;
    private Map<String,String> servieNameRefMap;
    private Map<String,String> timeNameRefMap;
    private Integer page;
    private Integer psize;
}
