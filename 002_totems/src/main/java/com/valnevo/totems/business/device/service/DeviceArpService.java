/*
 * Declares ARP operations on a device's records: add a record, then delete all of them or fetch
 * one by the device UUID.
 */
package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.po.DeviceArpPO;

public interface DeviceArpService {
    /**
     * 添加arp信息
     * @param deviceArpPO
     * @return
     */
    DeviceArpPO addDeviceArp(DeviceArpPO deviceArpPO);

    /**
     * 根据deviceUuid删除资产的arp信息
     * @param deviceUuid
     * @return
     */
    int delArpByDeviceUuid(String deviceUuid);

    /**
     * Returns a single DeviceArpPO for the UUID, not a list.
     */
    DeviceArpPO findDeviceArpPO(String deviceUuid);
}
