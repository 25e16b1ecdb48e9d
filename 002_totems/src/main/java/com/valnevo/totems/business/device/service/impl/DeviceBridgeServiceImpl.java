/*
 * Thin service over a DAO for bridge data, passing device-uuid lookups, inserts and deletes
 * through and returning the DAO's results unchanged; its logger is never used here.
 */
package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DeviceBridgeDao;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.device.service.DeviceBridgeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceBridgeServiceImpl implements DeviceBridgeService {

    private static final Logger log = LoggerFactory.getLogger(DeviceBridgeServiceImpl.class);

    @Autowired
    private DeviceBridgeDao bridgeDao;

    @Override
    public int delBridgeByDeviceUuid(String deviceUuid) {
        // The returned int is the DAO's delete count for that device uuid.
        return bridgeDao.delByDeviceUuid(deviceUuid);
    }

    @Override
    public DeviceBridgePO addDeviceBridge(DeviceBridgePO deviceBridge) {
        return bridgeDao.insert(deviceBridge);
    }

    @Override
    public DeviceBridgePO getDeviceBridge(String deviceUuid) {
        // Looks up by device uuid through the DAO's own finder rather than findOne.
        return bridgeDao.findDeviceBridge(deviceUuid);
    }
}
