// Stand-in for the whale engine client library reply shape DeviceDataRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.Date;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceDataRO {
    private String uuid;
    private String name;
    private String deviceType;
    private String vendorName;
    private String modelNumber;
    private String version;
    private String primaryId;
    private Boolean isVsys;
    private String vsysName;
    private String rootDeviceUuid;
    private String rawConfigTextRefId;
    private String rawImportTextRefId;
    private Date lastModifiedTime;
    private List<InterfacesRO> interfaces;
    private List<DeviceInterfaceRO> deviceInterfaces;
    private List<Object> ipGroups;
    private List<Object> ipItems;
    private List<Object> serviceGroups;
    private List<Object> services;
    private List<Object> timeGroups;
}
