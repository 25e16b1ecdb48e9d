/*
 * Spring service that implements BridgeLinkService by passing each call straight to the injected
 * DiscoverBridgeLinkDao and returning its result unchanged. It keeps no state and adds no checks
 * of its own.
 */
package com.valnevo.totems.business.link.service.impl;

import com.valnevo.totems.business.link.dao.mongo.DiscoverBridgeLinkDao;
import com.valnevo.totems.business.link.domain.DiscoverBridgeLinkPO;
import com.valnevo.totems.business.link.service.BridgeLinkService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BridgeLinkServiceImpl implements BridgeLinkService {
    private static final Logger log = LoggerFactory.getLogger(BridgeLinkServiceImpl.class);

    @Autowired
    private DiscoverBridgeLinkDao bridgeLinkDao;

    @Override
    public DiscoverBridgeLinkPO addBridgeLink(DiscoverBridgeLinkPO bridgeLink) {
        return bridgeLinkDao.insert(bridgeLink);
    }

    @Override
    public int batchAddBridgeLink(List<DiscoverBridgeLinkPO> bridgeLinkList) {
        // The list goes to the DAO even when empty; there is no empty-list guard as in the
        // filter-link batch insert.
        return bridgeLinkDao.insertList(bridgeLinkList);
    }

    @Override
    public int deleteByLocDeviceUuid(String locDeviceUuid) {
        return bridgeLinkDao.delByLocDeviceUuid(locDeviceUuid);
    }
}
