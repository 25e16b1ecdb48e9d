// Stand-in for the whale engine client library reply shape ObjectInternalRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class ObjectInternalRO {
    private String name;
    private String content;
    private String excludeContent;
    private ObjectInternalRO[] childrens;
    private ObjectInternalRO[] excludeChildrens;
}
