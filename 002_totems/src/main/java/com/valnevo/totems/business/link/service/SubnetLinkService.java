/*
 * Declares subnet-link operations: add one link, add a batch and get a count, and delete by local
 * device UUID.
 */
package com.valnevo.totems.business.link.service;

import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;

import java.util.List;

public interface SubnetLinkService {

    DiscoverSubnetLinkPO addSubnetLink(DiscoverSubnetLinkPO subnetLink);

    int batchAddSubnetLink(List<DiscoverSubnetLinkPO> subnetLinkList);

    int deleteByLocDeviceUuid(String locDeviceUuid);
}
