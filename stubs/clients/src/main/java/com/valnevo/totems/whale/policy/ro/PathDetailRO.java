// Stand-in for the whale engine client library reply shape PathDetailRO.
package com.valnevo.totems.whale.policy.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class PathDetailRO {
    private String srcNodeUuid;
    private String dstNodeUuid;
    private String deviceUuid;
    private String pathIndex;
}
