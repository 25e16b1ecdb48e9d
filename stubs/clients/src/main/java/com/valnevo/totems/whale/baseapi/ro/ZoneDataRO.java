// Stand-in for the whale engine client library reply shape ZoneDataRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class ZoneDataRO {
    private String uuid;
    private String name;
    private List<String> interfaceNames;
    private List<InterfacesRO> interfaces;
    private List deviceInterfaces;
}
