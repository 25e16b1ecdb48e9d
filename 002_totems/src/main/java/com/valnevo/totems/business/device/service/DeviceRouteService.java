/*
 * Declares routing-table operations for a device: add a record, then delete or fetch by the device
 * UUID.
 */
package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.po.DeviceRoutePO;

public interface DeviceRouteService {
    /**
     * 添加路由信息
     * @param deviceRoutePO
     * @return
     */
    DeviceRoutePO addDeviceRoute(DeviceRoutePO deviceRoutePO);

    /**
     * 根据deviceUuid删除资产的路由信息
     * @param deviceUuid
     * @return
     */
    int delRouteByDeviceUuid(String deviceUuid);

    /**
     * Returns one DeviceRoutePO per UUID.
     */
    DeviceRoutePO getDeviceRoute(String deviceUuid);
}
