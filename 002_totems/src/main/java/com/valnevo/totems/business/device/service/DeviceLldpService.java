/*
 * Declares LLDP neighbour-data operations keyed by device UUID, plus a CDP lookup on the same key.
 */
package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.business.device.po.DeviceLldpPO;

public interface DeviceLldpService {
    /**
     * 添加lldp信息
     * @param deviceLldpPO
     * @return
     */
    DeviceLldpPO addDeviceLldp(DeviceLldpPO deviceLldpPO);

    /**
     * 根据deviceUuid删除资产的lldp信息
     * @param deviceUuid
     * @return
     */
    int delLldpByDeviceUuid(String deviceUuid);

    DeviceLldpPO getDeviceLldp(String deviceUuid);

    /**
     * Returns DeviceCdpPO and has the same signature as DeviceCdpService.getDeviceCdp.
     */
    DeviceCdpPO getDeviceCdp(String deviceUuid);
}
