/*
 * Runs policy-suggestion tasks in the background. A task row's comma-separated settings become
 * numeric addresses, ranges, services and a time window, which drive an aggregated query. The rows
 * may then be merged into address ranges or mask segments and filled in page by page on a second
 * pool. They are written to a CSV that SuggestResultLoader loads, then exported as one Excel file
 * or a zip of several. executeExportSuggestTask repeats only the export from stored results, while
 * static counters reset by initDealInfo and read by getDealInfo track whichever task ran most
 * recently.
 */
package com.valnevo.totems.combing.suggest.service.impl;

import com.valnevo.totems.combing.suggest.dao.clickhouse.PolicySuggestCountMapper;
import com.valnevo.totems.combing.suggest.dao.clickhouse.PolicySuggestResultMapper;
import com.valnevo.totems.combing.suggest.dao.mysql.PolicySuggestTaskMapper;
import com.valnevo.totems.combing.suggest.entity.IpLongModel;
import com.valnevo.totems.combing.suggest.entity.ServiceModel;
import com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity;
import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;
import com.valnevo.totems.combing.suggest.service.SuggestTaskExecuteService;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.tools.excel.ExportExcelUtil;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.ZipUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring manages one instance, and the static progress fields below are shared by every run that
 * goes through it.
 */
@Service
public class SuggestTaskExecuteServiceImpl implements SuggestTaskExecuteService {
    private static Logger log = LoggerFactory.getLogger(SuggestTaskExecuteServiceImpl.class);
    private static final String CSV_SUFFIX = ".csv";
    private static final String CSV_FILENAME = "topo-policy-suggest_result_";
    /**
     * Rows are first appended under this temporary name, and the file is renamed to the
     * CSV_FILENAME form before being handed to the loader.
     */
    private static final String TEMP_CSV_FILENAME = "temp_topo-policy-suggest_result_";
    /**
     * Receives the renamed final CSV file once all rows are written.
     */
    @Resource
    private SuggestResultLoader suggestResultLoader;
    /**
     * Aggregation queries: the main traffic rows, plus the counterpart IP, inbound, outbound and
     * service lookups that subMerge runs against a narrowed task.
     */
    @Resource
    private PolicySuggestCountMapper policySuggestCountDao;

    /**
     * Reads the task row and updates its status: 0 while running, 1 when finished.
     */
    @Resource
    private PolicySuggestTaskMapper policySuggestTaskDao;

    /**
     * Counts and pages stored results for executeExportSuggestTask.
     */
    @Resource
    private PolicySuggestResultMapper policySuggestResultDao;

    /**
     * getStrMap is used to turn upper-case protocol names from filters into numbers, and getNumMap
     * to turn numbers back into names for output.
     */
    @Autowired
    private ProtocolMapConfig protocolMapConfig;

    /**
     * Directory prefix joined directly to file names, so it needs a trailing separator for the
     * files to land inside it.
     */
    @Value("${suggest-csv-path}")
    private String csvPath;
    /**
     * Expressed in units of ten thousand rows; it is multiplied by 10000 before being set on the
     * task, so 30 allows 300000 rows.
     */
    @Value("${max_suggest_count}")
    private int suggestCount;

    /**
     * Export directory prefix, joined directly to task names; exportFilePath also uses it as the
     * base that every export path must stay under.
     */
    @Value("${suggest.download-suggest-file}")
    private String dirPath;

    /**
     * Maximum rows per Excel workbook; larger results are split into several workbooks and zipped.
     */
    @Value("${max_export_suggest_count}")
    private int maxExportCount;

    /**
     * Maximum characters per cell piece in gathered exports; a value of 0 is replaced with 32000
     * the first time exportListSplitAndMerge runs.
     */
    @Value("${max_export_suggest_cells_count}")
    private int maxCellsCount;

    /**
     * Number of rows from the main query; getDealInfo treats 0 as "no task running".
     */
    private static AtomicLong total = new AtomicLong();

    /**
     * Row count after IP merging, used as the progress denominator; it stays 0 when the task does
     * not gather, so progress then reads dealed/0.
     */
    private static long afterMeger;

    /**
     * Incremented once per merged row by the page runnables, which run concurrently, hence the
     * atomic counter.
     */
    private static AtomicLong dealed = new AtomicLong();

    /**
     * Progress template: the two %s slots take the task id and name, #0 the start time and #1 the
     * processed/total count.
     */
    private static String taskInfoTemp = "策略梳理：梳理任务【%s，%s】,开始时间：%s,进度：#1";

    /**
     * Start of the current run in epoch milliseconds, used for the elapsed time and the rate.
     */
    private static long startDate;

    /**
     * Runs whole suggestion tasks and export jobs, so the public methods return as soon as they
     * have queued the work.
     */
    @Autowired
    @Qualifier(value = "suggestTaskExecutor")
    private Executor suggestTaskExecutor;

    // 梳理策略子任务-线程池
    @Autowired
    @Qualifier(value = "suggestSubTaskExecutor")
    private Executor suggestSubTaskExecutor;

    /**
     * <p>
     * describe:初始化处理信息
     * </p>
     *
     * @return void
     */
    void initDealInfo() {
        // Clears all progress state; it is called at task start, after success and in the failure
        // path, so total is 0 between runs and getDealInfo reports no task.
        total.set(0);
        dealed.set(0);
        afterMeger = 0;
        startDate = System.currentTimeMillis();
        // The template is restored with its %s slots because each run overwrites it with
        // String.format, using its own id and name.
        taskInfoTemp = "策略梳理：梳理任务【%s，%s】,开始时间：#0,进度：#1";
    }

    /**
     * <p>
     * describe:获取梳理进度/状态
     * </p>
     *
     * @return java.lang.String
     */
    @Override
    public String getDealInfo() {
        String result = "";
        // total is 0 when no task is running or when the main query returned nothing.
        if (total.get() > 0) {
            Date startDateTime = new Date(startDate);
            // #1 becomes dealed/afterMeger, for example 250/1000, and #0 becomes the formatted
            // start time; the %s parts were already filled when the task row was found.
            result = taskInfoTemp.replace("#1", dealed + "/" + afterMeger).replace("#0", DateUtils.formatDateTime(startDateTime));
            long currentMillis = System.currentTimeMillis();
            Date currDateTime = new Date(currentMillis);
            result += "查询总数：" + total + "条，合并ip之后：" + afterMeger + "条";
            result += ",当前时间：" + DateUtils.formatDateTime(currDateTime);
            // The millisecond difference is divided as a long before widening to double, so 90500
            // ms gives 90.0 seconds.
            double timeDuration = (currentMillis - startDate) / 1000;
            // Rows per minute: 300 rows processed in 90 seconds gives 300 / 90 * 60 = 200.0.
            double speed = dealed.get() / timeDuration * 60;
            result += "，速率：" + speed + "(条)/分钟";
        } else {
            result = "暂无梳理任务！";
        }
        return result;
    }

    /**
     * <p>
     * describe:执行梳理任务
     * </p>
     *
     * @param taskId 梳理任务id
     * @return void
     */
    @Override
    public void executeSuggestTask(final int taskId) {
        // The id string is checked with ExtendedExecutor.containsKey and also passed in the
        // ExecutorDto, so a second call while that id is known logs and returns without queuing
        // anything.
        final String id = String.valueOf(taskId);
        if (ExtendedExecutor.containsKey(id)) {
            log.info("taskId:" + id + "，已经存在！");
            return;
        }
        suggestTaskExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "策略梳理", "", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                // Resets the shared progress counters and template before loading the task.
                initDealInfo();
                // 查询任务信息
                PolicySuggestTaskEntity task = policySuggestTaskDao.findPolicySuggestTaskById(taskId);
                if (task != null) {
                    // Fills only the two %s slots, leaving #0 and #1 for getDealInfo to replace on
                    // every poll.
                    taskInfoTemp = String.format(taskInfoTemp, task.getId() + "", task.getTaskName());
                }
                // Only a task in status 2 is run; it is set to 0 here and to 1 when everything has
                // finished. A missing row or any other status makes the runnable do nothing
                // further.
                if (task != null && task.getStatus() == 2) {
                    policySuggestTaskDao.updatePolicySuggestTaskStatusById(taskId, 0, new Date());
                    log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】执行：start");
                    try {
                        log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】处理梳理条件：start");
                        String[] devIps = task.getDevIp().split(",");
                        if (devIps.length > 1) {
                            List<Long> devIpLongList = new ArrayList<>();
                            for (String devIp : devIps) {
                                devIpLongList.add(IpUtils.IPv4StringToNum(devIp));
                            }
                            task.setDevIpLongs(devIpLongList.toArray(new Long[0]));
                        } else {
                            task.setDevIpLong(IpUtils.IPv4StringToNum(task.getDevIp()));
                        }
                        // The log-center array is set only when more than one name is given; a
                        // single name is left in logCenterUniqueNames.
                        String[] logCenters = task.getLogCenterUniqueNames().split(",");
                        if (logCenters.length > 1) {
                            task.setLogCenters(logCenters);
                        }
                        // The time window is anchored on the task's create time, and every bound
                        // is stored in epoch seconds.
                        Date date = task.getCreateTime();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // By default the window ends at the create time; types 0 and 1 move the
                        // end back one hour, and types 2 and 3 keep it.
                        task.setEndTime(calendar.getTimeInMillis() / 1000);
                        // 周期类型，0：每日；1：每周；2：近两周；3：近一个月；4：特定时间段梳理
                        if (task.getTimeType() == 0) {
                            // Daily: a task created at 10:00 on day D gets an end of 09:00 on D
                            // and a begin of 09:00 on D-1, because the calendar keeps the shifted
                            // hour.
                            calendar.add(Calendar.HOUR, -1);
                            task.setEndTime(calendar.getTimeInMillis() / 1000);
                            calendar.add(Calendar.DATE, -1);
                            task.setBeginTime(calendar.getTimeInMillis() / 1000);
                        } else if (task.getTimeType() == 1) {
                            // Weekly: the end is one hour before the create time, and the begin is
                            // seven days before that end.
                            calendar.add(Calendar.HOUR, -1);
                            task.setEndTime(calendar.getTimeInMillis() / 1000);
                            calendar.add(Calendar.DATE, -7);
                            task.setBeginTime(calendar.getTimeInMillis() / 1000);
                        } else if (task.getTimeType() == 2) {
                            // Two weeks: the begin is 14 days before the create time, and the end
                            // stays at the create time.
                            calendar.add(Calendar.DATE, -14);
                            task.setBeginTime(calendar.getTimeInMillis() / 1000);
                        } else if (task.getTimeType() == 3) {
                            // Last month: the begin is 30 days before the create time, and the end
                            // stays at the create time.
                            calendar.add(Calendar.DATE, -30);
                            task.setBeginTime(calendar.getTimeInMillis() / 1000);
                        } else {
                            // Any other type takes the task's own start and end times; the same
                            // calendar converts both values in turn.
                            calendar.setTime(task.getSuggestEndTime());
                            task.setEndTime(calendar.getTimeInMillis() / 1000);
                            calendar.setTime(task.getSuggestStartTime());
                            // 开始时间后移一小时
                            task.setBeginTime(calendar.getTimeInMillis() / 1000 + 3600);
                        }
                        // 过滤条件入栈转换
                        if (!AliStringUtils.isEmpty(task.getInbound())) {
                            // Inbound and outbound filters become plain string arrays split at
                            // commas.
                            task.setInbounds(task.getInbound().split(","));
                        }
                        // 过滤条件出栈转换
                        if (!AliStringUtils.isEmpty(task.getOutbound())) {
                            task.setOutbounds(task.getOutbound().split(","));
                        }
                        // 过滤条件源地址转换
                        if (!AliStringUtils.isEmpty(task.getSrcIp())) {
                            String[] ipStrs = task.getSrcIp().split(",");
                            Set<Long> ipSet = new HashSet<>();
                            List<IpLongModel> ipList = new ArrayList<>();
                            for (int i = 0; i < ipStrs.length; i++) {
                                // The dash is tested before the slash, so any entry containing "-"
                                // is parsed as a range.
                                if (ipStrs[i].contains("-")) {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    String[] ipStrs1 = ipStrs[i].split("-");
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                                    ipList.add(ipLongModel);
                                } else if (ipStrs[i].contains("/")) {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                                    ipList.add(ipLongModel);
                                } else {
                                    ipSet.add(IpUtils.IPv4StringToNum(ipStrs[i]));
                                }
                            }
                            // The single addresses come from a HashSet, so their order in the
                            // array does not follow the input order.
                            task.setSrcIps(ipSet.toArray(new Long[0]));
                            task.setSrcIpLongs(ipList);
                        }
                        // 过滤条件目的地址转换
                        if (!AliStringUtils.isEmpty(task.getDstIp())) {
                            // Parsed the same way as the source filter, but stored in the
                            // destination fields.
                            String[] ipStrs = task.getDstIp().split(",");
                            Set<Long> ipSet = new HashSet<>();
                            List<IpLongModel> ipList = new ArrayList<>();
                            for (int i = 0; i < ipStrs.length; i++) {
                                if (ipStrs[i].contains("-")) {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    String[] ipStrs1 = ipStrs[i].split("-");
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                                    ipList.add(ipLongModel);
                                } else if (ipStrs[i].contains("/")) {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                                    ipList.add(ipLongModel);
                                } else {
                                    ipSet.add(IpUtils.IPv4StringToNum(ipStrs[i]));
                                }
                            }
                            task.setDstIps(ipSet.toArray(new Long[0]));
                            task.setDstIpLongs(ipList);
                        }
                        // 过滤条件过滤源地址转换
                        if (!AliStringUtils.isEmpty(task.getFilterSrcIp())) {
                            // Unlike srcIp, every entry here becomes an IpLongModel: a single
                            // address is a range whose start and end are equal, and duplicates are
                            // kept.
                            String[] ipStrs = task.getFilterSrcIp().split(",");
                            List<IpLongModel> ipList = new ArrayList<>();
                            for (int i = 0; i < ipStrs.length; i++) {
                                if (ipStrs[i].contains("-")) {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    String[] ipStrs1 = ipStrs[i].split("-");
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                                    ipList.add(ipLongModel);
                                } else if (ipStrs[i].contains("/")) {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                                    ipList.add(ipLongModel);
                                } else {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs[i]));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs[i]));
                                    ipList.add(ipLongModel);
                                }

                            }
                            task.setFilterSrcIps(ipList);
                        }
                        // 过滤条件过滤目的地址转换

                        if (!AliStringUtils.isEmpty(task.getFilterDstIp())) {
                            // Same conversion as the exclusion source list, applied to destination
                            // addresses.
                            String[] ipStrs = task.getFilterDstIp().split(",");
                            List<IpLongModel> ipList = new ArrayList<>();
                            for (int i = 0; i < ipStrs.length; i++) {
                                if (ipStrs[i].contains("-")) {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    String[] ipStrs1 = ipStrs[i].split("-");
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs1[0]));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs1[1]));
                                    ipList.add(ipLongModel);
                                } else if (ipStrs[i].contains("/")) {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(ipStrs[i])));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(ipStrs[i])));
                                    ipList.add(ipLongModel);
                                } else {
                                    IpLongModel ipLongModel = new IpLongModel();
                                    ipLongModel.setStartIp(IpUtils.IPv4StringToNum(ipStrs[i]));
                                    ipLongModel.setEndIp(IpUtils.IPv4StringToNum(ipStrs[i]));
                                    ipList.add(ipLongModel);
                                }
                            }
                            task.setFilterDstIps(ipList);
                        }

                        // 过滤条件目的服务转换
                        if (!AliStringUtils.isEmpty(task.getFilterService())) {
                            // Services take the form "PROTO", "PROTO/port" or "PROTO/start-end",
                            // and the upper-cased name is looked up in the string map. For
                            // example, "tcp/80-90" gives the protocol mapped from "TCP", with
                            // dstPortStart 80 and dstPortEnd 90. An unknown name passes null to
                            // Long.parseLong, which throws and ends the task through the outer
                            // catch.
                            Map<String, String> protocolMap = protocolMapConfig.getStrMap();
                            String[] filterServices = task.getFilterService().split(",");
                            List<ServiceModel> serviceModels = new ArrayList<>();
                            for (String service : filterServices) {
                                String[] services = service.split("/");
                                ServiceModel serviceModel = new ServiceModel();
                                serviceModel.setProtocol(Long.parseLong(protocolMap.get(services[0].toUpperCase())));
                                if (services.length == 2) {
                                    if (services[1].contains("-")) {
                                        String[] dstPosts = services[1].split("-");
                                        serviceModel.setDstPortStart(Long.parseLong(dstPosts[0]));
                                        serviceModel.setDstPortEnd(Long.parseLong(dstPosts[1]));
                                    } else {
                                        serviceModel.setDstPort(Long.parseLong(services[1]));
                                    }
                                }
                                serviceModels.add(serviceModel);
                            }
                            task.setServices(serviceModels);
                        }

                        // 数据筛选除除策略id转换
                        if (!AliStringUtils.isEmpty(task.getPolicyId())) {
                            // Policy ids stay as strings, split at commas.
                            task.setPolicyIds(task.getPolicyId().split(","));
                        }
                        log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】处理梳理条件：end");
                        // 执行梳理任务查询数据result
                        log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】查询主数据：start");
                        // The row cap for the main query is max_suggest_count times ten thousand.
                        task.setSuggestCount(suggestCount * 10000);
                        log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】查询数据量：" + suggestCount + "万");
                        // The main aggregated query over the prepared filters; every later step
                        // works on its rows.
                        List<PolicySuggestResultEntity> resultList = policySuggestCountDao.findSuggestCountDataBySuggestTask(task);
                        log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】查询主数据：end,数据总量：" + resultList.size());
                        if (!Collections3.isEmpty(resultList)) {
                            // total is set only when rows exist, so an empty result leaves
                            // getDealInfo reporting no task.
                            total.set(resultList.size());
                            // Protocol numbers are turned back into names for output, and a number
                            // with no map entry is written as its decimal text.
                            Map<String, String> protocolMap = protocolMapConfig.getNumMap();
                            // 判断是否合并ip
                            if (task.getIsGather()) {
                                log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】合并处理：start");
                                // 判断是否合并网段
                                if (task.getGatherMaskBit() == null) {
                                    log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】合并step1mergeContinuityIp处理：start");
                                    resultList = mergeContinuityIp(resultList, task.getGatherObjType());
                                    log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】合并step1mergeContinuityIp处理：end");
                                } else {
                                    log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】合并step1mergeSegmentIp处理：start");
                                    resultList = mergeSegmentIp(resultList, task.getGatherObjType(), task.getGatherMaskBit());
                                    log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】合并step1mergeSegmentIp处理：end");
                                }
                                // The merged count becomes the denominator that dealed is measured
                                // against.
                                afterMeger = resultList.size();
                                List<PolicySuggestResultEntity> ipSubdataList = new ArrayList<>();
                                List<PolicySuggestResultEntity> inboundSubdataList = new ArrayList<>();
                                List<PolicySuggestResultEntity> outboundSubdataList = new ArrayList<>();
                                List<PolicySuggestResultEntity> serviceSubdataList = new ArrayList<>();
                                log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】合并step2处理：start");
                                // Merged rows are split into pages of 1000. For example, 2500 rows
                                // give two full pages and a remainder page of 500, so page is 3
                                // and the latch counts 3.
                                int pageSize = 1000;
                                int page = resultList.size() / pageSize;
                                int remainder = resultList.size() % pageSize;
                                if (remainder > 0) {
                                    page += 1;
                                }
                                // Each page counts down in a finally block, so await returns even
                                // when a subMerge call throws.
                                CountDownLatch countDownLatch = new CountDownLatch(page);
                                for (int idx = 0; idx < page; idx++) {
                                    final List<PolicySuggestResultEntity> tmpResultList;
                                    // Only the last page ends at the list size when there is a
                                    // remainder. The subList views share their elements with
                                    // resultList, so subMerge's changes appear in the merged rows.
                                    if (idx == page - 1 && remainder > 0) {
                                        tmpResultList = resultList.subList(idx * pageSize, resultList.size());
                                    } else {
                                        tmpResultList = resultList.subList(idx * pageSize, (idx + 1) * pageSize);
                                    }
                                    // 梳理策略子任务-线程池
                                    suggestSubTaskExecutor.execute(new ExtendedRunnable(new ExecutorDto(id + "-" + idx, "策略梳理subMerge", "", new Date())) {
                                        @Override
                                        protected void start() throws InterruptedException, Exception {
                                            try {
                                                // subMerge narrows the shared task row by row, so pages take turns with it.
                                                synchronized (task) {
                                                    subMerge(task, tmpResultList, ipSubdataList, inboundSubdataList, outboundSubdataList, serviceSubdataList, protocolMap);
                                                }
                                            } finally {
                                                countDownLatch.countDown();
                                            }
                                        }
                                    });
                                }
                                // Blocks the task thread until every page is done, so the CSV
                                // below is written from fully filled rows.
                                countDownLatch.await();
                                log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】合并step2处理：end");
                                log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】合并处理：end");
                            } else {
                                log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】不合并处理：start");
                                for (PolicySuggestResultEntity result : resultList) {
                                    // 处理异常数据，ip 0.0.0.0--->非内网地址
                                    if ("0.0.0.0".equals(result.getSrcIp())) {
                                        result.setSrcIp("非内网地址");
                                    }
                                    if ("0.0.0.0".equals(result.getDstIp())) {
                                        result.setDstIp("非内网地址");
                                    }
                                    result.setProtocol(protocolMap.get(result.getProtocolLong() + "") == null ? result.getProtocolLong() + "" : protocolMap.get(result.getProtocolLong() + ""));
                                }
                                log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】不合并处理：end");
                            }
                            log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】结果写入csv文件：start");
                            // Each row is appended with writeToFile in append mode. A CRLF is put
                            // before a row whenever indexOf gives a position other than 0, so rows
                            // are separated without a trailing line break.
                            String content = "";
                            // Both date columns use the task's create time: one as epoch seconds,
                            // the other formatted as yyyy-MM-dd.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String filterPath = csvPath + TEMP_CSV_FILENAME + taskId + CSV_SUFFIX;
                            for (PolicySuggestResultEntity result : resultList) {
                                if (resultList.indexOf(result) != 0) {
                                    content = "\r\n";
                                }
                                // Column order is task id, device IP, create seconds, create date,
                                // source, destination, protocol, port, inbound, outbound, service,
                                // count. A null device IP or service becomes empty text, while
                                // other null values are concatenated as the text "null".
                                content += taskId + "," + (null == result.getDevIp() ? "" : result.getDevIp())
                                        + "," + date.getTime() / 1000
                                        + "," + sdf.format(date)
                                        + "," + result.getSrcIp()
                                        + "," + result.getDstIp()
                                        + "," + result.getProtocol()
                                        + "," + result.getDstPort()
                                        + "," + result.getInbound()
                                        + "," + result.getOutbound()
                                        + "," + (null == result.getService() ? "" : result.getService())
                                        + "," + result.getCountNum();
                                FileUtils.writeToFile(filterPath, content, true);
                            }
                            File file = new File(filterPath);
                            // Moves the completed temporary file to the final name, and that final
                            // file is the one passed to the loader.
                            file.renameTo(new File(csvPath + CSV_FILENAME + taskId + CSV_SUFFIX));
                            suggestResultLoader.load(new File(csvPath + CSV_FILENAME + taskId + CSV_SUFFIX));
                            log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】结果写入csv文件：end");
                        }
                        // 执行梳理策略导出操作
                        // 等待30s，
                        try {
                            // Waits 30 seconds after loading before exporting; an interrupt is
                            // logged and rethrown, which reaches the outer catch and resets
                            // progress.
                            Thread.sleep(1000 * 30);
                        } catch (InterruptedException e) {
                            log.error("", e);
                            throw e;
                        }
                        // Exports only when the query returned rows; resultList is then either the
                        // merged and filled list or the relabelled raw list.
                        if (task != null && resultList != null && resultList.size() > 0) {
                            // Gathered tasks get six columns read from the *Excel properties;
                            // other tasks get seven raw columns.
                            Map<String, List<String>> resultMap = getExportHeaderContent(task.getIsGather());
                            List<String> headerList = resultMap.get("headerList");
                            List<String> contentList = resultMap.get("contentList");
                            int count = resultList.size();
                            // Above maxExportCount rows, the list is written as several workbooks
                            // of at most maxExportCount rows each, which are then zipped together.
                            if (count > maxExportCount) {
                                int num = 0;
                                int endNum = num + maxExportCount;
                                List<String> fileList = new ArrayList<String>();
                                String fileName = exportFilePath(dirPath + task.getTaskName() + "梳理结果");
                                List<PolicySuggestResultEntity> suggestList = new ArrayList<>();
                                // Each pass writes rows num to endNum, and when num reaches count
                                // the files are zipped and the loop ends. For example, 25000 rows
                                // with a limit of 10000 give files ending 1-10000, 10001-20000 and
                                // 20001-25000.
                                while (true) {
                                    log.info("num: " + num);
                                    log.info("endNum: " + endNum);
                                    log.info("count: " + count);
                                    if (num >= count) {
                                        try {
                                            // A zip failure is logged only, and the task is still
                                            // marked finished afterwards.
                                            ZipUtil.writeZip(fileList, fileName);
                                        } catch (IOException ex) {
                                            log.error("策略梳理打压缩包异常: ", ex);
                                        }
                                        break;
                                    }
                                    // The last slice is clamped to the list size so that subList
                                    // stays within bounds.
                                    if (endNum > count) {
                                        endNum = count;
                                    }
                                    // Works on a copy made by Collections3.deepCloneList of the
                                    // current slice rather than on the subList view.
                                    suggestList = Collections3.deepCloneList(resultList.subList(num, endNum));
                                    // 策略梳理导出合并单元格和表头并重新拼接数据
                                    if (task.getIsGather()) {
                                        // Gathered rows hold ";"- and "#"-joined groups, which are
                                        // spread over several Excel rows here.
                                        suggestList = exportListSplitAndMerge(task, suggestList);
                                    }
                                    try {
                                        // 根据文件名导出excel文档
                                        String filePath = fileName + (num + 1) + "-" + ((num + maxExportCount) > count ?
                                                count : (num + maxExportCount)) + ".xlsx";
                                        ExportExcelUtil.exportExcel(task.getTaskName() + "梳理结果",
                                                headerList.toArray(new String[0]),
                                                contentList.toArray(new String[0]),
                                                suggestList, task.getIsGather(), new FileOutputStream(filePath));
                                        // Only workbooks written without an exception are added to
                                        // the zip list; a FileNotFoundException is rethrown and
                                        // ends the task.
                                        fileList.add(filePath);
                                    } catch (FileNotFoundException e) {
                                        throw e;
                                    }
                                    suggestList.clear();
                                    suggestList = new ArrayList<>();
                                    num = num + maxExportCount;
                                    endNum = endNum + maxExportCount;
                                    try {
                                        // Pauses one second between workbooks; an interrupt is
                                        // rethrown.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        throw e;
                                    }
                                }

                            } else {
                                // 策略梳理导出合并单元格和表头并重新拼接数据
                                if (task.getIsGather()) {
                                    // At or below the limit, all rows go into a single workbook
                                    // named after the task, after exportFilePath has confirmed the
                                    // path stays inside dirPath.
                                    resultList = exportListSplitAndMerge(task, resultList);
                                }
                                String fileName = exportFilePath(dirPath + task.getTaskName() + "梳理结果.xlsx");
                                try {
                                    // 根据文件名导出excel文档
                                    ExportExcelUtil.exportExcel(task.getTaskName() + "梳理结果",
                                            headerList.toArray(new String[0]),
                                            contentList.toArray(new String[0]),
                                            resultList, task.getIsGather(), new FileOutputStream(fileName));
                                } catch (FileNotFoundException e) {
                                    throw e;
                                }
                            }
                            // After exporting, any .tmp file with the same base name in the export
                            // directory is removed.
                            File file = new File(exportFilePath(dirPath + task.getTaskName() + "梳理结果.tmp"));
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                        // 更新任务状态为完成1
                        policySuggestTaskDao.updatePolicySuggestTaskStatusById(taskId, 1, new Date());
                        log.info("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】执行：end");
                        // Progress is reset after success as well as on failure, so getDealInfo
                        // reports no task once a run ends.
                        initDealInfo();
                    } catch (Exception e) {
                        // On failure, progress is reset and the exception rethrown; the task's
                        // status stays at 0.
                        initDealInfo();
                        log.error("策略梳理：梳理任务【" + task.getId() + "，" + task.getTaskName() + "】执行出现异常", e);
                        throw e;
                    }

                }
            }
        });

    }

    /**
    * <p>
    * describe:梳理任务-线程池mergeTask
    * </p>
    *
    * @param task task
    * @param resultList resultList
    * @param ipSubdataList ipSubdataList
    * @param inboundSubdataList inboundSubdataList
    * @param outboundSubdataList outboundSubdataList
    * @param serviceSubdataList serviceSubdataList
    * @param protocolMap protocolMap
    * @return void
    */
    void subMerge(PolicySuggestTaskEntity task, List<PolicySuggestResultEntity> resultList,
                             List<PolicySuggestResultEntity> ipSubdataList, List<PolicySuggestResultEntity> inboundSubdataList,
                             List<PolicySuggestResultEntity> outboundSubdataList, List<PolicySuggestResultEntity> serviceSubdataList, Map<String, String> protocolMap) {
        // For each merged row, the shared task is narrowed to that row's address range and queried
        // again for counterpart addresses, inbound zones, outbound zones and services, whose
        // results are joined into strings on the row. The task object is changed row by row, which
        // is why its one caller holds synchronized(task).
        for (PolicySuggestResultEntity result : resultList) {
            StringBuffer service = new StringBuffer();
            StringBuffer inbound = new StringBuffer();
            StringBuffer outbound = new StringBuffer();
            // For source or source-and-destination gathering, the row's range becomes the only
            // source filter: the list-style source filters and the destination model are cleared.
            // A row without a model keeps the previous row's source model.
            if (task.getGatherObj() == 0 || task.getGatherObj() == 2) { // 0:源地址；1：目的地址；2：源地址&目的地址
                if (result.getIpLongModel() != null) {
                    task.setSrcIpLongModel(result.getIpLongModel());
                }

                task.setSrcIps(null);
                task.setSrcIpLongs(null);
                task.setDstIpLongModel(null);
            } else {
                // Destination gathering mirrors the source case: the row's range becomes the
                // destination filter, and the source model is cleared.
                if (result.getIpLongModel() != null) {
                    task.setDstIpLongModel(result.getIpLongModel());
                }


                task.setDstIps(null);
                task.setDstIpLongs(null);
                task.setSrcIpLongModel(null);
            }
            // 这里查询所有ip，后续需要拼接入站、出站和服务、ip、计数
            ipSubdataList = policySuggestCountDao.findSuggestCountIpSubdataBySuggestTask(task);
            if (Collections3.isEmpty(ipSubdataList)) {
                log.info("------");
                Gson gson = new Gson();
                log.info(gson.toJson(task));
                ipSubdataList = policySuggestCountDao.findSuggestCountIpSubdataBySuggestTask(task);
            }

            // If both attempts return nothing, the row keeps its own strings, and only its
            // protocol and port are cleared below.
            if (!Collections3.isEmpty(ipSubdataList)) {
                // gatherObj：0，源地址；1，目的地址
                if (task.getGatherObj() == 0 || task.getGatherObj() == 1) {
                    // 处理异常数据的情况，ip 0.0.0.0--->非内网地址
                    ipSubdataList = mergeContinuityIp(ipSubdataList, task.getGatherObj() == 0 ? 1 : 0);
                } else if (task.getGatherObj() == 2) {
                    // With gatherObj 2, each counterpart destination stays separate and gets a
                    // single-address IpLongModel, which later narrows the task for that address.
                    for (PolicySuggestResultEntity subdata : ipSubdataList) {
                        IpLongModel model = new IpLongModel();
                        model.setStartIp(IpUtils.IPv4StringToNum(subdata.getDstIp()));
                        model.setEndIp(IpUtils.IPv4StringToNum(subdata.getDstIp()));
                        subdata.setIpLongModel(model);
                        // 处理异常数据的情况，ip 0.0.0.0--->非内网地址
                        if ("0.0.0.0".equals(subdata.getDstIp())) {
                            subdata.setDstIp("非内网地址");
                        }
                    }
                } else {
                    // Any other gatherObj value does the same with source addresses.
                    for (PolicySuggestResultEntity subdata : ipSubdataList) {
                        IpLongModel model = new IpLongModel();
                        model.setStartIp(IpUtils.IPv4StringToNum(subdata.getSrcIp()));
                        model.setEndIp(IpUtils.IPv4StringToNum(subdata.getSrcIp()));
                        subdata.setIpLongModel(model);
                        // 处理异常数据的情况，ip 0.0.0.0--->非内网地址
                        if ("0.0.0.0".equals(subdata.getSrcIp())) {
                            subdata.setSrcIp("非内网地址");
                        }
                    }
                }
                StringBuffer ipStr = new StringBuffer();
                // 根据合并结果查询出连续ip对应的入站、出站和服务
                if (task.getGatherObj() == 0 || task.getGatherObj() == 1) {
                    // 合并条件为按源地址/目的地址合并时，这种情况服务和入站、出站为一对多的关系,需要把单条数据查询对应出入站和服务进行拼接
                    inboundSubdataList = policySuggestCountDao.findSuggestCountInboundSubdataBySuggestTask(task);
                    outboundSubdataList = policySuggestCountDao.findSuggestCountOutboundSubdataBySuggestTask(task);
                    serviceSubdataList = policySuggestCountDao.findSuggestCountServiceSubdataBySuggestTask(task);
                    for (PolicySuggestResultEntity subdata : ipSubdataList) {
                        if (task.getGatherObj() == 0) {
                            ipStr.append("#" + subdata.getDstIp() + "(" + subdata.getCountNum() + ")");
                        } else {
                            ipStr.append("#" + subdata.getSrcIp() + "(" + subdata.getCountNum() + ")");
                        }
                    }
                    if (!Collections3.isEmpty(serviceSubdataList)) {
                        service.append(";");
                        for (PolicySuggestResultEntity serviceData : serviceSubdataList) {
                            // Each service reads "#name/port(count)", where the name is the
                            // protocol name when the number map has it, otherwise the number.
                            service.append("#")
                                    .append(protocolMap.get(serviceData.getProtocolLong() + "") == null ?
                                            serviceData.getProtocolLong() : protocolMap.get(serviceData.getProtocolLong() + ""))
                                    .append("/" + serviceData.getDstPort())
                                    .append("(" + serviceData.getCountNum() + ")");
                        }
                    }
                    if (!Collections3.isEmpty(inboundSubdataList)) {
                        inbound.append(";");
                        for (PolicySuggestResultEntity inboundData : inboundSubdataList) {
                            inbound.append("#").append(inboundData.getInbound());
                        }
                    }
                    if (!Collections3.isEmpty(outboundSubdataList)) {
                        outbound.append(";");
                        for (PolicySuggestResultEntity outboundData : outboundSubdataList) {
                            outbound.append("#").append(outboundData.getOutbound());
                        }
                    }
                } else {
                    // Here every counterpart address narrows the task again and opens its own ";"
                    // group in service, inbound and outbound, even when its queries return
                    // nothing. This keeps group positions in line with the address list that
                    // exportListSplitAndMerge splits.
                    for (PolicySuggestResultEntity subdata : ipSubdataList) {
                        // In this branch gatherObj is neither 0 nor 1, so 2 takes the else path
                        // and narrows by destination, while any other value narrows by source.
                        if (task.getGatherObj() != 0 && task.getGatherObj() != 2) {
                            ipStr.append(";" + subdata.getSrcIp() + "(" + subdata.getCountNum() + ")");
                            task.setSrcIpLongModel(subdata.getIpLongModel());

                            task.setSrcIps(null);
                            task.setSrcIpLongs(null);
                        } else {
                            ipStr.append(";" + subdata.getDstIp() + "(" + subdata.getCountNum() + ")");
                            task.setDstIpLongModel(subdata.getIpLongModel());

                            task.setDstIps(null);
                            task.setDstIpLongs(null);
                        }
                        // Three queries run per counterpart address, so a row with many
                        // counterparts makes many database calls.
                        serviceSubdataList = policySuggestCountDao.findSuggestCountServiceSubdataBySuggestTask(task);
                        inboundSubdataList = policySuggestCountDao.findSuggestCountInboundSubdataBySuggestTask(task);
                        outboundSubdataList = policySuggestCountDao.findSuggestCountOutboundSubdataBySuggestTask(task);
                        service.append(";");
                        if (!Collections3.isEmpty(serviceSubdataList)) {
                            for (PolicySuggestResultEntity serviceData : serviceSubdataList) {
                                service.append("#")
                                        .append(protocolMap.get(serviceData.getProtocolLong() + "") == null ?
                                                serviceData.getProtocolLong() : protocolMap.get(serviceData.getProtocolLong() + ""))
                                        .append("/" + serviceData.getDstPort())
                                        .append("(" + serviceData.getCountNum() + ")");
                            }
                        }
                        inbound.append(";");
                        if (!Collections3.isEmpty(inboundSubdataList)) {
                            for (PolicySuggestResultEntity inboundData : inboundSubdataList) {
                                inbound.append("#").append(inboundData.getInbound());
                            }
                        }
                        outbound.append(";");
                        if (!Collections3.isEmpty(outboundSubdataList)) {
                            for (PolicySuggestResultEntity outboundData : outboundSubdataList) {
                                outbound.append("#").append(outboundData.getOutbound());
                            }
                        }
                    }
                }

                //拼接保存查询出来的服务、入站和出站
                if (service.length() > 1) {
                    // For gatherObj 0/1 the buffer holds ";#TCP/80(5)#UDP/53(2)". Replacing ";#"
                    // with ";" and dropping the leading ";" then gives "TCP/80(5)#UDP/53(2)", with
                    // "#" between items. For other gatherObj values each counterpart IP adds its
                    // own ";" group, followed by "#..." items when it has any, so ";#a#b;;#c"
                    // becomes "a#b;;c". Here ";" separates per-IP groups and "#"
                    // separates items inside a group. exportListSplitAndMerge relies on this ";" /
                    // "#" layout.
                    result.setService(service.toString().replace(";#", ";").substring(1));
                }
                // Inbound and outbound get the same ";#"-to-";" rewrite as service. A buffer
                // holding only ";" is skipped, so the row keeps its queried value.
                if (inbound.length() > 1) {
                    result.setInbound(inbound.toString().replace(";#", ";").substring(1));
                }
                if (outbound.length() > 1) {
                    result.setOutbound(outbound.toString().replace(";#", ";").substring(1));
                }
                service = new StringBuffer();
                inbound = new StringBuffer();
                outbound = new StringBuffer();
                // 保存合并后ip格式
                if (task.getGatherObj() != 0 && task.getGatherObj() != 2) {
                    result.setSrcIp(ipStr.substring(1));
                } else {
                    result.setDstIp(ipStr.substring(1));
                }

            }
            // Every processed row has its single protocol and port blanked; when gathering, the
            // service string carries protocol and port instead.
            result.setProtocol("");
            result.setDstPort(0);
            // 进度
            dealed.incrementAndGet();
        }
    }


    /**
     * @param mergeList
     * @param mergeType
     * @return java.util.List<com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity>
     * @Description 合并连续IP
     */
    private List<PolicySuggestResultEntity> mergeContinuityIp(List<PolicySuggestResultEntity> mergeList, int mergeType) {
        // Null or empty input is returned as it was given.
        if (Collections3.isEmpty(mergeList)) {
            return mergeList;
        }
        List<PolicySuggestResultEntity> resultList = new ArrayList<>();
        PolicySuggestResultEntity result = new PolicySuggestResultEntity();
        String optIp = "";
        String optIP1 = "";
        String startIp = "";
        String endIp = "";
        String frontIp = "";
        String laterIp = "";
        String frontIp1 = "";
        String laterIp1 = "";
        // countNum holds the running total of the current run, seeded from the first row.
        long countNum = mergeList.get(0).getCountNum();
        if (mergeType == 0) {//源地址
            startIp = mergeList.get(0).getSrcIp();
            endIp = mergeList.get(0).getSrcIp();
            for (int i = 0; i < mergeList.size(); i++) {
                // The last row only closes the current run, because each earlier pass compared row
                // i with row i+1; an adjacent last row is already inside the run. A one-element
                // list goes straight here.
                if (i == mergeList.size() - 1) {
                    result = new PolicySuggestResultEntity();
                    result.setDevIp(mergeList.get(i).getDevIp());
                    IpLongModel ipLong = new IpLongModel();
                    if (startIp.equals(endIp)) {
                        if ("0.0.0.0".equals(startIp)) {
                            result.setSrcIp("非内网地址");
                        } else {
                            result.setSrcIp(startIp);
                        }
                        ipLong.setStartIp(IpUtils.IPv4StringToNum(startIp));
                        ipLong.setEndIp(IpUtils.IPv4StringToNum(startIp));
                    } else {
                        result.setSrcIp(startIp + "-" + endIp);
                        ipLong.setStartIp(IpUtils.IPv4StringToNum(startIp));
                        ipLong.setEndIp(IpUtils.IPv4StringToNum(endIp));
                    }
                    result.setCountNum(countNum);
                    result.setIpLongModel(ipLong);
                    resultList.add(result);
                    break;
                }
                optIp = mergeList.get(i).getSrcIp();
                // 处理源地址为0.0.0.0的情况
                if ("0.0.0.0".equals(optIp)) {
                    result = new PolicySuggestResultEntity();
                    result.setDevIp(mergeList.get(i).getDevIp());
                    result.setSrcIp("非内网地址");
                    result.setCountNum(countNum);
                    IpLongModel ipLong = new IpLongModel();
                    ipLong.setStartIp(0L);
                    ipLong.setEndIp(0L);
                    result.setIpLongModel(ipLong);
                    resultList.add(result);
                    countNum = mergeList.get(i + 1).getCountNum();
                    startIp = mergeList.get(i + 1).getSrcIp();
                    endIp = mergeList.get(i + 1).getSrcIp();
                    continue;
                }
                // 连续ip计算，如果是连续ip则合并成一条，并累加计数，否则拼接为一条数据
                optIP1 = mergeList.get(i + 1).getSrcIp();
                frontIp = optIp.substring(0, optIp.lastIndexOf("."));
                laterIp = optIp.substring(optIp.lastIndexOf(".") + 1);
                frontIp1 = optIP1.substring(0, optIP1.lastIndexOf("."));
                laterIp1 = optIP1.substring(optIP1.lastIndexOf(".") + 1);
                // 相同的网络前缀且后缀值相邻，则表示连续ip
                if (frontIp.equals(frontIp1) && (Long.parseLong(laterIp) + 1 == Long.parseLong(laterIp1))) {
                    endIp = optIP1;
                    countNum += mergeList.get(i + 1).getCountNum();
                } else {
                    // Not adjacent: the run closes at the current address, is emitted with its
                    // summed count, and a new run starts at the next address.
                    endIp = optIp;
                    result = new PolicySuggestResultEntity();
                    result.setDevIp(mergeList.get(i).getDevIp());
                    IpLongModel ipLong = new IpLongModel();
                    if (startIp.equals(endIp)) {
                        result.setSrcIp(startIp);
                        ipLong.setStartIp(IpUtils.IPv4StringToNum(startIp));
                        ipLong.setEndIp(IpUtils.IPv4StringToNum(startIp));
                    } else {
                        result.setSrcIp(startIp + "-" + endIp);
                        ipLong.setStartIp(IpUtils.IPv4StringToNum(startIp));
                        ipLong.setEndIp(IpUtils.IPv4StringToNum(endIp));
                    }
                    result.setIpLongModel(ipLong);
                    result.setCountNum(countNum);
                    resultList.add(result);
                    countNum = mergeList.get(i + 1).getCountNum();
                    startIp = optIP1;
                    endIp = optIP1;
                }
            }
        } else {//目的地址
            // Same walk as above, reading and writing destination addresses.
            startIp = mergeList.get(0).getDstIp();
            endIp = mergeList.get(0).getDstIp();
            for (int i = 0; i < mergeList.size(); i++) {
                if (i == mergeList.size() - 1) {
                    result = new PolicySuggestResultEntity();
                    result.setDevIp(mergeList.get(i).getDevIp());
                    IpLongModel ipLong = new IpLongModel();
                    if (startIp.equals(endIp)) {
                        if ("0.0.0.0".equals(startIp)) {
                            result.setDstIp("非内网地址");
                        } else {
                            result.setDstIp(startIp);
                        }
                        ipLong.setStartIp(IpUtils.IPv4StringToNum(startIp));
                        ipLong.setEndIp(IpUtils.IPv4StringToNum(startIp));
                    } else {
                        result.setDstIp(startIp + "-" + endIp);
                        ipLong.setStartIp(IpUtils.IPv4StringToNum(startIp));
                        ipLong.setEndIp(IpUtils.IPv4StringToNum(endIp));
                    }
                    result.setCountNum(countNum);
                    result.setIpLongModel(ipLong);
                    resultList.add(result);
                    break;
                }
                optIp = mergeList.get(i).getDstIp();
                // 处理目的地址为0.0.0.0的情况
                if ("0.0.0.0".equals(optIp)) {
                    result = new PolicySuggestResultEntity();
                    result.setDevIp(mergeList.get(i).getDevIp());
                    result.setDstIp("非内网地址");
                    result.setCountNum(countNum);
                    IpLongModel ipLong = new IpLongModel();
                    ipLong.setStartIp(0L);
                    ipLong.setEndIp(0L);
                    result.setIpLongModel(ipLong);
                    resultList.add(result);
                    countNum = mergeList.get(i + 1).getCountNum();
                    startIp = mergeList.get(i + 1).getDstIp();
                    endIp = mergeList.get(i + 1).getDstIp();
                    continue;
                }
                // 连续ip计算，如果是连续ip则合并成一条，并累加计数，否则拼接为一条数据
                optIP1 = mergeList.get(i + 1).getDstIp();
                frontIp = optIp.substring(0, optIp.lastIndexOf("."));
                laterIp = optIp.substring(optIp.lastIndexOf(".") + 1);
                frontIp1 = optIP1.substring(0, optIP1.lastIndexOf("."));
                laterIp1 = optIP1.substring(optIP1.lastIndexOf(".") + 1);
                // 相同的网络前缀且后缀值相邻，则表示连续ip
                if (frontIp.equals(frontIp1) && (Long.parseLong(laterIp) + 1 == Long.parseLong(laterIp1))) {
                    endIp = optIP1;
                    countNum += mergeList.get(i + 1).getCountNum();
                } else {
                    endIp = optIp;
                    result = new PolicySuggestResultEntity();
                    result.setDevIp(mergeList.get(i).getDevIp());
                    IpLongModel ipLong = new IpLongModel();
                    if (startIp.equals(endIp)) {
                        result.setDstIp(startIp);
                        ipLong.setStartIp(IpUtils.IPv4StringToNum(startIp));
                        ipLong.setEndIp(IpUtils.IPv4StringToNum(startIp));
                    } else {
                        result.setDstIp(startIp + "-" + endIp);
                        ipLong.setStartIp(IpUtils.IPv4StringToNum(startIp));
                        ipLong.setEndIp(IpUtils.IPv4StringToNum(endIp));
                    }
                    result.setCountNum(countNum);
                    result.setIpLongModel(ipLong);
                    resultList.add(result);
                    countNum = mergeList.get(i + 1).getCountNum();
                    startIp = optIP1;
                    endIp = optIP1;
                }
            }
        }
        return resultList;
    }

    /**
     * @param mergeList
     * @param mergeType
     * @param maskBit   网段位掩码
     * @return java.util.List<com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity>
     * @Description 合并指定掩码位ip
     */
    private List<PolicySuggestResultEntity> mergeSegmentIp(List<PolicySuggestResultEntity> mergeList, int mergeType, Integer maskBit) {
        if (Collections3.isEmpty(mergeList)) {
            return mergeList;
        }
        List<PolicySuggestResultEntity> resultList = new ArrayList<>();
        Map<String, Long> resultMap = new HashMap<>();
        if (mergeType == 0) {//源地址
            String segment = "";
            for (int i = 0; i < mergeList.size(); i++) {
                if ("0.0.0.0".equals(mergeList.get(i).getSrcIp())) {
                    segment = "非内网地址";
                } else {
                    segment = IpUtils.getSegment(mergeList.get(i).getSrcIp(), maskBit);
                }
                // Equivalent to adding this row's count to the segment's running sum.
                if (resultMap.get(segment) == null) {
                    resultMap.put(segment, mergeList.get(i).getCountNum());
                } else {
                    Long num = resultMap.get(segment);
                    resultMap.remove(segment);
                    resultMap.put(segment, (num + mergeList.get(i).getCountNum()));
                }
            }
            PolicySuggestResultEntity result = new PolicySuggestResultEntity();
            for (String key : resultMap.keySet()) {
                result = new PolicySuggestResultEntity();
                result.setDevIp(mergeList.get(0).getDevIp());
                result.setSrcIp(key);
                result.setCountNum(resultMap.get(key));
                IpLongModel ipLong = new IpLongModel();
                if ("非内网地址".equals(key)) {
                    ipLong.setStartIp(0L);
                    ipLong.setEndIp(0L);
                } else {
                    // The segment key is passed to getStartIp and getEndIp to get the range
                    // bounds; the non-internal key gets a 0–0 model instead.
                    ipLong.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(key)));
                    ipLong.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(key)));
                }
                result.setIpLongModel(ipLong);
                resultList.add(result);
            }
        } else {//目的地址
            // Destination side, mirroring the source grouping above.
            String segment = "";
            for (int i = 0; i < mergeList.size(); i++) {
                if ("0.0.0.0".equals(mergeList.get(i).getDstIp())) {
                    segment = "非内网地址";
                } else {
                    segment = IpUtils.getSegment(mergeList.get(i).getDstIp(), maskBit);
                }
                IpUtils.getSegment(mergeList.get(i).getDstIp(), maskBit);
                if (resultMap.get(segment) == null) {
                    resultMap.put(segment, mergeList.get(i).getCountNum());
                } else {
                    Long num = resultMap.get(segment);
                    resultMap.remove(segment);
                    resultMap.put(segment, (num + mergeList.get(i).getCountNum()));
                }
            }
            PolicySuggestResultEntity result = new PolicySuggestResultEntity();
            for (String key : resultMap.keySet()) {
                result = new PolicySuggestResultEntity();
                result.setDevIp(mergeList.get(0).getDevIp());
                result.setDstIp(key);
                result.setCountNum(resultMap.get(key));
                IpLongModel ipLong = new IpLongModel();
                if ("非内网地址".equals(key)) {
                    ipLong.setStartIp(0L);
                    ipLong.setEndIp(0L);
                } else {
                    ipLong.setStartIp(IpUtils.IPv4StringToNum(IpUtils.getStartIp(key)));
                    ipLong.setEndIp(IpUtils.IPv4StringToNum(IpUtils.getEndIp(key)));
                }
                result.setIpLongModel(ipLong);
                resultList.add(result);
            }
        }
        return resultList;
    }

    /**
    * <p>
    * describe:梳理策略导出
    * </p>
    *
    * @param taskId 任务id
    * @return void
    */
    @Override
    public void executeExportSuggestTask(int taskId) {
        // Exports stored results for a task without running it again. It uses the same
        // duplicate-id check as executeSuggestTask and does not touch the progress counters.
        final String id = String.valueOf(taskId);
        if (ExtendedExecutor.containsKey(id)) {
            log.info("taskId:" + id + "，已经存在！");
            return;
        }
        suggestTaskExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "策略梳理导出", "", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                // 查询任务信息
                PolicySuggestTaskEntity task = policySuggestTaskDao.findPolicySuggestTaskById(taskId);
                if (task != null) {
                    Map<String, List<String>> resultMap = getExportHeaderContent(task.getIsGather());
                    List<String> headerList = resultMap.get("headerList");
                    List<String> contentList = resultMap.get("contentList");

                    // 获取梳理策略记录数
                    long count = policySuggestResultDao.countResultListByTaskId(taskId);
                    if (count > maxExportCount) {
                        int num = 0;
                        List<String> fileList = new ArrayList<String>();
                        String fileName = exportFilePath(dirPath + task.getTaskName() + "梳理结果");
                        List<PolicySuggestResultEntity> suggestList = new ArrayList<>();
                        // Each pass calls exportResultListByTaskId with num and maxExportCount,
                        // and num grows by maxExportCount until it reaches count. For example,
                        // 25000 rows with a limit of 10000 give three passes named 1-10000,
                        // 10001-20000 and 20001-25000.
                        while (num < count) {
                            suggestList = policySuggestResultDao.exportResultListByTaskId(taskId, num, maxExportCount);
                            // 策略梳理导出合并单元格和表头并重新拼接数据
                            if (task.getIsGather()) {
                                suggestList = exportListSplitAndMerge(task, suggestList);
                            }
                            try {
                                // 根据文件名导出excel文档
                                String filePath = fileName + (num + 1) + "-" + ((num + maxExportCount) > count ?
                                        count : (num + maxExportCount)) + ".xlsx";
                                ExportExcelUtil.exportExcel(task.getTaskName() + "梳理结果",
                                        headerList.toArray(new String[0]),
                                        contentList.toArray(new String[0]),
                                        suggestList, task.getIsGather(), new FileOutputStream(filePath));
                                fileList.add(filePath);
                            } catch (FileNotFoundException e) {
                                // Here a missing output file only prints a stack trace, and the
                                // loop moves on without adding that file to the zip list.
                                e.printStackTrace();
                            }
                            suggestList.clear();
                            suggestList = new ArrayList<>();
                            num = num + maxExportCount;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // All workbooks written are zipped under the base name once the loop
                            // ends; a zip failure is only logged.
                            ZipUtil.writeZip(fileList, fileName);
                        } catch (IOException ex) {
                            log.error("策略梳理打压缩包异常: ", ex);
                        }
                    } else {
                        // The single-file case reads one page with offset 0 and maxExportCount.
                        List<PolicySuggestResultEntity> suggestList =
                                policySuggestResultDao.exportResultListByTaskId(taskId, 0, maxExportCount);
                        // 策略梳理导出合并单元格和表头并重新拼接数据
                        if (task.getIsGather()) {
                            suggestList = exportListSplitAndMerge(task, suggestList);
                        }
                        String fileName = exportFilePath(dirPath + task.getTaskName() + "梳理结果.xlsx");
                        try {
                            // 根据文件名导出excel文档
                            ExportExcelUtil.exportExcel(task.getTaskName() + "梳理结果",
                                    headerList.toArray(new String[0]),
                                    contentList.toArray(new String[0]),
                                    suggestList, task.getIsGather(), new FileOutputStream(fileName));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // A leftover .tmp file with the same base name is deleted after the export.
                    File file = new File(exportFilePath(dirPath + task.getTaskName() + "梳理结果.tmp"));
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            }
        });
    }

    // 校验导出文件路径位于导出目录之内
    private String exportFilePath(String path) {
        // dirPath plus "x" names an entry inside dirPath, so the parent is the export directory
        // when dirPath ends with a separator. For example, "/data/export/" gives "/data/export",
        // while "/data/export" gives "/data".
        Path base = Paths.get(dirPath + "x").toAbsolutePath().normalize().getParent();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        // Both paths are normalised before comparison, so a task name containing "../" that leads
        // outside the base throws. For example, "/data/export/../a.xlsx" becomes "/data/a.xlsx".
        // The original path string is returned, not the normalised one.
        if (base == null || !target.startsWith(base)) {
            throw new IllegalArgumentException("导出文件路径无效: " + path);
        }
        return path;
    }

    // 梳理策略结果excel表头和内容名称
    private Map<String, List<String>> getExportHeaderContent(boolean isGather) {
        // The caption list and the property list match by position and go together to
        // ExportExcelUtil; the gathered layout merges protocol and port into one column.
        List<String> headerList = new ArrayList<>();
        List<String> contentList = new ArrayList<>();
        if (isGather) {
            headerList.add("源域/接口");
            headerList.add("目的域/接口");
            headerList.add("源地址");
            headerList.add("目的地址");
            headerList.add("协议/端口");
            headerList.add("统计数");
            contentList.add("inboundExcel");
            contentList.add("outboundExcel");
            contentList.add("srcIpExcel");
            contentList.add("dstIpExcel");
            contentList.add("serviceExcel");
            contentList.add("countNum");
        } else {
            headerList.add("源域/接口");
            headerList.add("目的域/接口");
            headerList.add("源地址");
            headerList.add("目的地址");
            headerList.add("协议");
            headerList.add("目的端口");
            headerList.add("统计数");
            contentList.add("inbound");
            contentList.add("outbound");
            contentList.add("srcIp");
            contentList.add("dstIp");
            contentList.add("protocol");
            contentList.add("dstPort");
            contentList.add("countNum");
        }
        Map<String, List<String>> resultMap = new HashMap<>();
        resultMap.put("headerList", headerList);
        resultMap.put("contentList", contentList);
        return resultMap;
    }

    // 分组数少于地址分组数时以空分组补齐
    private static String[] padGroups(String[] groups, int size) {
        // Pads with empty strings up to size, so ["a"] with size 3 gives ["a", "", ""] and a
        // service group exists for every address group; longer or equal arrays are returned as
        // they are.
        if (groups.length >= size) {
            return groups;
        }
        String[] padded = Arrays.copyOf(groups, size);
        Arrays.fill(padded, groups.length, size, "");
        return padded;
    }

    /**
     * @return java.util.List<com.valnevo.totems.combing.suggest.entity.clickhouse.PolicySuggestResultEntity>
     * @Description 梳理策略导出拆分并合并单元格
     * @Param [task, suggestList]
     */
    private List<PolicySuggestResultEntity> exportListSplitAndMerge(PolicySuggestTaskEntity task, List<PolicySuggestResultEntity> suggestList) {
        // A zero limit is replaced with 32000 and stored in the field, so later calls keep that
        // value.
        if (maxCellsCount == 0) {
            maxCellsCount = 32000;
        }
        String[] inbounds;
        String[] outbounds;
        String[] ips;
        String[] services;
        // Each merged row is split at ";" into per-address groups, and each group becomes one or
        // more output rows. The first row of a group carries inbound and outbound, and in group 0
        // also the opposite address and count. Text over maxCellsCount is cut at "#" boundaries,
        // and the extra rows hold only the pieces.
        List<PolicySuggestResultEntity> resultList = new ArrayList<>();
        PolicySuggestResultEntity result = new PolicySuggestResultEntity();
        // A null entry ends the loop, so any entries after it are not exported.
        for (PolicySuggestResultEntity entity : suggestList) {
            if (entity == null) {
                break;
            }
            // Splitting with limit -1 keeps trailing empty groups in inbound and outbound, and
            // null becomes one empty group. Services use the plain split, which drops trailing
            // empty groups, and padGroups restores their length below.
            inbounds = (null == entity.getInbound() ? "" : entity.getInbound()).split(";", -1);
            outbounds = (null == entity.getOutbound() ? "" : entity.getOutbound()).split(";", -1);
            services = (null == entity.getService() ? "" : entity.getService()).split(";");
            // Matches subMerge: for gatherObj other than 0 and 2 the joined counterparts sit in
            // srcIp, otherwise in dstIp.
            if (task.getGatherObj() != 0 && task.getGatherObj() != 2) {//源地址
                ips = entity.getSrcIp().split(";");
                services = padGroups(services, ips.length);
                for (int i = 0; i < ips.length; i++) {
                    if (ips[i].length() > maxCellsCount && services[i].length() > maxCellsCount) {
                        int ipNum = 0;
                        int serviceNum = 0;
                        int ipIndex = 0;
                        int serviceIndex = 0;
                        do {
                            result = new PolicySuggestResultEntity();
                            if ((ipNum + maxCellsCount) > ips[i].length()) {
                                ipIndex = ips[i].length();
                            } else {
                                ipIndex = ips[i].lastIndexOf("#", ipNum + maxCellsCount);
                            }
                            if ((serviceNum + maxCellsCount) > services[i].length()) {
                                serviceIndex = services[i].length();
                            } else {
                                serviceIndex = services[i].lastIndexOf("#", serviceNum + maxCellsCount);
                            }
                            result.setSrcIp(ips[i].substring(ipNum, ipIndex));
                            result.setService(services[i].substring(serviceNum, serviceIndex));
                            // Only the first piece of a group carries inbound and outbound, and in
                            // group 0 it also carries the destination and the count.
                            if (ipNum == 0 && serviceNum == 0) {
                                if (i == 0) {
                                    result.setDstIp(entity.getDstIp());
                                    result.setCountNum(entity.getCountNum());
                                }
                                result.setInbound(inbounds[i] + "　");
                                result.setOutbound(outbounds[i] + "　");
                            }
                            resultList.add(result);
                            ipNum = ipIndex;
                            serviceNum = serviceIndex;
                        } while (!(ipIndex == ips[i].length() && serviceIndex == services[i].length()));
                    } else if (ips[i].length() > maxCellsCount) {
                        // Only the address text is too long: it is cut the same way, and its first
                        // piece also carries the whole service group.
                        int num = 0;
                        int index = 0;
                        do {
                            result = new PolicySuggestResultEntity();
                            if ((num + maxCellsCount) > ips[i].length()) {
                                index = ips[i].length();
                            } else {
                                index = ips[i].lastIndexOf("#", num + maxCellsCount);
                            }
                            result.setSrcIp(ips[i].substring(num, index));
                            if (num == 0) {
                                result.setService(services[i]);
                                result.setInbound(inbounds[i] + "　");
                                result.setOutbound(outbounds[i] + "　");
                                if (i == 0) {
                                    result.setDstIp(entity.getDstIp());
                                    result.setCountNum(entity.getCountNum());
                                }
                            }
                            resultList.add(result);
                            num = index;
                        } while (index != ips[i].length());
                    } else if (services[i].length() > maxCellsCount) {
                        // Only the service text is too long: it is cut at "#" boundaries, and its
                        // first piece also carries the whole address group.
                        int num = 0;
                        int index = 0;
                        do {
                            result = new PolicySuggestResultEntity();
                            if ((num + maxCellsCount) > services[i].length()) {
                                index = services[i].length();
                            } else {
                                index = services[i].lastIndexOf("#", num + maxCellsCount);
                            }
                            result.setService(services[i].substring(num, index));
                            if (num == 0) {
                                result.setSrcIp(ips[i]);
                                result.setInbound(inbounds[i] + "　");
                                result.setOutbound(outbounds[i] + "　");
                                if (i == 0) {
                                    result.setDstIp(entity.getDstIp());
                                    result.setCountNum(entity.getCountNum());
                                }
                            }
                            resultList.add(result);
                            num = index;
                        } while (index != services[i].length());
                    } else {
                        // Both texts fit, so the group becomes exactly one row.
                        result = new PolicySuggestResultEntity();
                        if (i == 0) {
                            result.setDstIp(entity.getDstIp());
                            result.setCountNum(entity.getCountNum());
                        }
                        result.setSrcIp(ips[i]);
                        result.setService(services[i]);
                        result.setInbound(inbounds[i] + "　");
                        result.setOutbound(outbounds[i] + "　");
                        resultList.add(result);
                    }
                }
            } else {//目的地址
                // Destination-joined rows mirror the source case, with the roles of srcIp and
                // dstIp swapped.
                ips = entity.getDstIp().split(";");
                services = padGroups(services, ips.length);
                for (int i = 0; i < ips.length; i++) {
                    if (ips[i].length() > maxCellsCount && services[i].length() > maxCellsCount) {
                        int ipNum = 0;
                        int serviceNum = 0;
                        int ipIndex = 0;
                        int serviceIndex = 0;
                        do {
                            result = new PolicySuggestResultEntity();
                            if ((ipNum + maxCellsCount) > ips[i].length()) {
                                ipIndex = ips[i].length();
                            } else {
                                ipIndex = ips[i].lastIndexOf("#", ipNum + maxCellsCount);
                            }
                            if ((serviceNum + maxCellsCount) > services[i].length()) {
                                serviceIndex = services[i].length();
                            } else {
                                serviceIndex = services[i].lastIndexOf("#", serviceNum + maxCellsCount);
                            }
                            result.setDstIp(ips[i].substring(ipNum, ipIndex));
                            result.setService(services[i].substring(serviceNum, serviceIndex));
                            // Only the first piece of a group carries inbound and outbound, and in
                            // group 0 it also carries the source and the count.
                            if (ipNum == 0 && serviceNum == 0) {
                                if (i == 0) {
                                    result.setSrcIp(entity.getSrcIp());
                                    result.setCountNum(entity.getCountNum());
                                }
                                result.setInbound(inbounds[i] + "　");
                                result.setOutbound(outbounds[i] + "　");
                            }
                            resultList.add(result);
                            ipNum = ipIndex;
                            serviceNum = serviceIndex;
                        } while (!(ipIndex == ips[i].length() && serviceIndex == services[i].length()));
                    } else if (ips[i].length() > maxCellsCount) {
                        // Only the address text is too long: its first piece also carries the
                        // whole service group.
                        int num = 0;
                        int index = 0;
                        do {
                            result = new PolicySuggestResultEntity();
                            if ((num + maxCellsCount) > ips[i].length()) {
                                index = ips[i].length();
                            } else {
                                index = ips[i].lastIndexOf("#", num + maxCellsCount);
                            }
                            result.setDstIp(ips[i].substring(num, index));
                            if (num == 0) {
                                result.setService(services[i]);
                                result.setInbound(inbounds[i] + "　");
                                result.setOutbound(outbounds[i] + "　");
                                if (i == 0) {
                                    result.setSrcIp(entity.getSrcIp());
                                    result.setCountNum(entity.getCountNum());
                                }
                            }
                            resultList.add(result);
                            num = index;
                        } while (index != ips[i].length());
                    } else if (services[i].length() > maxCellsCount) {
                        // Only the service text is too long: its first piece also carries the
                        // whole address group.
                        int num = 0;
                        int index = 0;
                        do {
                            result = new PolicySuggestResultEntity();
                            if ((num + maxCellsCount) > services[i].length()) {
                                index = services[i].length();
                            } else {
                                index = services[i].lastIndexOf("#", num + maxCellsCount);
                            }
                            result.setService(services[i].substring(num, index));
                            if (num == 0) {
                                result.setDstIp(ips[i]);
                                result.setInbound(inbounds[i] + "　");
                                result.setOutbound(outbounds[i] + "　");
                                if (i == 0) {
                                    result.setSrcIp(entity.getSrcIp());
                                    result.setCountNum(entity.getCountNum());
                                }
                            }
                            resultList.add(result);
                            num = index;
                        } while (index != services[i].length());
                    } else {
                        // Both texts fit, so the group becomes a single row.
                        result = new PolicySuggestResultEntity();
                        if (i == 0) {
                            result.setSrcIp(entity.getSrcIp());
                            result.setCountNum(entity.getCountNum());
                        }
                        result.setDstIp(ips[i]);
                        result.setService(services[i]);
                        result.setInbound(inbounds[i] + "　");
                        result.setOutbound(outbounds[i] + "　");
                        resultList.add(result);
                    }
                }
            }
        }
        return resultList;
    }


}
