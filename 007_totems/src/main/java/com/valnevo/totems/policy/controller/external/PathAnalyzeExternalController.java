/*
 * Exposes one endpoint that forwards a path-analysis request body to WhalePathAnalyzeClient to
 * fetch a device's run details and wraps the answer in a ResultRO. On any exception it logs a
 * fixed message and returns a failed result that carries the exception's message.
 */
package com.valnevo.totems.policy.controller.external;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.vo.DeviceDetailRunVO;
import com.valnevo.totems.policy.dao.mysql.NodeMapper;
import com.valnevo.totems.whale.policy.ro.PathDetailRO;
import com.valnevo.totems.whale.policy.service.WhalePathAnalyzeClient;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags="路径分析扩展")
@RestController
public class PathAnalyzeExternalController {
    private static final Logger log = LoggerFactory.getLogger(PathAnalyzeExternalController.class);

    @Autowired
    private WhalePathAnalyzeClient whalePathAnalyzeClient;

    @Autowired
    private NodeMapper nodeMapper;

    @ApiOperation(value = "路径分析，查询设备详情(安全、nat、路由策略)", nickname = "王芳")
    @PostMapping(value = "/pathAnaly/external/deviceDetail")
    public ResultRO<DeviceDetailRunVO> deviceDetail(@ApiParam(name = "pathDetailRO", value = "路径分析对象", required = true)@RequestBody PathDetailRO pathDetailRO) throws Exception {
        DeviceDetailRunVO deviceDetailRO = null;
        // The success flag is set before the client call. The catch returns a separate failed
        // result rather than changing this one.
        ResultRO<DeviceDetailRunVO> resultRO= new ResultRO(true);
        try {
            deviceDetailRO = whalePathAnalyzeClient.getDeviceDetailRun(pathDetailRO);
            // If the client returns null, the response still counts as a success, with null data.
            resultRO.setData(deviceDetailRO);
            return resultRO;
        } catch (Exception e) {
            // The log entry holds only a fixed text. The cause reaches the caller through
            // e.getMessage() in the returned result.
            log.error("查询设备详情异常");
            return new ResultRO<DeviceDetailRunVO>(false, e.getMessage());
        }
    }


}
