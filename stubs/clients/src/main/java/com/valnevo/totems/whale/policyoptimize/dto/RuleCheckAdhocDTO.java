// Stand-in for the whale engine client library request body RuleCheckAdhocDTO.
package com.valnevo.totems.whale.policyoptimize.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RuleCheckAdhocDTO {
    private String deviceUuid;
    private String type;
    private List<String> ruleUuidList;
    private List<AdhocSimpleRuleDTO> simpleRuleList;
}
