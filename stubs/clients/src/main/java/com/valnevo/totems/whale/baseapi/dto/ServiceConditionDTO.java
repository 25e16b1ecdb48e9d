// Stand-in for the whale engine client library request body ServiceConditionDTO.
package com.valnevo.totems.whale.baseapi.dto;

import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class ServiceConditionDTO {
    private List<CommonRangeIntegerDTO> protocols;
    private List<CommonRangeIntegerDTO> srcPorts;
    private List<CommonRangeIntegerDTO> dstPorts;
}
