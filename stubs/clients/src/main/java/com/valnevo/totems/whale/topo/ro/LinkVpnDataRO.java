// Stand-in for the whale engine client library reply shape LinkVpnDataRO.
package com.valnevo.totems.whale.topo.ro;

import com.valnevo.totems.whale.topo.dto.IfIdGroupDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class LinkVpnDataRO {
    private String uuid;
    private List<IfIdGroupDTO> interfaces;
}
