package com.valnevo.totems.policy.risk;

import com.valnevo.totems.policy.common.web.controller.BaseController;
import com.valnevo.totems.policy.domain.ReportCondition;
import com.valnevo.totems.policy.risk.service.ZoneAccessAlarmService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 风险控制器
 **/
@RestController("/risk")
@Api(tags = "risk")
public class RiskController extends BaseController {
    /**
     * The service is injected by field, so it is null if this class is built with new outside
     * Spring.
     */
    @Autowired
    ZoneAccessAlarmService zoneAccessAlarmService;

    /**
     * 批量导出域间数据流
     *
     *
     **/
    @ApiOperation(value = "报表导出-批量导出域间数据流")
    @PostMapping(value = "/exportBatchZoneAccess")
    public List<String> exportBatchZoneAccess(@RequestParam String c) {
        ArrayList<String> fileList = new ArrayList<>();
        ReportCondition reportCondition = new ReportCondition();
        // The raw parameter c is stored unparsed; a request that omits it is rejected before this point.
        reportCondition.setConditionJson(c);
        // The service adds the exported file to the list, and the list is the answer.
        zoneAccessAlarmService.exportBatchZoneAccess(reportCondition,"",fileList);
        return fileList;
    }
}
