package com.valnevo.totems.policy.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Reports the change types detected on the given devices between beginDateTime and endDateTime.
 */
public interface RemoteDeviceChangeService {

    /**
     * 南向检测远程设备发生变更类型
     * @param uuidList
     * @param beginDateTime
     * @param endDateTime
     * @return
     */
    JSONObject remoteDeviceChange(List<String> uuidList, String beginDateTime, String endDateTime);

}
