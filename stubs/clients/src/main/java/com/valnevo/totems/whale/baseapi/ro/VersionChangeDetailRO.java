// Stand-in for the whale engine client library reply shape VersionChangeDetailRO.
package com.valnevo.totems.whale.baseapi.ro;

import com.valnevo.totems.external.vo.PolicyDetailVO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class VersionChangeDetailRO {
    private String aclUuid;
    private String changeType;
    private PolicyDetailVO policy;
    private PolicyDetailVO prePolicy;
    private DeviceFilterRuleListRO deviceFilterRuleListRO;
    private DeviceFilterRuleListRO preDeviceFilterRuleListRO;
    private PolicyDetailVO routing;
    private PolicyDetailVO preRouting;
}
