// Stand-in for the whale engine client library request body SplitSubnetDTO.
package com.valnevo.totems.whale.topo.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class SplitSubnetDTO {
    private String uuid;
    private List<ElementDTO> elements;
}
