// Stand-in for the whale engine client library reply shape ElementRO.
package com.valnevo.totems.whale.topo.ro;

import com.valnevo.totems.whale.topo.dto.IfIdGroupDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class ElementRO {
    private List<IfIdGroupDTO> ifIdGroup;
}
