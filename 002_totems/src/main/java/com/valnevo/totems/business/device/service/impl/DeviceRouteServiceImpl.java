/*
 * Thin service over a DAO for route data, adding, deleting and reading records by device uuid and
 * returning the DAO's results unchanged.
 */
package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DeviceRouteDao;
import com.valnevo.totems.business.device.po.DeviceRoutePO;
import com.valnevo.totems.business.device.service.DeviceRouteService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceRouteServiceImpl implements DeviceRouteService {

    private static final Logger log = LoggerFactory.getLogger(DeviceRouteServiceImpl.class);

    @Autowired
    private DeviceRouteDao routeDao;

    @Override
    public DeviceRoutePO addDeviceRoute(DeviceRoutePO deviceRoute) {
        return routeDao.insert(deviceRoute);
    }

    @Override
    public int delRouteByDeviceUuid(String deviceUuid) {
        // Returns the count the DAO reports for that device's deleted routes.
        return routeDao.delByDeviceUuid(deviceUuid);
    }

    @Override
    public DeviceRoutePO getDeviceRoute(String deviceUuid) {
        // Uses the DAO's own route finder keyed by device uuid.
        return routeDao.findDeviceRoute(deviceUuid);
    }
}
