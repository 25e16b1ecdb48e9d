// Stand-in for the whale engine client library reply shape PathAnalyzeDataRO.
package com.valnevo.totems.whale.policy.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class PathAnalyzeDataRO {
    private List<PathInfoRO> pathList;
}
