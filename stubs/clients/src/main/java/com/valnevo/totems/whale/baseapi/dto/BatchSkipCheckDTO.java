// Stand-in for the whale engine client library request body BatchSkipCheckDTO.
package com.valnevo.totems.whale.baseapi.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class BatchSkipCheckDTO {
    private String deviceUuid;
    private List<String> ruleUuidList;
    private Boolean skipCheck;
}
