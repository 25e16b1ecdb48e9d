/*
 * Runs a compliance check over every ordered pair of logical zones that have subnets, and exports
 * the matching flows afterwards. executeRiskWarnCheck gets the flow total for each pair from
 * WhaleAccessAnalyzeClient, splits it into pages of `size` ids and posts each page to the addFlow
 * endpoint under riskPrefix. addFlow loads shared rule, zone, service and address data once per
 * streamId. It then runs one producer and forSize consumers (handleFlow), which expand each flow
 * into Cartesian range combinations, check every combination against the rules and batch-insert
 * hits through zoneWarnMapper. Once every page has finished, a CountDownLatch releases the check,
 * which writes per-pair hit counts and sets the record status. Progress goes into
 * Global.ZONE_WARN_PERCENTAGE: up to 80 while pages run, 90 while counting and 100 at the end.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.tools.excel.ExportExcelUtil;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.Descartes;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.alarm.dao.clickhouse.ZoneWarnMapper;
import com.valnevo.totems.risk.alarm.dto.AddFlowDTO;
import com.valnevo.totems.risk.alarm.dto.AllMapDTO;
import com.valnevo.totems.risk.alarm.dto.AllParamDTO;
import com.valnevo.totems.risk.alarm.dto.AllParametersDTO;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessNumDto;
import com.valnevo.totems.risk.alarm.service.RiskWarnCheckExecuteService;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceManageMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskComplianceRulesMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskWarnDetailMapper;
import com.valnevo.totems.risk.compliance.dao.mysql.RiskWarnRecordMapper;
import com.valnevo.totems.risk.compliance.dto.ComplianceInfoByPageDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeServiceDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeVerifyComplianceDTO;
import com.valnevo.totems.risk.compliance.dto.ParamFlow;
import com.valnevo.totems.risk.compliance.dto.Range;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.entity.DmRiskZoneWarnAllEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceManageEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceMatrixEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;
import com.valnevo.totems.risk.compliance.entity.RiskWarnDetailEntity;
import com.valnevo.totems.risk.compliance.entity.RiskWarnRecordEntity;
import com.valnevo.totems.risk.compliance.service.DredgeVerifyComplianceMergeService;
import com.valnevo.totems.risk.compliance.service.RiskComplianceRulesMergeService;
import com.valnevo.totems.risk.compliance.vo.AccessQueryDataVO;
import com.valnevo.totems.risk.compliance.vo.ComplianceRulesMatrixVO;
import com.valnevo.totems.whale.policy.dto.AccessQueryDTO;
import com.valnevo.totems.whale.policy.dto.AccessQueryIdsDTO;
import com.valnevo.totems.whale.policy.dto.ItemDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryIdDataRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryIdRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryRO;
import com.valnevo.totems.whale.policy.service.WhaleAccessAnalyzeClient;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class RiskWarnCheckExecuteServiceImpl implements RiskWarnCheckExecuteService {
    private static final Logger log = LogManager.getLogger(RiskWarnCheckExecuteServiceImpl.class);

    @Resource
    private RiskWarnRecordMapper riskWarnRecordDao;

    @Resource
    private LogicZoneMapper logicZoneMapper;

    /**
     * Supplies flow data. getAccessQueryId returns a page of flow ids plus a total, and
     * getAccessQueryObjectByListId resolves ids to full flow records.
     */
    @Resource
    private WhaleAccessAnalyzeClient whaleAccessAnalyzeClient;

    @Resource
    private DredgeVerifyComplianceMergeService dredgeVerifyComplianceMergeService;

    /**
     * handleFlow batch-inserts hit rows here. The check reads per-pair hit counts from it, and
     * exportHitDataStream lists the rows for one pair.
     */
    @Resource
    private ZoneWarnMapper zoneWarnMapper;

    /**
     * Receives one row per ordered zone pair once a check has finished, holding that pair's hit
     * count.
     */
    @Resource
    private RiskWarnDetailMapper riskWarnDetailMapper;

    /**
     * Its number map turns numeric protocol values into display text for exports.
     */
    @Resource
    private ProtocolMapConfig protocolMapConfig;

    @Resource
    private LogicZoneSubnetMapper logicZoneSubnetMapper;

    @Resource
    RiskComplianceRulesMapper riskComplianceRulesMapper;

    @Resource
    RiskComplianceRulesMergeService riskComplianceRulesMergeService;

    @Resource
    RiskComplianceManageMapper riskComplianceManageMapper;

    /**
     * One instance shared by every addFlow call in this process. getFixedParameters replaces it
     * with a fully loaded instance whenever a new streamId arrives.
     */
    public static volatile AllParametersDTO allParametersDTO = new AllParametersDTO();

    /**
     * handleFlow formats with this and with s only while it holds the lock on sdf, so both shared
     * formatters are serialized under one monitor.
     */
    public static SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Gives the date-only value stored as each hit row's created date. It is used under sdf's
     * lock.
     */
    public static SimpleDateFormat s = new  SimpleDateFormat("yyyy-MM-dd");


    @Value("${max_zone_access_send_count}")
    private int maxSendCount;

    /**
     * File names are appended to this without a separator, so the value must end with one for
     * exports to land inside the directory.
     */
    @Value("${access-alarm-directory.fileDir}")
    private String dirPath;

    /**
     * Used only when exportHitDataStream is called with type 0, as the row limit of the single
     * page it reads.
     */
    @Value("${zone_access_alarm_excel_num}")
    private int accessNum;

    @Value("${export_csv_max_num}")
    private Integer maxNum;

    @Value("${shell_csv}")
    private String csvSh;

    /**
     * Flows per page. It is the divisor in the page-count math and the page size requested from
     * the analysis client. It must be positive, because zero makes the division throw
     * ArithmeticException.
     */
    @Value("${risk-warn.size}")
    private int size;

    @Value("${risk-warn.setCorePoolSize}")
    private int setCorePoolSize;

    @Value("${risk-warn.cutSize}")
    private int cutSize;

    /**
     * Each consumer inserts its buffered hit rows once it holds at least this many.
     */
    @Value("${risk-warn.insertCkSize}")
    private int insertCkSize;

    /**
     * Number of consumer tasks addFlow starts for each page. Its latch waits for these plus the
     * one producer.
     */
    @Value("${risk-warn.forSize}")
    int forSize;

    /**
     * 'api/complianceMerge/addFlow' is appended directly to this, so the prefix has to end with a
     * slash.
     */
    @Value("${topology.risk-prefix}")
    String riskPrefix;

    /**
     * Runs the top-level check task and the export tasks.
     */
    @Autowired
    @Qualifier(value = "riskWarnCheckExecutor")
    private Executor riskWarnCheckExecutor;

    /**
     * Runs the consumer tasks that handleFlow creates.
     */
    @Autowired
    @Qualifier(value = "riskRuleWarnCheckGetExecutor")
    private Executor riskRuleWarnCheckGetExecutor;

    /**
     * Runs the producer task in addFlow that fills the queue.
     */
    @Autowired
    @Qualifier(value = "riskRuleWarnCheckAddExecutor")
    private Executor riskRuleWarnCheckAddExecutor;

    /**
     * Runs one task per page. Each task posts its page to the addFlow endpoint.
     */
    @Autowired
    @Qualifier(value = "riskRuleWarnCheckDistributeExecutor")
    private Executor riskRuleWarnCheckDistributeExecutor;

    /**
     * Client-credentials template used by the page tasks to post AddFlowDTO to the addFlow
     * endpoint.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate oAuth2RestTemplate;

    private final RestTemplate restTemplate;

    /**
     * Builds restTemplate from Spring Boot's RestTemplateBuilder.
     */
    public RiskWarnCheckExecuteServiceImpl(RestTemplateBuilder restTemplateBuilder) {
        this.restTemplate = restTemplateBuilder.build();
    }

    /**
     * Returns at once and does the work on riskWarnCheckExecutor. The record is marked finished
     * in the finally block, also when the check stops early: status 1, or status 2 when the check
     * failed or a page could not be checked.
     */
    @Override
    public void executeRiskWarnCheck(String recordId) {
        // The task below is created with recordId as its ExecutorDto id. A call whose recordId is
        // already a key in ExtendedExecutor is skipped without starting anything.
        if (ExtendedExecutor.containsKey(recordId)) {
            log.info("线程recordId:" + recordId + "，已经存在！");
            return;
        }
        riskWarnCheckExecutor.execute(new ExtendedRunnable(new ExecutorDto(recordId, "", "", new Date())){
            @Override
            protected void start() throws InterruptedException, Exception {
                // Shared with every page task. Any failed post or any exception in this task sets
                // it, and the finally block maps true to status 2 and false to status 1.
                AtomicBoolean failed = new AtomicBoolean();
                try {
                    log.info("违规告警-立即检查：start：" + recordId);
                    if(AliStringUtils.isEmpty(recordId)){
                        log.error("违规告警-立即检查：记录信息不存在");
                        return;
                    }
                    RiskWarnRecordEntity record = riskWarnRecordDao.getById(recordId);
                    if(record == null){
                        log.error("违规告警-立即检查：记录信息不存在");
                        return;
                    }

                    //1. 获取所有域信息，两两组合
                    long t1 = new Date().getTime();
                    // The page tasks share this formatter, so they format progress under its lock.
                    // The pattern yields two decimals, for example 33.33.
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Zones without subnets are removed from zoneList in place. The subnets of the
                    // remaining zones are cached in zSnetMap, so both pairing loops see only zones
                    // with subnets and need no further subnet queries.
                    List<LogicZoneEntity> zoneList = logicZoneMapper.listAllZone();
                    Map<String, List<LogicZoneSubnetEntity>> zSnetMap = Maps.newHashMap();
                    Iterator<LogicZoneEntity> iterator = zoneList.iterator();
                    log.info("当前域：" + JSONObject.toJSONString(zoneList));
                    while (iterator.hasNext()){
                        LogicZoneEntity next = iterator.next();
                        log.info("开始判断域是否为空",next.getZoneName());
                        List<LogicZoneSubnetEntity> zoneSubnetEntities = logicZoneSubnetMapper.findByZoneUuid(next.getZoneUuid());
                        if (CollectionUtils.isEmpty(zoneSubnetEntities)){
                            log.info(next.getZoneName() + "为空域-----");
                            iterator.remove();
                            continue;
                        }else {
                            zSnetMap.put(next.getZoneUuid(),zoneSubnetEntities);
                        }
                    }
                    log.info("过滤后域：" + JSONObject.toJSONString(zoneList));
                    if (CollectionUtils.isEmpty(zoneList)){
                        log.info("违规告警-立即检查：全是空域");
                        return;
                    }
                    // Counts finished page tasks, whether the post succeeded or failed, as the
                    // numerator of the progress value.
                    AtomicLong indexCount = new AtomicLong();
                    // One streamId for the whole check, sent with every page. addFlow reloads its
                    // shared parameters only when it sees a streamId different from the last one
                    // it loaded.
                    String sId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGen.randomBase62(6);
                    // Flow totals keyed "xUuid_yUuid". The second pass reads them from here
                    // instead of querying the client again.
                    HashMap<String, Integer> map = Maps.newHashMap();
                    int latchCount = 0;
                    // First pass: each ordered pair, including a zone paired with itself, is
                    // queried with page size 1 just to read its total. For example, 3 zones give 9
                    // queries.
                    for(LogicZoneEntity xZone : zoneList){
                        for(LogicZoneEntity yZone : zoneList){
                            //2. 调用拓扑计算数据流
                            log.info("开始笛卡尔域;" + xZone.getZoneName() + "_" + yZone.getZoneName());
                            AccessQueryDTO ac = new AccessQueryDTO();
                            ac.setIpType("IP4");
                            // The source is yZone and the destination is xZone. The same mapping
                            // is used in addFlow's rule filter and in the hit rows, where y
                            // becomes srcZoneUuid.
                            ItemDTO srcItem = new ItemDTO("TOPO_FOLDER", yZone.getZoneUuid());
                            ac.setSrcItem(srcItem);
                            ItemDTO dstItem = new ItemDTO("TOPO_FOLDER", xZone.getZoneUuid());
                            ac.setDstItem(dstItem);
                            ac.setPage(1);
                            ac.setSize(1);
                            log.info(xZone.getZoneName() + "_" + yZone.getZoneName() + "：请求参数：" + JSONObject.toJSONString(ac));
                            AccessQueryIdRO accessQueryId = whaleAccessAnalyzeClient.getAccessQueryId(ac);
                            log.info(xZone.getZoneName() + "_" + yZone.getZoneName() + ":数据流结果；" + JSONObject.toJSONString(accessQueryId));
                            // A null total counts as 0 pages for that pair.
                            int count = accessQueryId.getTotal() == null ? 0 : accessQueryId.getTotal().intValue();
                            map.put(xZone.getZoneUuid() + "_" + yZone.getZoneUuid(),count);
                            // Ceiling division. For example, count 250 with size 100 gives 2 full
                            // pages plus a remainder of 50, so i is 3. latchCount sums these page
                            // counts over all pairs.
                            int i = count / size;
                            int than = count % size;
                            if(than > 0){
                                i++;
                            }
                            latchCount+=i;
                            log.info(xZone.getZoneName() + "_" + yZone.getZoneName() + "可查询页数" + i);
                        }
                    }
                    log.info("所有域间总数：" + JSONObject.toJSONString(map));

                    // latchCount keeps changing during the loop, so this unchanging copy is what
                    // the page tasks capture to compute progress.
                    int indexToatl = latchCount;
                    // When no pair has any flow, the method returns early. The finally block then
                    // marks the record status 1, because nothing set failed.
                    if(indexToatl == 0){
                        log.info("违规告警-立即检查：域笛卡尔-未查到数据流");
                        return;
                    }
                    // One count per page. Each page task counts down in its finally block, also
                    // after a failed post, so await returns once every page task has run.
                    CountDownLatch latch = new CountDownLatch(latchCount);
                    int workIndex = 1;
                    // Second pass: the page count is computed again from map with the same
                    // formula. It has to match the first pass exactly, because the latch expects
                    // one countDown per task submitted here.
                    for(LogicZoneEntity xZone : zoneList){
                        List<LogicZoneSubnetEntity> xSnet = zSnetMap.get(xZone.getZoneUuid());
                        for(LogicZoneEntity yZone : zoneList){
                            List<LogicZoneSubnetEntity> ySnet = zSnetMap.get(yZone.getZoneUuid());
                            log.info("开始进入：" + xZone.getZoneName() + "_" + yZone.getZoneName());
                            int count = map.get(xZone.getZoneUuid() + "_" + yZone.getZoneUuid()) == null ? 0 : map.get(xZone.getZoneUuid() + "_" + yZone.getZoneUuid()).intValue();
                            int i = count / size;
                            int than = count % size;
                            if(than > 0){
                                // 有余数添加一页
                                i++;
                            }
                            // Each page's ids are fetched on this thread, one page after another.
                            // Only the post to addFlow is handed to the distribute executor.
                            for(int page = 1;page <= i;page++){
                                log.info("进入：" + xZone.getZoneName() + "_" + yZone.getZoneName() + "第" + page + "页");
                                AccessQueryDTO ac = new AccessQueryDTO();
                                ac.setIpType("IP4");
                                ItemDTO srcItem = new ItemDTO("TOPO_FOLDER", yZone.getZoneUuid());
                                ac.setSrcItem(srcItem);
                                ItemDTO dstItem = new ItemDTO("TOPO_FOLDER", xZone.getZoneUuid());
                                ac.setDstItem(dstItem);
                                ac.setSize(size);
                                ac.setPage(page);
                                AccessQueryIdRO accessQuery = whaleAccessAnalyzeClient.getAccessQueryId(ac);
                                List<AccessQueryIdDataRO> data = accessQuery.getData();
                                // Only the flow ids travel to addFlow, which resolves them to full
                                // records itself.
                                List<String> ids = data.stream().map(AccessQueryIdDataRO::getId).collect(Collectors.toList());
                                log.info("开始分发任务:{}",workIndex++);
                                // This streamId only keys the page task in ExecutorDto. The
                                // request body carries sId.
                                String streamId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGen.randomBase62(6);
                                riskRuleWarnCheckDistributeExecutor.execute(new ExtendedRunnable(new ExecutorDto(streamId, "", "", new Date())){
                                    @Override
                                    protected void start() throws InterruptedException, Exception {
                                        String url = riskPrefix + "api/complianceMerge/addFlow";
                                        AddFlowDTO addFlowDTO = new AddFlowDTO();
                                        addFlowDTO.setRecordId(recordId);
                                        addFlowDTO.setIdList(ids);
                                        addFlowDTO.setStreamId(sId);
                                        addFlowDTO.setXZone(xZone);
                                        addFlowDTO.setYZone(yZone);
                                        addFlowDTO.setXSnet(xSnet);
                                        addFlowDTO.setYSnet(ySnet);
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = oAuth2RestTemplate.postForObject(url, addFlowDTO, JSONObject.class);
                                        }catch (Exception e){
                                            log.error("远程调用risk中从节点任务接口返回报错:{}", e);
                                            // A failed post marks the whole check as failed and
                                            // ends this page task. The finally block still
                                            // advances progress and the latch.
                                            failed.set(true);
                                            return;
                                        }finally {
                                            // Progress covers 0 to 80 across the pages. For
                                            // example, 3 finished pages of 12 gives 3 / 12 × 80 =
                                            // 20.00. The float cast keeps the division from
                                            // truncating to 0.
                                            indexCount.incrementAndGet();
                                            synchronized (df) {
                                                Global.ZONE_WARN_PERCENTAGE = df.format((float)indexCount.intValue() / indexToatl * 80);
                                            }
                                            latch.countDown();
                                            log.info("****总线程计数减一***");
                                            log.info("进度：" + Global.ZONE_WARN_PERCENTAGE + " 列数" + indexCount.intValue() + " 总数" + indexToatl);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    try {
                        log.info("------线程等待中----------");
                        // If the wait is interrupted, the error is logged and counting continues
                        // anyway.
                        latch.await();
                    }catch (Exception e){
                        log.error("------等待报错-------");
                    }
                    Global.ZONE_WARN_PERCENTAGE = "90";
                    log.info("------开始统计-------");
                    // Hit counts for this record, grouped by source and destination zone uuid.
                    List<ZoneAccessNumDto> alarmNumList = zoneWarnMapper.getAccessAlarmNum(recordId);
                    // Writes one detail row per ordered pair, so n zones give n × n inserts. A
                    // pair with no matching count row is inserted without setting warnNum. If
                    // several rows match, the last one wins.
                    for(LogicZoneEntity srcZone : zoneList){
                        for(LogicZoneEntity dstZone : zoneList){
                            RiskWarnDetailEntity alarmDetail = new RiskWarnDetailEntity();
                            alarmDetail.setRecordId(recordId);
                            alarmDetail.setSrcZoneUuid(srcZone.getZoneUuid());
                            alarmDetail.setDstZoneUuid(dstZone.getZoneUuid());

                            for (ZoneAccessNumDto alarmNum : alarmNumList){
                                if(srcZone.getZoneUuid().equals(alarmNum.getSrcZoneUuid()) && dstZone.getZoneUuid().equals(alarmNum.getDstZoneUuid())){
                                    alarmDetail.setWarnNum(alarmNum.getAccessNum());
                                }
                            }
                            riskWarnDetailMapper.insert(alarmDetail);
                        }
                    }
                    long t2 = new Date().getTime();
                    log.info("****违规告警-立即检查用时：{}",t2-t1);
                }catch (Exception e){
                    log.error("违规告警-立即检查报错：{}", e);
                    e.printStackTrace();
                    failed.set(true);
                }finally {
                    log.info("修改检查记录:{}",recordId);
                    // The record is read again so the status update applies to the current row. It
                    // is read by id even when the early empty-id check returned.
                    RiskWarnRecordEntity record = riskWarnRecordDao.getById(recordId);
                    // 记录不存在时无需更新
                    if(record != null){
                        record.setUpdateTime(new Date());
                        record.setStatus(failed.get() ? 2 : 1);
                        riskWarnRecordDao.update(record);
                    }
                    clearCount();
                    // Set to 100 whether the check succeeded, failed or returned early.
                    Global.ZONE_WARN_PERCENTAGE = "100";
                }
            }
        });
    }

    @Override
    public void clearCount() {

    }


    /**
     * Starts one consumer on riskRuleWarnCheckGetExecutor that polls the page's shared queue until
     * getCount reaches numCount. Each polled flow is expanded into range combinations. Every
     * combination is checked against the rules, and hits are buffered and inserted in batches. All
     * consumers of a page share getCount, so together they stop once every flow has been taken.
     * Each consumer counts down la exactly once when it stops, which is what addFlow waits for.
     */
    public void handleFlow(String recordId,CountDownLatch la,AtomicLong getCount,AtomicLong numCount,AtomicLong allCount,ConcurrentLinkedQueue<AllParamDTO> ruleWarnListQueue){
        String streamId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGen.randomBase62(6);
        riskRuleWarnCheckGetExecutor.execute(new ExtendedRunnable(new ExecutorDto(streamId, streamId, "", new Date())){
            @Override
            protected void start() throws InterruptedException, Exception {
                try {
                    log.info("-----进入消费线程----------");
                    List<DmRiskZoneWarnAllEntity> allList = Lists.newArrayList();
                    // 设置一个当前时间用于入库
                    Date date = new Date();
                    String time;
                    String day;
                    synchronized (sdf) {
                        time = sdf.format(date);
                        day = s.format(date);
                    }
                    log.info("**当前消费总数****" + getCount.intValue());
                    log.info("**数据流总数据量****" + numCount.intValue());
                    // When numCount is 0, the loop never runs and the task counts down at once.
                    // When the queue is empty but flows are still expected, the task sleeps one
                    // second and tries again.
                    while (getCount.intValue() < numCount.intValue()) {
                        log.info("-----进入消费判断-队列长度---------" + ruleWarnListQueue.size());
                        log.info("**当前消费总数****" + getCount.intValue());
                        log.info("**数据流总数据量****" + numCount.intValue());
                        AllParamDTO poll = ruleWarnListQueue.poll();
                        if(poll != null){
                            log.info("-----开始消费-----------");
                            // 自增
                            getCount.incrementAndGet();
                            // 使用笛卡尔 加线程池，进行处理，
                            AccessQueryDataRO dataRO = poll.getAccessQueryDataRO();
                            AllMapDTO allMapDTO = poll.getAllMapDTO();
                            // The flow's node uuids are stored as the src and dst subnet uuids of
                            // every hit row built from this flow.
                            String srcNodeUuid = dataRO.getSrcNodeUuid();
                            String dstNodeUuid = dataRO.getDstNodeUuid();
                            // 1. 将数据流基础数据，转换为笛卡尔所需格式
                            AccessQueryDataVO accessQueryDataVO = descartesParameter(dataRO);
                            // 2. 调用笛卡尔计算算法。
                            List<ParamFlow> paramFlows = descartesFlow(accessQueryDataVO);
                            // 3. 笛卡尔计算后的结果，调用风险检测算法
                            // 3.1  方法入参DredgeVerifyComplianceDTO
                            for (ParamFlow flow : paramFlows){
                                // Passes x as the destination district and y as the source
                                // district, in line with the pair query.
                                DredgeVerifyComplianceDTO complianceDTO = dredgeVerifyParameter(flow,allMapDTO.getXZoneUuid(),allMapDTO.getYZoneUuid());
                                long time1 = System.currentTimeMillis();
                                // The result picks the checker: verifyDredgeAny2Compliance when
                                // true, verifyDredge2Compliance when false. Both get the page's
                                // rule list, the Y then X matrix lists, and the three maps read
                                // from the static allParametersDTO at the time of the call.
                                boolean anyFlag = dredgeVerifyComplianceMergeService.verifyParamAnyCompliance(complianceDTO,false);
                                List<ComplianceRulesMatrixVO> complianceRulesMatrixVOList;
                                if(anyFlag){
                                    complianceRulesMatrixVOList =dredgeVerifyComplianceMergeService.verifyDredgeAny2Compliance(complianceDTO,allMapDTO.getAllRuleList(),allMapDTO.getComplianceMatrixEntitiesY(),allMapDTO.getComplianceMatrixEntitiesX(),allParametersDTO.getZoneMap(),allParametersDTO.getServiceMap(),allParametersDTO.getAddressMap(),false);
                                }else {
                                    complianceRulesMatrixVOList =dredgeVerifyComplianceMergeService.verifyDredge2Compliance(complianceDTO,allMapDTO.getAllRuleList(),allMapDTO.getComplianceMatrixEntitiesY(),allMapDTO.getComplianceMatrixEntitiesX(),allParametersDTO.getZoneMap(),allParametersDTO.getServiceMap(),allParametersDTO.getAddressMap(),false);
                                }

                                long time2 = System.currentTimeMillis();
                                long l = time2 - time1;
                                log.info("*********违规检测一次时间：" + l);
                                // A row is built only for combinations that hit at least one rule.
                                // Ranges are stored as "start-end", for example port "80-80", and
                                // ruleName holds the hit rule ids joined by commas, such as
                                // "r1,r2".
                                if(CollectionUtils.isNotEmpty(complianceRulesMatrixVOList)){
                                    DmRiskZoneWarnAllEntity warnAllEntity = new DmRiskZoneWarnAllEntity();
                                    warnAllEntity.setRecordId(recordId);
                                    warnAllEntity.setSrcIp(flow.getSrcIp().getStart() + "-" + flow.getSrcIp().getEnd());
                                    warnAllEntity.setSrcZoneUuid(allMapDTO.getYZoneUuid());
                                    warnAllEntity.setDstIp(flow.getDstIp().getStart() + "-" + flow.getDstIp().getEnd());
                                    warnAllEntity.setDstZoneUuid(allMapDTO.getXZoneUuid());
                                    warnAllEntity.setDstPort(flow.getDstPort().getStart() + "-" + flow.getDstPort().getEnd());
                                    warnAllEntity.setProtocol(flow.getProtocol().getStart() + "-" + flow.getProtocol().getEnd());
                                    warnAllEntity.setCreatedTime(time);
                                    warnAllEntity.setCreatedDate(day);
                                    warnAllEntity.setSrcSubnetUuid(srcNodeUuid);
                                    warnAllEntity.setDstSubnetUuid(dstNodeUuid);
                                    String collect = complianceRulesMatrixVOList.stream().map(r -> r.getRuleId()).collect(Collectors.joining(","));
                                    warnAllEntity.setRuleName(collect);
                                    allList.add(warnAllEntity);
                                }
                                // Counts every checked combination across all consumers of this
                                // page, hit or not.
                                log.info("************************计算到第" + allCount.incrementAndGet() + "条数据****************");
                                // 一次塞入多条数据
                                if(allList.size() >= insertCkSize){
                                    long in1 = System.currentTimeMillis();
                                    zoneWarnMapper.insertBatch(allList,recordId,date,day);
                                    allList.clear();
                                    long in2 = System.currentTimeMillis();
                                    log.info("********插入一次时间*****:" + (in2 -in1));
                                }
                            }
                        }else {
                            // 队列为空，一秒后再尝试
                            Thread.sleep(1000l);
                        }
                    }
                    if(CollectionUtils.isNotEmpty(allList)){
                        log.info("************************剩下的" + allList.size() + "入库****************");
                        zoneWarnMapper.insertBatch(allList,recordId,date,day);
                    }
                }catch (InterruptedException e){
                    throw e;
                }finally {
                    log.info("-----消费线程完成,计数器减一----------");
                    la.countDown();
                }
            }
        });
    }

    // 远程调用
    @Override
    public ReturnT addFlow(AddFlowDTO addFlowDTO) throws Exception {
        log.info("-----------进入http请求---------------------");
        // This call is synchronized. Concurrent pages of a new check wait while the first one
        // loads, and the rest find a matching streamId and reuse the result. The code below reads
        // the static field, not the returned value.
        getAllParametersDTO(addFlowDTO.getStreamId());
        LogicZoneEntity xZone = addFlowDTO.getXZone();
        LogicZoneEntity yZone = addFlowDTO.getYZone();
        List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX = new ArrayList<>();
        // Each list gets exactly one entry, built from the zone and its subnets.
        addZoneList(complianceMatrixEntitiesX,xZone,addFlowDTO.getXSnet());

        List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY = new ArrayList<>();
        addZoneList(complianceMatrixEntitiesY,yZone,addFlowDTO.getYSnet());

        List<RiskComplianceRulesEntity> allRuleList = new ArrayList<>();
        allParametersDTO.getRiskComplianceRulesEntityList();
        allRuleList.addAll(allParametersDTO.getRiskComplianceRulesEntityList());
        // Keeps only rules whose destination district is xZone and whose source district is yZone.
        // For example, for x = A and y = B, a rule from B to A is kept and a rule from A to B is
        // not.
        for (RiskComplianceRulesEntity rule : allParametersDTO.getZoneRulelist()){
            if(StringUtils.equals(xZone.getZoneUuid(),rule.getDstDistrictId()) && StringUtils.equals(yZone.getZoneUuid(),rule.getSrcDistrictId())){
                allRuleList.add(rule);
            }

        }

        ConcurrentLinkedQueue<AllParamDTO> ruleWarnListQueue = new ConcurrentLinkedQueue<>();
        // 线程使用的计算器
        AtomicLong addCount = new AtomicLong();
        AtomicLong getCount = new AtomicLong();
        AtomicLong allCount = new AtomicLong();
        AtomicLong numCount = new AtomicLong();
        AccessQueryIdsDTO ac = new AccessQueryIdsDTO();
        ac.setIds(addFlowDTO.getIdList());
        // Resolves the page's ids into full flow records with address, port and protocol ranges.
        AccessQueryRO accessQueryByIds = whaleAccessAnalyzeClient.getAccessQueryObjectByListId(ac);
        List<AccessQueryDataRO> data = accessQueryByIds.getData();
        int size = data.size();
        // Set before any task starts, so every consumer knows from the beginning how many flows to
        // take.
        numCount.addAndGet(size);
        // Counts the one producer plus forSize consumers. For example, forSize 4 gives a latch of
        // 5.
        CountDownLatch la= new CountDownLatch(1 + forSize);

        String streamId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGen.randomBase62(6);
        // The producer wraps each flow in its own AllParamDTO. All of them share the same zone
        // uuids, matrix lists and rule list.
        riskRuleWarnCheckAddExecutor.execute(new ExtendedRunnable(new ExecutorDto(streamId, streamId, "", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                try {
                    log.info("开启线程---读取数据流，存入队列");
                    for(AccessQueryDataRO da : data){
                        AllMapDTO allMapDTO = new AllMapDTO();
                        allMapDTO.setXZoneUuid(xZone.getZoneUuid());
                        allMapDTO.setYZoneUuid(yZone.getZoneUuid());
                        allMapDTO.setComplianceMatrixEntitiesY(complianceMatrixEntitiesY);
                        allMapDTO.setComplianceMatrixEntitiesX(complianceMatrixEntitiesX);
                        allMapDTO.setAllRuleList(allRuleList);
                        AllParamDTO allParamDTO = new AllParamDTO();
                        allParamDTO.setAllMapDTO(allMapDTO);
                        allParamDTO.setAccessQueryDataRO(da);
                        ruleWarnListQueue.offer(allParamDTO);
                        // 数据计算器
                        addCount.incrementAndGet();
                        log.info("***********往队列插数据****" + addCount.intValue());
                    }
                }catch (Exception e){
                    throw e;
                }finally {
                    log.info("-----读取线程完成----------");
                    la.countDown();
                    log.info("-----读取线程完成,计数器减一----------");
                }
            }
        });

        // Each call starts one consumer. They all share getCount, numCount, allCount and the
        // queue, and each adds its own batch inserts.
        for (int i = 0 ; i < forSize ;i++){
            log.info("开启数据流处理线程：" + i);
            // 处理从节点
            handleFlow(addFlowDTO.getRecordId(),la,getCount,numCount,allCount,ruleWarnListQueue);
        }

        try {
            log.info("------一列数据处理线程开始等待----------");
            // Errors inside the producer or the consumers never reach this method. It returns
            // "success" once the latch opens, and also when the wait is interrupted.
            la.await();
            log.info("------一列数据处理线程等待中已完成----------");

        }catch (Exception e){
            log.error("------等待报错-------");
        }
        return new ReturnT<>("success");
    }

    // recordId 违规检查id 、 srcZoneUuid源域id、 dstZoneUuid 目的域id 、 type 导出类型（0 分页，1 导出csv，其余导出excel）
    @Override
    public void exportHitDataStream(String recordId, String srcZoneUuid, String dstZoneUuid,int  type) {
        // id appears only in the log message. Both the skip test and the task key use recordId.
        String id = recordId+"_"+srcZoneUuid+"_"+dstZoneUuid;
        if (ExtendedExecutor.containsKey(recordId)) {
            log.info("taskId:" + id + "，已经存在！");
            return;
        }
        // Runs in the background under recordId as its key, so this method returns before any file
        // exists.
        riskWarnCheckExecutor.execute(new ExtendedRunnable(new ExecutorDto(recordId,"","",new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                String[] headers = new String[]{"源地址", "目的地址",  "目的端口", "协议", "命中规则"};
                String[] contents = new String[]{"srcIp", "dstIp", "dstPort", "protocol", "ruleName"};
                // PageHelper applies to the next query, so type 0 reads only the first accessNum
                // rows. Because type 0 is not 1, it then goes to the Excel branch.
                if(type == 0){
                    PageHelper.startPage(1, accessNum);
                }
                List<DmRiskZoneWarnAllEntity> list = zoneWarnMapper.listAccessAlarm(recordId,srcZoneUuid,dstZoneUuid);

                RiskWarnRecordEntity recordEntity = riskWarnRecordDao.getById(recordId);
                LogicZoneEntity srcZone = logicZoneMapper.getByZoneUuid(srcZoneUuid);
                LogicZoneEntity dstZone = logicZoneMapper.getByZoneUuid(dstZoneUuid);
                // This local formatter hides the static sdf. It turns the record's create time
                // into the timestamp in the file names.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

                // 此处处理，协议数字与汉字的转化
                Map<String, String> strMap = protocolMapConfig.getNumMap();
                // Normalizes rows before writing. Commas in ruleName become semicolons, a port
                // like "80-80" becomes "80", and a protocol like "6-6" becomes "6". The protocol
                // is then replaced by its text from strMap if one exists, and "0-255" becomes
                // "any".
                for (DmRiskZoneWarnAllEntity dto : list) {
                    if(StringUtils.isNoneBlank(dto.getRuleName())){
                        // 需要做一个转义
                        dto.setRuleName(dto.getRuleName().replace(",",";"));
                    }
                    // handleFlow writes ports and protocols as "start-end", so split yields the
                    // two ends that are compared.
                    if(StringUtils.isNoneBlank(dto.getDstPort()) && dto.getDstPort().contains("-")){
                        String[] split = dto.getDstPort().split("-");
                        if(StringUtils.equals(split[0], split[1])){
                            dto.setDstPort(split[0]);
                        }
                    }
                    if(StringUtils.isNoneBlank(dto.getProtocol()) && dto.getProtocol().contains("-")){
                        String[] split = dto.getProtocol().split("-");
                        if(StringUtils.equals(split[0], split[1])){
                            dto.setProtocol(split[0]);
                        }
                        // The lookup uses the protocol after collapsing, so single values like "6"
                        // are mapped. Ranges such as "0-255" are looked up as they stand.
                        if(StringUtils.isNoneBlank(strMap.get(dto.getProtocol()))){
                            dto.setProtocol(strMap.get(dto.getProtocol()));
                        }
                        // 应该是 0-255 转换为 any
                        if(StringUtils.equals("0-255",dto.getProtocol())){
                            dto.setProtocol("any");
                        }
                    }
                }

                if(type == 1) {
                    // With no rows, no CSV file is created.
                    if (CollectionUtils.isNotEmpty(list)) {
                        String content ="";
                        // For example, source zone A and destination zone B give dirPath +
                        // "A_B_yyyyMMdd_HHmmss.csv", with the timestamp taken from the record.
                        String filterPath = dirPath + srcZone.getZoneName()+ "_"  + dstZone.getZoneName() + "_" + sdf.format(recordEntity.getCreateTime()) + ".csv";
                        File file = new File(filterPath);
                        FileOutputStream fos = new FileOutputStream(file);
                        // Three fixed leading bytes are written first. Opening the stream without
                        // append truncates any existing file of this name, and the rows are
                        // appended after.
                        byte[] bs = new byte[]{-17,-69,-65};
                        fos.write(bs);
                        fos.close();
                        // Each row is appended through FileUtils.writeToFile with append set to
                        // true. The first row is preceded by the header line, and each later row
                        // by a line break. Port and protocol cells are wrapped in tab characters.
                        for(DmRiskZoneWarnAllEntity dto : list){
                            if (list.indexOf(dto) != 0) {
                                content = "\r\n";
                            }else {
                                content = "源地址,目的地址,目的端口,协议,命中规则" + "\r\n";
                            }
                            content += dto.getSrcIp()+","+dto.getDstIp()+","+"\t"+dto.getDstPort()+"\t"+","+"\t"+dto.getProtocol()+"\t"+","+dto.getRuleName();
                            FileUtils.writeToFile(filterPath, content, true);
                        }
                    }
                }else {
                    // The Excel file uses the same base name as the CSV, with .xlsx, and the sheet
                    // title "src_dst". The utility gets headers and the matching field names in
                    // the same column order.
                    String fileName = dirPath + srcZone.getZoneName()+ "_"  + dstZone.getZoneName() + "_" + sdf.format(recordEntity.getCreateTime()) + ".xlsx";
                    try {
                        ExportExcelUtil.exportExcel(srcZone.getZoneName() + "_" + dstZone.getZoneName(), headers, contents, list, new FileOutputStream(fileName));
                    } catch (FileNotFoundException e) {
                        log.error("导出命中数据流异常", e);
                    }
                }

                // Deletes a .tmp file with the same base name if one exists.
                File file = new File(dirPath + srcZone.getZoneName()+ "_"  + dstZone.getZoneName() + "_" + sdf.format(recordEntity.getCreateTime()) + ".tmp");
                if(file.exists() && file.isFile()){
                    file.delete();
                }
            }
        });
    }
    // 拆分list
    public  static List<List<DmRiskZoneWarnAllEntity>> splitList(List<DmRiskZoneWarnAllEntity> sourceList, int groupSize) {
        int length = sourceList.size();

        int num = (length + groupSize - 1) / groupSize;       //divide and round up

        List<List<DmRiskZoneWarnAllEntity>> newList = new ArrayList<>(num);

        for (int i = 0; i < num; i++) {
            int fromIndex = i * groupSize;
            int toIndex = (i + 1) * groupSize < length ? (i + 1) * groupSize : length;

            newList.add(sourceList.subList(fromIndex, toIndex));
        }
        return newList;
    }

    /**
     * Only null lists are replaced with full defaults: the whole IPv4 range, protocols 0-255, and
     * ports 0-65535. An empty list stays empty. Five groups of JSON fragments are built in the
     * order protocol, srcIp, dstIp, srcPort, dstPort and passed to Descartes.recursive. Each
     * resulting combination is joined into one JSON object and parsed into a ParamFlow. For
     * example, 2 source ranges × 1 × 1 × 1 × 3 destination ports give 6 flows.
     */
    private List<ParamFlow> descartesFlow(AccessQueryDataVO accessflow) {

        List<List<String>> flowElementGroupList = new ArrayList<List<String>>();
        // When both address lists are null, they receive the same list object.
        if(accessflow.getIp4SrcAddresses()==null||accessflow.getIp4DstAddresses()==null){
            Range range = new Range();
            range.setStart("0.0.0.0");
            range.setEnd("255.255.255.255");
            List<Range> rangeList = new ArrayList<>();
            rangeList.add(range);
            if(accessflow.getIp4SrcAddresses()==null){
                accessflow.setIp4SrcAddresses(rangeList);
            }
            if(accessflow.getIp4DstAddresses()==null){
                accessflow.setIp4DstAddresses(rangeList);
            }
        }
        if(accessflow.getProtocols()==null){
            Range range = new Range();
            range.setStart("0");
            range.setEnd("255");
            List<Range> rangeList = new ArrayList<>();
            rangeList.add(range);

            accessflow.setProtocols(rangeList);
        }
        if(accessflow.getSrcPorts()==null){
            Range range = new Range();
            range.setStart("0");
            range.setEnd("65535");

            List<Range> rangeList = new ArrayList<>();
            rangeList.add(range);
            accessflow.setSrcPorts(rangeList);
        }
        if(accessflow.getDstPorts()==null){
            Range range = new Range();
            range.setStart("0");
            range.setEnd("65535");

            List<Range> rangeList = new ArrayList<>();
            rangeList.add(range);
            accessflow.setDstPorts(rangeList);
        }
        //处理协议/端口号/Ip
        addFlowElementGroup(flowElementGroupList, "protocol", accessflow.getProtocols());
        addFlowElementGroup(flowElementGroupList, "srcIp", accessflow.getIp4SrcAddresses());
        addFlowElementGroup(flowElementGroupList, "dstIp", accessflow.getIp4DstAddresses());
        addFlowElementGroup(flowElementGroupList, "srcPort", accessflow.getSrcPorts());
        addFlowElementGroup(flowElementGroupList, "dstPort", accessflow.getDstPorts());
        //笛卡尔递归计算
        List<List<String>> recursiveResult = new ArrayList<>();
        Descartes.recursive(flowElementGroupList,recursiveResult, 0, new ArrayList<>());
        //每组笛卡尔结果，生成一组数据流，存ParamFlow
        List<ParamFlow> paramFlows = new ArrayList<>();
        // For example, a combination becomes
        // {"protocol":{"start":"6","end":"6"},"srcIp":{...},"dstIp":{...},"srcPort":{...},"dstPort":{...}}
        // before ParamFlow parsing.
        for(List<String> list:recursiveResult){
            String jsonStr = "";
            for(String string:list){
                jsonStr = jsonStr + (jsonStr.equals("") ? string : ("," +string));
            }
            jsonStr = "{"+jsonStr+"}";
            ParamFlow paramFlow = JSONObject.parseObject(jsonStr,ParamFlow.class);
            paramFlows.add(paramFlow);
        }
        return paramFlows;
    }

    /**
     * Produces one fragment per range, for example "dstPort":{"start":"80","end":"443"}, placing
     * start and end verbatim inside quotes. If any argument is null, nothing is added, so that
     * field drops out of the product entirely.
     */
    private void addFlowElementGroup(List<List<String>> flowElementGroupList, String elementKey, List<Range> elementRanges) {
        if(flowElementGroupList==null||elementKey==null||elementRanges==null){return;}

        List<String> flowElementList = new ArrayList<>();

        for(Range range:elementRanges){
            flowElementList.add("\""+elementKey+"\":{\"start\":\""+range.getStart()+"\",\"end\":\""+range.getEnd()+"\"}");
        }
        flowElementGroupList.add(flowElementList);
    }

    /**
     * Copies each of the five start/end lists into Range lists, turning integer ends into strings.
     * The results are never null, so the null defaults in descartesFlow do not apply to them. A
     * null list on dataRO, or a null integer end, throws NullPointerException.
     */
    private AccessQueryDataVO descartesParameter(AccessQueryDataRO dataRO) {
        AccessQueryDataVO accessQueryDataVO = new AccessQueryDataVO();

        List<SrcDstStringDTO> ip4Src = dataRO.getIp4SrcAddresses();
        List<Range> ip4SrcRanges = new ArrayList<>();
        for(SrcDstStringDTO dto:ip4Src){
            Range range = new Range();
            range.setStart(dto.getStart());
            range.setEnd(dto.getEnd());
            ip4SrcRanges.add(range);
        }

        List<SrcDstStringDTO> ip4Dst = dataRO.getIp4DstAddresses();
        List<Range> ip4DstRanges = new ArrayList<>();
        for(SrcDstStringDTO dto:ip4Dst){
            Range range = new Range();
            range.setStart(dto.getStart());
            range.setEnd(dto.getEnd());
            ip4DstRanges.add(range);
        }

        List<SrcDstIntegerDTO> srcPorts = dataRO.getSrcPorts();
        List<Range> srcPortsRanges = new ArrayList<>();
        for(SrcDstIntegerDTO dto:srcPorts){
            Range range = new Range();
            range.setStart(dto.getStart().toString());
            range.setEnd(dto.getEnd().toString());
            srcPortsRanges.add(range);
        }

        List<SrcDstIntegerDTO> dstPortLs = dataRO.getDstPorts();
        List<Range> dstPortLsRanges = new ArrayList<>();
        for(SrcDstIntegerDTO dto:dstPortLs){
            Range range = new Range();
            range.setStart(dto.getStart().toString());
            range.setEnd(dto.getEnd().toString());
            dstPortLsRanges.add(range);
        }

        List<SrcDstIntegerDTO> protocolsList = dataRO.getProtocols();
        List<Range> protocolsListRanges = new ArrayList<>();
        for(SrcDstIntegerDTO dto:protocolsList){
            Range range = new Range();
            range.setStart(dto.getStart().toString());
            range.setEnd(dto.getEnd().toString());
            protocolsListRanges.add(range);
        }
        accessQueryDataVO.setIp4SrcAddresses(ip4SrcRanges);
        accessQueryDataVO.setIp4DstAddresses(ip4DstRanges);
        accessQueryDataVO.setSrcPorts(srcPortsRanges);
        accessQueryDataVO.setDstPorts(dstPortLsRanges);
        accessQueryDataVO.setProtocols(protocolsListRanges);
        return accessQueryDataVO;
    }

    /**
     * y becomes the source district and x the destination district. A full IPv4 range becomes an
     * empty string. Equal protocol ends collapse, so 6-6 becomes "6". Protocol "0-255" leaves the
     * service list unset. Otherwise the destination ports are kept as "start-end", and "0-65535"
     * becomes empty. For example, protocol 6-6 with port 80-80 gives protocol "6" and dstPorts
     * "80-80".
     */
    private DredgeVerifyComplianceDTO dredgeVerifyParameter(ParamFlow flow ,String xZoneUuid,String yZoneUuid) {
        DredgeVerifyComplianceDTO complianceDTO = new DredgeVerifyComplianceDTO();
        complianceDTO.setSrcDistrictId(yZoneUuid);
        complianceDTO.setDstDistrictId(xZoneUuid);
        complianceDTO.setSrcIp(flow.getSrcIp().getStart() + '-' + flow.getSrcIp().getEnd());
        if(StringUtils.equals("0.0.0.0-255.255.255.255",complianceDTO.getSrcIp())){
            complianceDTO.setSrcIp("");
        }
        complianceDTO.setDstIp(flow.getDstIp().getStart() + '-' + flow.getDstIp().getEnd());
        if(StringUtils.equals("0.0.0.0-255.255.255.255",complianceDTO.getDstIp())){
            complianceDTO.setDstIp("");
        }
        DredgeServiceDTO serviceDTO = new DredgeServiceDTO();
        // 如果start 和 end相等，那么就去掉其中一个
        if(StringUtils.equals(flow.getProtocol().getStart(),flow.getProtocol().getEnd())){
            serviceDTO.setProtocol(flow.getProtocol().getStart());
        }else {
            serviceDTO.setProtocol(flow.getProtocol().getStart() + '-' + flow.getProtocol().getEnd());
        }
        // 如果协议为通配符，则不设置端口
        if(!StringUtils.equals("0-255",serviceDTO.getProtocol())){
            serviceDTO.setDstPorts(flow.getDstPort().getStart() + '-' + flow.getDstPort().getEnd());
            // 如果为全端口，那么端口置空
            if(StringUtils.equals("0-65535",serviceDTO.getDstPorts())){
                serviceDTO.setDstPorts("");
            }
            List<DredgeServiceDTO> serviceLs = Lists.newArrayList();
            serviceLs.add(serviceDTO);
            complianceDTO.setServiceList(serviceLs);
        }
        return complianceDTO;
    }

    private void addZoneList(List<RiskComplianceMatrixEntity> complianceMatrixEntities, LogicZoneEntity p,List<LogicZoneSubnetEntity> byZoneUuid) {
        RiskComplianceMatrixEntity riskComplianceMatrixEntity = new RiskComplianceMatrixEntity();
        riskComplianceMatrixEntity.setId(p.getId().longValue());
        riskComplianceMatrixEntity.setDistrictUuid(p.getZoneUuid());
        riskComplianceMatrixEntity.setDistrictName(p.getZoneName());
        riskComplianceMatrixEntity.setCreateTime(p.getCreateTime());
        riskComplianceMatrixEntity.setUpdateTime(p.getUpdateTime());
        riskComplianceMatrixEntity.setRemark(p.getRemark());

        String addressScope = byZoneUuid.stream().map(r -> r.getIpAddress() + "/" + r.getMaskLength()).collect(Collectors.joining(","));
        riskComplianceMatrixEntity.setAddressScope(addressScope);
        complianceMatrixEntities.add(riskComplianceMatrixEntity);
    }

    /**
     * Copies each rule into a SaveComplianceRulesDTO and runs verifyIpAndServiceByExclude on it.
     * Rules for which that throws IllegalArgumentException are removed from the given list in
     * place. Any other exception propagates to the caller.
     */
    private void removeRule(List<RiskComplianceRulesEntity> riskComplianceRulesEntityList) {
        Iterator<RiskComplianceRulesEntity> it = riskComplianceRulesEntityList.iterator();
        while (it.hasNext()){
            RiskComplianceRulesEntity next = it.next();
            SaveComplianceRulesDTO saveComplianceRulesDTO = new SaveComplianceRulesDTO();
            BeanUtils.copyProperties(next,saveComplianceRulesDTO);
            try {
                riskComplianceRulesMergeService.verifyIpAndServiceByExclude(saveComplianceRulesDTO);
            }catch (IllegalArgumentException e){
                log.error("对规则进行校验，如果排除服务大于了被排除对象就跳过", e.getStackTrace());
                it.remove();
            }
        }
    }

    /**
     * Locks on this instance. It returns the current static parameters when the streamId matches
     * and rebuilds them otherwise. A null streamId throws NullPointerException.
     */
    public synchronized AllParametersDTO getAllParametersDTO(String streamId) {
        if (streamId.equals(allParametersDTO.getStreamId())){
            return allParametersDTO;
        }
        return getFixedParameters(streamId);
    }

    private AllParametersDTO getFixedParameters(String streamId) {
        // A new object is filled first. The streamId is stored and the shared field replaced only
        // after every map has been rebuilt.
        AllParametersDTO dto = new AllParametersDTO();

        Map<String, String> zoneMap = Maps.newHashMap();
        List<LogicZoneEntity> logicZoneEntities = logicZoneMapper.listAllZone();

        // zoneMap is keyed by zone name, and the value is the comma-joined "ip/mask" subnets.
        // Zones without subnets are left out, and a repeated zone name keeps the later zone's
        // value.
        for (LogicZoneEntity zone : logicZoneEntities){
            List<LogicZoneSubnetEntity> subnetList =
                    logicZoneSubnetMapper.findByZoneUuid(zone.getZoneUuid());
            if(CollectionUtils.isNotEmpty(subnetList)){
                String ips = subnetList.stream().map(r -> r.getIpAddress() + "/" + r.getMaskLength()).collect(Collectors.joining(","));
                zoneMap.put(zone.getZoneName(),ips);
            }
        }

        dto.setZoneMap(zoneMap);
        Map<String, String> serviceMap = Maps.newHashMap();

        ComplianceInfoByPageDTO complianceInfoByPageDTO = new ComplianceInfoByPageDTO();

        // The same query object is reused: objectType 1 loads service objects here, and objectType
        // 0 loads address objects below.
        complianceInfoByPageDTO.setObjectType(1);
        List<RiskComplianceManageEntity> serviceList = riskComplianceManageMapper.selectByConditionPage(complianceInfoByPageDTO);
        if(CollectionUtils.isNotEmpty(serviceList)){
            // Collectors.toMap throws IllegalStateException if two objects share a name. The same
            // holds for the address map.
            serviceMap = serviceList.stream().collect(Collectors.toMap(RiskComplianceManageEntity::getObjectName,RiskComplianceManageEntity::getObjectInfo));
        }

        dto.setServiceMap(serviceMap);

        Map<String, String> addressMap = Maps.newHashMap();
        // 将地址对象添加到Map中
        complianceInfoByPageDTO.setObjectType(0);
        List<RiskComplianceManageEntity> addressList = riskComplianceManageMapper.selectByConditionPage(complianceInfoByPageDTO);
        if(CollectionUtils.isNotEmpty(addressList)){
            addressMap = addressList.stream().collect(Collectors.toMap(RiskComplianceManageEntity::getObjectName,RiskComplianceManageEntity::getObjectInfo));
        }

        dto.setAddressMap(addressMap);

        List<RiskComplianceRulesEntity> riskComplianceRulesEntityList = Lists.newArrayList();
        // 获取所有Z轴规则
        RiskComplianceRulesEntity riskComplianceRulesEntity = new RiskComplianceRulesEntity();
        riskComplianceRulesEntity.setRuleType(1);
        riskComplianceRulesEntityList = riskComplianceRulesMapper.listComplianceRulesByCondition(riskComplianceRulesEntity);
        // Rules rejected by the exclusion check are dropped before the list is published, and the
        // same is done for the zone rules.
        removeRule(riskComplianceRulesEntityList);
        dto.setRiskComplianceRulesEntityList(riskComplianceRulesEntityList);

        List<RiskComplianceRulesEntity> zoneRulelist = Lists.newArrayList();

        riskComplianceRulesEntity.setRuleType(0);
        zoneRulelist = riskComplianceRulesMapper.listComplianceRulesByCondition(riskComplianceRulesEntity);
        removeRule(zoneRulelist);
        dto.setZoneRulelist(zoneRulelist);
        dto.setStreamId(streamId);
        allParametersDTO = dto;
        return dto;
    }
}
