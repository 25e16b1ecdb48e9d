// Stand-in for the whale engine client library's topology client (calls the whale server over HTTP).
package com.valnevo.totems.whale.topo.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import com.valnevo.totems.whale.topo.dto.LinkVpnDTO;
import com.valnevo.totems.whale.topo.dto.SplitSubnetDTO;
import com.valnevo.totems.whale.topo.ro.LinkVpnRO;
import com.valnevo.totems.whale.topo.ro.TopoUnDoRO;
import org.springframework.http.HttpMethod;
import com.valnevo.totems.whale.topo.ro.SplitSubnetDataRO;

@Service
public class WhaleTopoClient extends BaseWhaleClient {

    public LinkVpnRO getLinkVpn() {
        return get("topo/link-vpn", new TypeReference<LinkVpnRO>() {});
    }

    public ResultRO<List<SplitSubnetDataRO>> getAllSplitSubnetSummary() {
        return get("topo/split-subnets", new TypeReference<ResultRO<List<SplitSubnetDataRO>>>() {});
    }

    /** Splits a subnet: the interface groups of each element become their own subnet. */
    public ResultRO<List<SplitSubnetDataRO>> splitSubnet(SplitSubnetDTO dto) {
        return post("topo/split-subnets", dto, new TypeReference<ResultRO<List<SplitSubnetDataRO>>>() {});
    }

    /** Undoes a subnet split. */
    public TopoUnDoRO splitSubnetUnDo(String uuid) {
        return send(HttpMethod.DELETE, "topo/split-subnets", null, new TypeReference<TopoUnDoRO>() {}, "uuid", uuid);
    }

    /** Links the given interfaces through a VPN. */
    public LinkVpnRO linkVpn(LinkVpnDTO dto) {
        return post("topo/link-vpn", dto, new TypeReference<LinkVpnRO>() {});
    }

    public LinkVpnRO deleteLinkVpn(String uuid) {
        return send(HttpMethod.DELETE, "topo/link-vpn", null, new TypeReference<LinkVpnRO>() {}, "uuid", uuid);
    }
}
