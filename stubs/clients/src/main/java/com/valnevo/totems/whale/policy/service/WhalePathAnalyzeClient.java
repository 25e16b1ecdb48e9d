// Stand-in for the whale engine client library's path analysis client (calls the whale server over HTTP).
package com.valnevo.totems.whale.policy.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import com.valnevo.totems.external.vo.DeviceDetailRunVO;
import com.valnevo.totems.external.vo.RuleMatchFlowVO;
import com.valnevo.totems.whale.baseapi.dto.RuleMatchFlowDTO;
import com.valnevo.totems.whale.policy.dto.PathAnalyzeDTO;
import com.valnevo.totems.whale.policy.ro.PathAnalyzeRO;
import com.valnevo.totems.whale.policy.ro.PathDetailRO;

@Service
public class WhalePathAnalyzeClient extends BaseWhaleClient {

    public PathAnalyzeRO getDetailPathObject(PathAnalyzeDTO dto) {
        return post("analyze/path", dto, new TypeReference<PathAnalyzeRO>() {});
    }

    public DeviceDetailRunVO getDeviceDetailRun(PathDetailRO pathDetailRO) {
        ResultRO<DeviceDetailRunVO> ro = post("analyze/path/device-detail", pathDetailRO, new TypeReference<ResultRO<DeviceDetailRunVO>>() {});
        if (ro == null || !Boolean.TRUE.equals(ro.getSuccess())) {
            throw new IllegalStateException(ro == null ? "no reply" : ro.getMessage());
        }
        return ro.getData();
    }

    /** The part of the begin flows that the device's security rules permit. */
    public RuleMatchFlowVO getRuleMatchFlow(RuleMatchFlowDTO dto) {
        ResultRO<RuleMatchFlowVO> ro = post("analyze/rule-match-flow", dto, new TypeReference<ResultRO<RuleMatchFlowVO>>() {});
        return ro == null ? null : ro.getData();
    }
}
