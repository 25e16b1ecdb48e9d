package com.valnevo.totems.layer.service;

import com.valnevo.totems.layer.dto.LayerSplitSubnetRO;
import com.valnevo.totems.whale.topo.dto.LinkVpnDTO;
import com.valnevo.totems.whale.topo.dto.SplitSubnetDTO;
import com.valnevo.totems.whale.topo.ro.LinkVpnRO;
import com.valnevo.totems.whale.topo.ro.TopoUnDoRO;

/**
 * Topology edits done on the whale engine on behalf of the layers: subnet split and its undo,
 * VPN links and their removal. LayerDataSyncServiceImpl refreshes the layers after each.
 */
public interface WhaleAgencyService {

    LayerSplitSubnetRO splitSubnet(SplitSubnetDTO splitSubnetDTO);

    TopoUnDoRO splitSubnetUnDo(String uuid);

    LinkVpnRO linkVpn(LinkVpnDTO linkVpnDTO);

    LinkVpnRO deleteLinkVpn(String uuid);
}
