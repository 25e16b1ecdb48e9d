/*
 * Serves the pie-chart data for the object-check and policy-check summaries by passing an optional
 * device uuid to PolicyCheckReportService. Each service result is wrapped in a successful
 * ResultRO, and any exception becomes a failed ResultRO.
 */
package com.valnevo.totems.policy.controller.report;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.service.PolicyCheckReportService;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 策略检查饼图统计
 */
@Api(tags="策略检查-饼图统计")
@RestController
public class PolicyCheckReportController {

    private static final Logger log = LoggerFactory.getLogger(PolicyCheckReportController.class);

    /**
     * The only dependency; both endpoints delegate all querying to it.
     */
    @Autowired
    private PolicyCheckReportService policyCheckReportService;

    /**
     * 查询对象检查饼形图
     *
     * @param deviceUuid 设备uuid
     * @return
     */
    @ApiOperation(value = "获取对象检查总数，饼形图数据 ", httpMethod = "POST", nickname = "张三")
    @RequestMapping(value = "/report/policy/object-check-pie", method = RequestMethod.POST)
    public ResultRO getObjetCheckPieChart(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false) @RequestParam(required = false) String deviceUuid) {
        // deviceUuid may be null, since the parameter is not required, and it is passed to the
        // service unchanged.
        try {
            JSONObject data = policyCheckReportService.getObjectCheckData(deviceUuid);
            ResultRO resultRO = new ResultRO(true);
            resultRO.setData(data);
            return resultRO;
        } catch (Exception e) {
            // The uuid is logged with the error, but the client receives only a generic failure
            // message.
            log.error("查询设备(" + deviceUuid + ")对象检查数据失败:" + e.getMessage(), e);
            return new ResultRO(false, "查询对象检查饼形图数据失败");
        }
    }


    /**
     * 查询策略检查饼形图
     * @param deviceUuid
     * @return
     */
    @ApiOperation(value = "查询策略检查报表饼形图数据", notes = "策略检查", nickname = "张三", httpMethod = "POST", produces = "application/json;charset=UTF-8")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "result=\"OK\"表示请求成功,否则输出错误信息.")})
    @RequestMapping(value = "/report/policy/policy-check-pie", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public ResultRO getPolicyCheckChart(@ApiParam(name = "deviceUuid", value = "设备uuid", required = false) @RequestParam(required = false) String deviceUuid) {
        // Same wrapping as the object pie endpoint: the data is set on ResultRO(true), and on
        // error ResultRO(false, message) is returned.
        try {
            JSONObject data = policyCheckReportService.getPolicyCheckData(deviceUuid);
            ResultRO resultRO = new ResultRO(true);
            resultRO.setData(data);
            return resultRO;
        } catch (Exception e) {
            // Exceptions are never rethrown, so the caller always gets a ResultRO body.
            log.error("查询设备(" + deviceUuid + ")策略检查报表数据失败:" + e.getMessage(), e);
            return new ResultRO(false, "查询策略检查报表数据失败");
        }
    }

}
