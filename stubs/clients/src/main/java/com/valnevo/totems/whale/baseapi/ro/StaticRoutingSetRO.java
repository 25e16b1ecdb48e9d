// Stand-in for the whale engine client library reply shape StaticRoutingSetRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class StaticRoutingSetRO {
    private String deviceUuid;
    private String routingTableUuid;
    private String name;
}
