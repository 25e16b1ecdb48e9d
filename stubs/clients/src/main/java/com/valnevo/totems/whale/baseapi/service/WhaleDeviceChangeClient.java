// Stand-in for the whale engine client library's configuration change client (calls the whale server over HTTP).
package com.valnevo.totems.whale.baseapi.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import com.valnevo.totems.whale.baseapi.dto.RunCompareDTO;
import com.valnevo.totems.whale.baseapi.ro.VersionChangeDetailRO;

@Service
public class WhaleDeviceChangeClient extends BaseWhaleClient {

    /** Compares two device versions (old and new device uuid): the rules and routes added, removed or changed. */
    public ResultRO<List<VersionChangeDetailRO>> runCompare(RunCompareDTO dto) {
        return post("device/compare", dto, new TypeReference<ResultRO<List<VersionChangeDetailRO>>>() {});
    }
}
