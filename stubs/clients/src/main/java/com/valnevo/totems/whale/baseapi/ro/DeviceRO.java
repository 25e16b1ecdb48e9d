// Stand-in for the whale engine client library reply shape DeviceRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceRO {
    private Boolean success;
    private String message;
    private Integer total;
    private List<DeviceDataRO> data;
}
