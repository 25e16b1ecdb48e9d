/*
 * Serves two read endpoints over check results: a per-device summary list and a post-check scoring
 * summary, both delegated to CheckRiskOverviewPcService. Each wraps the service result in a
 * ReturnResult and, on any exception, logs it and returns code -1 with a generic message.
 */
package com.valnevo.totems.patrol.pc.controller;

import com.valnevo.totems.patrol.common.BaseController;
import com.valnevo.totems.patrol.common.ReturnResult;
import com.valnevo.totems.patrol.pc.service.CheckRiskOverviewPcService;
import com.valnevo.totems.patrol.pc.vo.PatrolAndNodeResultVO;
import com.valnevo.totems.patrol.vo.MarkDeviceSummaryVO;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 风险规则检查执行和结果
 */
@Api(value = "风险规则检查执行和结果")
@RestController
@RequestMapping("${startPath}/check/statistics")
public class CheckRuleAndStatisticsPcController extends BaseController {
	
	@Resource
	CheckRiskOverviewPcService checkRiskOverviewPcService;
	
	@ApiOperation(value = "查询结果统计列表数据")
    @PostMapping("/summary/list.action")
	public ReturnResult summaryDeviceList(){
        LOGGER.debug("查询结果统计列表数据接口START");
	    ReturnResult returnResult = new ReturnResult<>();
        try {
            // The list is passed through as content unchanged; an empty list is returned as-is
            // with no error code.
            List<PatrolAndNodeResultVO> patrolAndNodeResultEntities = checkRiskOverviewPcService.summaryDeviceList();
            returnResult.setContent(patrolAndNodeResultEntities);
            LOGGER.debug("查询结果统计列表数据接口END", JSONObject.toJSONString(returnResult));
            return returnResult;
        }catch (Exception e){
            LOGGER.error("查询结果统计列表数据pc接口发生异常", e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
            // Runs only after the error log above; the same ReturnResult instance is returned on
            // both paths, with code and message set only in this branch.
            LOGGER.debug("查询结果统计列表数据检查pc接口异常END");
            return returnResult;
        }
    }
    
    /**
     * 检查完统计
     */
    @ApiOperation(value = "检查设备计数pc接口")
    @PostMapping("/mark.action")
    public ReturnResult<MarkDeviceSummaryVO> markAfterChecked() {
        LOGGER.debug("设备打分pc接口START");
        ReturnResult returnResult = new ReturnResult<>();
        try {
            // The service computes the scoring summary on each call; this endpoint only forwards
            // the VO, and both the success and failure paths return from inside try or catch.
            MarkDeviceSummaryVO markDeviceSummaryVO = checkRiskOverviewPcService.markAfterCheck();
            returnResult.setContent(markDeviceSummaryVO);
            LOGGER.debug("设备打分pc接口END", JSONObject.toJSONString(returnResult));
            return returnResult;
        } catch (Exception e) {
            LOGGER.error("设备打分pc接口发生异常", e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
            LOGGER.debug("设备打分pc接口异常END");
            return returnResult;
        }
    }

}
