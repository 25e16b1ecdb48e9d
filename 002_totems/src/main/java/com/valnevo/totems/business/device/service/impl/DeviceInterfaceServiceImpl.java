/*
 * Lists one device's interfaces for paging: the device document is loaded by uuid, its interface
 * list is filtered by description, and the result is paged in memory; a missing device or an empty
 * interface list gives the FAIL result.
 */
package com.valnevo.totems.business.device.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DiscoverDeviceDao;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.DeviceInterfaceService;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.pagination.MemoryPagination;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class DeviceInterfaceServiceImpl implements DeviceInterfaceService {

    private static final Logger log = LoggerFactory.getLogger(DeviceInterfaceServiceImpl.class);

    @Autowired
    private DiscoverDeviceDao deviceDao;

    @Override
    public ReturnResult listDeviceInterface(String deviceUuid, String ifDescr, Integer currentPage, Integer pageSize) {
        DiscoverDevicePO devicePO = deviceDao.findOne(deviceUuid);
        if (devicePO != null) {
            List<DeviceInterface> interfaceList = devicePO.getInterfaces();
            // An empty interface list fails just like a missing device, so callers cannot tell the
            // two apart.
            if (!interfaceList.isEmpty()) {
                List<DeviceInterface> resultList = new ArrayList<>();
                // The filter is a case-sensitive substring test on ifDescr, and a blank filter
                // keeps every interface.
                if (!StringUtils.isEmpty(ifDescr)) {
                    for (DeviceInterface deviceInterface : interfaceList) {
                        if (deviceInterface.getIfDescr().contains(ifDescr)) {
                            resultList.add(deviceInterface);
                        }
                    }
                } else {
                    resultList.addAll(interfaceList);
                }
                // Paging happens on the in-memory list, so the whole filtered list is built before
                // one page is taken.
                MemoryPagination page = new MemoryPagination(currentPage, pageSize, resultList);
                ReturnResult result = ReturnResult.SUCCESS;
                result.setContent(page);
                return result;
            }
        }
        return ReturnResult.FAIL;
    }
}
