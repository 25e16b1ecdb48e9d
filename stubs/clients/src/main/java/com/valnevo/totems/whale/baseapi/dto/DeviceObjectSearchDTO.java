// Stand-in for the whale engine client library request body DeviceObjectSearchDTO.
package com.valnevo.totems.whale.baseapi.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceObjectSearchDTO {
    private String deviceUuid;
    private Map<String,String> ipNameRefMap;
    private Map<String,String> servieNameRefMap;
    private Map<String,String> timeNameRefMap;
    private Integer page;
    private Integer psize;
}
