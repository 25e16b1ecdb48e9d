// Stand-in for the whale engine client library request body BatchDeviceDTO.
package com.valnevo.totems.whale.baseapi.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class BatchDeviceDTO {
    private List<String> deviceUuids;
    private Boolean needInterface;
    private Boolean needUuidVersion;
    private Boolean skipHost;
}
