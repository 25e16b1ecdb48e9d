// Stand-in for the whale engine client library request body RuleMatchFlowDTO.
package com.valnevo.totems.whale.baseapi.dto;

import com.valnevo.totems.whale.policy.dto.FilterDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RuleMatchFlowDTO {
    private String deviceUuid;
    private List<FilterDTO> beginFlow;
}
