// Stand-in for the whale engine client library request body IpTermsDTO.
package com.valnevo.totems.whale.policy.dto;

import com.valnevo.totems.common.enums.PortOperatorEnum;
import com.valnevo.totems.common.enums.SearchRangeOpEnum;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class IpTermsDTO {
    private SearchRangeOpEnum srcAddressOp;
    private SearchRangeOpEnum dstAddressOp;
    private PortOperatorEnum srcAddressCountOp;
    private PortOperatorEnum dstAddressCountOp;
    private PortOperatorEnum srcPortCountOp;
    private PortOperatorEnum dstPortCountOp;
    private Boolean srcAddressAny;
    private Boolean dstAddressAny;
    private Boolean srcPortAny;
    private Boolean dstPortAny;
    private Boolean protocolAny;
    private CommonRangeIntegerDTO srcAddressCount;
    private CommonRangeIntegerDTO dstAddressCount;
    private CommonRangeIntegerDTO srcPortCount;
    private CommonRangeIntegerDTO dstPortCount;
    private List<CommonRangeStringDTO> ip4SrcAddresses;
    private List<CommonRangeStringDTO> ip4DstAddresses;
    private List<CommonRangeStringDTO> ip6SrcAddresses;
    private List<CommonRangeStringDTO> ip6DstAddresses;
    private List<CommonRangeIntegerDTO> srcPorts;
    private List<CommonRangeIntegerDTO> dstPorts;
    private List<CommonRangeIntegerDTO> protocols;
}
