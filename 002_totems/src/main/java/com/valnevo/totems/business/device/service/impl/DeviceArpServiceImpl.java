/*
 * Thin service over a DAO for ARP data, reading, adding and deleting records by device uuid and
 * passing each DAO result straight back to the caller.
 */
package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DeviceArpDao;
import com.valnevo.totems.business.device.po.DeviceArpPO;
import com.valnevo.totems.business.device.service.DeviceArpService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceArpServiceImpl implements DeviceArpService {

    @Autowired
    private DeviceArpDao arpDao;

    @Override
    public int delArpByDeviceUuid(String deviceUuid) {
        // Returns the count the DAO reports for the delete.
        return arpDao.delByDeviceUuid(deviceUuid);
    }

    @Override
    public DeviceArpPO addDeviceArp(DeviceArpPO deviceArp) {
        return arpDao.insert(deviceArp);
    }

    @Override
    public DeviceArpPO findDeviceArpPO(String deviceUuid) {
        return arpDao.findOne(deviceUuid);
    }
}
