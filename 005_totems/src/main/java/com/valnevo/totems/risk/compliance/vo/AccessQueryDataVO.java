/*
 * Carries the inputs of an access query from a source node to a destination node as lists of
 * ranges for IPv4 addresses, protocols and ports; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.valnevo.totems.risk.compliance.vo;

import com.valnevo.totems.risk.compliance.dto.Range;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Description:访问查询业务对象
 */
@Data
public class AccessQueryDataVO implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = -3962120468515427189L;

    //起始节点ID
    private String srcNodeUuid;
    //目的节点ID
    private String dstNodeUuid;
    //源IPv4地址段列表
    private List<Range> ip4SrcAddresses;
    //目的ipv4地址段列表
    private List<Range> ip4DstAddresses;
    //应用协议列表
    private List<Range> protocols;
    //源端口列表
    private List<Range> srcPorts;
    //目的端口列表
    private List<Range> dstPorts;

}
