// Stand-in for the whale engine client library request body RoutingTableSearchDTO.
package com.valnevo.totems.whale.baseapi.dto;

import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RoutingTableSearchDTO {
    private String deviceUuid;
    private String routingTableUuid;
    private List<String> routingTableUuids;
    private String searchType;
    private List<CommonRangeStringDTO> addressRanges;
    private List<CommonRangeStringDTO> ip6AddressRanges;
    private List<CommonRangeStringDTO> nextHopRanges;
    private List<CommonRangeStringDTO> nextHopIp6Ranges;
    private Integer page;
    private Integer psize;
}
