// Stand-in for the whale engine client library request body SearchAddressDTO.
package com.valnevo.totems.whale.baseapi.dto;

import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class SearchAddressDTO {
    private String deviceUuid;
    private List<String> deviceUuids;
    private String name;
    private String content;
    private String objectType;
    private String quickSearchText;
    private String searchType;
    private String rangeOp;
    private String ip6RangeOp;
    private List<CommonRangeStringDTO> addressRanges;
    private List<CommonRangeStringDTO> ip6AddressRanges;
}
