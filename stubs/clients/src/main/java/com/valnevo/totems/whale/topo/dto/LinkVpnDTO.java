// Stand-in for the whale engine client library request body LinkVpnDTO.
package com.valnevo.totems.whale.topo.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class LinkVpnDTO {
    private String uuid;
    private List<IfIdGroupDTO> interfaces;
}
