/*
 * Declares CDP neighbour-data operations: add a record, then delete or fetch by the owning
 * device's UUID.
 */
package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.po.DeviceCdpPO;

public interface DeviceCdpService {
    /**
     * 添加cdp信息
     * @param deviceCdpPO
     * @return
     */
    DeviceCdpPO addDeviceCdp(DeviceCdpPO deviceCdpPO);

    /**
     * 根据deviceUuid删除资产的cdp信息
     * @param deviceUuid
     * @return
     */
    int delCdpByDeviceUuid(String deviceUuid);

    /**
     * Returns one DeviceCdpPO, not a list.
     */
    DeviceCdpPO getDeviceCdp(String deviceUuid);
}
