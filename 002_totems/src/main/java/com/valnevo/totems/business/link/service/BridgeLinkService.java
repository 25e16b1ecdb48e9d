/*
 * Declares the bridge-link operations: add one link, add a batch and get a count, and delete by
 * local device UUID.
 */
package com.valnevo.totems.business.link.service;

import com.valnevo.totems.business.link.domain.DiscoverBridgeLinkPO;

import java.util.List;

public interface BridgeLinkService {

    DiscoverBridgeLinkPO addBridgeLink(DiscoverBridgeLinkPO bridgeLink);

    int batchAddBridgeLink(List<DiscoverBridgeLinkPO> bridgeLinkList);

    int deleteByLocDeviceUuid(String locDeviceUuid);
}
