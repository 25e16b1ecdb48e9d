// Stand-in for the whale engine client library reply shape DeviceInterfaceRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceInterfaceRO {
    private String uuid;
    private String name;
    private String description;
    private String ip4Address;
    private String ip4MaskLength;
}
