// Stand-in for the whale engine client library's traffic element: a five-tuple of range sets
// (a null or empty set means any).
package com.valnevo.totems.whale.common.analysis.traffic;

import com.alibaba.fastjson.annotation.JSONField;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TrafficElement {

    private ProtocolRangePO[] protocols;
    private PortRangePO[] srcPorts;
    private IP4AddressRangePO[] ip4SrcAddresses;
    private PortRangePO[] dstPorts;
    private IP4AddressRangePO[] ip4DstAddresses;
    private String[] ip6SrcAddresses;
    private String[] ip6DstAddresses;

    @JSONField(serialize = false)
    public IP4AddressRangePO[] getSrcIp4Address() {
        return ip4SrcAddresses;
    }

    @JSONField(serialize = false)
    public IP4AddressRangePO[] getDstIp4Address() {
        return ip4DstAddresses;
    }
}
