/*
 * Passes LLDP link persistence and queries straight through to DiscoverLldpLinkDao, adding only a
 * log line for batch inserts. Each method returns the DAO's result unchanged.
 */
package com.valnevo.totems.business.link.service.impl;

import com.valnevo.totems.business.link.dao.mongo.DiscoverLldpLinkDao;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.service.LldpLinkService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LldpLinkServiceImpl implements LldpLinkService {
    private static final Logger log = LoggerFactory.getLogger(LldpLinkServiceImpl.class);

    @Autowired
    private DiscoverLldpLinkDao lldpLinkDao;

    @Override
    public DiscoverLldpLink addLldpLink(DiscoverLldpLink lldpLink) {
        return lldpLinkDao.insert(lldpLink);
    }

    @Override
    public int batchAddLldpLink(List<DiscoverLldpLink> lldpLinkList) {
        // Logs the whole list's string form at info level before inserting, so large batches
        // produce long log lines.
        log.info("lldp_link 入库数据: "+ lldpLinkList);
        return lldpLinkDao.insertList(lldpLinkList);
    }

    @Override
    public int deleteByLocDeviceUuid(String locDeviceUuid) {
        // Returns whatever count the DAO reports for the deletion.
        return lldpLinkDao.delByDeviceUuid(locDeviceUuid);
    }

    @Override
    public List<DiscoverLldpLink> listLldpLinks(String locDeviceUuid) {
        return lldpLinkDao.findLldpLinks(locDeviceUuid);
    }

    @Override
    public List<DiscoverLldpLink> getLldpLinkByLocRemUuidAndPort(String locDeviceUuid, String locPortName, String remDeviceUuid, String remPortName) {
        return lldpLinkDao.findLinkByLocAndRem(locDeviceUuid,locPortName,remDeviceUuid,remPortName);
    }

    @Override
    public int batchDelLldpLink(List<String> locDeviceUuidList, String remDeviceUuid) {
        return lldpLinkDao.delByDeviceUuidList(locDeviceUuidList,remDeviceUuid);
    }
}
