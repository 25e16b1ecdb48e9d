/*
 * Serves two read-only statistics queries under /change/statistics. Each one validates its JSON
 * body with @Valid and delegates to ChangeStatisticsService. The first handler passes only the
 * device uuid from its DTO, the second passes the whole DTO, and both wrap the service result in
 * TotemsReturnT unchanged. There is no try/catch, so validation or service exceptions propagate to
 * Spring's error handling instead of becoming a -1 result.
 */
package com.valnevo.totems.legal.change.controller;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.legal.change.dto.ChangeMonitorStatisticsDataDTO;
import com.valnevo.totems.legal.change.dto.ChangeStatisticsDataDTO;
import com.valnevo.totems.legal.change.service.ChangeStatisticsService;
import com.valnevo.totems.legal.change.vo.ChangeMonitorStatisticsDataVO;
import com.valnevo.totems.legal.change.vo.ChangeStatisticsDataVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description  ChangeStatisticsController: 变更统计数据接口
 */
@Api(tags = "变更统计")
@Validated
@RestController
@RequestMapping("/change/statistics")
public class ChangeStatisticsController {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(ChangeStatisticsController.class);

    /**
     * The service is injected into the field by type, and the controller keeps no other state
     * besides it and the logger.
     */
    @Autowired
    private ChangeStatisticsService changeStatisticsService;

    /**
     * 获取变更统计数据
     * @param changeStatisticsDataDTO
     * @return
     */
    @ApiOperation("获取变更统计数据")
    @PostMapping("/getChangeStatisticsData")
    public TotemsReturnT<ChangeStatisticsDataVO> getChangeStatisticsData(@RequestBody @Valid ChangeStatisticsDataDTO changeStatisticsDataDTO) {
        //获取变更统计数据
        ChangeStatisticsDataVO dataVO = changeStatisticsService.getChangeStatisticsData(changeStatisticsDataDTO.getDeviceUuid());

        // The value computed from deviceUuid alone is wrapped unchanged. No other field of the
        // request DTO reaches the service, so adding fields to the DTO has no effect unless this
        // call changes.
        return new TotemsReturnT<>(dataVO);
    }

    /**
     * 获取变更监控统计数据
     * @param changeMonitorStatisticsDataDTO
     * @return
     */
    @ApiOperation("获取变更监控统计数据")
    @PostMapping("/getChangeMonitorStatisticsData")
    public TotemsReturnT<ChangeMonitorStatisticsDataVO> getChangeMonitorStatisticsData(@RequestBody @Valid ChangeMonitorStatisticsDataDTO changeMonitorStatisticsDataDTO) {
        //获取变更监控统计数据
        ChangeMonitorStatisticsDataVO changeMonitorStatisticsDataVO = changeStatisticsService.getChangeMonitorStatisticsData(changeMonitorStatisticsDataDTO);

        // Here the whole DTO goes to the service, so every filter it carries is applied there, and
        // the result is wrapped unchanged.
        return new TotemsReturnT<>(changeMonitorStatisticsDataVO);
    }
}
