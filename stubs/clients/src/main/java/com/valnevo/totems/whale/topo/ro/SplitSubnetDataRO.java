// Stand-in for the whale engine client library reply shape SplitSubnetDataRO.
package com.valnevo.totems.whale.topo.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class SplitSubnetDataRO {
    private String uuid;
    private List<ElementRO> elements;
}
