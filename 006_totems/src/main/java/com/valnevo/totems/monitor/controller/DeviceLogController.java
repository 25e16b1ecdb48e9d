/*
 * Serves read-only GET endpoints under /monitor/deviceLog for log disk share, log receive trend,
 * total log counts and the IP address list. Each handler passes its request argument to the
 * injected DeviceLogService and hands the returned list to the inherited checkList. As a result,
 * every response is a map with a success flag, plus a data entry when the list is non-null.
 */
package com.valnevo.totems.monitor.controller;

import com.valnevo.totems.monitor.domain.DeviceLogDiskModel;
import com.valnevo.totems.monitor.domain.DeviceLogModel;
import com.valnevo.totems.monitor.domain.DeviceLogTotalModel;
import com.valnevo.totems.monitor.service.DeviceLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "clickhouse日志相关信息接口")
@RestController
@RequestMapping("/monitor/deviceLog")
public class DeviceLogController extends StatisticsController {

    private static final Logger log = LoggerFactory.getLogger(DeviceLogController.class);

    /**
     * Injected by the container; all four handlers delegate to it and the controller keeps no
     * other state.
     */
    @Resource
    private DeviceLogService deviceLogService;

    /**
     * 获得clickhouse日志的磁盘占比
     */
    @GetMapping("/GET/logDisk")
    @ApiOperation(value = "获得clickhouse日志的磁盘占比")
    public Map<String, Object> logDisk(String ipAddress) {
        // ipAddress is bound from the query parameter of the same name; when it is absent, null is
        // passed to the service unchanged.
        List<Map<String, Object>> list = this.deviceLogService.getLogDiskSize(ipAddress);
        return super.checkList(list);
    }

    /**
     * 获得日志的接收趋势
     */
    @GetMapping("/GET/logCountList")
    @ApiOperation(value = "获得日志的接收趋势（单位：条/秒）")
    public Map<String, Object> logCountList(DeviceLogModel deviceLogModel) {
        // Spring fills DeviceLogModel from request parameters by matching their names to its
        // properties.
        List<Map<String, Object>> list = this.deviceLogService.logCountList(deviceLogModel);
        return super.checkList(list);
    }

    /**
     * 日志总条数统计
     */
    @GetMapping("/GET/logTotalCount")
    @ApiOperation(value = "日志总条数统计")
    public Map<String, Object> logTotalCount(String ipAddress) {
        List<Map<String, Object>> list = this.deviceLogService.logTotalCount(ipAddress);
        return super.checkList(list);
    }

    /**
     * 获得ip地址
     */
    @GetMapping("/GET/ipAddresses")
    @ApiOperation(value = "获得ip地址列表")
    public Map<String, Object> getIpAddresses(){
        // An empty list still gives success true; only a null list gives success false.
        List<String> list=this.deviceLogService.getIpAddresses();
        return super.checkList(list);
    }
}
