/*
 * Declares route-link operations: add one link, add a batch and get a count, and delete by local
 * device UUID.
 */
package com.valnevo.totems.business.link.service;

import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;

import java.util.List;

public interface RouteLinkService {

    DiscoverRouteLinkPO addRouteLink(DiscoverRouteLinkPO routeLink);

    int batchAddRouteLink(List<DiscoverRouteLinkPO> routeLinkList);

    int deleteByLocDeviceUuid(String locDeviceUuid);
}
