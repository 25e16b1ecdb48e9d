// Stand-in for the whale engine client library request body AdhocSimpleRuleDTO.
package com.valnevo.totems.whale.policyoptimize.dto;

import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class AdhocSimpleRuleDTO {
    private String action;
    private List<CommonRangeStringDTO> ip4SrcAddresses;
    private List<CommonRangeStringDTO> ip4DstAddresses;
    private List<AdhocServiceDTO> services;
}
