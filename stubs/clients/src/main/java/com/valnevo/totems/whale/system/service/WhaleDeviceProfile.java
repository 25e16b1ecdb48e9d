// Stand-in for the whale engine client library's device profile client (calls the whale server over HTTP).
package com.valnevo.totems.whale.system.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import org.springframework.http.HttpMethod;

@Service
public class WhaleDeviceProfile extends BaseWhaleClient {

    /** Deletes the gather profile of a device (and the device data gathered with it). */
    public ResultRO<Boolean> deleteProfile(String gatherId) {
        return send(HttpMethod.DELETE, "device/profile", null, new TypeReference<ResultRO<Boolean>>() {}, "gatherId", gatherId);
    }
}
