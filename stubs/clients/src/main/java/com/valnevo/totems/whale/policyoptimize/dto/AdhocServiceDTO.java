// Stand-in for the whale engine client library request body AdhocServiceDTO.
package com.valnevo.totems.whale.policyoptimize.dto;

import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class AdhocServiceDTO {
    private String protocolName;
    private List<CommonRangeIntegerDTO> srcPorts;
    private List<CommonRangeIntegerDTO> dstPorts;
}
