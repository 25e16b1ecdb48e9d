// Stand-in for the whale engine client library's device detail of a path (security, NAT and routing
// entries the path crosses on one device), returned by WhalePathAnalyzeClient.getDeviceDetailRun.
package com.valnevo.totems.external.vo;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.util.List;

@Data
public class DeviceDetailRunVO {
    private String deviceUuid;
    private String deviceName;
    private List<JSONObject> safePolicy;
    private List<JSONObject> natPolicy;
    private List<JSONObject> routPolicy;
}
