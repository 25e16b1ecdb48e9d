// Stand-in for the whale engine client library reply shape RoutingEntriesRO.
package com.valnevo.totems.whale.policy.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RoutingEntriesRO {
    private String uuid;
    private String routingTableUuid;
    private String ip4Destination;
    private String ip4MaskLength;
    private String nextHop;
    private String interfaceName;
    private String distance;
    private String metric;
}
