// Stand-in for the whale engine client library request body PathAnalyzeDTO.
package com.valnevo.totems.whale.policy.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class PathAnalyzeDTO {
    private String ipType;
    private String requestType;
    private Boolean isPathOnly;
    private List<FilterDTO> beginFlow;
}
