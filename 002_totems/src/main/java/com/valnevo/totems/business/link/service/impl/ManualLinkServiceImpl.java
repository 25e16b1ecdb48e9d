/*
 * Records user-requested links between pairs of interfaces as manual link documents, creating one
 * only where no manual, filter or LLDP link is already stored for the same endpoints. For each
 * from/to map, both interface uuids are resolved to their owning device record and then to the
 * matching interface. The device uuid and interface description of that interface form the key for
 * the three duplicate lookups. New links are collected across the whole request and written in a
 * single batch insert at the end.
 */
package com.valnevo.totems.business.link.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DiscoverDeviceDao;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.link.dao.mongo.DiscoverFilterLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverLldpLinkDao;
import com.valnevo.totems.business.link.dao.mongo.DiscoverManualLinkDao;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverManualLink;
import com.valnevo.totems.business.link.service.ManualLinkService;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.process.standard.constant.AcquisitionConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ManualLinkServiceImpl implements ManualLinkService {

    @Autowired
    private DiscoverDeviceDao deviceDao;

    @Autowired
    private DiscoverManualLinkDao manualLinkDao;

    @Autowired
    private DiscoverFilterLinkDao filterLinkDao;

    @Autowired
    private DiscoverLldpLinkDao lldpLinkDao;

    @Override
    public ReturnResult addManualLink(List<Map<String, String>> portMapList) {
        List<DiscoverManualLink> manualLinks = new ArrayList<>();
        for (Map<String, String> portMap : portMapList) {
            // The "from" and "to" entries carry the local and remote interface uuids.
            String locPortUuid = portMap.get("from");
            String remPortUuid = portMap.get("to");
            DiscoverDevicePO locDevice = deviceDao.findInterfaceByUuid(locPortUuid);
            DiscoverDevicePO remDevice = deviceDao.findInterfaceByUuid(remPortUuid);
            DeviceInterface locPort = getInterface(locDevice, locPortUuid);
            DeviceInterface remPort = getInterface(remDevice, remPortUuid);
            // A pair where either uuid matches no interface on its device is dropped silently and
            // does not change the returned result.
            if (locPort != null && remPort != null) {
                List<DiscoverManualLink> manualLinkList = manualLinkDao.findLinkByLocAndRem(locPort.getDeviceUuid(), locPort.getIfDescr(), remPort.getDeviceUuid(), remPort.getIfDescr());
                List<DiscoverFilterLink> filterLinkList = filterLinkDao.findLinkByLocAndRem(locPort.getDeviceUuid(), locPort.getIfDescr(), remPort.getDeviceUuid(), remPort.getIfDescr());
                List<DiscoverLldpLink> lldpLinkList = lldpLinkDao.findLinkByLocAndRem(locPort.getDeviceUuid(), locPort.getIfDescr(), remPort.getDeviceUuid(), remPort.getIfDescr());
                // The new links are inserted only after the loop, so two identical from/to maps in
                // one call both pass this check and yield two links.
                if (manualLinkList.isEmpty() && filterLinkList.isEmpty() && lldpLinkList.isEmpty()) {
                    DiscoverManualLink manualLink = new DiscoverManualLink();
                    manualLink.setUuid(IdGenerator.uuid());
                    manualLink.setLocDeviceUuid(locPort.getDeviceUuid());
                    // The port uuids are stored exactly as given, while the port names are copied
                    // from each interface's description.
                    manualLink.setLocPortUuid(locPortUuid);
                    manualLink.setLocPortName(locPort.getIfDescr());
                    manualLink.setRemDeviceUuid(remPort.getDeviceUuid());
                    manualLink.setRemPortUuid(remPortUuid);
                    manualLink.setRemPortName(remPort.getIfDescr());
                    manualLink.setLinkType(AcquisitionConstants.LINK_TYPE_MANUAL);
                    manualLinks.add(manualLink);
                }
            }
        }
        // The insert is skipped when nothing new was built, and SUCCESS is returned either way,
        // even if every pair was skipped.
        if (!manualLinks.isEmpty())
            manualLinkDao.insertList(manualLinks);
        return ReturnResult.SUCCESS;
    }

    /**
     * Scans the device's interfaces in order and returns the first one whose interface uuid equals
     * portUuid. It returns null when none matches, which makes the caller skip the pair.
     */
    private DeviceInterface getInterface(DiscoverDevicePO devicePO, String portUuid) {
        DeviceInterface port = null;
        for (DeviceInterface deviceInterface : devicePO.getInterfaces()) {
            if (portUuid.equals(deviceInterface.getInterfaceUuid())) {
                port = deviceInterface;
                break;
            }
        }
        return port;
    }

    @Override
    public List<DiscoverManualLink> getManualLinkByLocRemAndType(String locDeviceUuid, String locPortName, String remDeviceUuid, String remPortName, Integer linkType) {
        // Passes all five keys unchanged to the DAO and returns its list as is.
        return manualLinkDao.findLinkByLocRemAndType(locDeviceUuid, locPortName, remDeviceUuid, remPortName, linkType);
    }
}
