// Stand-in for the whale engine client library reply shape TimeObjectRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class TimeObjectRO {
    private String uuid;
    private String deviceUuid;
    private String name;
    private String deviceIp;
    private String deviceType;
    private String vendor;
    private String description;
    private String type;
    private String lineNumbers;
    private Integer referenceCount;
    private List<String> includeItemStrings;
    private List<String> excludeItemStrings;
}
