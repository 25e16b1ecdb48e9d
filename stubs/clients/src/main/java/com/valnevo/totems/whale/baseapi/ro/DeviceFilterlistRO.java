// Stand-in for the whale engine client library reply shape DeviceFilterlistRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceFilterlistRO {
    private String uuid;
    private String deviceUuid;
    private String name;
    private String ruleListType;
    private String option;
    private String ruleTotal;
}
