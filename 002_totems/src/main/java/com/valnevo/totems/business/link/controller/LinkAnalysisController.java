/*
 * Exposes two POST endpoints under the configured start path plus /link/analysis. Each checks its
 * input and then hands the work to LinkAnalysisService, returning that service's ReturnResult as
 * is. The first endpoint fetches edges for a stream and a set of devices. The second removes data
 * tied to a stream id. When input is missing, both reply with code 500 and a missing-parameter
 * message.
 */
package com.valnevo.totems.business.link.controller;

import com.valnevo.totems.business.link.request.DeviceIdListRequest;
import com.valnevo.totems.business.link.service.LinkAnalysisService;
import com.valnevo.totems.common.ReturnResult;

import io.swagger.annotations.Api;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${startPath}/link/analysis")
@Api("设备链路分析（支持分布式）")
public class LinkAnalysisController {

    private static final Log LOG = LogFactory.getLog(LinkAnalysisController.class);

    @Autowired
    private LinkAnalysisService linkAnalysisService;

    @PostMapping("/getListEdgeByRequest")
    public ReturnResult getListEdgeByRequest(@RequestBody DeviceIdListRequest request) {
        ReturnResult result = null;
        // A missing JSON body ends the call at once with code 500; the service is never reached.
        if (request == null) {
            result = new ReturnResult<>(500, "参数缺失！");
            return result;
        }
        // The request passes only if streamId and deviceUuid are both non-blank (not null, empty
        // or whitespace only) and deviceUuidList is non-null. An empty list still passes. Anything
        // else returns the FAIL constant without calling the service.
        if (StringUtils.isNotBlank(request.getStreamId())
                && StringUtils.isNotBlank(request.getDeviceUuid())
                && request.getDeviceUuidList() != null) {
            result = linkAnalysisService.getListEdgeByRequest(request);
        } else {
            result = ReturnResult.FAIL;
        }
        return result;
    }

    @PostMapping("/removeDataByStreamId")
    public ReturnResult removeDataByStreamId(String streamId) {
        ReturnResult result = null;
        if (StringUtils.isBlank(streamId)) {
            result = new ReturnResult<>(500, "参数缺失！");
            return result;
        }
        result = linkAnalysisService.removeDataByStreamId(streamId);
        return result;
    }
}
