/*
 * Declares bridge-table operations on a device's records: add a record, then delete or fetch by
 * the device UUID.
 */
package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.po.DeviceBridgePO;

public interface DeviceBridgeService {
    /**
     * 添加网桥信息
     * @param deviceBridgePO
     * @return
     */
    DeviceBridgePO addDeviceBridge(DeviceBridgePO deviceBridgePO);

    /**
     * 根据deviceUuid删除资产的网桥信息
     * @param deviceUuid
     * @return
     */
    int delBridgeByDeviceUuid(String deviceUuid);

    /**
     * Lookup by device UUID returns a single DeviceBridgePO.
     */
    DeviceBridgePO getDeviceBridge(String deviceUuid);
}
