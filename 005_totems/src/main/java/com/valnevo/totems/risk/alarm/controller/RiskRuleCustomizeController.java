/*
 * Serves the POST endpoints for custom high-risk port rules. saveDangerPort checks each field and
 * every item of the port list, then adds a new rule or updates an existing one through
 * RuleInfoService. getRuleInfoAndDetail reads one rule, and deteleRuleInfo looks a rule up before
 * deleting it. Each successful add, update or delete then writes an INFO business log of the
 * risk-alarm type that names the rule. Every reply is built by the inherited returnJSON, with
 * status "0" on success and "-1" when a save is rejected.
 */
package com.valnevo.totems.risk.alarm.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.risk.alarm.dto.RuleInfoDto;
import com.valnevo.totems.risk.alarm.service.RuleInfoService;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 自定义风险规则 - 自定义高危端口
 */
@Api(value = "风险规则自定义高危端口")
@RestController
@RequestMapping(value = "${startPath}/${alarmPath}/rule")
public class RiskRuleCustomizeController extends BaseController {

    /**
     * Persists and reads the rules; all three endpoints share it.
     */
    @Autowired
    private RuleInfoService ruleInfoService;

    /**
     * Called only after the save or delete service call has returned, so a service exception
     * leaves no log entry.
     */
    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * 自定义高危端口添加/修改风险规则
     *
     * @param ruleId       ruleId
     * @param ruleName     ruleName
     * @param ruleLevel    ruleLevel
     * @param ruleDesc     ruleDesc
     * @param policyType   policyType
     * @param protocol     protocol
     * @param port         port
     * @return JSONObject
     */
    @ApiOperation(value = "风险规则添加/修改自定义高危端口")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ruleId", value = "规则id", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ruleName", value = "规则名称", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ruleLevel", value = "风险等级", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "ruleDesc", value = "规则描述", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "policyType", value = "策略类型（1策略路由, 2 安全策略, 3 Nat策略，4 ACL策略）", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "protocol", value = "协议，如：TCP", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "port", value = "端口，多个用逗号分隔，支持范围", required = true, dataType = "String")
    })
    @PostMapping(value = "/saveDangerPort")
    public JSONObject saveDangerPort(String ruleId, String ruleName, Integer ruleLevel, String ruleDesc, String policyType,
                                     String protocol, String port) {
        // Stays empty; it is the data object both of the success reply and of the port-format
        // rejections.
        JSONObject jsonObject = new JSONObject();
        // Starts as failure and is set to "0" only after validation passed and the service call
        // returned.
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        // Only null is rejected for the text fields, so an empty name or description gets through.
        if(ruleName == null) {
            errmsg = "请输入规则名称！";
            return returnJSON(status, new JSONObject(), errcode, errmsg);
        }
        if(ruleLevel == null) {
            errmsg = "请选择风险等级！";
            return returnJSON(status, new JSONObject(), errcode, errmsg);
        }
        if(ruleDesc == null) {
            errmsg = "请输入规则描述！";
            return returnJSON(status, new JSONObject(), errcode, errmsg);
        }
        if(policyType == null) {
            errmsg = "请选择策略类型！";
            return returnJSON(status, new JSONObject(), errcode, errmsg);
        }
        // The match ignores case, so "tcp" passes, but the value reaches the service unchanged.
        if(protocol == null || !(protocol.equalsIgnoreCase("TCP") || protocol.equalsIgnoreCase("UDP"))) {
            errmsg = "请选择TCP或UDP协议！";
            return returnJSON(status, new JSONObject(), errcode, errmsg);
        }
        if(port == null) {
            errmsg = "请输入端口！";
            return returnJSON(status, new JSONObject(), errcode, errmsg);
        } else {
            // 逐个校验端口，含“-”的按范围校验
            String[] ports = port.split(",");
            // For example, "80,1000-2000" yields two items: "80" is checked as one port and
            // "1000-2000" as a range.
            for(String s : ports) {
                if (s.contains("-")) {
                    String[] ps = s.split("-");
                    // A range needs exactly two numeric parts, so "1-2-3", which splits into
                    // three, is rejected here.
                    if (ps.length == 2 && AliStringUtils.isNumeric(ps[0]) && AliStringUtils.isNumeric(ps[1])) {
                        // Both ends must lie in 0..65535; parsePort's -1 for text that cannot be
                        // parsed also fails here.
                        if(parsePort(ps[0]) < 0 || parsePort(ps[0]) > 65535 || parsePort(ps[1]) < 0
                                || parsePort(ps[1]) > 65535) {
                            errmsg = "端口输入内容不正确！";
                            return returnJSON(status, jsonObject, errcode, errmsg);
                        }
                        // Equal ends such as "443-443" are accepted; only a start above the end is
                        // refused.
                        if (parsePort(ps[0]) > parsePort(ps[1])) {
                            errmsg = "起始端口不能大于终止端口！";
                            return returnJSON(status, jsonObject, errcode, errmsg);
                        }
                    } else {
                        errmsg = "端口输入内容不正确！";
                        return returnJSON(status, jsonObject, errcode, errmsg);
                    }
                } else {
                    // A single port follows the same 0..65535 bound as the ends of a range.
                    if(!AliStringUtils.isNumeric(s) || parsePort(s) < 0 || parsePort(s) > 65535) {
                        errmsg = "端口输入内容不正确！";
                        return returnJSON(status, jsonObject, errcode, errmsg);
                    }
                }
            }
        }

        // Any non-null ruleId, whatever its value, takes the update path; a missing one creates a
        // new rule.
        if(ruleId != null) {
            // 修改
            ruleInfoService.updateDangerPortRule(ruleId, ruleName, ruleLevel, ruleDesc, policyType, protocol, port);
            // 日志
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "修改自定义高危端口规则【" + ruleName + "】成功。");
        } else {
            // 添加
            ruleInfoService.addDangerPortRule(ruleName, ruleLevel, ruleDesc, policyType, protocol, port);
            // 日志
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "新增自定义高危端口规则【" + ruleName + "】成功。");
        }

        status = "0";
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "获取单条风险规则及详情")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ruleId", value = "规则id", required = true, dataType = "String")
    })
    @PostMapping(value = "/getRuleInfoAndDetail")
    public JSONObject getRuleInfoAndDetail(String ruleId) {
        JSONObject jsonObject = new JSONObject();
        // The reply has status "0" whatever the lookup finds; the result goes under the "rule" key
        // as the service returns it.
        String status = "0";
        String errcode = "";
        String errmsg = "";
        jsonObject.put("rule", ruleInfoService.getRuleInfoAndDetailByRuleId(ruleId));
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "风险规则删除")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "ruleId", value = "规则id", required = true, dataType = "String")
    })
    @PostMapping(value = "/deteleRuleInfo")
    public JSONObject deteleRuleInfo(String ruleId) {
        JSONObject jsonObject = new JSONObject();
        String status = "0";
        String errcode = "";
        String errmsg = "";
        // The lookup comes first so the log can name the rule; an unknown id deletes nothing, logs
        // nothing and still answers status "0".
        RuleInfoDto ruleInfoDto = ruleInfoService.getRuleInfoAndDetailByRuleId(ruleId);
        if (ruleInfoDto != null) {
            ruleInfoService.deteleRuleInfoByRuleId(ruleId);
            // 日志
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.RISK_ALARM.getId(), "删除自定义高危端口规则【" + ruleInfoDto.getRuleName() + "】成功。");
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Returns -1 when Integer.parseInt throws, e.g. for "99999999999", which is beyond int range,
     * so the callers' < 0 check rejects it and no exception leaves the endpoint.
     */
    private static int parsePort(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
