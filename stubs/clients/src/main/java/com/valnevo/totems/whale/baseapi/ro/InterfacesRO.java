// Stand-in for the whale engine client library reply shape InterfacesRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class InterfacesRO {
    private String uuid;
    private String name;
    private String deviceInterfaceName;
    private String ip4Address;
    private String ip4MaskLength;
    private String ip4SubnetUuid;
    private String ip6Address;
    private String ip6MaskLength;
    private String ip6SubnetUuid;
}
