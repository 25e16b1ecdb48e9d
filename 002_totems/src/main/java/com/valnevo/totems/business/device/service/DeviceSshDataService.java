/*
 * Declares SSH data handling for discovered devices: linking a device to a credential, then
 * updating, deleting and reading that data. It also supplies a plugin dictionary for recognising
 * device types, grouped by string key. Four no-argument void methods run batch updates.
 */
package com.valnevo.totems.business.device.service;

import com.valnevo.totems.business.device.dto.DeviceSshDataDTO;
import com.valnevo.totems.business.device.entity.DeviceCredential;
import com.valnevo.totems.business.device.entity.DiscoverPluginDict;
import com.valnevo.totems.common.ReturnResult;

import java.util.List;
import java.util.Map;

public interface DeviceSshDataService {

    /**
     * 新增ssh数据
     * @param deviceUuid
     * @param credentialUuid
     * @return
     */
    ReturnResult addSshData(String deviceUuid, String credentialUuid);

    /**
     * 处理发现的设备ssh数据
     * @param sshDataDTO
     * @return
     */
    ReturnResult updateSshData(DeviceSshDataDTO sshDataDTO);

    /**
     * Looks up by device UUID, while getSshData takes a credential UUID and returns a
     * DeviceCredential.
     */
    ReturnResult getCredentialByDeviceUuid(String deviceUuid);

    /**
     * 删除deviceUuid对应的ssh数据
     * @param uuid
     * @param type 0:逻辑删除 1:物理删除
     * @return
     */
    ReturnResult deleteSshData(String uuid, Integer type);

    /**
     * 查询设备的ssh凭证
     * @param credentialUuid
     * @return
     */
    DeviceCredential getSshData(String credentialUuid);

    /**
     * 获取账号识别设备类型字典
     * @return
     */
    Map<String, List<DiscoverPluginDict>> getPluginDict();

    /**
     * Takes no arguments and returns nothing, so callers get no result back from the call.
     */
    void getDeviceSshDataByScp();

    void updateSshDataByIp(DeviceSshDataDTO sshDataDTO);

    void updateSshDataByInfoFile();

    void executeUpdateSshDataByScp();
}
