/*
 * Exposes HTTP endpoints for the risk-rule check overview: starting a check on one node, polling
 * its progress and results, and deleting checked nodes. Progress is shared through static fields
 * of GlobalVariables. check resets them before handing off to the record service, and percentage
 * reads whatever values they hold when polled. Each handler wraps its service call in try and, on
 * any exception, logs it and returns code -1 with a generic message instead of propagating the
 * error.
 */
package com.valnevo.totems.patrol.pc.controller;

import com.valnevo.totems.patrol.common.BaseController;
import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.ReturnResult;
import com.valnevo.totems.patrol.dao.NodeMapper;
import com.valnevo.totems.patrol.entity.RiskAlarmRecordEntity;
import com.valnevo.totems.patrol.pc.service.CheckRiskOverviewPcService;
import com.valnevo.totems.patrol.pc.service.RiskAlarmRecordPcService;
import com.valnevo.totems.patrol.pc.service.device.NodeStatusCallBackService;
import com.valnevo.totems.patrol.pc.vo.NodeCheckedDeleteVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 风险巡检概览页
 */
@Api(value = "风险规则检查工具概览页")
@RestController
@RequestMapping("${startPath}/check/overview")
public class CheckRiskOverviewPcController extends BaseController {

    @Resource
    CheckRiskOverviewPcService checkRiskOverviewPcService;

    @Resource
    RiskAlarmRecordPcService riskAlarmRecordPcService;

    @Value("${reportFileDir}")
    private String filePath;

    @Value("${resourceHandler}")
    private String resourceHandler;

    @Autowired
    NodeMapper nodeMapper;

    @Autowired
    NodeStatusCallBackService nodeStatusCallBackService;

    /**
     * 风险规则检查进度条
     */
    @ApiOperation(value = "风险规则检查进度条")
    @PostMapping("/percentage.action")
    public ReturnResult percentage() {
        LOGGER.debug("风险规则检查进度条接口START");
        ReturnResult returnResult = new ReturnResult<>();
        try {
            // Initial capacity 10 with the default load factor rounds up to a 16-slot table that
            // holds 12 entries before resizing, enough for the eight keys added.
            Map<String, String> map = new HashMap<>(10);
            // Each value is read separately from process-wide statics, so a poll taken mid-check
            // can mix fields from slightly different moments; the device status is converted with
            // String.valueOf so all eight values are strings.
            map.put("percentage", GlobalVariables.RISK_RULE_PERCENTAGE);
            map.put("score", GlobalVariables.CHECK_RECORD_SCORE);
            map.put("policyFallNum", GlobalVariables.POLICY_FALL_NUM);
            map.put("objectFallNum", GlobalVariables.OBJECT_FALL_NUM);
            map.put("looseFallNum", GlobalVariables.LOOSE_FALL_NUM);
            map.put("portFallNum", GlobalVariables.PORT_FALL_NUM);
            map.put("statementUrl", GlobalVariables.URL);
            //增加返回检查设备的状态
            map.put("interimStatus",String.valueOf(GlobalVariables.CHECK_DEVICE_STATUS));
            returnResult.setContent(map);
            LOGGER.debug("风险规则检查进度条接口END");
        } catch (Exception e) {
            LOGGER.error("风险规则检查进度条接口发生异常", e);
            // Only failures set a code here; on success the code is whatever ReturnResult defaults
            // to, whereas check sets 0 explicitly.
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
        }
        return returnResult;
    }


    /**
     * 风险规则检查接口
     *
     * @return
     */
    @ApiOperation(value = "风险规则检查")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "mode", value = "类型", required = false, dataType = "Integer")
    })
    @PostMapping("/check.action")
    public ReturnResult check(String uuid) {
        ReturnResult returnResult = new ReturnResult<>();
        try {
            //初始化全局变量
            GlobalVariables.RISK_RULE_PERCENTAGE = "0";
            // Resetting before the check starts means a poll during the new run shows zeros, not
            // the previous run's score, counts or report URL; the URL is reset to "-" rather than
            // "0".
            GlobalVariables.CHECK_DEVICE_PERCENTAGE.set(0);
            GlobalVariables.CHECK_RECORD_SCORE = "0";
            GlobalVariables.CHECK_DEVICE_STATUS = 0;
            GlobalVariables.POLICY_FALL_NUM = "0";
            GlobalVariables.OBJECT_FALL_NUM = "0";
            GlobalVariables.LOOSE_FALL_NUM = "0";
            GlobalVariables.PORT_FALL_NUM = "0";
            GlobalVariables.URL = "-";

            //更新节点的检查状态
            nodeMapper.updateCheckStatus(1, uuid);

            // Status 1 is written before the record is created, so if addRiskAlarmRecordAndCheck
            // throws, the node keeps that status and the globals stay reset, while the response
            // carries code -1.
            LOGGER.info("已经对设备{}改状态", uuid);
            //新建检测记录并检查
            RiskAlarmRecordEntity riskAlarmRecordEntity = riskAlarmRecordPcService.addRiskAlarmRecordAndCheck(1, uuid);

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
     * 风险巡检概览页-已检查项-删除
     */
    @PostMapping(value = "/deleteAll.action", produces = "application/json; charset=utf-8")
    @ResponseBody
    public ReturnResult deleteNodeAndChecked(NodeCheckedDeleteVO nodeCheckedDeleteVO) {
        LOGGER.debug("删除节点信息接口START");
        ReturnResult returnResult = new ReturnResult<>();
        try {
            // Spring binds the request parameters into the VO; the boolean result goes back as
            // content, so a false result still arrives without an error code.
            boolean result = checkRiskOverviewPcService.deleteCheckNode(nodeCheckedDeleteVO);
            returnResult.setContent(result);
            LOGGER.debug("删除节点信息接口END");
        } catch (Exception e) {
            LOGGER.error("删除节点信息接口发生异常", e);
            returnResult.setCode(-1);
            returnResult.setMsg("系统异常");
        }
        return returnResult;
    }

}
