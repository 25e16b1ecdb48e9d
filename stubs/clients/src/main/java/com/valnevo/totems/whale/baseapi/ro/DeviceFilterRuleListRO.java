// Stand-in for the whale engine client library reply shape DeviceFilterRuleListRO.
package com.valnevo.totems.whale.baseapi.ro;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceFilterRuleListRO {
    private String uuid;
    private String deviceUuid;
    private String ruleListUuid;
    private String ruleListName;
    private String ruleId;
    private String name;
    private String ipType;
    private String action;
    private String description;
    private String lineNumbers;
    private Boolean isVsys;
    private String vsysName;
    private String rootDeviceUuid;
    private JSONObject matchClause;
    private JSONObject miscFields;
    private List<String> inInterfaceGroupRefs;
    private List<String> outInterfaceGroupRefs;
}
