// Stand-in for the whale engine client library reply shape DeviceRawTextsRO.
package com.valnevo.totems.whale.baseapi.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceRawTextsRO {
    private String id;
    private String uuid;
    private String deviceUuid;
    private String rawTexts;
}
