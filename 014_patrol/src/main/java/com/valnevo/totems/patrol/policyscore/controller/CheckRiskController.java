/*
 * Exposes a risk-rule check API over POST, scoped to the branch level of the calling user. Most
 * endpoints follow one path: reject a missing authentication, look up the user by login name in
 * UmsUserService, require a non-blank branch level, then delegate to CheckRiskService. Results go
 * back in a ReturnResult that starts as code 500 and becomes 200 only when the service call
 * returns without throwing. The check endpoint clears the per-branch progress entries in EHCache,
 * which the percentage endpoint later reads, so a new run's progress starts from nothing. The stop
 * endpoint is the exception, acting on a record id with no user lookup.
 */
package com.valnevo.totems.patrol.policyscore.controller;

import com.valnevo.totems.patrol.common.BaseController;
import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.ReturnResult;
import com.valnevo.totems.patrol.common.utils.EHCacheUtil;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.policyscore.dto.CheckResultByPageDTO;
import com.valnevo.totems.patrol.policyscore.entity.LoosePolicyStatus;
import com.valnevo.totems.patrol.policyscore.entity.UmsUserEntity;
import com.valnevo.totems.patrol.policyscore.service.CheckRiskService;
import com.valnevo.totems.patrol.policyscore.service.UmsUserService;
import com.valnevo.totems.patrol.policyscore.vo.BranchVO;
import com.valnevo.totems.patrol.policyscore.vo.DeptSortVO;
import com.valnevo.totems.patrol.policyscore.vo.PatrolAndNodeResultEntityVO;
import com.valnevo.totems.patrol.vo.DeviceExistAndCheckingVO;
import com.valnevo.totems.patrol.vo.MarkDeviceSummaryVO;
import com.valnevo.totems.patrol.vo.RiskAlarmRecordVO;
import com.valnevo.totems.patrol.vo.RuleTypeSummaryVO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.scheduling.support.SimpleTriggerContext;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * <p>Description: [风险规则检查]</p >
 */
@Api(value = "策略检查相关的接口，包含1计算，2是否有线程执行", tags = "策略检查页面")
@RestController
@RequestMapping("${startPath}/checkRisk")
public class CheckRiskController extends BaseController {

    /**
     * Performs every check, record, summary and ranking operation; the controller only adds user
     * scoping and result wrapping around it.
     */
    @Autowired
    private CheckRiskService checkRiskService;
    /**
     * Resolves the authenticated login name to the user entity whose branch level scopes the other
     * calls.
     */
    @Autowired
    private UmsUserService userService;


    /**
     * Unlike the other endpoints, this one does not require a branch level and returns the user
     * entity as found.
     */
    @ApiOperation("获取当前用户的机构标示")
    @PostMapping("/getDept")
    public ReturnResult<UmsUserEntity> getDept(Authentication authentication){
        LOGGER.debug("获取当前用户的机构标示");
        ReturnResult<UmsUserEntity> returnResult = new ReturnResult<>();
        // A missing authentication or name gives code 500 with no content, before any lookup
        // happens.
        if(authentication==null || authentication.getName()==null){
            returnResult.setCode(500);
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        // Code 200 is set whatever getById returns, so callers must handle empty content
        // themselves.
        returnResult.setCode(200);
        returnResult.setContent(userEntity);
        return returnResult;
    }


    /**
     * Reports whether the caller's branch has devices and a running check, so a client can decide
     * before calling check.
     */
    @ApiOperation("检查是设备和正在执行的任务")
    @PostMapping("/isExist")
    public ReturnResult<DeviceExistAndCheckingVO> checkDeviceAndQuery(Authentication authentication) {

        LOGGER.debug("检查设备是否存在和是否正在检查接口START");
        ReturnResult<DeviceExistAndCheckingVO> returnResult = new ReturnResult<>();
        // The failure code is set up front, so each early return below only needs a message.
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        String branchLevel = userEntity.getBranchLevel();
        // A blank branch level stops the request here, because every service call below is keyed
        // by it.
        if(StringUtils.isBlank(branchLevel)){
            returnResult.setMsg("当前用户没有机构标示");
            return returnResult;
        }
        // 根据机构标示查询设备和正在执行的检查
        try {
            DeviceExistAndCheckingVO deviceExistAndCheckingVO=checkRiskService.isExistDevice(branchLevel);
            returnResult.setContent(deviceExistAndCheckingVO);
            returnResult.setCode(200);
            LOGGER.debug("检查设备是否存在和是否正在检查接口END{}", JSONObject.toJSONString(returnResult));
        } catch (Exception e) {
            LOGGER.error("检查设备和正在执行检查的接口发生异常", e);
            returnResult.setMsg("系统异常");
        }
        return returnResult;
    }

    /**
     * Returns the latest record for the branch. The first argument to getNowStatusByType is 1 here
     * and 0 in getRunningRecord, and 0 is the in-progress status used by check.
     */
    @ApiOperation("获取状态为已完成的检查最新记录")
    @PostMapping("/nowRecord")
    public ReturnResult<RiskAlarmRecordVO> nowRecord(Authentication authentication) {
        ReturnResult<RiskAlarmRecordVO> returnResult = new ReturnResult<>();
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
      String branchLevel = userEntity.getBranchLevel();
        // This branch returns its own result; the else path falls through to the shared return
        // with code 500.
        if(StringUtils.isNotBlank(branchLevel)){
            try {
                RiskAlarmRecordVO riskAlarmRecordVO = checkRiskService.getNowStatusByType(1, 1, branchLevel);
                returnResult.setContent(riskAlarmRecordVO);
                returnResult.setCode(200);
                LOGGER.debug("获取检查最新记录接口END:{}", JSONObject.toJSONString(returnResult));
            } catch (Exception e) {
                LOGGER.error("获取检查最新记录接口发生异常", e);
                returnResult.setMsg("系统异常");
            }
            return returnResult;
        }else {
            returnResult.setMsg("当前用户没有机构标示");
        }
       return returnResult;
    }

    /**
     * Same flow as nowRecord, but asks for status 0, the running record, so a client can follow an
     * active check.
     */
    @ApiOperation("获取正在检查最新记录")
    @PostMapping("/getRunningRecord")
    public ReturnResult<RiskAlarmRecordVO> getRunningRecord(Authentication authentication) {
        ReturnResult<RiskAlarmRecordVO> returnResult = new ReturnResult<>();
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        String branchLevel = userEntity.getBranchLevel();
        if(StringUtils.isNotBlank(branchLevel)){
            try {
                RiskAlarmRecordVO riskAlarmRecordVO = checkRiskService.getNowStatusByType(0, 1, branchLevel);
                returnResult.setContent(riskAlarmRecordVO);
                returnResult.setCode(200);
                LOGGER.debug("获取正在检查最新记录 END:{}", JSONObject.toJSONString(returnResult));
            } catch (Exception e) {
                LOGGER.error("获取正在检查最新记录接口发生异常", e);
                returnResult.setMsg("系统异常");
            }
            return returnResult;
        }else {
            returnResult.setMsg("当前用户没有机构标示");
        }
        return returnResult;
    }

    /**
     * Reports progress by reading two cache entries keyed by branch level plus a constant suffix;
     * the check run is expected to write them and check clears them first.
     */
    @ApiOperation("风险规则检查进度条")
    @PostMapping("/percentage")
    public ReturnResult<Map<String,String>> percentage(Authentication authentication) {
        LOGGER.debug("风险规则检查进度条接口START");
        ReturnResult<Map<String,String>> returnResult = new ReturnResult<>();
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        String branchLevel = userEntity.getBranchLevel();
        if(StringUtils.isNotBlank(branchLevel)){
            try {
                Map<String,String> map=new HashMap<>();
                // For example, branch "01" reads the key "01" followed by the percentage suffix
                // constant, so branches never share progress.
                Object percentage = EHCacheUtil.get(branchLevel+GlobalVariables.SCORE_RISK_RULE_PERCENTAGE);
                // When nothing is cached, the value placed in the map is the suffix constant
                // itself, not a number, so clients see that fixed string until progress is
                // written.
                map.put("percentage",percentage!=null? (String)percentage:GlobalVariables.SCORE_RISK_RULE_PERCENTAGE);
                Object checkingDeviceName = EHCacheUtil.get(branchLevel+GlobalVariables.SCORE_CHECK_DEVICE_NAME);
                // The device name follows the same rule: a cache miss yields the name suffix
                // constant.
                map.put("checkingDeviceName",checkingDeviceName!=null? (String)checkingDeviceName:GlobalVariables.SCORE_CHECK_DEVICE_NAME);
                returnResult.setContent(map);
                returnResult.setCode(200);
                LOGGER.debug("风险规则检查进度条接口END");
            } catch (Exception e) {
                LOGGER.error("风险规则检查进度条接口发生异常", e);
                returnResult.setMsg("系统异常");
            }
            return returnResult;
        }else {
            returnResult.setMsg("当前用户没有机构标示");
        }
        return returnResult;
    }


    /**
     * Starts a check for the caller's branch after several guards: devices exist, no run of its
     * own is active, and, outside branch "00", no other branch is running. Each failed guard
     * returns code 500 with a message.
     */
    @ApiOperation("策略检查和计算")
    @PostMapping("/check")
    public ReturnResult<LoosePolicyStatus> check(@RequestParam("mode") int mode,String uuids, Authentication authentication) {
        // Empty by default, so a blank uuids parameter reaches addCheckRisk as an empty list, not
        // null.
        List<String> uuidList= Lists.newArrayList();
        ReturnResult<LoosePolicyStatus> returnResult = new ReturnResult<>();
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        String branchLevel = userEntity.getBranchLevel();
        // 在检查或计算之前需要清除上一次检查的进度缓存
        EHCacheUtil.del(branchLevel+GlobalVariables.SCORE_CHECK_DEVICE_NAME);
        EHCacheUtil.del(branchLevel+GlobalVariables.SCORE_RISK_RULE_PERCENTAGE);
        if(StringUtils.isNotBlank(branchLevel)){
            // 进行检查之前先判断是否有设备
            try {
                // 未勾选必须有设备
                if(StringUtils.isBlank(uuids)){
                    // An empty uuid list asks for all nodes of the branch, not a filtered set.
                    List<NodeEntity> nodeList = checkRiskService.listNodeEntity(branchLevel,new ArrayList<>());
                    if(nodeList==null || nodeList.size()==0){
                        returnResult.setCode(500);
                        returnResult.setMsg("无设备，请在节点配置关联设备");
                        return returnResult;
                    }
                }
                //检查状态为0代表正在进行中
                int num = checkRiskService.getByStatus(1,0, branchLevel,1);
                // Any count above zero means a check for this branch is still in progress, so a
                // second concurrent run is refused.
                if(num>0){
                    returnResult.setMsg("当前检查正在执行，请稍后...");
                    return returnResult;
                }
                // 机构不为"00"时需要判断是否有其他机构正在进行检查
                if(!"00".equals(branchLevel)){
                    //检查状态为0代表正在进行中
                    int num2 = checkRiskService.getOtherByStatus(1,0,1);
                    if(num2>0){
                        returnResult.setCode(500);
                        returnResult.setMsg("有其他单位正在进行计算，请稍后计算");
                        return returnResult;
                    }
                }
                // 字符串uuid转为list
                if(StringUtils.isNotEmpty(uuids)){
                    // For example, "a,b" becomes ["a","b"], and "a,,b" becomes ["a","","b"]
                    // because String.split keeps inner empty pieces; no trimming happens, so "a,
                    // b" keeps the leading space.
                    uuidList= Arrays.stream(uuids.split(",")).collect(Collectors.toList());
                }
                LOGGER.info("获取设备uuis为"+ JSON.toJSONString(uuids));
                // The literal 1 values match those passed to getByStatus and getOtherByStatus, so
                // the guards and the new record refer to the same kind of check.
                LoosePolicyStatus loosePolicyStatus=checkRiskService.addCheckRisk(1,mode, branchLevel,1,userName,uuidList);
                // A null result still leads to code 200 below; the message is the only signal that
                // the check did not finish.
                if(loosePolicyStatus==null){
                    returnResult.setMsg("当前检查未完成，请稍后重试...");
                }
                returnResult.setContent(loosePolicyStatus);
                returnResult.setCode(200);
            } catch (Exception e) {
                LOGGER.error("策略检查出现异常", e);
                returnResult.setMsg("系统异常");
            }
            return returnResult;
        }else {
            returnResult.setMsg("当前用户没有机构标示");
        }
       return returnResult;
    }

    /**
     * Stops a run by record id alone, with no authentication or branch check, and returns the
     * service's boolean result.
     */
    @ApiOperation("停止当前正在检查的线程")
    @PostMapping("/stop")
    public ReturnResult<Boolean> stopCurrentCheck(@RequestParam("recordId") String recordId) {
        LOGGER.debug("停止当前正在检查的线程接口START{}",recordId);
        ReturnResult<Boolean> returnResult = new ReturnResult<>();
        try {
            boolean stopType=checkRiskService.stopCurrentCheck(recordId);
            returnResult.setContent(stopType);
            returnResult.setCode(200);
            LOGGER.debug("停止当前正在检查的线程接口END{}",stopType);
        } catch (Exception e) {
            LOGGER.error("停止当前正在检查的线程接口发生异常", e);
            returnResult.setCode(500);
            returnResult.setMsg("系统异常");
        }
        return returnResult;
    }
    
    /**
     * Returns a page of device results for the branch, with paging and filters taken from the DTO
     * bound from request parameters.
     */
    @ApiOperation("查询结果统计列表数据")
    @PostMapping("/summary")
    public ReturnResult<PageInfo<PatrolAndNodeResultEntityVO>> summaryDeviceList(CheckResultByPageDTO checkResultByPageDTO, Authentication authentication) {
        LOGGER.debug("查询结果统计列表数据接口START");
        ReturnResult<PageInfo<PatrolAndNodeResultEntityVO>> returnResult = new ReturnResult<>();
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        String branchLevel = userEntity.getBranchLevel();
        if(StringUtils.isNotBlank(branchLevel)){
            try {
                // The log is written before the service call, so it shows the initial result with
                // code 500 and no content.
                LOGGER.debug("查询结果统计列表数据接口END {}", JSONObject.toJSONString(returnResult));
                PageInfo<PatrolAndNodeResultEntityVO> pageInfo =checkRiskService.summaryDeviceList(checkResultByPageDTO,branchLevel);
                returnResult.setContent(pageInfo);
                returnResult.setCode(200);
            } catch (Exception e) {
                LOGGER.error("查询结果统计列表数据接口发生异常", e);
                returnResult.setMsg("系统异常");
            }
            return returnResult;
        }else {
            returnResult.setMsg("当前用户没有机构标示");
        }
        return returnResult;
    }

    /**
     * Returns per-rule-type summaries for one record, with the branch level also passed so the
     * service can scope the lookup.
     */
    @ApiOperation("查询结果统计小类数据")
    @PostMapping("/ruleTypeList")
    public ReturnResult<List<RuleTypeSummaryVO>> ruleTypeList(@RequestParam("recordId") String recordId, Authentication authentication) {
        ReturnResult<List<RuleTypeSummaryVO>> returnResult = new ReturnResult<>();
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        String branchLevel = userEntity.getBranchLevel();
        if(StringUtils.isNotBlank(branchLevel)){
            try {
                List<RuleTypeSummaryVO> markDeviceSummaryVO = checkRiskService.ruleTypeList(recordId,branchLevel) ;
                returnResult.setContent(markDeviceSummaryVO);
                returnResult.setCode(200);
                LOGGER.debug("设备打分接口END{}", JSONObject.toJSONString(returnResult));
            } catch (Exception e) {
                LOGGER.error("查询结果统计小类数据接口发生异常", e);
                returnResult.setMsg("系统异常");
            }
            return returnResult;
        }else {
            returnResult.setMsg("当前用户没有机构标示");
        }
        return returnResult;
    }

    @ApiOperation("检查设备计数接口")
    @PostMapping("/mark")
    @ApiIgnore
    public ReturnResult<MarkDeviceSummaryVO> mark(@RequestParam("recordId") String recordId, Authentication authentication) {
        ReturnResult<MarkDeviceSummaryVO> returnResult = new ReturnResult<>();
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        String branchLevel = userEntity.getBranchLevel();
        // The branch level is required here, but only the record id reaches the service.
        if(StringUtils.isNotBlank(branchLevel)){
            try {
                MarkDeviceSummaryVO vo=checkRiskService.mark(recordId);
                returnResult.setContent(vo);
                returnResult.setCode(200);
                LOGGER.debug("查询结果统计小类数据接口END {}", JSONObject.toJSONString(returnResult));
            } catch (Exception e) {
                LOGGER.error("查询结果统计小类数据接口发生异常", e);
                returnResult.setMsg("系统异常");
            }
            return returnResult;
        }else {
            returnResult.setMsg("当前用户没有机构标示");
        }
        return returnResult;
    }

    /**
     * Returns the ranking data for the caller's branch level.
     */
    @ApiOperation("计算排名接口")
    @PostMapping("/rank")
    public ReturnResult<DeptSortVO> rank(Authentication authentication) {
        ReturnResult<DeptSortVO> returnResult = new ReturnResult<>();
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        String branchLevel = userEntity.getBranchLevel();
        if(StringUtils.isNotBlank(branchLevel)){
            try {
                DeptSortVO vo=checkRiskService.rank(branchLevel);
                returnResult.setContent(vo);
                returnResult.setCode(200);
                LOGGER.debug("计算排名接口END {}", JSONObject.toJSONString(returnResult));
            } catch (Exception e) {
                LOGGER.error("计算排名接口发生异常", e);
                returnResult.setMsg("系统异常");
            }
            return returnResult;
        }else {
            returnResult.setMsg("当前用户没有机构标示");
        }
        return returnResult;
    }

    /**
     * Returns a ranked branch list for the caller's branch, with limitNum passed to the service
     * unchanged and not checked.
     */
    @ApiOperation("二级机构自测计算排名接口")
    @PostMapping("/subRankList")
    public ReturnResult<List<BranchVO>> subRankList(Authentication authentication,@RequestParam("limitNum") int limitNum) {
        ReturnResult<List<BranchVO>> returnResult = new ReturnResult<>();
        returnResult.setCode(500);
        if(authentication==null || authentication.getName()==null){
            returnResult.setMsg("未获取token");
            return returnResult;
        }
        String userName = authentication.getName();
        //通过用户名获取用户信息
        UmsUserEntity userEntity = userService.getById(userName);
        String branchLevel = userEntity.getBranchLevel();
        if(StringUtils.isNotBlank(branchLevel)){
            try {
                List<BranchVO> vo=checkRiskService.subRankList(branchLevel,limitNum);
                returnResult.setContent(vo);
                returnResult.setCode(200);
                LOGGER.debug("计算排名接口END {}", JSONObject.toJSONString(returnResult));
            } catch (Exception e) {
                LOGGER.error("计算排名接口发生异常", e);
                returnResult.setMsg("系统异常");
            }
            return returnResult;
        }else {
            returnResult.setMsg("当前用户没有机构标示");
        }
        return returnResult;
    }


    /**
     * Standalone demo that prints when a daily cron schedule fires next; it takes no part in
     * request handling.
     */
    public static void main(String[] args) {
        // In Spring's six-field cron form (second, minute, hour, day, month, weekday), this fires
        // at 08:00:00 every day.
        CronTrigger cronTrigger=new CronTrigger("0 0 8 * * ?");
        SimpleTriggerContext triggerContext =new SimpleTriggerContext();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A fresh context has no previous completion time, so the next run is taken from the
        // current time. Run at 07:30, it gives 08:00 today; run at 09:00, it gives 08:00 tomorrow.
        Date date1 = cronTrigger.nextExecutionTime(triggerContext);
        System.out.println(simpleDateFormat.format(date1));
        // Nothing has run in a fresh context, so this is null and the line below prints "null".
        Date date2 = triggerContext.lastActualExecutionTime();
        System.out.println(date2 != null ? simpleDateFormat.format(date2) : null);
    }

}
