/*
 * Forwards subnet splits, their undo, and VPN link creation and removal to the injected topology
 * client. Only the split result is converted. The other three calls return the client's reply
 * unchanged, so callers see the topology client's own result types for undo and VPN links.
 */
package com.valnevo.totems.layer.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.layer.dto.LayerSplitSubnetRO;
import com.valnevo.totems.layer.service.WhaleAgencyService;
import com.valnevo.totems.whale.topo.dto.LinkVpnDTO;
import com.valnevo.totems.whale.topo.dto.SplitSubnetDTO;
import com.valnevo.totems.whale.topo.ro.LinkVpnRO;
import com.valnevo.totems.whale.topo.ro.TopoUnDoRO;
import com.valnevo.totems.whale.topo.service.WhaleTopoClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Passes the topology edits to the whale engine's topology client.
 */
@Service
public class WhaleAgencyServiceImpl implements WhaleAgencyService {

    @Autowired
    private WhaleTopoClient whaleTopoClient;

    @Override
    public LayerSplitSubnetRO splitSubnet(SplitSubnetDTO splitSubnetDTO) {
        // Writing the reply to JSON text and parsing it back as the layer's result class copies
        // values between two unrelated types by matching property names.
        return JSONObject.parseObject(JSONObject.toJSONString(whaleTopoClient.splitSubnet(splitSubnetDTO)), LayerSplitSubnetRO.class);
    }

    @Override
    public TopoUnDoRO splitSubnetUnDo(String uuid) {
        return whaleTopoClient.splitSubnetUnDo(uuid);
    }

    @Override
    public LinkVpnRO linkVpn(LinkVpnDTO linkVpnDTO) {
        return whaleTopoClient.linkVpn(linkVpnDTO);
    }

    @Override
    public LinkVpnRO deleteLinkVpn(String uuid) {
        return whaleTopoClient.deleteLinkVpn(uuid);
    }
}
