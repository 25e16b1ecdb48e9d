// Stand-in for the whale engine client library reply shape RuleCheckObjectRO.
package com.valnevo.totems.whale.policyoptimize.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RuleCheckObjectRO {
    private String uuid;
    private String deviceUuid;
    private String name;
    private String bpcCode;
    private String idleTimeout;
    private String description;
    private String type;
    private String lineNumbers;
    private Integer referenceCount;
    private List<String> includeItemStrings;
    private List<String> excludeItemStrings;
}
