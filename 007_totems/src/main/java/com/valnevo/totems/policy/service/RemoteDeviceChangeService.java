package com.valnevo.totems.policy.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Reports the change types detected on remote devices for the given tasks.
 */
public interface RemoteDeviceChangeService {

    /**
     * 南向检测远程设备发生变更类型
     * @param tasks
     * @param interval
     * @param freeze
     * @return
     */
    JSONObject remoteDeviceChange(List<String> tasks, String interval, String freeze);

}
