// Stand-in for the whale engine client library request body FilterListsRuleSearchDTO.
package com.valnevo.totems.whale.policy.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class FilterListsRuleSearchDTO {
    private String ipType;
    private String deviceUuid;
    private List<String> deviceUuids;
    private String ruleListUuid;
    private String quickSearchText;
    private Boolean skipAny;
    private List<IpTermsDTO> ipTerms;
    private JsonQueryDTO jsonQuery;
    private Map<String,String> ipNameRefMap;
    private Map<String,String> servieNameRefMap;
    private Map<String,String> timeNameRefMap;
}
