// Stand-in for the whale engine client library reply shape SubnetRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class SubnetRO {
    private String uuid;
    private String name;
    private String subnetMark;
    private String ip4BaseAddress;
    private String ip4MaskLength;
    private String ip6BaseAddress;
    private String ip6MaskLength;
}
