// Stand-in for the whale engine client library reply shape RoutingtableRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RoutingtableRO {
    private String uuid;
    private String name;
    private Integer routingEntriesTotal;
}
