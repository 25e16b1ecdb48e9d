// Stand-in: the fields that the whale engine client library's object replies (NetWorkGroupObjectRO,
// ServiceGroupObjectRO, TimeObjectRO, RuleCheckObjectRO) have in common.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import lombok.Data;

@Data
public class ObjectItemRO {
    private String uuid;
    private String deviceUuid;
    private String name;
    private String description;
    private String type;
    private String lineNumbers;
    private Integer referenceCount;
    private List<String> includeItemStrings;
    private List<String> excludeItemStrings;
}
