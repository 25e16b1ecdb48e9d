/*
 * Serves HTTP endpoints for risk-rule alarms: rule categories and rule lists, starting a risk
 * check, reading a check's results, a callback per record, a progress value, and a risk check for
 * a policy push. Most handlers fill one or two keys of a JSONObject from a service call and wrap
 * it with the inherited returnJSON(status, data, errcode, errmsg). The check and percentage
 * handlers share progress through the static Global.RISK_ZONE_ACCESS_PERCENTAGE and
 * Global.RISK_RULE_PERCENTAGE strings: check resets both to "0", and percentage derives the rule
 * value from the zone-access value. The test handler parses flows, expands each one through
 * descartesFlow and addFlowElementGroup into one DTO per combination of its ranges, and prints
 * them.
 */
package com.valnevo.totems.risk.alarm.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.Descartes;
import com.valnevo.totems.risk.alarm.dto.AccessFlowDto;
import com.valnevo.totems.risk.alarm.dto.RiskResultDTO;
import com.valnevo.totems.risk.alarm.dto.RulePolicyTypeDto;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordCallbackService;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordService;
import com.valnevo.totems.risk.alarm.service.RuleAlarmService;
import com.valnevo.totems.risk.alarm.service.RuleAlarmSummaryService;
import com.valnevo.totems.risk.alarm.service.RuleInfoService;
import com.valnevo.totems.risk.alarm.service.RuleSortService;
import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every route below sits under the path built from the startPath and alarmPath properties plus
 * "/rule", and all of them accept POST only.
 */
@Api(value = "风险规则告警")
@RestController
@RequestMapping(value = "${startPath}/${alarmPath}/rule")
public class RiskRuleAlarmController extends BaseController {

    /**
     * Spring injects each of these services, and every endpoint hands its data work to one or two
     * of them.
     */
    @Autowired
    private RuleSortService ruleSortService;
    @Autowired
    private RiskAlarmRecordService riskAlarmRecordService;
    @Autowired
    private RiskAlarmRecordCallbackService riskAlarmRecordCallbackService;
    @Autowired
    private RuleInfoService ruleInfoService;
    @Autowired
    private RuleAlarmSummaryService ruleAlarmSummaryService;
    @Autowired
    private RuleAlarmService ruleAlarmService;

    @ApiOperation("规则分类")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "parentId", value = "父类ID,一级分类为0", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "type", value = "类型：0或null查询全部，1域间，2策略", required = false, dataType = "Integer"),
    })
    @PostMapping("/listRuleSort")
    public JSONObject listRuleSort(Integer parentId,Integer type){
        JSONObject jsonObject = new JSONObject();
        // Status, code and message stay empty on success; with no try/catch here, a service
        // exception leaves the handler instead of becoming a "-1" status.
        String status = "";
        String errcode = "";
        String errmsg = "";
        jsonObject.put("sortList", ruleSortService.listRuleSort(parentId,type));
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("规则库的分类")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "parentId", value = "父类ID,一级分类为0", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "type", value = "类型：0或null查询全部，1域间，2策略", required = false, dataType = "Integer"),
    })
    @PostMapping("/listRuleBankSort")
    public JSONObject listRuleBankSort(Integer parentId,Integer type){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // Same parameters and reply shape as listRuleSort, but the categories come from the
        // service's rule-bank query.
        jsonObject.put("sortList", ruleSortService.listRuleBankSort(parentId,type));
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("规则列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "sortId", value = "一级分类id", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "secondSortId", value = "二级分类id", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "ruleLevel", value = "风险级别", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "ruleType", value = "规则类型（0预定义，1自定义）", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer"),

    })
    @PostMapping("/listRule")
    public JSONObject listRule(Integer sortId, Integer secondSortId, Integer ruleLevel, Integer ruleType, Integer page, Integer limit){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // Unset optional filters reach the service as null; page and limit are passed through
        // unchecked.
        jsonObject.put("list", ruleInfoService.listRule(sortId,secondSortId,ruleLevel,ruleType,page,limit));
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("最新记录")
    @PostMapping("/newestRecord")
    public JSONObject newestRecord(){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // The single record goes under "record" with empty status fields.
        jsonObject.put("record", riskAlarmRecordService.getAlarmRecordByNew(1));
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("风险规则检查")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "mode", value = "类型", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "isCheck", value = "是否检查拓扑分析和逻辑安全域", required = false, dataType = "boolean"),
    })
    @PostMapping("/check")
    public JSONObject check(Integer mode,boolean isCheck) {
        JSONObject jsonObject = new JSONObject();
        // Starts at "-1" and becomes "0" only after a record is created, so every early return and
        // caught exception reports failure unless set otherwise.
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        try {
            // An omitted mode means 1, so the pre-check below runs whenever isCheck is true; an
            // absent isCheck binds as false because it is a primitive boolean.
            if(mode == null) mode = 1;
            /*1.判断是否检查拓扑分析和逻辑安全域   2.判断拓扑分析和逻辑安全域的记录是否是最新*/
            if(mode == 1 && isCheck){
                // A non-empty message from the service means the pre-check found something to
                // confirm; the reply then has status "1" and the message, extended with a continue
                // prompt, as errmsg, and no record is created, so calling again with isCheck false
                // passes straight on.
                String msg = riskAlarmRecordService.checkAccessAnalysisAndLogicZone(0);
                if(!AliStringUtils.isEmpty(msg)){
                    msg = msg + "是否继续分析？";
                    status = "1";
                    return returnJSON(status,jsonObject,errcode,msg);
                }
            }
            // Counts records matching the arguments (1, 0); any count above zero, for example one
            // check still running giving num = 1, rejects the request with "-1" and a busy message
            // before anything is reset or added.
            int num = riskAlarmRecordService.getRecordNumByStatus(1, 0);
            if(num > 0){
                errmsg = "当前检查正在执行，请稍后";
                return returnJSON(status,new JSONObject(),errcode,errmsg);
            }
            // Both progress values are zeroed once the busy check has passed, so /percentage
            // reports 0 from this point on.
            Global.RISK_ZONE_ACCESS_PERCENTAGE = "0";
            Global.RISK_RULE_PERCENTAGE = "0";
            // The new record is stored under "record" only if addRiskAlarmRecord returns; if it
            // throws, the progress globals have already been reset to "0" and the reply carries
            // "-1" with an empty message.
            jsonObject.put("record",riskAlarmRecordService.addRiskAlarmRecord(1,mode,0));
            status= "0";
        }catch (Exception e){
            logger.error("风险规则检查出现异常",e);
        }
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("风险规则饼状图")
    @ApiImplicitParams(
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录id", required = true, dataType = "String")
    )
    @PostMapping("/pieChart")
    public JSONObject pieChart(@RequestParam String recordId){
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        // Both keys come from the same recordId; if the level query throws, "result" is still in
        // the reply but the status stays "-1".
        try {
            jsonObject.put("result",ruleAlarmSummaryService.getRuleAlarmPieChart(recordId));
            jsonObject.put("level",ruleAlarmSummaryService.getRuleAlarmLevel(recordId));
            status = "0";
        }catch (Exception e){
            logger.error("",e);
        }
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("风险规则列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录id", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "sortId", value = "一级分类id", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "secondSortId", value = "二级分类id", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "ruleLevel", value = "风险级别", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "deviceUuid", value = "设备uuid", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer"),
    })
    @PostMapping("/listRuleAlarm")
    public JSONObject listRuleAlarm(String recordId,Integer sortId,Integer secondSortId,Integer ruleLevel,String deviceUuid,Integer page,Integer limit){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // Filters and paging pass straight through; an unknown recordId is left to the service to
        // handle.
        jsonObject.put("list", ruleAlarmSummaryService.listRuleAlarmSummary(recordId,sortId,secondSortId,ruleLevel,deviceUuid,page,limit));
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("域间风险规则矩阵")
    @ApiImplicitParams(
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录id", required = true, dataType = "String")
    )
    @PostMapping("/getZoneAccessRuleAlarmToMatrix")
    public JSONObject getZoneAccessRuleAlarmToMatrix(String recordId){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // The matrix for one record's zone-to-zone results goes under "list" with no paging.
        jsonObject.put("list", ruleAlarmSummaryService.getZoneAccessRuleAlarmToMatrix(recordId));
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("域间风险规则列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录id", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer"),
    })
    @PostMapping("/getZoneAccessRuleAlarmToList")
    public JSONObject getZoneAccessRuleAlarmToList(String recordId,Integer page,Integer limit){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // The same zone-to-zone results as the matrix endpoint, but paged by page and limit.
        jsonObject.put("list", ruleAlarmSummaryService.getZoneAccessRuleAlarmToList(recordId,page,limit));
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("风险规则详情(查询分三种：1只传ruleID；2传ruleId和deviceUuid；3传srcZoneUuid、dstZoneUuid和level)")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录id", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "ruleId", value = "规则ID", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "deviceUuid", value = "设备UUID", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "srcZoneUuid", value = "源域UUID", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstZoneUuid", value = "目的域UUID", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "level", value = "风险等级", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "page", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "limit", value = "每页条数", required = true, dataType = "Integer"),

    })
    @PostMapping("/listRuleAlarmDetail")
    public JSONObject listRuleAlarmDetail(String recordId,String ruleId,String deviceUuid,String srcZoneUuid,String dstZoneUuid,Integer level,Integer page,Integer limit){
        JSONObject jsonObject = new JSONObject();
        String status = "";
        String errcode = "";
        String errmsg = "";
        // The ruleId lookup picks the query: a found rule is dispatched on its sort ID, and a null
        // lookup result falls back to the zone-pair and level query in the else branch.
        RulePolicyTypeDto ruleInfo = ruleInfoService.getRulePolicyTypeByRuleId(ruleId);
        if(ruleInfo != null){
            // Sort 1 lists detail rows for the rule alone; sort 2 also returns the rule info and
            // lists matching policies, optionally narrowed by deviceUuid; any other sort ID adds
            // no "list" key and the reply holds an empty object.
            switch (ruleInfo.getSortId()){
                case 1:
                    jsonObject.put("list",ruleAlarmService.listRuleAlarmDetail(recordId,ruleId,page,limit));
                    break;
                case 2:
                    jsonObject.put("ruleInfo",ruleInfo);
                    jsonObject.put("list",ruleAlarmService.findPolicyList(recordId,ruleId,deviceUuid,page,limit));
                    break;
            }
        }else{
            // srcZoneUuid, dstZoneUuid and level are used only here, when no rule was found for
            // ruleId.
            jsonObject.put("list",ruleAlarmService.listRuleAlarmDetail(recordId,srcZoneUuid,dstZoneUuid,level,page,limit));
        }
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("风险规则检查回调")
    @ApiImplicitParams(
            @ApiImplicitParam(paramType = "query", name = "recordId", value = "记录ID", required = true, dataType = "String")
    )
    @PostMapping("/callback")
    public JSONObject callback1(String recordId){
        String status = "0";
        try {
            // The recordId goes to the callback service unchecked, together with the constant 1.
            riskAlarmRecordCallbackService.callbackRiskAlarmRecord(recordId,1);
        }catch (Exception e){
            status = "-1";
            logger.error("风险规则检查回调出现异常",e);
        }
        // Replies "0" on success and "-1" when the callback service throws.
        return returnJSON(status,new JSONObject(),"","");
    }

    @ApiOperation("风险规则检查进度条")
    @PostMapping("/percentage")
    public JSONObject percentage(){
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Once RISK_RULE_PERCENTAGE is "100" it is left alone; otherwise it is rederived as
            // round(zone value × 0.98), so a zone value of "50" gives 49 and "100" gives 98, and
            // the derivation reaches 100 only for a zone value of about 102 or more.
            if(!"100".equals(Global.RISK_RULE_PERCENTAGE)){
                // Float times a double literal is a double, so Math.round returns a long and
                // appending "" turns it back into the string the global holds.
                Global.RISK_RULE_PERCENTAGE = Math.round(Float.parseFloat(Global.RISK_ZONE_ACCESS_PERCENTAGE) * 0.98) + "";
            }
            // A value that is not a whole number, or a non-numeric zone string in the line above,
            // throws and is caught, leaving status "-1" and no "result" key.
            jsonObject.put("result",Long.parseLong(Global.RISK_RULE_PERCENTAGE));
            status = "0";
        }catch (Exception e){
            logger.error("",e);
        }
        return returnJSON(status,jsonObject,errcode,errmsg);
    }

    @ApiOperation("策略下发风险规则检查")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "taskId", value = "任务id", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "srcZoneUuid", value = "源域uuid", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "dstZoneUuid", value = "目的域uuid", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "data", value = "数据流对象List", required = true, dataType = "String"),
    })
    @PostMapping("/checkPushRisk")
    public RiskResultDTO checkPushRisk(Integer taskId, String srcZoneUuid, String dstZoneUuid, String data) {
        // Built up front so the catch block has an object to fill; when the service returns
        // normally, its own DTO is returned instead.
        RiskResultDTO result = new RiskResultDTO();
        try {
            // The data string, a JSON array of flow objects, is handed to the service unparsed
            // along with the task and zone IDs.
            result = riskAlarmRecordService.addPushRiskAlarmRecord(taskId,srcZoneUuid,dstZoneUuid,data);
        }catch (Exception e){
            logger.error("策略下发风险规则检查出现异常",e);
            // Reported like the service's own failures: result "false" with a message.
            result.setTaskId(taskId);
            result.setResult("false");
            result.setMsg("策略下发风险规则检查出现异常");
        }
        return result;
    }


    @ApiOperation("五元组笛卡尔乘积拆分")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "data", value = "数据流对象List", required = true, dataType = "String")
    })
    @PostMapping("/test")
    public RiskResultDTO testDescartes(String data) {
        RiskResultDTO result = new RiskResultDTO();
        try {
            // data must be a JSON array of AccessQueryDataRO objects; a parse failure or any
            // exception during printing is logged, and the handler still returns the empty result.
            List<AccessQueryDataRO> accessDataList = JSONArray.parseArray(data,AccessQueryDataRO.class);
            for(AccessQueryDataRO accessData:accessDataList){
                System.out.println("==================================================================");
                // Each flow is printed between two separator lines as "srcStart-srcEnd
                // dstStart-dstEnd", then the protocol range and then the destination-port range
                // when present; srcPort is not printed.
                List<AccessFlowDto> accessFlows = descartesFlow(accessData);
                for(AccessFlowDto accessFlow:accessFlows){
                    System.out.print(accessFlow.getSrcIp().getStart()+"-"+accessFlow.getSrcIp().getEnd());
                    // These print/println choices end the output line after whichever of
                    // destination IP, protocol or destination port comes last, so each flow takes
                    // one line.
                    if(accessFlow.getProtocol() == null && accessFlow.getDstPort() == null){
                        System.out.println(" "+accessFlow.getDstIp().getStart()+"-"+accessFlow.getDstIp().getEnd());
                    }else{
                        System.out.print(" "+accessFlow.getDstIp().getStart()+"-"+accessFlow.getDstIp().getEnd());
                    }

                    if(accessFlow.getDstPort() == null){
                        if(accessFlow.getProtocol()!= null){
                            System.out.println(" "+accessFlow.getProtocol().getStart()+"-"+accessFlow.getProtocol().getEnd());
                        }
                    }else{
                        if(accessFlow.getProtocol() != null){
                            System.out.print(" "+accessFlow.getProtocol().getStart()+"-"+accessFlow.getProtocol().getEnd());
                        }
                    }

                    if(accessFlow.getDstPort() != null){
                        System.out.println(" "+accessFlow.getDstPort().getStart()+"-"+accessFlow.getDstPort().getEnd());
                    }
                }
                System.out.println("==================================================================");
            }
        }catch (Exception e){
            logger.error("",e);
        }
        // Nothing in this method sets a field on result, so the reply is always the freshly
        // constructed RiskResultDTO.
        return result;
    }

    /**
     * 笛卡尔乘积构造数据流
     * @param accessData    AccessQueryDataRO
     * @return List<AccessFlowDto>
     */
    private List<AccessFlowDto> descartesFlow(AccessQueryDataRO accessData) {
        // Groups are added in the fixed order protocol, srcIp, dstIp, srcPort, dstPort; a field
        // whose list is null adds no group, while an empty non-null list still adds an empty
        // group.
        List<List<String>> flowElementGroupList = new ArrayList<>(); //1. 要参与笛卡尔乘积的集合
        addFlowElementGroup(flowElementGroupList, "protocol", null, accessData.getProtocols());
        addFlowElementGroup(flowElementGroupList, "srcIp", accessData.getIp4SrcAddresses(), null);
        addFlowElementGroup(flowElementGroupList, "dstIp", accessData.getIp4DstAddresses(), null);
        addFlowElementGroup(flowElementGroupList, "srcPort", null, accessData.getSrcPorts());
        addFlowElementGroup(flowElementGroupList, "dstPort", null, accessData.getDstPorts());
        List<List<String>> recursiveResult = new ArrayList<>();
        // Descartes.recursive starts at group index 0 with an empty prefix list and fills
        // recursiveResult with the combinations of one fragment from each group; for example, 2
        // protocols, 1 source range and 3 destination ranges with no ports give groups of sizes 2,
        // 1 and 3.
        Descartes.recursive(flowElementGroupList, recursiveResult, 0, new ArrayList<>());
        List<AccessFlowDto> accessFlows = new ArrayList<>();
        for (List<String> list : recursiveResult) {
            String jsonStr = "";
            for(String string:list){
                // Fragments are joined with commas, with no leading comma before the first, and
                // then wrapped in braces, giving an object such as
                // {"protocol":{...},"srcIp":{...}}.
                jsonStr = jsonStr + (jsonStr.equals("") ? string:","+string);
            }
            jsonStr = "{"+jsonStr+"}";
            // Keys for skipped groups are simply absent from the JSON, so those AccessFlowDto
            // fields stay null; that is why the printing code checks protocol and dstPort for
            // null.
            AccessFlowDto accessFlow = JSONObject.parseObject(jsonStr,AccessFlowDto.class);
            accessFlows.add(accessFlow);
        }
        return accessFlows;
    }

    /**
     * 构造集合集合
     * @param flowElementGroupList          集合
     * @param elementKey                    元素键
     * @param stringRanges                  字符串范围列表
     * @param integerRanges                 整数范围列表
     */
    private void addFlowElementGroup(List<List<String>> flowElementGroupList, String elementKey,
                                     List<SrcDstStringDTO> stringRanges,
                                     List<SrcDstIntegerDTO> integerRanges) {
        // Returns without adding a group only when the target list or key is null or both range
        // lists are null; callers here always pass exactly one of the two lists.
        if (flowElementGroupList == null || elementKey == null || (stringRanges == null && integerRanges == null))
            return;
        List<String> flowElementList = new ArrayList<>();
        if (!Collections3.isEmpty(stringRanges)) {
            for (SrcDstStringDTO range : stringRanges) {
                // toJSONString on String.valueOf quotes and escapes the bound, so each address
                // fragment is a JSON string, and a null bound becomes the text "null".
                flowElementList.add("\"" + elementKey + "\":{\"start\":" + JSONObject.toJSONString(String.valueOf(range.getStart()))
                        + ",\"end\":" + JSONObject.toJSONString(String.valueOf(range.getEnd())) + "}");
            }
        }
        if (!Collections3.isEmpty(integerRanges)) {
            for (SrcDstIntegerDTO range : integerRanges) {
                // Integer bounds are wrapped in literal quotes, so they also become JSON strings:
                // a range 80 to 443 under dstPort gives "dstPort":{"start":"80","end":"443"}.
                flowElementList.add("\"" + elementKey + "\":{\"start\":\"" + range.getStart() + "\",\"end\":\"" + range.getEnd() + "\"}");
            }
        }
        // The group is added even when it holds no fragments, for example when the non-null list
        // passed in is empty.
        flowElementGroupList.add(flowElementList);
    }

}
