package com.valnevo.totems.business.device.service;

import com.valnevo.totems.common.ReturnResult;

/**
 * Lists one device's interfaces, filtered by keyword and paged by pageNum and pageSize.
 */
public interface DeviceInterfaceService {

    /**
     * @param deviceUuid
     * @param keyword
     * @param pageNum
     * @param pageSize
     * @return
     */
    ReturnResult listDeviceInterface(String deviceUuid, String keyword, Integer pageNum, Integer pageSize);

}
