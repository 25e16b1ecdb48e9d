/*
 * Thin service that stores, reads and deletes LLDP records by device uuid and also exposes the CDP
 * lookup, so one service can answer for both neighbour-protocol records of a device.
 */
package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DeviceCdpDao;
import com.valnevo.totems.business.device.dao.mongo.DeviceLldpDao;
import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.business.device.po.DeviceLldpPO;
import com.valnevo.totems.business.device.service.DeviceLldpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceLldpServiceImpl implements DeviceLldpService {

    private static final Logger log = LoggerFactory.getLogger(DeviceLldpServiceImpl.class);

    @Autowired
    private DeviceLldpDao lldpDao;

    @Autowired
    private DeviceCdpDao cdpDao;

    @Override
    public int delLldpByDeviceUuid(String deviceUuid) {
        return lldpDao.delByDeviceUuid(deviceUuid);
    }

    @Override
    public DeviceLldpPO addDeviceLldp(DeviceLldpPO deviceLldp) {
        return lldpDao.insert(deviceLldp);
    }

    @Override
    public DeviceLldpPO getDeviceLldp(String deviceUuid) {
        // Uses the LLDP DAO's own finder, keyed by device uuid.
        return lldpDao.findDeviceLldp(deviceUuid);
    }

    @Override
    public DeviceCdpPO getDeviceCdp(String deviceUuid) {
        // Reads from the CDP DAO, not the LLDP one; it returns the same record as
        // DeviceCdpServiceImpl.getDeviceCdp.
        return cdpDao.findOne(deviceUuid);
    }
}
