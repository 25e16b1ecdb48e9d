// Stand-in for the whale engine client library request body FilterDTO.
package com.valnevo.totems.whale.policy.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class FilterDTO {
    private String ipType;
    private List<SrcDstStringDTO> ip4SrcAddresses;
    private List<SrcDstStringDTO> ip4DstAddresses;
    private List<SrcDstIntegerDTO> srcPorts;
    private List<SrcDstIntegerDTO> dstPorts;
    private List<SrcDstIntegerDTO> protocols;
}
