// Stand-in for the whale engine client library request body IfIdGroupDTO.
package com.valnevo.totems.whale.topo.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class IfIdGroupDTO {
    private String deviceUuid;
    private String interfaceUuid;
}
