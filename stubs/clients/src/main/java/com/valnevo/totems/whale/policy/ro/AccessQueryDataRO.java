// Stand-in for the whale engine client library reply shape AccessQueryDataRO.
package com.valnevo.totems.whale.policy.ro;

import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class AccessQueryDataRO {
    private String srcNodeUuid;
    private String dstNodeUuid;
    private List<SrcDstStringDTO> ip4SrcAddresses;
    private List<SrcDstStringDTO> ip4DstAddresses;
    private List<SrcDstIntegerDTO> srcPorts;
    private List<SrcDstIntegerDTO> dstPorts;
    private List<SrcDstIntegerDTO> protocols;
}
