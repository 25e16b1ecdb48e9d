// Stand-in for the whale engine client library reply shape DeviceMatchInfoRO.
package com.valnevo.totems.whale.topo.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceMatchInfoRO {
    private String deviceUuid;
    private String name;
}
