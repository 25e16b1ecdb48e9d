// Stand-in for the whale engine client library's object name lookups (calls the whale server over HTTP).
package com.valnevo.totems.whale.baseapi.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.HashMap;
import java.util.Map;
import com.valnevo.totems.whale.baseapi.ro.ObjectDetailRO;

@Service
public class IpServiceNameRefClient extends BaseWhaleClient {

    /** Address object/group name -> its content, for one device. */
    public Map<String, String> queryIp(String deviceUuid) {
        return nameRef(deviceUuid, "IP");
    }

    /** Service object/group name -> its content, for one device. */
    public Map<String, String> queryService(String deviceUuid) {
        return nameRef(deviceUuid, "SERVICE");
    }

    /** Time object name -> its content, for one device. */
    public Map<String, String> queryTime(String deviceUuid) {
        return nameRef(deviceUuid, "TIME");
    }

    public ObjectDetailRO queryIpByName(String deviceUuid, String name) {
        return detail(deviceUuid, "IP", name);
    }

    public ObjectDetailRO queryServiceByName(String deviceUuid, String name) {
        return detail(deviceUuid, "SERVICE", name);
    }

    public ObjectDetailRO queryTimeByName(String deviceUuid, String name) {
        return detail(deviceUuid, "TIME", name);
    }

    private Map<String, String> nameRef(String deviceUuid, String type) {
        ResultRO<Map<String, String>> ro = get("object/name-ref", new TypeReference<ResultRO<Map<String, String>>>() {}, "deviceUuid", deviceUuid, "type", type);
        return ro == null || ro.getData() == null ? new HashMap<>() : ro.getData();
    }

    private ObjectDetailRO detail(String deviceUuid, String type, String name) {
        ResultRO<ObjectDetailRO> ro = get("object/detail", new TypeReference<ResultRO<ObjectDetailRO>>() {}, "deviceUuid", deviceUuid, "type", type, "name", name);
        return ro == null ? null : ro.getData();
    }
}
