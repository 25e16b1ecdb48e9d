// Stand-in for the whale engine client library reply shape PathAnalyzeRO.
package com.valnevo.totems.whale.policy.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class PathAnalyzeRO {
    private Boolean success;
    private String message;
    private List<PathAnalyzeDataRO> data;
}
