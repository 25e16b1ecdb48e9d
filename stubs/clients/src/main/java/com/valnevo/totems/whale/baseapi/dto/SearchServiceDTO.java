// Stand-in for the whale engine client library request body SearchServiceDTO.
package com.valnevo.totems.whale.baseapi.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class SearchServiceDTO {
    private String rangeOp;
    private String deviceUuid;
    private List<String> deviceUuids;
    private String name;
    private String objectType;
    private String quickSearchText;
    private String searchType;
    private List<ServiceConditionDTO> services;
}
