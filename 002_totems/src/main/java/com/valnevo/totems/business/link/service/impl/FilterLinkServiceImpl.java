/*
 * Spring service that stores filter links through DiscoverFilterLinkDao. Deleting links by UUID
 * also moves entries into the manual-link store through DiscoverManualLinkDao. Most methods pass
 * straight through to the DAO. deleteLink first removes the UUIDs that belong to manual-type
 * manual links. It then deletes the remaining UUIDs as filter links and saves copies of those
 * filter links as manual links.
 */
package com.valnevo.totems.business.link.service.impl;

import com.valnevo.totems.business.link.dao.mongo.DiscoverFilterLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverManualLinkDao;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.business.link.domain.DiscoverManualLink;
import com.valnevo.totems.business.link.service.FilterLinkService;
import com.valnevo.totems.business.link.service.ManualLinkService;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.discover.process.standard.constant.AcquisitionConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FilterLinkServiceImpl implements FilterLinkService {
    private static final Logger log = LoggerFactory.getLogger(FilterLinkServiceImpl.class);

    @Autowired
    private DiscoverFilterLinkDao filterLinkDao;
    @Autowired
    private ManualLinkService manualLinkService;
    @Autowired
    private DiscoverManualLinkDao manualLinkDao;

    @Override
    public DiscoverFilterLink addFilterLink(DiscoverFilterLink filterLink) {
        return filterLinkDao.insert(filterLink);
    }

    @Override
    public int batchAddFilterLink(List<DiscoverFilterLink> filterLinkList) {
        // An empty list returns 0 without calling the DAO; a null list throws NullPointerException
        // at isEmpty.
        if (!filterLinkList.isEmpty()) {
            return filterLinkDao.insertList(filterLinkList);
        }
        return 0;
    }

    @Override
    public int delByDeviceUuid(String locDeviceUuid) {
        return filterLinkDao.delByDeviceUuid(locDeviceUuid);
    }

    @Override
    public int delByDeviceUuidAndLinkType(String locDeviceUuid, Integer linkType) {
        return filterLinkDao.delByDeviceUuidAndLinkType(locDeviceUuid, linkType);
    }

    @Override
    public ReturnResult deleteLink(List<String> linkUuidList) throws Exception {
        // Step one finds which of the requested UUIDs are stored as manual links.
        List<DiscoverManualLink> manualLinkListByUuid = manualLinkDao.findByUuidList(linkUuidList);
        List<String> manualUuidList = new ArrayList<>();
        for (DiscoverManualLink manualLink : manualLinkListByUuid) {
            Integer linkType = manualLink.getLinkType();
            // Only manual links whose type equals LINK_TYPE_MANUAL are removed outright. For
            // example, with [a, b, c] where a is such a link, a is deleted and b and c are handled
            // as filter links.
            if (AcquisitionConstants.LINK_TYPE_MANUAL == linkType) {
                manualUuidList.add(manualLink.getUuid());
            }
        }
        //去除手动链路，其余按filterLink处理
        linkUuidList.removeAll(manualUuidList);
        //删除手动链路
        manualLinkDao.batchDelManualLink(manualUuidList);
        // The filter links are read before they are deleted, because their data is needed to build
        // the manual-link copies below.
        List<DiscoverFilterLink> linkByUuid = filterLinkDao.findLinkByUuidList(linkUuidList);
        if (ObjectUtils.isNotEmpty(linkByUuid)) {
            //删除filterLink
            int i = filterLinkDao.delByUuidList(linkUuidList);
            // Copies are written only if the delete removed at least one document, so no manual
            // link is created for a filter link that was not deleted.
            if (i > 0) {
                //将filterLink插入到manualLink中
                List<DiscoverManualLink> manualLinkList = new ArrayList<>();
                for (DiscoverFilterLink filterLink:linkByUuid) {
                    DiscoverManualLink discoverManualLink = new DiscoverManualLink();
                    // BeanUtils copies every property whose name and type match. Fields such as
                    // uuid and link type come across from the filter link unchanged.
                    BeanUtils.copyProperties(filterLink,discoverManualLink);
                    manualLinkList.add(discoverManualLink);
                }
                manualLinkDao.insertList(manualLinkList);
            }
        }
        // Returns SUCCESS whenever no exception is thrown, even if nothing matched the given
        // UUIDs.
        return ReturnResult.SUCCESS;
    }

    @Override
    public List<DiscoverFilterLink> getFilterLinkByRemAndLocl(String locDeviceUuid, String locPortName, String remDeviceUuid, String remPortName) {
        return filterLinkDao.findLinkByLocAndRem(locDeviceUuid, locPortName, remDeviceUuid, remPortName);
    }

    @Override
    public List<DiscoverFilterLink> getFilterLinkByUuidAndType(String deviceUuid, Integer type) {
        return filterLinkDao.getByDeviceUuidAndLinkType(deviceUuid, type);
    }
}
