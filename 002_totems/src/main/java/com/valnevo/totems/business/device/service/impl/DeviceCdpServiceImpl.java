/*
 * Thin service over a DAO for CDP data that reads, adds and deletes records keyed by device uuid,
 * returning whatever the DAO gives back.
 */
package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DeviceCdpDao;
import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.business.device.service.DeviceCdpService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceCdpServiceImpl implements DeviceCdpService {

    private static final Logger log = LoggerFactory.getLogger(DeviceCdpServiceImpl.class);

    @Autowired
    private DeviceCdpDao cdpDao;

    @Override
    public int delCdpByDeviceUuid(String deviceUuid) {
        return cdpDao.delByDeviceUuid(deviceUuid);
    }

    @Override
    public DeviceCdpPO addDeviceCdp(DeviceCdpPO deviceCdp) {
        return cdpDao.insert(deviceCdp);
    }

    @Override
    public DeviceCdpPO getDeviceCdp(String deviceUuid) {
        // findOne is called with the device uuid, so that uuid serves as the lookup key.
        return cdpDao.findOne(deviceUuid);
    }
}
