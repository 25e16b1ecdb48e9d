/*
 * REST endpoints behind a policy overview page, each taking an optional deviceUuid and passing it
 * on to a service. The collect-status and push-total endpoints return their service's ResultRO as
 * it is. policy-total builds its own list of four entries from two report services. All three turn
 * any exception into a failed ResultRO with the message "查询失败". configChangeList has no such
 * handling, so an error there goes to Spring's exception handling instead of a failed ResultRO.
 */
package com.valnevo.totems.policy.controller.base;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.RevisionChange;
import com.valnevo.totems.policy.service.ICommandTaskEditableService;
import com.valnevo.totems.policy.service.NodeService;
import com.valnevo.totems.policy.service.PolicyCheckReportService;
import com.valnevo.totems.policy.service.PolicyListReportService;
import com.valnevo.totems.policy.service.PolicyService;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 策略概览接口
 */
@RestController
@Api(tags = "策略概览")
public class PolicyOverViewController {

    private static final Logger log = LoggerFactory.getLogger(PolicyOverViewController.class);
    /**
     * Spring fills these fields after it creates the controller, so they stay null if the class is
     * built with new outside the container.
     */
    @Autowired
    PolicyService policyService;

    @Autowired
    PolicyListReportService policyListReportService;

    @Autowired
    ICommandTaskEditableService iCommandTaskEditableService;

    @Autowired
    private PolicyCheckReportService policyCheckReportService;

    @Autowired
    protected NodeService nodeService;

    /**
     * 获取设备采集状态数据
     * @param deviceUuid 设备uuid
     * @return
     */
    @ApiOperation(value = "获取设备采集状态数据", httpMethod = "POST", nickname = "李明")
    @RequestMapping(value = "/policy/over-view/collect-status", method = RequestMethod.POST)
    public ResultRO<Map<String, Object>> getCollectStatus(@ApiParam(name = "deviceUuid", value = "设备uuid") @RequestParam(required = false) String deviceUuid){
        // Left unassigned here because the try and the catch below each assign it exactly once.
        ResultRO<Map<String, Object>> resultRO ;
        try {
            // deviceUuid may be null, since the parameter is optional, and it is passed on
            // unchanged.
            resultRO = policyService.getCollectStatus(deviceUuid);
        }catch (Exception e){
            // Any exception from the service becomes a failed result that carries only the
            // message, with no data and no log entry.
            resultRO = new ResultRO<Map<String, Object>>(false, "查询失败");
        }
        return resultRO;
    }

    /**
     * 获取对象/策略总数
     * @param deviceUuid 设备uuid
     * @return
     */
    @ApiOperation(value = "获取对象/策略总数", httpMethod = "POST", nickname = "李明")
    @RequestMapping(value = "/policy/over-view/policy-total", method = RequestMethod.POST)
    public ResultRO getPolicyTotal(@ApiParam(name = "deviceUuid", value = "设备uuid") @RequestParam(required = false) String deviceUuid){
        ResultRO resultRO;
        // The list and maps are created before the try, but the catch builds a new result, so a
        // list left half-filled by a failure is never returned.
        List<Map<String, Object>> mapList = new ArrayList<>();
        Map<String,Object> objectListMap = new HashMap<>();
        Map<String,Object> policyListMap = new HashMap<>();
        Map<String,Object> objectCheckMap = new HashMap<>();
        Map<String,Object> policyCheckMap = new HashMap<>();
        try {
            // 对象列表数据
            JSONObject objectListPieDate = policyListReportService.getObjectListPieDate(deviceUuid);
            objectListMap.put("name","对象列表");
            // fastjson getString turns the value into text, so "value" is a string even when the
            // total is numeric, and it is null if the key is missing.
            objectListMap.put("value",objectListPieDate.getString("total"));
            // If "statistics" holds a JSON object or array, getString returns its serialized JSON
            // text, so "child" carries a string rather than a nested structure.
            objectListMap.put("child",objectListPieDate.getString("statistics"));
            mapList.add(objectListMap);
            // 策略列表数据
            JSONObject policyListPieDate = policyListReportService.getPolicyListPieDate(deviceUuid);
            policyListMap.put("name","策略列表");
            policyListMap.put("value",policyListPieDate.getString("total"));
            policyListMap.put("child",policyListPieDate.getString("statistics"));
            mapList.add(policyListMap);
            // 对象检查数据
            JSONObject objectCheckData = policyCheckReportService.getObjectCheckData(deviceUuid);
            objectCheckMap.put("name","对象检查");
            objectCheckMap.put("value",objectCheckData.getString("total"));
            objectCheckMap.put("child",objectCheckData.getString("statistics"));
            mapList.add(objectCheckMap);
            // 策略检查数据
            JSONObject policyCheckData = policyCheckReportService.getPolicyCheckData(deviceUuid);
            policyCheckMap.put("name","策略检查");
            policyCheckMap.put("value",policyCheckData.getString("total"));
            policyCheckMap.put("child",policyCheckData.getString("statistics"));
            mapList.add(policyCheckMap);
            // The success result holds a list of four maps with the keys name, value and child.
            // For example, the second entry has the name "策略列表" and the value of the policy list
            // service's total.
            resultRO = new ResultRO(true, "查询成功" , mapList);
        }catch (Exception e){
            resultRO = new ResultRO<Map<String, Object>>(false, "查询失败");
        }
        return resultRO;
    }

    /**
     * 获取下发状态数
     * @param deviceUuid 设备uuid
     * @return
     */
    @ApiOperation(value = "获取下发状态数", httpMethod = "POST", nickname = "李明")
    @RequestMapping(value = "/policy/over-view/push-total", method = RequestMethod.POST)
    public ResultRO<Map<String, Object>> getPushTotal(@ApiParam(name = "deviceUuid", value = "设备uuid") @RequestParam(required = false) String deviceUuid){
        ResultRO<Map<String, Object>> resultRO ;
        try {
            resultRO = iCommandTaskEditableService.getPushTotalMap(deviceUuid);
        }catch (Exception e){
            resultRO = new ResultRO<Map<String, Object>>(false, "查询失败");
        }
        return resultRO;
    }


    @ApiOperation(value = "策略概览配置变更列表", nickname = "李明")
    @RequestMapping(value = "/policy/over-view/configChangeList", method = RequestMethod.POST)
    @ResponseBody
    public ResultRO<List<RevisionChange>> configChangeList(@ApiParam(name = "deviceUuid", value = "设备uuid，不传则全部") @RequestParam(required = false, value = "deviceUuid") String deviceUuid,
                                                                     @ApiParam(name = "ip", value = "设备ip地址") @RequestParam(required = false, value = "ip") String ip){
        // The success flag is set before the lookup. Because there is no try here, an exception
        // from nodeService skips this result entirely.
        ResultRO<List<RevisionChange>> resultRO = new ResultRO<>(true);
        // Both filters are optional and are passed through unchanged, so either one may be null.
        List<RevisionChange> list = nodeService.configChangeList(deviceUuid, ip);
        resultRO.setData(list);
        return resultRO;
    }
}
