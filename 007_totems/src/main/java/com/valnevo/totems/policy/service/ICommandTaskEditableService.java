/*
 * Exposes one device's push statistics as a name-to-value map wrapped in ResultRO.
 */
package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.ro.ResultRO;

import java.util.Map;

public interface ICommandTaskEditableService {

    /**
     * 获取推送统计各个数据
     *
     * @return
     */
    ResultRO<Map<String, Object>> getPushTotalMap(String deviceUuid);

}
