// Stand-in for the whale engine client library reply shape LinkSubnetRO.
package com.valnevo.totems.whale.topo.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class LinkSubnetRO {
    private String uuid;
    private String name;
}
