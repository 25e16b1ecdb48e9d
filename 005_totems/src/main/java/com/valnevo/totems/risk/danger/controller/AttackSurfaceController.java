/*
 * Runs and reports attack-surface analysis over asset hosts through REST endpoints, a Kafka
 * callback and two background Excel exports. start saves a DangerTaskRecordEntity under a new
 * stream id, drains and restarts two Spring executor pools, and hands the run to
 * AttackSurfaceService. The callback later sets the shared static progress value to "100";
 * percentage reads that value, and reset ends a run by force. The query endpoints read results of
 * the record that getNewestRecordEntityForOkHost returns, narrowed by business zone (turned into
 * subnet uuids) or asset group (turned into host IPs). The exports use a per-zone "doing.temp"
 * marker file to tell the caller whether a file is ready, being built or must be started.
 */
package com.valnevo.totems.risk.danger.controller;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.valnevo.totems.basic.dto.HostComputerSoftwareDto;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.basic.service.AssetHostService;
import com.valnevo.totems.basic.service.BusinessZoneService;
import com.valnevo.totems.basic.service.HostComputerSoftwareService;
import com.valnevo.totems.basic.service.LogicZoneSubnetService;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.PublicParameter;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.tools.excel.ExportExcelWrapper;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Arith;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.DateUtil;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordService;
import com.valnevo.totems.risk.danger.dto.BusinessZoneAttackSurfaceDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareExposureDto;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareExposureEntity;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareRawObjJsonEntity;
import com.valnevo.totems.risk.danger.entity.clickhouse.HostSoftwareSingleRouteEntity;
import com.valnevo.totems.risk.danger.entity.mysql.DangerTaskRecordEntity;
import com.valnevo.totems.risk.danger.service.AttackSurfaceService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Progress lives in Global.DANGER_PERCENTAGE and Global.DANGER_COUNT_DOWN_LATCH, statics shared by
 * every request and thread. start, reset, callback and resetUnstartedRecord all write them. The
 * JSON endpoints begin with status "-1", set "0" on success, and start returns "1" when the caller
 * must confirm; an exception caught in a handler leaves "-1".
 */
@Api("攻击面计算")
@RestController
@RequestMapping("${startPath}/${dangerPath}/attackSurface")
public class AttackSurfaceController extends BaseController {

    @Autowired
    private AttackSurfaceService attackSurfaceService;
    @Autowired
    private LogClientSimple logClientSimple;
    @Autowired
    private AssetHostService assetHostService;
    @Autowired
    private HostComputerSoftwareService hostComputerSoftwareService;
    @Autowired
    private RiskAlarmRecordService riskAlarmRecordService;
    @Resource
    private BusinessZoneService businessZoneService;
    @Resource
    private LogicZoneSubnetService logicZoneSubnetService;
    /**
     * Used only to look up the two executor beans by name in riskDangerCheckExecutorInit.
     */
    @Autowired
    private ApplicationContext context;
    /**
     * A sub-folder name is appended to this value with no separator, so the configured value needs
     * its own trailing separator for the export folders to land inside it.
     */
    @Value("${resourceExcelFileDir}")
    private String resourceExcelFileDir;
    @Value("${resourceExcelFileName}")
    private String resourceExcelFileName;
    @Value("${resourceHandler}")
    private String resourceHandler;

    /**
     * Compared with the exposure sum and host count strings; a "0" in either gives a score of 100.
     */
    private static final String STR_ZERO ="0";

    /**
     * Stored as the record type and, uppercased, used as the "HOST-" prefix of every stream id
     * made by start.
     */
    private static final String TYPE_HOST ="host";

    private static final String TYPE_SOFTWARE ="software";

    private static final String STR_NAN ="NaN";
    /**
     * Six pie categories; the value for label n sits at index n−1 of LEVEL_DEFAULT's list.
     */
    private static final String ALL_LEVEL ="1,2,3,4,5,6";
    private static final String LEVEL_DEFAULT ="0,0,0,0,0,0";

    /**
     * A record whose description equals this was reset, and callback then discards the Kafka
     * result for it.
     */
    private static final String STR_DESCRIPTION_ERR ="重置结束";
    private static final String STR_DESCRIPTION_OK ="正常结束";

    /**
     * Matched against the success flag in Kafka messages and against the isReload request
     * parameter.
     */
    private static final String TRUE_STR ="true";
    /**
     * Kafka callback messages have the form "<streamId>@@<flag>"; only the first two fields are
     * read.
     */
    private static final String SEPARATOR_STR ="@@";

    /**
     * 执行命令，逐行记录输出，返回执行结果
     */
    public String executeShellScript(String param) throws Exception{
        // The command is split on whitespace, as Runtime.exec(String) does, and runs without a
        // shell, so pipes, redirects and quoting are not interpreted. Standard error is merged into
        // standard output, which is logged line by line until it closes, and only then is the exit
        // code awaited.
        String command =param;
        // Stays -1 if starting the process or reading its output throws, so the failure string
        // then reports an exit value of -1.
        int exitValue =-1;
        Process process;
        BufferedReader bufferedReader =null;
        try {
            process=new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
            BufferedInputStream bufferedInputStream =new BufferedInputStream(process.getInputStream());
            bufferedReader =new BufferedReader(new InputStreamReader(bufferedInputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                logger.info(line);
            }
            process.waitFor();
            exitValue =process.exitValue();
        } catch (Exception e) {
            // The exception is logged and not rethrown; the caller gets the failure string
            // instead.
            logger.error(""+e);
        }finally {
            // The reader is null only when the process failed to start before it was built.
            if(bufferedReader !=null){
                bufferedReader.close();
            }
        }

        // Exit code 0 yields "200"; any other code, for example 2, yields "500 command exit
        // value(2) is failed".
        if(exitValue ==0){
            return "200";
        }
        return "500 command exit value("+exitValue+") is failed";
    }

    @ApiOperation("攻击面分析进度条")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="streamId", value ="数据流id", required =false, dataType ="String")
    })
    @PostMapping("/percentage")
    public JSONObject percentage(@RequestParam String streamId) {
        String status ="-1";
        String errcode ="";
        String errmsg ="";
        JSONObject jsonObject =new JSONObject();
        try {
            // The value is one static shared by all runs; this class sets it to "0" when a run
            // starts and "100" when a run completes, is reset or fails to start.
            jsonObject.put("result", Global.DANGER_PERCENTAGE);
            status ="0";
        } catch (Exception e) {
            logger.error("", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation("攻击面分析饼状图数据和综合评分数据")
    @PostMapping("/pieChartAndScore")
    public JSONObject pieChartAndScore(@RequestParam(required =false) String businessZoneUuid,@RequestParam(required =false) String assetGroupId) {
        String status ="-1";
        String errcode ="";
        String errmsg ="";
        JSONObject jsonObject =new JSONObject();
        try {
            // A null list means "no zone filter" in the service calls that follow.
            List<String> subnetUuidList =null;
            if (StringUtils.isNotBlank(businessZoneUuid)) {
                // "-1" names the ungrouped pseudo-zone, whose subnets are found through the list
                // lookup with "-1" rather than a single-zone lookup.
                if ("-1".equals(businessZoneUuid)) {
                    subnetUuidList = logicZoneSubnetService.findSubnetUuidListByBusinessZoneUuidList(Arrays.asList(new String[]{"-1"}));
                } else {
                    subnetUuidList = logicZoneSubnetService.findSubnetUuidListByBusinessZoneUuid(businessZoneUuid);
                }
                // A zone with no subnets stops here with status "-1" and a message, so the score
                // is never computed over all hosts by accident.
                if (subnetUuidList == null || subnetUuidList.size() == 0) {
                    errmsg ="未找到业务域下资产主机信息！";
                    return returnJSON(status, jsonObject, errcode, errmsg);
                }
            }

            // A null IP list means "no asset-group filter"; both filters may be set at once and
            // are passed together below.
            List<String> queryHostIpList =null;
            if (StringUtils.isNotBlank(assetGroupId)) {
                queryHostIpList = hostComputerSoftwareService.findIpListByAssetGroupId(assetGroupId);
                if (queryHostIpList == null || queryHostIpList.size() == 0) {
                    errmsg ="未找到资产组下资产主机信息！";
                    return returnJSON(status, jsonObject, errcode, errmsg);
                }
            }
            // Scores are read from the record getNewestRecordEntityForOkHost returns; when it is
            // null, the else branch tells the caller whether a run is under way.
            DangerTaskRecordEntity recordEntity =attackSurfaceService.getNewestRecordEntityForOkHost();
            if (recordEntity!=null){
                // Arrays.asList gives fixed-size lists: set() works on them, while add() or
                // remove() would throw.
                List<String> typeList =Arrays.asList(ALL_LEVEL.split(","));
                List<String> dataList =Arrays.asList(LEVEL_DEFAULT.split(","));
                HostSoftwareExposureEntity hostSoftwareExposureEntity =new HostSoftwareExposureEntity();
                hostSoftwareExposureEntity.setStreamId(recordEntity.getStreamId());
                hostSoftwareExposureEntity.setQuerySubnetUuidList(subnetUuidList);
                hostSoftwareExposureEntity.setQueryHostIpList(queryHostIpList);
                List<Map<String,String>> mapList=attackSurfaceService.findPieData(hostSoftwareExposureEntity);
                for (Map<String,String> map:mapList) {
                    // Each row has "name" 1–6 and a count as "value"; name "3" with value "7"
                    // writes "7" at index 2. A name outside 1–6 throws, which the outer catch
                    // turns into status "-1".
                    dataList.set((Integer.parseInt(map.get("name"))-1),map.get("value"));
                }
                // Counts the effective hosts matching the same zone and group filters; with both
                // null the count is used only in the division below.
                List<EffectiveAssetHostDto> assetHostDtoList = assetHostService.findEffectiveListBySubnetUuidList(subnetUuidList, queryHostIpList);
                String tmpCount="0";
                // With any filter the host count is the matching effective hosts; without one it
                // is the count stored on the record when the run started.
                if (StringUtils.isNotBlank(businessZoneUuid) || StringUtils.isNotBlank(assetGroupId)) {
                    if (assetHostDtoList != null && assetHostDtoList.size() != 0) {
                        tmpCount = String.valueOf(assetHostDtoList.size());
                    }
                } else {
                    tmpCount = recordEntity.getHostCount();
                }
                // The sixth slot always ends up holding the host count, replacing any pie row
                // named "6". Example: rows {1:4, 3:2} and 10 hosts give [4,0,2,0,0,10].
                dataList.set(5, tmpCount);

                // The chart data is two parallel lists, labels under category "type" and counts
                // under category "data".
                Map<String,Object> typeMap =new HashMap<>();
                typeMap.put("category", "type");
                typeMap.put("list", typeList);
                Map<String,Object> dataMap =new HashMap<>();
                dataMap.put("category", "data");
                dataMap.put("list", dataList);
                JSONArray array = new JSONArray();
                array.add(typeMap);
                array.add(dataMap);
                jsonObject.put("array", array);
                jsonObject.put("bean", recordEntity);

                //获取最新捕获数据主机数据
                DangerTaskRecordEntity newRecordEntity =attackSurfaceService.getNewestRecordEntityForHost();
                // "newBean" is the newest host record of any state, so it can be a newer, still
                // running run than "bean".
                jsonObject.put("newBean", newRecordEntity);
                String overallRating =null;
                // Summed over the same stream, subnets and IPs as the pie data, so score and chart
                // describe the same host set.
                String sumExposureFraction =attackSurfaceService.getSumExposureFraction(recordEntity.getStreamId(),subnetUuidList,queryHostIpList);
                // An empty sum or "0" gives 100 straight away, with no division.
                if(!AliStringUtils.isEmpty(sumExposureFraction)&&!STR_ZERO.equalsIgnoreCase(sumExposureFraction)){
                    Double avgExposureFraction =null;
                    // With a zone filter the division needs a non-empty host list; otherwise it
                    // needs a host count other than "0". Either guard keeps the divisor from being
                    // zero.
                    if (StringUtils.isNotBlank(businessZoneUuid)) {
                        if (assetHostDtoList != null && assetHostDtoList.size() != 0) {
                            avgExposureFraction =Arith.div(Double.valueOf(sumExposureFraction), Double.valueOf(tmpCount));
                        }
                    } else {
                        if(!STR_ZERO.equals(tmpCount)){
                            avgExposureFraction =Arith.div(Double.valueOf(sumExposureFraction), Double.valueOf(tmpCount));
                        }
                    }
                    if (avgExposureFraction!=null){
                        DecimalFormat decimalFormat =new DecimalFormat("0.00");
                        // Score is 100 minus four times the average exposure per host. Example: a
                        // sum of 50 over 10 hosts averages 5, so 100 − 20 = 80, formatted "80.00".
                        // An average above 25 gives a negative score. The "0.00" pattern always
                        // writes an integer digit, so a score of exactly 0 formats as "0.00".
                        overallRating =decimalFormat.format(Arith.sub(100.0,Arith.mul(avgExposureFraction, 4.0)));
                    }else{
                        // No divisor was usable, so the score falls back to 100 and the inputs are
                        // logged.
                        logger.info("攻击面综合评分计算返回100，"+"sumExposureFraction："+sumExposureFraction+"avgExposureFraction："+avgExposureFraction);
                        overallRating ="100";
                    }
                }else{
                    overallRating ="100";
                }
                //如果为 00 点，返回0.00
                jsonObject.put("overallRating", overallRating.equals(".00")?"0.00":overallRating);
            }else{
                // With no record from getNewestRecordEntityForOkHost, a host record of any state
                // means a run is in progress; none at all means analysis never started. Both still
                // return status "0" with a message.
                DangerTaskRecordEntity newRecordEntity =attackSurfaceService.getNewestRecordEntityForHost();
                if(newRecordEntity!=null){
                    logger.info("正在分析，请稍后。");
                    errmsg ="正在分析，请稍后。";
                    jsonObject.put("newBean", newRecordEntity);
                }else{
                    errmsg ="没有分析记录，请开始分析。";
                }
            }
            // Reached on the message-only paths too, so status "0" does not by itself mean chart
            // data is present.
            status ="0";
        } catch (Exception e) {
            logger.error("", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation("异常任务重置恢复")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="streamId", value ="数据流id", required =false, dataType ="String")
    })
    @PostMapping("/reset")
    public JSONObject reset(@RequestParam String streamId) {
        String status ="-1";
        String errcode ="";
        String errmsg ="";
        JSONObject jsonObject =new JSONObject();
        try {
            // callback compares the record's description with STR_DESCRIPTION_ERR to decide
            // whether to drop a late result for this stream.
            attackSurfaceService.updateResetByStreamId(streamId);
            // Forced: queued tasks are dropped and the pools restarted without waiting for running
            // tasks.
            riskDangerCheckExecutorInit(true);
            // Set only after the pools restart; if the restart throws, the globals keep their old
            // values and status stays "-1".
            Global.DANGER_PERCENTAGE ="100";
            Global.DANGER_COUNT_DOWN_LATCH =null;
            jsonObject.put("result", "成功！");
            status ="0";
        } catch (Exception e) {
            logger.error("", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * 清空攻击面分析线程池队列并重新初始化线程池
     */
    public void riskDangerCheckExecutorInit(Boolean forcedStop){

        logger.debug("攻击面分析线程池！forcedStop："+forcedStop);
        // Both names must be ThreadPoolTaskExecutor beans; another type fails the cast and aborts
        // the reset or start that called this.
        String [] array =new String[]{"riskStartDangerCheckExecutor","riskConcurrencyDangerCheckExecutor"};
        for (String name:array) {
            ThreadPoolTaskExecutor threadPoolTaskExecutor=(ThreadPoolTaskExecutor)context.getBean(name);
            ThreadPoolExecutor poolExecutor=threadPoolTaskExecutor.getThreadPoolExecutor();
            BlockingQueue<Runnable> queue=poolExecutor.getQueue();
            // Clears, waits 500 ms, and repeats until the queue is seen empty, since tasks can
            // still be queued between a clear and the check. An interrupt during the wait is
            // logged and the loop goes on.
            do {

                logger.info(name+" -- queue.size():"+queue.size());
                queue.clear();
                logger.info(name+" -- queue.size():"+queue.size()+" By clear");
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    logger.error("",e);
                }
            }while (queue.size()!=0);
            // Spring's ThreadPoolTaskExecutor waits for running tasks on shutdown only when this
            // flag is set; otherwise it interrupts them, as a forced stop does.
            if(forcedStop){
                // The flag is left false on the bean afterwards, so later non-forced restarts of
                // the same bean also stop without waiting.
                threadPoolTaskExecutor.setWaitForTasksToCompleteOnShutdown(false);
            }
            // initialize() after shutdown() builds a new underlying ThreadPoolExecutor inside the
            // same bean, so later submissions go to a fresh pool.
            threadPoolTaskExecutor.shutdown();
            threadPoolTaskExecutor.initialize();
        }
    }

    /**
     * kafka 攻击面分析计算回调
     */
    @KafkaListener(topics ="callback_danger", id ="callback_danger_group_${risk-warn.kafkaGroupId:1}")
    public void callback(String content) {
        logger.info("storm kafka callback 攻击面分析:" + content);
        // A message with no "@@" throws out of the listener; any flag other than "true" is logged
        // as a failed callback.
        if (TRUE_STR.equals(content.split(SEPARATOR_STR)[1])) {
            DangerTaskRecordEntity entity =new DangerTaskRecordEntity();
            entity.setStreamId(content.split(SEPARATOR_STR)[0]);
            //查询此任务有没有取消攻击面分析操作
            DangerTaskRecordEntity record =attackSurfaceService.getByStreamId(entity.getStreamId());
            // A reset run's result is only logged; its record and the progress value stay as reset
            // left them.
            if(STR_DESCRIPTION_ERR.equals(record.getDescription())){
                logger.error("storm kafka callback 攻击面分析回调成功，但是用户已经重置取消本次分析任务，故不保留本次分析任务的状态："+content);
            }else if(StringUtils.isBlank(record.getDescription())){
                attackSurfaceService.updateCallbackByStreamId(entity.getStreamId());
                try {
                    // The listener thread blocks for 30 seconds here, so progress turns "100" only
                    // afterwards and this consumer takes no other message meanwhile.
                    Thread.sleep(30000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //标记分析已完成
                Global.DANGER_PERCENTAGE ="100";
            }
        } else {
            logger.error("storm kafka callback 攻击面分析回调失败：" + content);
        }
    }

    @ApiOperation("开始攻击面计算")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="defaultRun", value ="执行类型：定时执行，手动触发执行", required =false, dataType ="String"),
            @ApiImplicitParam(paramType ="query", name ="isCheck", value ="是否检查拓扑分析", required =false, dataType ="boolean")
    })
    @PostMapping("/start")
    public JSONObject start(@RequestParam(required =false) String defaultRun,@RequestParam(required =false) boolean isCheck) {
        String status ="-1";
        String errcode ="";
        String errmsg ="";
        JSONObject jsonObject =new JSONObject();
        // A missing isCheck binds as false. When true, a non-blank message from
        // checkAccessAnalysis returns status "1" so the client can confirm and call again with
        // isCheck false.
        if(isCheck){
            String msg =riskAlarmRecordService.checkAccessAnalysis();
            if(StringUtils.isNotBlank(msg)){
                errmsg= msg +"是否继续分析？";
                status="1";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }
        }

        // The id ends up as "HOST-<yyyyMMddHHmmss>-<6 random chars>", all uppercased, and is saved
        // on the record and passed to startComputingTasks.
        String streamId =DateUtils.formatDate(new Date(), "yyyyMMddHHmmss")
                + "-" + IdGen.randomBase62(6);

        DangerTaskRecordEntity dangerRecordEntity =new DangerTaskRecordEntity();
        dangerRecordEntity.setType(TYPE_HOST);
        streamId =TYPE_HOST.toUpperCase()+"-"+streamId.toUpperCase();

        // A newest host record for which AliStringUtils.areNotEmpty rejects its description and
        // remarks is taken as a running analysis, and no new run starts; status is still "0".
        DangerTaskRecordEntity newestRecordEntity =attackSurfaceService.getNewestRecordEntityForHost();
        if(newestRecordEntity!=null && !AliStringUtils.areNotEmpty(newestRecordEntity.getDescription(),newestRecordEntity.getRemarks())){
            logger.info("正在分析，请稍后。");
            errmsg ="正在分析，请稍后。";
            status ="0";
            return returnJSON(status, jsonObject, errcode, errmsg);
        }
        try {
            // createDate and createTime both take the current time from separate Date objects.
            dangerRecordEntity.setId(IdGen.uuid());
            dangerRecordEntity.setCreateDate(new Date());
            dangerRecordEntity.setCreateTime(new Date());
            dangerRecordEntity.setStreamId(streamId);
            dangerRecordEntity.setDefaultRun(defaultRun);

            //资产主机信息
            List<EffectiveAssetHostDto> assetHostDtoList = assetHostService.findEffectiveList();
            if (assetHostDtoList == null || assetHostDtoList.size() == 0) {
                errmsg = "资产主机信息为空，请添加后执行分析！";
                logger.info(errmsg);
                status ="0";
                return returnJSON(status, jsonObject, errcode, errmsg);
            }
            //资产主机服务信息
            List<HostComputerSoftwareDto> softwareDtoList = hostComputerSoftwareService.findEffectiveList();
            dangerRecordEntity.setHostCount(String.valueOf(assetHostDtoList.size()));
            dangerRecordEntity.setSoftwareCount(String.valueOf(softwareDtoList.size()));
            // The record is saved before the pools restart and tasks start, so a later failure
            // must undo it through resetUnstartedRecord.
            attackSurfaceService.saveRecord(dangerRecordEntity);
            // Progress and latch are reset before any task is submitted, so a poll right after
            // start reads "0".
            Global.DANGER_PERCENTAGE ="0";
            Global.DANGER_COUNT_DOWN_LATCH =null;
            // Not forced: stale queued tasks are dropped, but running ones are waited for
            // according to the bean's current shutdown setting.
            riskDangerCheckExecutorInit(false);
            // Submission to a full pool throws RejectedExecutionException, handled by the first
            // catch below.
            attackSurfaceService.startComputingTasks(streamId,TYPE_HOST);
            jsonObject.put("result", streamId);

            errmsg ="开始攻击面分析。";
            status ="0";
            // Status is already "0" here, so if this log call throws, resetUnstartedRecord returns
            // at once and the started run is kept.
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(),
                    BusinessLogType.POLICY_ANALYSE.getId(),
                    "开始攻击面分析：成功。");
        } catch (RejectedExecutionException e) {
            // Status is still "-1" on this path, so the saved record is reset and progress set to
            // "100".
            logger.error("", e);
            errmsg ="攻击面分析队列已满，请稍后分析！";
            resetUnstartedRecord(streamId, status);
        }
        catch (Exception e) {
            logger.error("", e);
            // Any other failure after the record was saved is undone the same way, and the failure
            // is written to the business log.
            resetUnstartedRecord(streamId, status);
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(),
                    BusinessLogType.POLICY_ANALYSE.getId(),
                    "开始攻击面分析：失败。");
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    /**
     * Status "0" means start got past startComputingTasks, and the record is kept. Otherwise the
     * record is reset and progress set to "100", so pollers see the failed start as ended. A
     * failure while resetting is only logged, and progress is still set.
     */
    private void resetUnstartedRecord(String streamId, String status) {
        if ("0".equals(status)) {
            return;
        }
        try {
            attackSurfaceService.updateResetByStreamId(streamId);
        } catch (Exception e) {
            logger.error("", e);
        }
        Global.DANGER_PERCENTAGE ="100";
    }

    /**
     * Tells whether the ungrouped row, placed at 0-based position total after the child zones,
     * falls on this page. Total 25, size 10: page 3 covers 20–29, so true; page 2 covers 10–19, so
     * false. Total 20 puts it alone on page 3. A size of zero or less means unpaged, so always
     * true.
     */
    private boolean isUngroupedOnPage(PageInfo<BusinessZoneEntity> pageInfo) {
        int pageSize = pageInfo.getPageSize();
        // The long cast keeps page × size from overflowing int on very large page numbers.
        long offset = (long) (pageInfo.getPageNum() - 1) * pageSize;
        return pageSize <= 0 || (pageInfo.getTotal() >= offset && pageInfo.getTotal() < offset + pageSize);
    }

    @ApiOperation("业务域攻击面视角list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="businessZoneUuid", value ="业务域UUID", required =true, dataType ="String")
    })
    @PostMapping("/findBusinessZoneAttackSurfaceList")
    public ReturnT findBusinessZoneAttackSurfaceList(String businessZoneUuid,PublicParameter parameter) {

        // Without a record from getNewestRecordEntityForOkHost, the endpoint returns
        // ReturnT.SUCCESS with no page data at all.
        DangerTaskRecordEntity recordEntity =attackSurfaceService.getNewestRecordEntityForOkHost();
        if(recordEntity!=null&&recordEntity.getStreamId()!=null){
            List<BusinessZoneAttackSurfaceDto> list =new ArrayList<>();
            // Pages over the child zones of businessZoneUuid, not over the computed rows.
            PageInfo<BusinessZoneEntity> pageInfo=businessZoneService.findListByPUuid(businessZoneUuid,parameter.getPage(),parameter.getLimit());
            if (pageInfo.getList()!=null&&pageInfo.getList().size()!=0){
                //业务域
                for (BusinessZoneEntity entity:pageInfo.getList()) {
                    if(entity!=null){
                        //业务域与资产主机的曝露面知识表 计算
                        BusinessZoneAttackSurfaceDto attackSurfaceDto =attackSurfaceService.findBusinessZoneAttackSurfaceList(entity,recordEntity.getStreamId());
                        if(attackSurfaceDto!=null){
                            list.add(attackSurfaceDto);
                        }
                    }
                }
            }
            //加上未分组
            long total = 0L;
            // For "0" or "-1", the ungrouped pseudo-zone (uuid "-1") follows the last child zone and
            // is added only to the page where that position falls, and the total is raised by one
            // to count it.
            if ("0".equals(businessZoneUuid) || "-1".equals(businessZoneUuid)) {
                // The ungrouped zone exists only in memory, with uuid "-1" and MIIT level "1".
                BusinessZoneEntity entity = new BusinessZoneEntity();
                entity.setUuid("-1");
                entity.setName("未分组");
                entity.setMiitLevel("1");
                BusinessZoneAttackSurfaceDto attackSurfaceDto = attackSurfaceService.findBusinessZoneAttackSurfaceList(entity, recordEntity.getStreamId());
                if (attackSurfaceDto != null && isUngroupedOnPage(pageInfo)) {
                    list.add(attackSurfaceDto);
                }
                // The total grows by one for "0" and "-1" even when the ungrouped result is null,
                // so page counts stay the same across pages.
                total = 1L;
            }
            // A PageInfo built from a plain list takes its size as the total; the next line
            // overwrites that with the zone total.
            PageInfo<BusinessZoneAttackSurfaceDto> dtoPageInfo=new PageInfo<>(list);
            dtoPageInfo.setTotal(pageInfo.getTotal()+total);
            return new ReturnT(dtoPageInfo);
        }
        return ReturnT.SUCCESS;
    }

    @ApiOperation("资产组攻击面视角list")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="assetGroupId", value ="资产分组ID", required =true, dataType ="String")
    })
    @PostMapping("/findAssetGroupAttackSurfaceList")
    public JSONObject findAssetGroupAttackSurfaceList(PublicParameter parameter,String assetGroupId) {
        String status ="-1";
        String errcode ="";
        String errmsg ="";
        JSONObject jsonObject =new JSONObject();
        try {
            DangerTaskRecordEntity recordEntity =attackSurfaceService.getNewestRecordEntityForOkHost();
            if(recordEntity!=null&&recordEntity.getStreamId()!=null){
                // A blank group id lists exposure for every host in the stream instead of
                // filtering.
                if(StringUtils.isBlank(assetGroupId)){
                    HostSoftwareExposureEntity hostSoftwareExposureEntity =new HostSoftwareExposureEntity();
                    hostSoftwareExposureEntity.setStreamId(recordEntity.getStreamId());
                    jsonObject.put("list", attackSurfaceService.findHostExposureDtoList(hostSoftwareExposureEntity,parameter.getPage(),parameter.getLimit()));
                    status ="0";
                    return returnJSON(status, jsonObject, errcode, errmsg);
                }
                List<String> queryIpList ;
                queryIpList =hostComputerSoftwareService.findIpListByAssetGroupId(assetGroupId);
                if (queryIpList != null && queryIpList.size() != 0) {
                    // The null argument leaves that filter of findDtoListByHostIpList unset; only
                    // the group's IPs narrow the result.
                    PageInfo<HostSoftwareExposureDto> pageInfo =attackSurfaceService.findDtoListByHostIpList(recordEntity.getStreamId(),null, queryIpList, parameter.getPage(), parameter.getLimit());
                    jsonObject.put("list", pageInfo);
                }else{
                    // A group with no IPs returns an empty page with status "0" instead of listing
                    // all hosts.
                    List<HostSoftwareExposureDto> list =new ArrayList<>();
                    PageInfo<HostSoftwareExposureDto> pageInfo=new PageInfo<>(list);
                    jsonObject.put("list", pageInfo);
                }
                status ="0";
            }else{
                // Without a record, an empty page is still returned with status "0", so callers
                // need not tell "no run" from "no rows".
                List<HostSoftwareExposureDto> list =new ArrayList<>();
                PageInfo<HostSoftwareExposureDto> pageInfo=new PageInfo<>(list);
                jsonObject.put("list", pageInfo);
                status ="0";
            }
        } catch (Exception e) {
            logger.error("", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation("主机暴露面list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="startTime", value ="开始时间戳，到秒", required =false, dataType ="Long"),
            @ApiImplicitParam(paramType ="query", name ="endTime", value ="结束时间戳，到秒", required =false, dataType ="Long"),
            @ApiImplicitParam(paramType ="query", name ="page", value ="页数", required =false, dataType ="Integer"),
            @ApiImplicitParam(paramType ="query", name ="limit", value ="每页条数", required =false, dataType ="Integer")
    })
    @PostMapping("/hostExposureList")
    public JSONObject hostExposureList(HostSoftwareExposureEntity hostSoftwareExposureEntity, PublicParameter parameter, String businessZoneUuid) {
        String status ="-1";
        String errcode ="";
        String errmsg ="";
        JSONObject jsonObject =new JSONObject();
        try {
            DangerTaskRecordEntity recordEntity =attackSurfaceService.getNewestRecordEntityForOkHost();
            if(recordEntity!=null&&recordEntity.getStreamId()!=null){
                // Any streamId bound from the request is overwritten, so this list always shows
                // the run from getNewestRecordEntityForOkHost.
                hostSoftwareExposureEntity.setStreamId(recordEntity.getStreamId());
                // Open ports are uppercased before the query, so a lower-case filter goes to the
                // service in upper case.
                if(!AliStringUtils.isEmpty(hostSoftwareExposureEntity.getOpenPorts())){
                    hostSoftwareExposureEntity.setOpenPorts(hostSoftwareExposureEntity.getOpenPorts().toUpperCase());
                }
                if (StringUtils.isNotBlank(businessZoneUuid)) {
                    //查询业务域下的子网
                    List<String> subnetUuidList = logicZoneSubnetService.findSubnetUuidListByBusinessZoneUuid(businessZoneUuid);
                    // For "-1" the single-zone lookup above is discarded and replaced by the
                    // ungrouped list lookup.
                    if ("-1".equals(businessZoneUuid)) {
                        subnetUuidList = logicZoneSubnetService.findSubnetUuidListByBusinessZoneUuidList(Arrays.asList(new String[]{"-1"}));
                    }
                    // A zone with no subnets returns an empty page rather than dropping the filter
                    // and listing every host.
                    if (subnetUuidList == null || subnetUuidList.size() == 0) {
                        List<HostSoftwareExposureDto> list =new ArrayList<>();
                        PageInfo<HostSoftwareExposureDto> pageInfo=new PageInfo<>(list);
                        jsonObject.put("list", pageInfo);
                        status ="0";
                        return returnJSON(status, jsonObject, errcode, errmsg);
                    }
                    hostSoftwareExposureEntity.setQuerySubnetUuidList(subnetUuidList);
                }

                jsonObject.put("list", attackSurfaceService.findHostExposureDtoList(hostSoftwareExposureEntity, parameter.getPage(), parameter.getLimit()));
            }
            status ="0";
        } catch (Exception e) {
            logger.error("", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation("单条路径风险 list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="streamId", value ="数据流id", required =false, dataType ="String"),
            @ApiImplicitParam(paramType ="query", name ="hostIp", value ="主机ip", required =false, dataType ="String"),
            @ApiImplicitParam(paramType ="query", name ="startTime", value ="开始时间戳，到秒", required =false, dataType ="Long"),
            @ApiImplicitParam(paramType ="query", name ="endTime", value ="结束时间戳，到秒", required =false, dataType ="Long"),
            @ApiImplicitParam(paramType ="query", name ="page", value ="页数", required =false, dataType ="Integer"),
            @ApiImplicitParam(paramType ="query", name ="limit", value ="每页条数", required =false, dataType ="Integer")
    })
    @PostMapping("/singleRouteList")
    public JSONObject singleRouteList(HostSoftwareSingleRouteEntity hostSoftwareSingleRouteEntity, PublicParameter parameter) {
        String status ="-1";
        String errcode ="";
        String errmsg ="";
        JSONObject jsonObject =new JSONObject();
        try {
            // The null check guards only the uppercasing; the entity goes to the service as bound.
            if(hostSoftwareSingleRouteEntity!=null&&!AliStringUtils.isEmpty(hostSoftwareSingleRouteEntity.getOpenPorts())){
                hostSoftwareSingleRouteEntity.setOpenPorts(hostSoftwareSingleRouteEntity.getOpenPorts().toUpperCase());
            }
            // Unlike hostExposureList, the stream is not forced, so the caller's streamId filter,
            // if any, applies.
            jsonObject.put("list", attackSurfaceService.findSingleRouteDtoList(hostSoftwareSingleRouteEntity, parameter.getPage(), parameter.getLimit()));
            status ="0";
        } catch (Exception e) {
            logger.error("", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation("原始数据表 list列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="streamId", value ="数据流id", required =false, dataType ="String"),
            @ApiImplicitParam(paramType ="query", name ="uuid", value ="uuid 唯一id", required =false, dataType ="String"),
            @ApiImplicitParam(paramType ="query", name ="startTime", value ="开始时间戳，到秒", required =false, dataType ="Long"),
            @ApiImplicitParam(paramType ="query", name ="endTime", value ="结束时间戳，到秒", required =false, dataType ="Long"),
            @ApiImplicitParam(paramType ="query", name ="page", value ="页数", required =false, dataType ="Integer"),
            @ApiImplicitParam(paramType ="query", name ="limit", value ="每页条数", required =false, dataType ="Integer")
    })
    @PostMapping("/rawObjJsonList")
    public JSONObject rawObjJsonList(HostSoftwareRawObjJsonEntity hostSoftwareRawObjJsonEntity, PublicParameter parameter) {
        String status ="-1";
        String errcode ="";
        String errmsg ="";
        JSONObject jsonObject =new JSONObject();
        try {
            // The bound entity's filters go to the service unchanged.
            jsonObject.put("list", attackSurfaceService.findRawObjJsonDtoList(hostSoftwareRawObjJsonEntity, parameter.getPage(), parameter.getLimit()));
            status ="0";
        } catch (Exception e) {
            logger.error("", e);
        }
        return returnJSON(status, jsonObject, errcode, errmsg);
    }

    @ApiOperation("导出子业务域暴露信息列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="businessZoneUuid", value ="业务域UUID", required =true, dataType ="String")
    })
    @RequestMapping("/exportBusinessZoneAttackSurfaceList")
    @ResponseBody
    public JSONObject exportBusinessZoneAttackSurfaceList(String businessZoneUuid,PublicParameter parameter,String isReload,HttpServletResponse response) {
        JSONObject result =new JSONObject();
        // The timestamp makes each generated file name unique, so a regenerated file does not
        // reuse the old name.
        String standardDateTime=DateUtil.getTimeStamp();
        //文件名称
        String fileDownLoadName = "子业务域暴露面列表";
        try {
            fileDownLoadName = fileDownLoadName + "__" + standardDateTime;
            fileDownLoadName = new String(fileDownLoadName.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e1) {
            logger.error("生成报表名称异常", e1);
        }
        //文件目录
        String destDirName=resourceExcelFileDir + "BusinessZoneAttackSurfaceList";
        // A missing zone id becomes "0", which names the top-level zone; marker and files are
        // keyed by this id.
        if (null == businessZoneUuid) {
            businessZoneUuid = "0";
        }
        //只保留名称部分，避免路径跳出导出目录
        businessZoneUuid = new File(businessZoneUuid).getName();
        //文件路径+文件名
        String filePath = destDirName + "/" + fileDownLoadName + "(" + businessZoneUuid + ").xlsx";
        //任务进行中创建此文件
        String doingFileTemp = destDirName + "/" + businessZoneUuid + "doing.temp";
        // Three file states drive the reply: finished file with no marker (ready, status 1),
        // marker present (building, status 2), neither (start building, status 2). Status 3
        // reports a failure.
        try {
            if (!new File(destDirName).exists()) {
                FileUtils.createDirectory(destDirName);
            }
            //获取全部带该业务域Uuid名称的文件名
            String fileIsExistsName = FileUtils.isDirExistFile(destDirName, businessZoneUuid);
            //判断任务进行中的临时文件是否存在
            boolean doingFileTempIsExists = FileUtils.fileIsExists(doingFileTemp);
            //判断文件是否存在
            boolean fileIsExists = FileUtils.fileIsExists(destDirName + "/" + fileIsExistsName);
            // A null isReload is a poll: it reports state and starts building only when neither
            // file nor marker exists.
            if (null == isReload) {
                if (fileIsExists && !doingFileTempIsExists) {
                    //文件已生成
                    result.put("msg", "文件生成成功");
                    result.put("success", true);
                    result.put("filePath", fileIsExistsName);//给前端返回文件的名称
                    result.put("status", 1);
                    return result;
                }
                if (doingFileTempIsExists) {
                    // A finished file beside a leftover marker means the build ended; the marker
                    // is removed so the next poll reports status 1.
                    if (fileIsExists) {
                        File doingFile = new File(doingFileTemp);
                        doingFile.delete();
                    }
                    result.put("msg", "文件正在生成");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                }
                if (!doingFileTempIsExists && !fileIsExists) {
                    // The marker is created before the thread starts, so a poll arriving meanwhile
                    // sees status 2 and does not start a second build.
                    File doingFile = new File(doingFileTemp);
                    doingFile.createNewFile();
                    new BusinessZoneAttackSurfaceListViewTask(parameter, businessZoneUuid, response, filePath,doingFile).start();
                    result.put("msg", "文件生成成功");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");//给前端返回文件的名称
                    result.put("status", 2);
                    return result;
                }
            }
            // "true" forces a rebuild: the existing file is deleted and a new build starts,
            // whatever the marker says.
            if (TRUE_STR.equals(isReload)) {
                FileUtils.delFile(destDirName + "/" + fileIsExistsName);
                File doingFile = new File(doingFileTemp);
                doingFile.createNewFile();
                new BusinessZoneAttackSurfaceListViewTask(parameter, businessZoneUuid, response, filePath,doingFile).start();
                result.put("msg", "文件生成中");
                result.put("success", true);
                result.put("filePath", fileDownLoadName + ".xlsx");
                result.put("status", 2);
                return result;
            }
            // Any other isReload value downloads the found file; null is returned because the body
            // is the file downLoadExcelList wrote.
            downLoadExcelList(response, destDirName + "/" + fileIsExistsName);
            return null;
        } catch (Exception e) {
            // The marker is removed on any failure so later polls do not report status 2
            // indefinitely.
            File doingFile = new File(doingFileTemp);
            doingFile.delete();
            logger.error("导出子业务域暴露信息列表:", e);
            result.put("msg", "导出子业务域暴露信息列表:" + e);
            result.put("failed", true);
            result.put("filePath",filePath);
            result.put("status",3);
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Builds the zone export on its own thread, as an inner class using the controller's services.
     * Rows are computed as in findBusinessZoneAttackSurfaceList for the requested page only. The
     * marker file is deleted when run ends, normally or by exception, so the marker's existence
     * tracks this thread.
     */
    private class BusinessZoneAttackSurfaceListViewTask extends Thread{
        private PublicParameter parameter;
        private String businessZoneUuid;
        private HttpServletResponse response;
        private String filePath;
        private File doingFile;

        public BusinessZoneAttackSurfaceListViewTask(PublicParameter parameter, String businessZoneUuid, HttpServletResponse response,String filePath,File doingFile ){
            this.parameter=parameter;
            this.businessZoneUuid=businessZoneUuid;
            this.response=response;
            this.filePath=filePath;
            this.doingFile=doingFile;
        }
        public BusinessZoneAttackSurfaceListViewTask(){
        }

        @Override
        public void run() {
            try {
                List<String> titleList = new ArrayList<>();
                Map<Integer, String[]> headerMap = new HashMap<>();
                Map<Integer, String[]> contentMap = new HashMap<>();
                Map<Integer, List> dataMap = new HashMap<>();
                Map<Integer, Boolean> whetherStrMap = new HashMap<>();

                // With no record nothing is exported, and only the marker is deleted.
                DangerTaskRecordEntity recordEntity = attackSurfaceService.getNewestRecordEntityForOkHost();
                if (recordEntity != null && recordEntity.getStreamId() != null) {
                    List<BusinessZoneAttackSurfaceDto> list = new ArrayList<>();
                    PageInfo<BusinessZoneEntity> pageInfo = businessZoneService.findListByPUuid(businessZoneUuid, parameter.getPage(), parameter.getLimit());
                    if (pageInfo.getList() != null && pageInfo.getList().size() != 0) {
                        //业务域
                        for (BusinessZoneEntity entity : pageInfo.getList()) {
                            if (entity != null) {
                                //业务域与资产主机的曝露面知识表 计算
                                BusinessZoneAttackSurfaceDto attackSurfaceDto = attackSurfaceService.findBusinessZoneAttackSurfaceList(entity, recordEntity.getStreamId());
                                if (attackSurfaceDto != null) {
                                    // Name and MIIT level are copied from the zone onto each row,
                                    // since they become sheet columns.
                                    attackSurfaceDto.setName(entity.getName());
                                    attackSurfaceDto.setMiitLevel(entity.getMiitLevel());
                                    list.add(attackSurfaceDto);
                                }
                            }
                        }
                    }
                    // Unlike the list endpoint, the ungrouped row is added on every exported page,
                    // without isUngroupedOnPage.
                    if ("0".equals(businessZoneUuid) || "-1".equals(businessZoneUuid)) {
                        BusinessZoneEntity entity = new BusinessZoneEntity();
                        entity.setUuid("-1");
                        entity.setName("未分组");
                        entity.setMiitLevel("1");

                        BusinessZoneAttackSurfaceDto attackSurfaceDto = attackSurfaceService.findBusinessZoneAttackSurfaceList(entity, recordEntity.getStreamId());
                        if (attackSurfaceDto != null) {
                            attackSurfaceDto.setName(entity.getName());
                            attackSurfaceDto.setMiitLevel(entity.getMiitLevel());
                            list.add(attackSurfaceDto);
                        }
                    }

                    // With no rows no sheet is defined, yet exportExcel below still runs with
                    // empty titles and maps.
                    if (!Collections3.isEmpty(list)) {
                        //第一个sheet页添加数据
                        titleList.add("子业务域暴露信息");
                        // headers[i] is the column title and contents[i] the DTO property filled
                        // into that column, so the two arrays must stay aligned.
                        String[] headers = {"业务系统名称", "工信部等级", "暴露风险等级", "子业务域", "包含业务主机","开放业务端口","暴露路径"};
                        String[] contents = {"name", "miitLevel", "exposureLevel", "businessZoneNameStr", "ipCount","openPortCount","totalRoute"};
                        headerMap.put(0, headers);
                        contentMap.put(0, contents);
                        for (BusinessZoneAttackSurfaceDto businessZoneAttackSurfaceDto : list) {
                            if (businessZoneAttackSurfaceDto.getIpList() != null) {
                                // Three IPs give "3"; an empty list gives ""; a null list leaves
                                // ipCount unset.
                                String ipCount = businessZoneAttackSurfaceDto.getIpList().size() > 0 ? String.valueOf(businessZoneAttackSurfaceDto.getIpList().size()) : "";
                                businessZoneAttackSurfaceDto.setIpCount(ipCount);
                            }
                            if (businessZoneAttackSurfaceDto.getBusinessZoneNameList() != null) {
                                // List.toString renders names as "[a, b]"; an empty list becomes
                                // "" instead of "[]".
                                String businessZoneNameStr = businessZoneAttackSurfaceDto.getBusinessZoneNameList().toString();
                                if (businessZoneAttackSurfaceDto.getBusinessZoneNameList().isEmpty()) {
                                    businessZoneNameStr = "";
                                }
                                businessZoneAttackSurfaceDto.setBusinessZoneNameStr(businessZoneNameStr);
                            }
                            // Both MIIT level and exposure level are mapped through
                            // convertExposureLevel, so MIIT "1" is written as "低".
                            businessZoneAttackSurfaceDto.setMiitLevel(convertExposureLevel(businessZoneAttackSurfaceDto.getMiitLevel()));
                            businessZoneAttackSurfaceDto.setExposureLevel(convertExposureLevel(businessZoneAttackSurfaceDto.getExposureLevel()));
                        }
                        dataMap.put(0, list);
                        whetherStrMap.put(0, false);
                    }
                    // The name of the file being written is passed as filePath; the marker for the
                    // same zone is deleted once this returns.
                    ExportExcelWrapper.exportExcel("子业务域暴露信息", titleList.toArray(new String[0]),
                            headerMap, contentMap, dataMap, false, whetherStrMap, response,filePath);
                }
                doingFile.delete();
            }catch (Exception e){
                logger.error("子业务域暴露信息导出异常",e);
                doingFile.delete();
            }
        }
    }


    @ApiOperation("导出资产主机列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType ="query", name ="type", value ="host：主机、software：服务", required =false, dataType ="String"),
            @ApiImplicitParam(paramType ="query", name ="startTime", value ="开始时间戳，到秒", required =false, dataType ="Long"),
            @ApiImplicitParam(paramType ="query", name ="endTime", value ="结束时间戳，到秒", required =false, dataType ="Long"),
            @ApiImplicitParam(paramType ="query", name ="page", value ="页数", required =false, dataType ="Integer"),
            @ApiImplicitParam(paramType ="query", name ="limit", value ="每页条数", required =false, dataType ="Integer")
    })
    @RequestMapping("/exportHostExposureList")
    @ResponseBody
    public JSONObject exportHostExposureList(HostSoftwareExposureEntity hostSoftwareExposureEntity, PublicParameter parameter, @RequestParam String type,String businessZoneUuid,String isReload, HttpServletResponse response) {
        JSONObject result =new JSONObject();
        String standardDateTime=DateUtil.getTimeStamp();
        //文件名称
        String fileDownLoadName = "资产主机列表";
        try {
            fileDownLoadName = fileDownLoadName + "__" + standardDateTime;
            fileDownLoadName = new String(fileDownLoadName.getBytes("UTF-8"), "UTF-8");
        } catch (Exception e1) {
            logger.error("生成资产主机报表名称异常", e1);
        }
        //文件目录
        String destDirName=resourceExcelFileDir + "HostExposureList";
        // Same layout as the zone export: "0" when missing, with file and marker keyed by zone id
        // only. Exports of one zone with different filters therefore share the same file and
        // marker.
        if (null == businessZoneUuid) {
            businessZoneUuid = "0";
        }
        //只保留名称部分，避免路径跳出导出目录
        businessZoneUuid = new File(businessZoneUuid).getName();
        //文件路径+文件名
        String filePath = destDirName + "/" + fileDownLoadName + "(" + businessZoneUuid + ").xlsx";
        //任务进行中创建此文件
        String doingFileTemp = destDirName + "/" + businessZoneUuid + "doing.temp";
        try {
            if (!new File(destDirName).exists()) {
                FileUtils.createDirectory(destDirName);
            }
            //获取全部带该业务域Uuid名称的文件名
            String fileIsExistsName = FileUtils.isDirExistFile(destDirName, businessZoneUuid);
            //判断任务进行中的临时文件是否存在
            boolean doingFileTempIsExists = FileUtils.fileIsExists(doingFileTemp);
            //判断文件是否存在
            boolean fileIsExists = FileUtils.fileIsExists(destDirName + "/" + fileIsExistsName);
            // Same poll, start, rebuild and download rules as exportBusinessZoneAttackSurfaceList,
            // with status 1 ready, 2 building and 3 failed.
            if (null == isReload) {
                if (fileIsExists && !doingFileTempIsExists) {
                    //文件已生成
                    result.put("msg", "文件生成成功");
                    result.put("success", true);
                    result.put("filePath", fileIsExistsName);//给前端返回文件的名称
                    result.put("status", 1);
                    return result;
                }
                if (doingFileTempIsExists) {
                    if (fileIsExists) {
                        File doingFile = new File(doingFileTemp);
                        doingFile.delete();
                    }
                    result.put("msg", "文件正在生成");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");
                    result.put("status", 2);
                    return result;
                }
                if (!doingFileTempIsExists && !fileIsExists) {
                    File doingFile = new File(doingFileTemp);
                    doingFile.createNewFile();
                    new HostExposureListViewTask(hostSoftwareExposureEntity, parameter, type, businessZoneUuid, response, filePath,doingFile).start();
                    result.put("msg", "文件生成成功");
                    result.put("success", true);
                    result.put("filePath", fileDownLoadName + ".xlsx");//给前端返回文件的名称
                    result.put("status", 2);
                    return result;
                }
            }
            if (TRUE_STR.equals(isReload)) {
                FileUtils.delFile(destDirName + "/" + fileIsExistsName);
                File doingFile = new File(doingFileTemp);
                doingFile.createNewFile();
                new HostExposureListViewTask(hostSoftwareExposureEntity, parameter, type, businessZoneUuid, response, filePath,doingFile).start();
                result.put("msg", "文件生成中");
                result.put("success", true);
                result.put("filePath", fileDownLoadName + ".xlsx");
                result.put("status", 2);
                return result;
            }
            downLoadExcelList(response, destDirName + "/" + fileIsExistsName);
            return null;
        } catch (Exception e) {
            // Removing the marker on failure lets the next poll start a new build.
            File doingFile = new File(doingFileTemp);
            doingFile.delete();
            logger.error("导出资产主机:", e);
            result.put("msg", "导出资产主机:" + e);
            result.put("failed", true);
            result.put("filePath",filePath);
            result.put("status",3);
            e.printStackTrace();
            return result;
        }
    }

    /**
     * 下载excel文档列表
     */
    private void downLoadExcelList(HttpServletResponse response,String existFilePath){
        // Used by both exports to stream a finished file found by zone id back on the current
        // response.
        File src = new File(existFilePath);
        FileUtils.downloadOverView(src, response);
    }

    /**
     * Builds the host exposure export on its own thread from the bound filters, the page settings
     * and the zone id. The marker file is deleted when run ends, normally or by exception.
     */
    private class HostExposureListViewTask extends Thread{
        private HostSoftwareExposureEntity hostSoftwareExposureEntity;
        private PublicParameter parameter;
        private String type;
        private String businessZoneUuid;
        private HttpServletResponse response;
        private String filePath;
        private File doingFile;

        public HostExposureListViewTask(HostSoftwareExposureEntity hostSoftwareExposureEntity, PublicParameter parameter, String type, String businessZoneUuid, HttpServletResponse response,String filePath,File doingFile){
            this.hostSoftwareExposureEntity=hostSoftwareExposureEntity;
            this.parameter=parameter;
            this.type=type;
            this.businessZoneUuid=businessZoneUuid;
            this.response=response;
            this.filePath=filePath;
            this.doingFile=doingFile;
        }
        public HostExposureListViewTask(){
        }
        @Override
        public void run() {
            try{
                List<String> titleList = new ArrayList<>();
                Map<Integer, String[]> headerMap = new HashMap<>();
                Map<Integer, String[]> contentMap = new HashMap<>();
                Map<Integer, List> dataMap = new HashMap<>();
                Map<Integer, Boolean> whetherStrMap = new HashMap<>();

                // Stays the default-constructed page when no query runs, so the sheet-building
                // step sees no rows.
                PageInfo<HostSoftwareExposureDto> exportList =new PageInfo<>();
                DangerTaskRecordEntity recordEntity =attackSurfaceService.getNewestRecordEntityForOkHost();
                if(recordEntity!=null&&recordEntity.getStreamId()!=null){
                    // The stream is forced to the run from getNewestRecordEntityForOkHost,
                    // matching hostExposureList.
                    hostSoftwareExposureEntity.setStreamId(recordEntity.getStreamId());
                    if(!AliStringUtils.isEmpty(hostSoftwareExposureEntity.getOpenPorts())){
                        hostSoftwareExposureEntity.setOpenPorts(hostSoftwareExposureEntity.getOpenPorts().toUpperCase());
                    }
                    // Here "0" means no zone filter. A zone without subnets exports no rows, as
                    // hostExposureList returns none for the same zone.
                    boolean zoneWithoutSubnets = false;
                    // For "-1" the single-zone lookup is replaced by the ungrouped list lookup, as
                    // in hostExposureList.
                    if (StringUtils.isNotBlank(businessZoneUuid) && !("0").equals(businessZoneUuid)) {
                        //查询业务域下的子网
                        List<String> subnetUuidList = logicZoneSubnetService.findSubnetUuidListByBusinessZoneUuid(businessZoneUuid);
                        if ("-1".equals(businessZoneUuid)) {
                            subnetUuidList = logicZoneSubnetService.findSubnetUuidListByBusinessZoneUuidList(Arrays.asList(new String[]{"-1"}));
                        }
                        if (subnetUuidList != null && subnetUuidList.size() != 0) {
                            hostSoftwareExposureEntity.setQuerySubnetUuidList(subnetUuidList);
                        } else {
                            zoneWithoutSubnets = true;
                        }
                    }
                    if (!zoneWithoutSubnets) {
                        exportList = attackSurfaceService.findHostExposureDtoList(hostSoftwareExposureEntity,parameter.getPage(), parameter.getLimit());
                    }
                }
                // With no rows the workbook is still written, just without a sheet definition.
                if (!Collections3.isEmpty(exportList.getList())) {
                    //第一个sheet页添加数据
                    titleList.add("资产主机");
                    // Column i is titled headers[i] and filled from property contents[i].
                    String[] headers = {"主机名称", "主机地址", "等级", "所属安全域", "暴露服务","暴露安全域","暴露风险等级","暴露路径"};
                    String[] contents = {"hostName", "hostIp", "importantLevel", "zoneName", "openPorts","exposureZoneNames","exposureLevel","totalRoute"};
                    headerMap.put(0, headers);
                    contentMap.put(0, contents);

                    List<HostSoftwareExposureDto> list = exportList.getList();
                    for(HostSoftwareExposureDto hostSoftwareExposureDto:list){
                        if(StringUtils.isNotBlank(hostSoftwareExposureDto.getZoneName())){
                            // A zone name that is the literal text "null" is written as an empty
                            // cell.
                            if("null".equals(hostSoftwareExposureDto.getZoneName())){
                                hostSoftwareExposureDto.setZoneName("");
                            }
                        }
                        // Levels are turned into labels in place on the exported rows before
                        // writing.
                        hostSoftwareExposureDto.setImportantLevel(convertImportantLevel(hostSoftwareExposureDto.getImportantLevel()));
                        hostSoftwareExposureDto.setExposureLevel(convertExposureLevel(hostSoftwareExposureDto.getExposureLevel()));
                    }
                    dataMap.put(0, list);
                    whetherStrMap.put(0, false);
                }
                ExportExcelWrapper.exportExcel("资产主机", titleList.toArray(new String[0]),
                        headerMap, contentMap, dataMap, false, whetherStrMap, response,filePath);
                // The marker is deleted only after the workbook call returns, so polls report
                // status 2 for the whole write.
                doingFile.delete();
            }catch (Exception e){
                logger.error("资产主机导出异常",e);
                doingFile.delete();
            }
        }
    }

    /**
     * 转换重要等级
     */
    private String convertImportantLevel(String importantLevel){
        // Maps "1" to "5" to labels, e.g. "4" gives "关键". Other values such as "7" or "4.0" come
        // back unchanged, and so do null and blank.
        if (StringUtils.isNotBlank(importantLevel)){
            switch (importantLevel) {
                case "5":
                    return "核心";
                case "4":
                    return "关键";
                case "3":
                    return "重要";
                case "2":
                    return "普通";
                case "1":
                    return "一般";
                default:
                    return importantLevel;
            }
        }else{
            return importantLevel;
        }

    }

    /**
     * 转换风险等级
     */
    private String convertExposureLevel(String exposureLevel){
        // Accepts the integer and one-decimal forms, e.g. "3" and "3.0" both give "中"; "3.5" or
        // any other value, null or blank comes back unchanged.
        if (StringUtils.isNotBlank(exposureLevel)){
            switch (exposureLevel) {
                case "5":
                case "5.0":
                    return "高";
                case "4":
                case "4.0":
                    return "较高";
                case "3":
                case "3.0":
                    return "中";
                case "2":
                case "2.0":
                    return "较低";
                case "1":
                case "1.0":
                    return "低";
                default:
                    return exposureLevel;
            }
        }else{
            return exposureLevel;
        }

    }
}
