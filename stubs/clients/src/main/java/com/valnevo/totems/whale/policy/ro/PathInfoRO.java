// Stand-in for the whale engine client library reply shape PathInfoRO.
package com.valnevo.totems.whale.policy.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class PathInfoRO {
    private List<PathFlowRO> beginFlow;
    private List<PathFlowRO> endFlow;
}
