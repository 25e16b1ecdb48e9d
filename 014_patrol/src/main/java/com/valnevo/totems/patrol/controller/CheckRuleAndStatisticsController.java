/*
 * Serves the result pages of the risk-rule check through POST endpoints: a paged list of
 * per-device results, a summary by rule type and the device summary shown after a check. Every
 * handler forwards to CheckRiskOverviewService and wraps its value in a ReturnResult. Any
 * exception is logged and mapped to code -1 with the message 系统异常, so clients always get a
 * ReturnResult back.
 */
package com.valnevo.totems.patrol.controller;

import com.valnevo.totems.patrol.common.BaseController;
import com.valnevo.totems.patrol.common.ReturnResult;
import com.valnevo.totems.patrol.dto.CheckResultByPageDTO;
import com.valnevo.totems.patrol.entity.PatrolAndNodeResultEntity;
import com.valnevo.totems.patrol.service.CheckRiskOverviewService;
import com.valnevo.totems.patrol.vo.MarkDeviceSummaryVO;
import com.valnevo.totems.patrol.vo.RuleTypeSummaryVO;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 风险规则检查执行和结果的接口
 */
@Api(value="风险规则检查执行和结果")
@RestController
@RequestMapping(value="${startPath}/check/statistics")
public class CheckRuleAndStatisticsController extends BaseController {

    /**
     * This is the only collaborator, and all three endpoints read their data from it.
     */
    @Resource
    CheckRiskOverviewService checkRiskOverviewService;




    /**
     * 查询设备结果统计列表
     * @return 分页的设备结果
     */
    @ApiOperation("查询结果统计列表数据")
    @PostMapping(value = "/summary/list")
    public ReturnResult summaryDeviceList(CheckResultByPageDTO checkResultByPageDTO) {
        LOGGER.debug("查询结果统计列表数据接口START");
        ReturnResult returnResult = new ReturnResult();
        try {
            // The DTO has no @RequestBody, so Spring fills it from request parameters or form
            // fields, not from a JSON body. The PageHelper PageInfo it returns carries the rows
            // together with the paging totals.
            PageInfo<PatrolAndNodeResultEntity> pageInfo = checkRiskOverviewService.summaryDeviceList(checkResultByPageDTO);
            returnResult.setContent(pageInfo);
            LOGGER.debug("查询结果统计列表数据接口END", JSONObject.toJSONString(returnResult));
        } catch (Exception e) {
            LOGGER.error("查询结果统计列表数据接口发生异常", e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
            LOGGER.debug("查询结果统计列表数据检查接口异常END");
        }
        return returnResult;
    }

    /**
     * Returns the summary list by rule type. It takes no input, so the content depends only on the
     * stored check results.
     */
    @ApiOperation("查询结果统计小类数据")
    @PostMapping(value = "/ruleType/list")
    public ReturnResult<List<RuleTypeSummaryVO>> summaryRuleTypeList() {
        LOGGER.debug("查询结果统计小类数据接口START");
        ReturnResult returnResult = new ReturnResult();
        try {
            List<RuleTypeSummaryVO> sumFailForSummaryDTO = checkRiskOverviewService.listRuleTypeSummary();
            returnResult.setContent(sumFailForSummaryDTO);
            LOGGER.debug("查询结果统计小类数据接口END", JSONObject.toJSONString(returnResult));
        } catch (Exception e) {
            LOGGER.error("查询结果统计小类数据接口发生异常", e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
            LOGGER.debug("查询结果统计小类数据接口异常END");
        }
        return returnResult;
    }

    /**
     * 检查设备计数接口
     */
    @ApiOperation("检查设备计数接口")
    @PostMapping(value = "/mark")
    public ReturnResult<MarkDeviceSummaryVO> markAfterChecked() {
        LOGGER.debug("设备打分接口START");
        ReturnResult returnResult = new ReturnResult();
        try {
            // The logs call this step scoring, while the endpoint is described as counting checked
            // devices; either way the service builds the summary and this handler only wraps it.
            MarkDeviceSummaryVO summaryVO = checkRiskOverviewService.markAfterCheck();
            returnResult.setContent(summaryVO);
            LOGGER.debug("设备打分接口END", JSONObject.toJSONString(returnResult));
        } catch (Exception e) {
            LOGGER.error("设备打分接口发生异常", e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
            LOGGER.debug("设备打分接口异常END");
        }
        return returnResult;
    }
}
