// Stand-in for the whale engine client library reply shape SubnetUuidListRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class SubnetUuidListRO {
    private Boolean success;
    private String message;
    private List<String> data;
}
