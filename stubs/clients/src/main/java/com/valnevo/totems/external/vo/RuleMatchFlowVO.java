// Stand-in for the whale engine client library's rule-match flow reply (permitted flows), returned by
// WhalePathAnalyzeClient.getRuleMatchFlow.
package com.valnevo.totems.external.vo;

import com.valnevo.totems.whale.policy.ro.PathFlowRO;
import lombok.Data;

import java.util.List;

@Data
public class RuleMatchFlowVO {
    private List<PathFlowRO> permit;
}
