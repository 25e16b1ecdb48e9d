/*
 * Serves server monitoring under /monitor/server with two endpoints. One returns CPU, disk and
 * memory usage rows from SystemUsageService, wrapped by the inherited checkList. The other returns
 * the current server time.
 */
package com.valnevo.totems.monitor.controller;

import com.valnevo.totems.monitor.domain.SystemUsageModel;
import com.valnevo.totems.monitor.service.SystemUsageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "系统相关信息接口")
@RestController
@RequestMapping("/monitor/server")
public class SystemInfoController extends StatisticsController{

    private static final Logger log = LoggerFactory.getLogger(SystemInfoController.class);

    @Resource
    private SystemUsageService systemUsageService;

    /**
     * 查询服务器CPU、disk、memory占用情况
     */
    @ApiOperation(value = "查询服务器CPU、disk、memory占用情况")
    @GetMapping("/GET/listServerStatus")
    public Map<String, Object> listServerStatus(SystemUsageModel systemUsageModel) {
        // Request parameters are bound onto SystemUsageModel by property name before it reaches
        // the service.
        List<Map<String, Object>> list = this.systemUsageService.listSystemStatus(systemUsageModel);
        return super.checkList(list);
    }

    /**
     * 查询系统时间
     * @return 返回时间戳
     */
    @ApiOperation(value = "查询系统时间")
    @PostMapping("/GET/systemTime")
    public long getSystemTimestamp(){
        // getEpochSecond drops the fraction toward the earlier second, so an instant 1500 ms after
        // the epoch gives 1; the value goes back as a bare long, not through checkList.
        Instant instant = Instant.now();
        return instant.getEpochSecond();
    }

}
