// Stand-in for the whale engine client library reply shape SubnetLinkedDeviceRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class SubnetLinkedDeviceRO {
    private Boolean success;
    private String message;
    private List<DeviceSummaryDataRO> data;
}
