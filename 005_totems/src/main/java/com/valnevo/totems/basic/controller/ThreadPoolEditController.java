/*
 * Provides HTTP endpoints to inspect and control the ThreadPoolTaskExecutor beans that run the
 * risk checks. list reads live counters from a fixed set of pool beans by name. shutdown stops one
 * pool group, re-initializes it at once and then cleans up the check record left unfinished.
 * stopTask stops single tracked tasks through ExtendedExecutor and then cleans up that task's
 * record. Every endpoint passes status, data, errcode and errmsg to returnJSON: status "0" after
 * the main steps finish, or "-1" when an exception escapes them.
 */
package com.valnevo.totems.basic.controller;

import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmRecordEntity;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordService;
import com.valnevo.totems.risk.alarm.service.RiskWarnCheckExecuteService;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskWarnRecordMapper;
import com.valnevo.totems.risk.compliance.entity.RiskWarnRecordEntity;
import com.valnevo.totems.risk.danger.entity.mysql.DangerTaskRecordEntity;
import com.valnevo.totems.risk.danger.service.AttackSurfaceService;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api("线程池管理")
@RestController
@RequestMapping("${startPath}/${dangerPath}/threadPool")
public class ThreadPoolEditController extends BaseController {

    private static final String TYPE_HOST = "host";
    private static final String TYPE_SOFTWARE = "software";

    @Autowired
    private AttackSurfaceService attackSurfaceService;
    @Autowired
    private RiskAlarmRecordService riskAlarmRecordService;
    @Autowired
    private ApplicationContext context;
    @Resource
    RiskWarnRecordMapper riskWarnRecordDao;
    @Autowired
    private RiskWarnCheckExecuteService riskWarnCheckExecuteService;

    /**
     * 查看线程池运行情况
     * @return
     */
    @GetMapping("/getList")
    public JSONObject getList(){
        // GET alias of the POST list endpoint, so both routes return the same snapshot.
        return list();
    }

    /**
     * 查看线程池运行情况
     * @return
     */
    @ApiOperation(value = "线程池管理list")
    @PostMapping( "/list")
    public JSONObject list() {
        // Status stays -1 unless every pool is read; a failure partway still returns the pools
        // collected before it.
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // These names must match the executor bean names exactly. riskWarnCheckExecutor and
            // the three rule-warn pools handled by shutdown are not part of this report.
            List<String> list = Arrays.asList("riskConcurrencyDangerCheckExecutor","riskStartDangerCheckExecutor","riskAlarmCheckExecutor","riskRuleCheckExecutor",
                    "riskStartIpRelatedDevicePolicyExecutor","riskIpRelatedDevicePolicyExecutor",
                    "riskIpRelatedDevicePolicyExecutorWrite");
            for (String beanName : list) {
                // The cast expects each bean to be a ThreadPoolTaskExecutor; a missing bean or a
                // bean of another type throws and ends the loop early.
                ThreadPoolTaskExecutor taskExecutor = (ThreadPoolTaskExecutor) context.getBean(beanName);

                // Live counters come from the underlying JDK executor, while configured values
                // such as max pool size and thread name prefix come from the Spring wrapper.
                ThreadPoolExecutor riskDangerThreadPoolExecutor = taskExecutor.getThreadPoolExecutor();
                JSONObject tmpJSONObject = new JSONObject();
                // The keys keep their trailing colon, so a client must read, for example,
                // "ActiveCount:" rather than "ActiveCount".
                tmpJSONObject.put("ActiveCount:", riskDangerThreadPoolExecutor.getActiveCount());
                tmpJSONObject.put("CorePoolSize:", riskDangerThreadPoolExecutor.getCorePoolSize());
                tmpJSONObject.put("PoolSize:", riskDangerThreadPoolExecutor.getPoolSize());
                tmpJSONObject.put("MaxPoolSize:", taskExecutor.getMaxPoolSize());
                tmpJSONObject.put("KeepAliveSeconds:", taskExecutor.getKeepAliveSeconds());
                tmpJSONObject.put("ThreadNamePrefix:", taskExecutor.getThreadNamePrefix());
                tmpJSONObject.put("ThreadPriority:", taskExecutor.getThreadPriority());
                tmpJSONObject.put("KeepAliveTime 单位秒:", riskDangerThreadPoolExecutor.getKeepAliveTime(TimeUnit.SECONDS));
                // These totals count only from the current JDK executor's creation, so they start
                // again after shutdown replaces the executor.
                tmpJSONObject.put("TaskCount:", riskDangerThreadPoolExecutor.getTaskCount());
                tmpJSONObject.put("LargestPoolSize:", riskDangerThreadPoolExecutor.getLargestPoolSize());
                tmpJSONObject.put("CompletedTaskCount:", riskDangerThreadPoolExecutor.getCompletedTaskCount());
                // Only the number of queued tasks is reported, not the tasks themselves.
                tmpJSONObject.put("Queue:", riskDangerThreadPoolExecutor.getQueue().size());

                jsonObject.put(beanName, tmpJSONObject);
            }
            // This is the same task info that getInfoMap returns, listed after the per-pool
            // entries.
            jsonObject.put("infoMap",ExtendedExecutor.getInfoMap());

            status = "0";
        } catch (Exception e) {
            logger.error("线程池状态list", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "线程池管理shutdown")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "id", value = "1:攻击面,2:域间白名单,3:风险规则检查", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "forcedStop", value = "是否强制停止：true：强制，false等待任务结束", required = true, dataType = "Boolean")
    })
    @PostMapping( "/shutdown")
    public JSONObject shutdown(@RequestParam String id,@RequestParam Boolean forcedStop) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        String beanName = "";
        String beanName2 = "";
        String beanName3 = "";
        String beanName4 = "";
        // Holds the extra pools that id 4 stops together with riskWarnCheckExecutor; it stays
        // empty for every other id.
        List<String> nameList = Lists.newArrayList();
        try {
            // Maps id to the main pool bean: 1 to the attack-surface start pool, 2 to the
            // whitelist alarm pool, 3 to the rule-check pool, and 4 to the warn-check pool plus
            // its three related pools. Any other id leaves beanName empty.
            switch (id){
                case "1":
                    beanName = "riskStartDangerCheckExecutor";
                    break;
                case "2":
                    beanName = "riskAlarmCheckExecutor";
                    break;
                case "3":
                    beanName = "riskRuleCheckExecutor";
                    break;
                case "4":
                    beanName = "riskWarnCheckExecutor";
                    beanName2 = "riskRuleWarnCheckDistributeExecutor";
                    beanName3 = "riskRuleWarnCheckAddExecutor";
                    beanName4 = "riskRuleWarnCheckGetExecutor";
                    nameList.add(beanName2);
                    nameList.add(beanName3);
                    nameList.add(beanName4);
                    break;
                default:
                    break;

            }
            // An unmatched id only sets errmsg; nothing is stopped, and status still becomes 0
            // further down.
            if(AliStringUtils.isEmpty(beanName)){
                errmsg = "id错误，没有匹配的线程池";
            }else{
                // 找到BeanService对应的Bean对象
                ThreadPoolTaskExecutor threadPoolTaskExecutor = (ThreadPoolTaskExecutor) context.getBean(beanName);
                // When forcedStop is true, waiting is turned off, so Spring's shutdown calls
                // shutdownNow, which interrupts running tasks and drops queued ones. When it is
                // false, queued and running tasks are allowed to finish.
                threadPoolTaskExecutor.setWaitForTasksToCompleteOnShutdown(!forcedStop);
                threadPoolTaskExecutor.shutdown();
                // initialize builds a new JDK executor inside the same bean, so later submissions
                // go to fresh threads instead of being rejected by the pool that was just shut
                // down.
                threadPoolTaskExecutor.initialize();
                //处理其他线程池
                if(CollectionUtils.isNotEmpty(nameList)){
                    for (String name : nameList) {
                        ThreadPoolTaskExecutor threadPoolTaskExecutor2 = (ThreadPoolTaskExecutor) context.getBean(name);
                        threadPoolTaskExecutor2.setWaitForTasksToCompleteOnShutdown(!forcedStop);
                        threadPoolTaskExecutor2.shutdown();
                        threadPoolTaskExecutor2.initialize();
                    }
                }
                //当前检查状态结果处理
                switch (id){
                    case "1":
                        try {
                            DangerTaskRecordEntity entity = attackSurfaceService.getNewestRecordEntityForHost();
                            // The newest host record is treated as unfinished when its result
                            // message is blank, and only then is it deleted by stream id.
                            if(entity!=null && StringUtils.isBlank(entity.getResultMsg())){
                                //删除执行失败或中断的记录
                                attackSurfaceService.deleteByStreamId(entity.getStreamId());
                            }
                            //攻击面状态重置
                            Global.DANGER_PERCENTAGE = "100";
                        } catch (Exception e) {
                            logger.error("线程池-攻击面强制终止异常：",e);
                        }
                        break;
                    case "2":
                        try {
                            //域间访问禁止检查
                            Global.ZONE_ACCESS_LIST_PERCENTAGE = "0";
                            // Argument 0 selects the newest whitelist record. Only a record whose
                            // status is 0 is removed; records with any other status are kept.
                            RiskAlarmRecordEntity riskAlarmRecord = riskAlarmRecordService.getAlarmRecordByNew(0);
                            if(riskAlarmRecord!= null && riskAlarmRecord.getStatus() == 0){
                                riskAlarmRecordService.deleteRiskAlarmRecordById(riskAlarmRecord.getId());

                            }
                        } catch (Exception e) {
                            logger.error("线程池-域间访问白名单终止当前检查出现异常",e);
                        }
                        break;
                    case "3":
                        try {
                            //风险规则检查
                            RiskAlarmRecordEntity riskAlarmRecord = riskAlarmRecordService.getAlarmRecordByNew(1);
                            if(riskAlarmRecord!= null && riskAlarmRecord.getStatus() == 0){
                                riskAlarmRecordService.deleteRiskAlarmRecordById(riskAlarmRecord.getId());

                            }
                        } catch (Exception e) {
                            logger.error("线程池-域间访问白名单终止当前检查出现异常",e);
                        }
                        break;
                    case "4":
                        try {
                            //风险规则警告检查
                            RiskWarnRecordEntity record = riskWarnRecordDao.selectNew();
                            if(record!= null && record.getStatus() == 0){
                                riskWarnRecordDao.delete(record.getId());
                            }
                            // The counters are cleared whether or not a record was deleted.
                            riskWarnCheckExecuteService.clearCount();
                        } catch (Exception e) {
                            logger.error("线程池-违规告警终止当前检查出现异常",e);
                        }
                        break;
                    default:
                        break;
                }
            }
            status = "0";
        } catch (Exception e) {
            logger.error("线程池shutdown error：", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "所有正在运行的线程数据info")
    @PostMapping( "/getInfoMap")
    public JSONObject getInfoMap() {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads only the ExtendedExecutor info map and no pool beans, so it cannot fail on a
            // missing executor bean the way list can.
            jsonObject.put("infoMap",ExtendedExecutor.getInfoMap());
            status = "0";
        } catch (Exception e) {
            logger.error("getInfoMap Exception", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation(value = "线程池管理list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "type", value = "1:攻击面,2:域间白名单,3:风险规则检查", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "taskId", value = "线程Info id", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "stopType", value = "stop：thread.stop(); 不建议。interrupt（默认）：thread.interrupt(); 异常标识逻辑中断", required = true, dataType = "String")
    })
    @PostMapping( "/stopTask")
    public JSONObject stopTask(@RequestParam String type, @RequestParam String taskId, @RequestParam(required = false,defaultValue = "interrupt") String stopType) {
        String status = "-1";
        String errcode = "";
        String errmsg = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Only taskId is checked here. An unknown type falls to default, which leaves
            // jsonObject empty and still returns status 0.
            if(AliStringUtils.isEmpty(taskId)){
                errmsg = "taskId错误，没有匹配的线程池";
            }else{
                switch (type){
                    case "1":
                        try {
                            // stop reports whether the task was stopped with the given stopType,
                            // and cleanup runs only when it returns true.
                            boolean result = ExtendedExecutor.stop(taskId,stopType);
                            if(result){
                                // 终止成功
                                attackSurfaceService.updateResetByStreamId(taskId);
                                Global.DANGER_PERCENTAGE = "100";
                            }
                            jsonObject.put("result",result);
                        } catch (Exception e) {
                            logger.error("线程池-攻击面强制终止异常：" + type + ",",e);
                        }
                        break;
                    case "2":
                        try {
                            boolean result = ExtendedExecutor.stop(taskId,stopType);
                            if(result){
                                // For type 2 the task id is also the alarm record id, so the
                                // record is deleted directly by it.
                                riskAlarmRecordService.deleteRiskAlarmRecordById(taskId);

                            }
                            jsonObject.put("result",result);
                        } catch (Exception e) {
                            logger.error("线程池-域间访问白名单终止当前检查出现异常",e);
                        }
                        break;
                    case "3":
                        try {
                            String substring = taskId.substring(0, taskId.length() - 2);
                            // A rule check is tracked as two tasks whose ids add -a and -b to
                            // taskId. For example, taskId 42 stops 42-a and 42-b, and both stops
                            // are tried before either result is checked.
                            boolean result1 = ExtendedExecutor.stop(taskId + "-a",stopType);
                            boolean result2 = ExtendedExecutor.stop(taskId + "-b",stopType);
                            // The record is deleted only when both halves stopped. Each half's
                            // result is returned separately, so a partial stop is visible to the
                            // caller.
                            if(result1 && result2){
                                riskAlarmRecordService.deleteRiskAlarmRecordById(taskId);

                            }
                            jsonObject.put("result1",result1);
                            jsonObject.put("result2",result2);
                        } catch (Exception e) {
                            logger.error("线程池-域间访问白名单终止当前检查出现异常",e);
                        }
                        break;
                    default:
                        break;
                }
            }
            status = "0";
        } catch (Exception e) {
            logger.error("线程池stopTask error：", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }
}
