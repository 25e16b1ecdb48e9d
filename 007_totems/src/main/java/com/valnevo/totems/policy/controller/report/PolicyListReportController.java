/*
 * Serves two POST endpoints that return pie-chart data for one device: one for its policy counts
 * and one for its object counts. Each handler passes the optional device uuid to
 * PolicyListReportService and wraps the returned JSON in a successful ResultRO. On any exception
 * it logs the uuid with the error and returns a failed ResultRO with a fixed message, so the
 * exception does not reach Spring.
 */
package com.valnevo.totems.policy.controller.report;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.service.PolicyListReportService;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 防火墙/策略列表报表
 */
@Api(value = "PolicyListReportController", tags = {"策略列表-饼图"})
@RestController
public class PolicyListReportController {

    private static final Logger log = LoggerFactory.getLogger(PolicyListReportController.class);

    @Autowired
    private PolicyListReportService policyListReportService;


    @ApiOperation(value = "策略列表-策略数量 饼形图", nickname = "张三", httpMethod = "POST")
    @RequestMapping(value = "/report/policy/policy-list-pie", method = {RequestMethod.POST})
    public ResultRO policyListPie(@ApiParam(name = "deviceUuid", value = "设备uuid") @RequestParam(required = false) String deviceUuid){

        try {
            // deviceUuid is optional (required = false), so it may be null here; it is passed on
            // unchanged and the service decides what a null device means.
            JSONObject data = policyListReportService.getPolicyListPieDate(deviceUuid);
            ResultRO resultRO = new ResultRO(true);
            resultRO.setData(data);
            return resultRO;
        } catch (Exception e) {
            // Catching Exception covers both service errors and runtime failures, so the caller
            // always gets a ResultRO body, with success false on failure.
            log.error("查询设备("+deviceUuid+")策略列表报表数据失败:"+e.getMessage(),e);
            return new ResultRO(false, "查询策略列表饼形图数据失败");
        }
    }

    // Same flow as policyListPie, only calling getObjectListPieDate; the log text and the failure
    // message are word for word the same as the policy pie's.
    @ApiOperation(value = "策略列表-对象数量 饼形图", nickname = "张三", httpMethod = "POST")
    @RequestMapping(value = "/report/policy/object-list-pie", method = {RequestMethod.POST})
    public ResultRO objectListPie(@ApiParam(name = "deviceUuid", value = "设备uuid") @RequestParam(required = false) String deviceUuid){

        try {
            JSONObject data = policyListReportService.getObjectListPieDate(deviceUuid);
            ResultRO resultRO = new ResultRO(true);
            resultRO.setData(data);
            return resultRO;
        } catch (Exception e) {
            log.error("查询设备("+deviceUuid+")策略列表报表数据失败:"+e.getMessage(),e);
            return new ResultRO(false, "查询策略列表饼形图数据失败");
        }
    }
}
