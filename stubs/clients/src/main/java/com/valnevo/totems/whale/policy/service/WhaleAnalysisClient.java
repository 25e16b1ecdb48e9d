// Stand-in for the whale engine client library's analysis task client (calls the whale server over HTTP).
package com.valnevo.totems.whale.policy.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;

@Service
public class WhaleAnalysisClient extends BaseWhaleClient {

    /** Starts the access analysis task; the data is the task id. */
    public ResultRO<String> analysisAccessStart() {
        return post("analyze/access/start", null, new TypeReference<ResultRO<String>>() {});
    }
}
