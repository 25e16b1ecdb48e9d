// Stand-in for the whale engine client library reply shape TopoUnDoRO.
package com.valnevo.totems.whale.topo.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class TopoUnDoRO {
    private Boolean success;
    private String message;
}
