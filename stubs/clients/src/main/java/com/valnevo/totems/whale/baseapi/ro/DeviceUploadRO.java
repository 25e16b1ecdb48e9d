// Stand-in for the whale engine client library reply shape DeviceUploadRO.
package com.valnevo.totems.whale.baseapi.ro;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class DeviceUploadRO {
    private Boolean success;
    private String message;
    private List<JSONObject> data;
}
