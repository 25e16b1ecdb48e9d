// Stand-in for the whale engine client library reply shape AccessQueryAllDataRO.
package com.valnevo.totems.whale.policy.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class AccessQueryAllDataRO {
    private String srcZoneName;
    private String dstZoneName;
    private List<AccessQueryDataRO> beginFlow;
    private List<AccessQueryDataRO> pathFlow;
    private List<AccessQueryDataRO> endFlow;
}
