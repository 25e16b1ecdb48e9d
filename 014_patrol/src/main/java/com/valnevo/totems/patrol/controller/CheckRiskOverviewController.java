/*
 * Serves the overview page of the risk-rule checking tool through POST endpoints. One reports
 * whether devices exist and whether a check is running, one returns the newest check record, one
 * reports progress, one starts a check and one stops it. Each handler delegates to
 * CheckRiskOverviewService or RiskAlarmRecordService and wraps the result in a ReturnResult. Any
 * exception becomes code -1 with the message 系统异常. Progress is shared through static fields of
 * GlobalVariables: check resets them before starting, and percentage reads them as they stand at
 * the moment of the call.
 */
package com.valnevo.totems.patrol.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.totems.patrol.common.BaseController;
import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.ReturnResult;
import com.valnevo.totems.patrol.dto.CheckDeviceInfoDTO;
import com.valnevo.totems.patrol.dto.RiskAlarmRecordDTO;
import com.valnevo.totems.patrol.service.CheckRiskOverviewService;
import com.valnevo.totems.patrol.service.RiskAlarmRecordService;
import com.valnevo.totems.patrol.vo.DeviceExistAndCheckingVO;
import com.valnevo.totems.patrol.vo.RiskAlarmNewRecordVO;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 风险规则检查工具概览页的接口
 */
@Api(value="风险规则检查工具概览页")
@RestController
@RequestMapping(value="${startPath}/check/overview")
public class CheckRiskOverviewController extends BaseController {

    @Resource
    CheckRiskOverviewService checkRiskOverviewService;

    /**
     * Owns the check records: it counts running checks, creates and starts a check, fetches the
     * newest record and stops a check by id.
     */
    @Resource
    private RiskAlarmRecordService riskAlarmRecordService;
    /**
     * Writes the business log entries for starting a full check and for cancelling one.
     */
    @Resource
    LogClientSimple logClientSimple;
    /**
     * 检查是否有设备以及是否有设备正在检查
     */
    @ApiOperation(value="检查是设备和正在执行的任务")
    @PostMapping(value = {"/node/isExist"})
    public ReturnResult<DeviceExistAndCheckingVO> checkDeviceAndQuery() {
        LOGGER.debug("检查设备是否存在和是否正在检查接口START");
        // On success only the content is set, so code and message keep whatever values a new
        // ReturnResult starts with; the catch block overrides both on failure.
        ReturnResult returnResult  =  new ReturnResult();
        try {
            DeviceExistAndCheckingVO deviceExistAndCheckingVO = checkRiskOverviewService.isExistDevice();
            returnResult.setContent(deviceExistAndCheckingVO);
            LOGGER.debug("检查设备是否存在和是否正在检查接口END", JSONObject.toJSONString(returnResult));
        } catch (Exception e) {
            // The exception is logged with its stack trace and answered as code -1, so no error
            // reaches Spring's own error handling.
            LOGGER.error("检查设备和正在执行检查的接口发生异常",e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
        }
        return returnResult;
    }


    /**
     * 获取检查最新记录
     */
    @ApiOperation(value="获取检查最新记录")
    @PostMapping(value = {"/newestRecord"})
    public ReturnResult<RiskAlarmNewRecordVO> newestRecord() {
        LOGGER.debug("获取检查最新记录接口START");
        ReturnResult returnResult  =  new ReturnResult();
        try {
            // The newest check record comes straight from the record service, and this handler
            // passes it on unchanged as the content.
            RiskAlarmNewRecordVO recordVO = riskAlarmRecordService.getAlarmRecordByNew();
            returnResult.setContent(recordVO);
            LOGGER.debug("获取检查最新记录接口END", JSONObject.toJSONString(returnResult));
        } catch (Exception e) {
            LOGGER.error("获取检查最新记录接口发生异常",e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
        }
        return returnResult;
    }

    /**
     * 获取进度条百分比和正在检查的设备名
     */
    @ApiOperation(value="风险规则检查进度条")
    @PostMapping(value = {"/percentage"})
    public ReturnResult percentage() {
        LOGGER.debug("风险规则检查进度条接口START");
        ReturnResult returnResult  =  new ReturnResult();
        try {
            // The map holds the values of the static fields at this instant, so each call returns
            // a snapshot and the client has to call again to see later progress.
            Map<String, String> map = new HashMap<>(3);
            map.put("percentage", GlobalVariables.RISK_RULE_PERCENTAGE);
            map.put("checkingDeviceName", GlobalVariables.CHECK_DEVICE_NAME);
            returnResult.setContent(map);
            LOGGER.debug("风险规则检查进度条接口END");
        } catch (Exception e) {
            LOGGER.error("风险规则检查进度条接口发生异常",e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
        }
        return returnResult;
    }

    /**
     * 风险规则执行检查功能
     */
    @ApiOperation(value="风险规则检查")
    @ApiImplicitParams(
            {@ApiImplicitParam(paramType = "query",
                    name = "mode", value = "类型",
                    required = false, dataType = "Integer")
            }
    )

    @PostMapping(value = {"/check"})
    public ReturnResult check(@RequestBody CheckDeviceInfoDTO checkDeviceInfoDTO) {
        ReturnResult returnResult = new ReturnResult();
        try {
            //初始化数据
            GlobalVariables.RISK_RULE_PERCENTAGE = "0";
            GlobalVariables.CHECK_DEVICE_NAME = "--";
            GlobalVariables.IS_START_FLAG = false;
            //判断当前是否有检测的任务正在进行
            int num = riskAlarmRecordService.getRecordNumByStatus(1, 0);
            // A count above zero means a check is already running, so the request is rejected with
            // code -1 and no new record is created.
            if (num > 0){
                returnResult.setMsg("当前检查正在执行，请稍后...");
                returnResult.setCode(-1);
                return returnResult;
            }
            RiskAlarmRecordDTO riskAlarmRecordEntity = riskAlarmRecordService.addRiskAlarmRecordAndCheck(checkDeviceInfoDTO);
            // A null record is not treated as an error: code 0 comes back with a retry message and
            // no content, so callers must look at the content as well as the code.
            if (riskAlarmRecordEntity == null){
                returnResult.setCode(0);
                returnResult.setMsg("当前检查未完成，请稍后重试...");
                return returnResult;
            }
            // Only a record that was actually created is logged, serialized to JSON inside the log
            // message.
            logClientSimple.addBusinessLog("info", "2",  "策略分析-点击全面检查" + JSONObject.toJSONString(riskAlarmRecordEntity));
            returnResult.setContent(riskAlarmRecordEntity);
            returnResult.setCode(0);
        } catch (Exception e) {
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
            LOGGER.error("风险规则检查出现异常", e);
        }
        return returnResult;
    }

    /**
     * 根据ID停止当前正在检查的线程
     */
    @ApiOperation(value="停止当前正在检查的线程")
    @PostMapping(value = {"/stop/check"})
    public ReturnResult stopCurrentCheck(String recordId) {
        LOGGER.debug("停止当前正在检查的线程接口START{}", recordId);
        ReturnResult returnResult = new ReturnResult();
        try {
            // The recordId has no annotation, so Spring binds it from a request parameter; the
            // service returns whether the stop took effect.
            boolean stopType = riskAlarmRecordService.stopCurrentCheck(recordId);
            if (stopType) {
                logClientSimple.addBusinessLog("info", "2",  "策略分析-取消全面检查成功");
            }else {
                logClientSimple.addBusinessLog("warm", "3", "策略分析-取消全面检查失败");
            }

            // Code 0 is returned whether or not the stop succeeded; the boolean in the content
            // carries the real outcome.
            returnResult.setContent(stopType);
            returnResult.setCode(0);
            LOGGER.debug("停止当前正在检查的线程接口END{}", stopType);
        } catch (Exception e) {
            LOGGER.error("停止当前正在检查的线程接口发生异常", e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
            LOGGER.debug("停止当前正在检查的线程接口异常END");
        }
        return returnResult;
    }

}
