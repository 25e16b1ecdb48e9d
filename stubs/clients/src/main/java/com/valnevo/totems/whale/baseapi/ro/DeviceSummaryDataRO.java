// Stand-in for the whale engine client library reply shape DeviceSummaryDataRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceSummaryDataRO {
    private String uuid;
    private String name;
    private String deviceAlias;
    private String deviceType;
    private String manufacturer;
    private List<InterfacesRO> interfaces;
}
