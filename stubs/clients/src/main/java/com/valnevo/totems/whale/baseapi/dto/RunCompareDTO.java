// Stand-in for the whale engine client library request body RunCompareDTO.
package com.valnevo.totems.whale.baseapi.dto;

import com.valnevo.totems.common.enums.DeviceBasicObjectEnum;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RunCompareDTO {
    private List<DeviceBasicObjectEnum> compareTypes;
    private String oldDeviceUuid;
    private String newDeviceUuid;
    private Boolean skipRoutingListShow;
    private Boolean skipRuleListShow;
}
