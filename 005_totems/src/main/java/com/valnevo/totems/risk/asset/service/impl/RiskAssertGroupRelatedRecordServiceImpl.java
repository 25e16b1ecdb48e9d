/*
 * Runs an access-relation analysis between every pair of asset groups, stores the results through
 * bulk-loaded files, and serves the stored results for display and export. startAnalysis links
 * each group to its parent and hands a start task to one executor; that task walks the pairs and
 * submits each one through taskAccessQuery to a second executor. Each pair task queries the access
 * engine for subnet-to-subnet flows in both directions and narrows them by host iptables rules. It
 * then buffers CSV rows for the pair and every ancestor pair in static lists, flushing them to
 * ".sgn" files. The shared state fields and in-flight counter decide when the run ends; windUp
 * then flushes the rest, runs two configured load commands, closes the run record and resets to
 * PREPARING. Pairs are only processed while the state is DEALING, which startAnalysis does not
 * set, so setDealing must be called first.
 */
package com.valnevo.totems.risk.asset.service.impl;

import com.valnevo.totems.basic.dao.mysql.AssetGroupMapper;
import com.valnevo.totems.basic.dao.mysql.AssetIpSubnetMapper;
import com.valnevo.totems.basic.dao.mysql.AssetIptablesMapper;
import com.valnevo.totems.basic.dao.mysql.AssetMapper;
import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIptablesEntity;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.ProtocolMapConfig;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.tools.excel.ExportExcelUtil;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.external.vo.RuleMatchFlowVO;
import com.valnevo.totems.risk.asset.dao.clickhouse.RelationAssetInfoMapper;
import com.valnevo.totems.risk.asset.dao.clickhouse.RiskAssetGroupAccessListMapper;
import com.valnevo.totems.risk.asset.dao.mysql.AssertGroupRelatedRecordMapper;
import com.valnevo.totems.risk.asset.dto.AssetGroupAccessExportQuery;
import com.valnevo.totems.risk.asset.dto.AssetGroupAccessQuery;
import com.valnevo.totems.risk.asset.entity.clickhouse.RelationAssetInfoEntity;
import com.valnevo.totems.risk.asset.entity.clickhouse.RiskAssetGroupAccessListEntity;
import com.valnevo.totems.risk.asset.entity.mysql.AssertGroupRelatedRecordEntity;
import com.valnevo.totems.risk.asset.service.RiskAssertGroupRelatedRecordService;
import com.valnevo.totems.risk.asset.vo.AssetGroupAccessListVo;
import com.valnevo.totems.risk.asset.vo.AssetGroupLineVo;
import com.valnevo.totems.risk.asset.vo.AssetGroupNodeVo;
import com.valnevo.totems.risk.asset.vo.AssetGroupRelationDataVo;
import com.valnevo.totems.risk.asset.vo.AssetGroupSrcDstStringVo;
import com.valnevo.totems.risk.asset.vo.RelationAssetInfoVo;
import com.valnevo.totems.risk.event.service.EventAssetHostService;
import com.valnevo.totems.whale.baseapi.dto.RuleMatchFlowDTO;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;
import com.valnevo.totems.whale.policy.dto.AccessQueryDTO;
import com.valnevo.totems.whale.policy.dto.FilterDTO;
import com.valnevo.totems.whale.policy.dto.ItemDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;
import com.valnevo.totems.whale.policy.ro.AccessQueryDataRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryRO;
import com.valnevo.totems.whale.policy.ro.PathFlowRO;
import com.valnevo.totems.whale.policy.service.WhaleAccessAnalyzeClient;
import com.valnevo.totems.whale.policy.service.WhalePathAnalyzeClient;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/**
 * A single Spring bean whose instance fields describe one analysis run: a second startAnalysis
 * while a run is active would reset the same progress counters and flags.
 */
@Service
public class RiskAssertGroupRelatedRecordServiceImpl implements RiskAssertGroupRelatedRecordService {

    /**
     * Read once from the environment when the class loads; it is null when the variable is not
     * set.
     */
    public static final String TOPOLOGY_BASE_DIR = System.getenv("TOPOLOGY_BASE_DIR");

    /**
     * Number of pair queries submitted but not yet completed. It rises in taskAccessQuery and
     * falls when each task ends. Each run gets a new counter, so a task still out when its run is
     * wound up counts down its own run's counter, not the next run's.
     */
    private volatile AtomicLong analysisCountNum = new AtomicLong(0);
    /**
     * Set once any pair query has been submitted in the current run.
     */
    private volatile boolean analysisSubmitted = false;
    /**
     * Progress counter in half-pair units: every unordered group pair, whether queried or skipped,
     * adds 2, one per direction. This matches analysisTotal, which counts ordered pairs.
     */
    private AtomicLong analysisedCount = new AtomicLong(0);
    /**
     * Last computed completion percentage; calculatePercent updates it and windUp forces it to
     * 100.
     */
    private int percent = 0;
    /**
     * Number of ordered group pairs in the run, n*(n-1); zero means no total is known yet.
     */
    private Long analysisTotal = new Long(0);
    /**
     * One of the StateConst values. Pair tasks, the start task's wait loop and external setters
     * run on different threads, so it is volatile.
     */
    private volatile int analysisingState = 0;
    /**
     * 0 while the start task may still submit pair tasks, 1 once it has stopped submitting and is
     * waiting; pair tasks read it to decide whether a zero in-flight count is final.
     */
    private volatile int analysisingMainTaskState = 0;

    @Override
    public void setPreparing() {
        logger.info("===setPreparing");
        analysisingState = StateConst.PREPARING;
    }

    @Override
    public void setDealing() {
        logger.info("===setDealing");
        analysisingState = StateConst.DEALING;
    }

    @Override
    public void setFinished() {
        if (analysisingState == StateConst.DEALING) {
            logger.info("===setFinished");
            analysisingState = StateConst.FINISHED;
        }
    }

    @Override
    public void setCanceled() {
        if (analysisingState == StateConst.DEALING) {
            logger.info("===setCanceled");
            analysisingState = StateConst.CANCELED;
        }
    }

    /**
     * PREPARING is idle, DEALING is running, FINISHED and CANCELED are end states that last until
     * windUp calls setPreparing.
     */
    private static class StateConst {
        private static final int PREPARING = 0;
        private static final int DEALING = 1;
        private static final int FINISHED = 2;
        private static final int CANCELED = 3;
    }

    /**
     * Called by the start task once the default group is removed, with the ordered pair count.
     */
    void initAnalysisTotal(Long size) {
        analysisTotal = size;
    }

    @Override
    public void resetAnalysisTotal() {
        analysisTotal = 0L;
        percent = 0;
        analysisedCount.set(0L);
    }

    @Override
    public int getPercent() {
        return percent;
    }

    /**
     * 计算分析完成百分比
     */
    public void calculatePercent() {
        // The zero check avoids dividing by zero before a total is set. The count is multiplied by
        // 100 first and integer division truncates: 5 done of a total of 12 gives 500 / 12 = 41.
        if (!new Long(0).equals(analysisTotal)) {
            percent = new Long(analysisedCount.get() * 100 / analysisTotal).intValue();
        }
    }

    /**
     * Prefix that listWriteFile extends with a numeric suffix and then ".sgn"; the leading
     * separator makes it a file inside sgnFilePath.
     */
    private static final String RELATED_ASSET_GROUP_FILENAME = File.separator + "asset_group_related_";
    private static final String RELATED_ASSET_GROUP_ACCESS_LIST_FILENAME = File.separator + "asset_group_access_list_";
    protected Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Run records: each has a stream id and a status that finishCalculate, errorFinishCalculate
     * and cancelFinishCalculate set to 1, 2 or 3.
     */
    @Resource
    private AssertGroupRelatedRecordMapper assertGroupRelatedRecordMapper;
    @Resource
    private AssetMapper assetDao;
    @Resource
    private WhaleAccessAnalyzeClient whaleAccessAnalyzeClient;
    @Resource
    WhalePathAnalyzeClient whalePathAnalyzeClient;
    @Resource
    private AssetIpSubnetMapper assetIpSubnetDao;
    @Resource
    private RelationAssetInfoMapper relationAssetInfoMapper;
    @Resource
    private RiskAssetGroupAccessListMapper riskAssetGroupAccessListMapper;
    @Resource
    private AssetGroupMapper assetGroupMapper;
    @Autowired
    private AssetIptablesMapper assetIptablesDao;
    @Autowired
    private ProtocolMapConfig protocolMapConfig;
    @Autowired
    private EventAssetHostService eventAssetHostService;
    @Autowired
    private ApplicationContext context;

    /**
     * Runs the run's start task and the export tasks; groupRelationExecutorInit also resolves it
     * by this bean name.
     */
    @Autowired
    @Qualifier("riskAssertGroupRelatedStartExecutor")
    private Executor riskAssertGroupRelatedStartExecutor;

    /**
     * Runs one task per group pair; its queue can hold many pending pair tasks during a run.
     */
    @Autowired
    @Qualifier("riskAssertGroupRelatedCaculExecutor")
    private Executor riskAssertGroupRelatedCaculExecutor;
    /**
     * Command lines run by execute() during windUp, after the buffered rows have been flushed to
     * files.
     */
    @Value("${risk_asset_relation}")
    private String shellPathAssetGroup;
    @Value("${risk_asset_group_access}")
    private String shellPathAssetGroupAccess;
    /**
     * Directory that receives the flushed ".sgn" row files.
     */
    @Value("${sgn_data_dir}")
    private String sgnFilePath;
    /**
     * Export directory; export file names are appended to it directly with no separator added, and
     * resolveExportFile uses it as the base that every export path must stay under.
     */
    @Value("${access-group-directory.fileDir}")
    private String dirPath;

    @Override
    public AssertGroupRelatedRecordEntity getNewestRecord() throws Exception {
        // Plain delegation to the mapper; the same holds for the record getters and addRecord
        // below.
        return assertGroupRelatedRecordMapper.getNewest();
    }

    @Override
    public AssertGroupRelatedRecordEntity getNewestRecordSuccess() throws Exception {
        return assertGroupRelatedRecordMapper.getNewestSuccess();
    }

    @Override
    public List<AssertGroupRelatedRecordEntity> getNewestRecord10() throws Exception {
        return assertGroupRelatedRecordMapper.getNewest10();
    }

    @Override
    public AssertGroupRelatedRecordEntity getRecordByStreamId(String streamId) throws Exception {
        return assertGroupRelatedRecordMapper.getRecordByStreamId(streamId);
    }

    @Override
    public void addRecord(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity) throws Exception {
        assertGroupRelatedRecordMapper.insert(assertGroupRelatedRecordEntity);
    }

    @Override
    public void finishCalculate(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity, String remark) {
        assertGroupRelatedRecordEntity.setUpdateTime(new Date());
        assertGroupRelatedRecordEntity.setStatus(1);
        assertGroupRelatedRecordEntity.setRemark(remark);
        assertGroupRelatedRecordMapper.update(assertGroupRelatedRecordEntity);
    }

    @Override
    public void errorFinishCalculate(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity, String remark) {
        assertGroupRelatedRecordEntity.setUpdateTime(new Date());
        assertGroupRelatedRecordEntity.setStatus(2);
        assertGroupRelatedRecordEntity.setRemark(remark);
        assertGroupRelatedRecordMapper.update(assertGroupRelatedRecordEntity);
    }

    @Override
    public void cancelFinishCalculate(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity, String remark) {
        assertGroupRelatedRecordEntity.setUpdateTime(new Date());
        assertGroupRelatedRecordEntity.setStatus(3);
        assertGroupRelatedRecordEntity.setRemark(remark);
        assertGroupRelatedRecordMapper.update(assertGroupRelatedRecordEntity);
    }

    @Override
    public void startAnalysis(final AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity, final List<AssetGroupEntity> assetGroupEntityList) throws Exception {
        resetAnalysisTotal();
        initParentGroup(assetGroupEntityList);

        // The task id is built from the record id, so each run gets its own id.
        riskAssertGroupRelatedStartExecutor.execute(new ExtendedRunnable(new ExecutorDto("executor-"+assertGroupRelatedRecordEntity.getId(), "资产组访问关系分析启动线程", "资产组访问关系分析启动线程", new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                // Both flags are cleared here, at the start of this run, before any pair is
                // submitted; pair tasks read the first and the wait loop below reads the second.
                analysisingMainTaskState = 0;
                analysisSubmitted = false;
                boolean errExit = false;
                try {

                    // Removing group -1 before counting keeps it out of the total.
                    removeDefaultGroup(assetGroupEntityList);
                    if (assetGroupEntityList.size() > 1) {
                        logger.info("start 开始资产组访问关系分析！");
                        int size = assetGroupEntityList.size();
                        // Ordered pair count. For 5 groups the total is 5 * 4 = 20, that is 10
                        // unordered pairs times the 2 progress units each one adds. The
                        // multiplication is done in int before the conversion to Long.
                        initAnalysisTotal(new Long(size * (size - 1)));
                        startAnalysisAssetGroupRelation(assertGroupRelatedRecordEntity, assetGroupEntityList);
                        logger.info("end 资产组访问关系分析！");
                    } else {
                        logger.info("资产组少于2个,无可分析数据！");
                    }
                } catch (Exception e) {
                    logger.error("资产组访问关系分析", e);
                    errExit = true;
                }
                // If no pair was ever submitted, for example with fewer than two groups, every
                // pair skipped, or an early exception, the run is wound up directly. Otherwise the
                // last worker or a cancel moves the state off DEALING and this loop notices it.
                if (!analysisSubmitted) {
                    logger.info("没有待分析的数据，状态:" + analysisingState + "进行闭环操作");
                    windUp(assertGroupRelatedRecordEntity);
                } else {//监听闭环
                    analysisingMainTaskState = 1;
                    logger.info("资产组分析守护线程等待中...");
                    // Checks repeatedly, with no pause, until a worker's setFinished or an
                    // external setCanceled moves the state off DEALING. An error during submission
                    // also exits here, even with pair tasks still running; those tasks then count
                    // down the counter that windUp replaces.
                    while (true) {
                        if ( analysisingState != StateConst.DEALING || errExit) {
                            logger.info("资产组分析结束，状态:" + analysisingState + "进行闭环操作");
                            windUp(assertGroupRelatedRecordEntity);
                            return;
                        }
                    }
                }
            }
        });
    }

    private void removeDefaultGroup(List<AssetGroupEntity> assetGroupEntityList) {
        // Removes only the first group whose id is -1 and returns at once, so the loop never steps
        // its iterator again after the list has changed. An id of null throws when it is unboxed
        // for the comparison.
        for (AssetGroupEntity assetGroupEntity : assetGroupEntityList) {
            if (assetGroupEntity.getId() == -1) {
                assetGroupEntityList.remove(assetGroupEntity);
                return;
            }
        }
    }

    private void initParentGroup(List<AssetGroupEntity> assetGroupEntityList) {
        // Links each group to its parent by matching parentid against the ids in the same list. A
        // parentid of 0 marks a top-level group, and a parent missing from the list leaves the
        // link null. The links drive the ancestor roll-up in both doPersistence2File overloads.
        List<AssetGroupEntity> tempAssetGroupEntityList = new ArrayList<>();
        // Matches are looked up in a copy of the list rather than in the list being iterated.
        tempAssetGroupEntityList.addAll(assetGroupEntityList);
        for (AssetGroupEntity assetGroupEntity : assetGroupEntityList) {
            if (new Integer(0).equals(assetGroupEntity.getParentid())) {
                continue;
            }
            for (AssetGroupEntity tempAssetGroup : tempAssetGroupEntityList) {
                if (tempAssetGroup.getId().equals(assetGroupEntity.getParentid())) {
                    assetGroupEntity.setParentAssetGroupEntity(tempAssetGroup);
                    break;
                }
            }
        }
    }


    @Override
    public void startAnalysisAssetGroupRelation(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity, List<AssetGroupEntity> assetGroupEntityList) throws Exception {
        // Pairs each group with every group after it, so each unordered pair is visited once. For
        // [A, B, C]: A with [B, C], B with [C], C with nothing.
        for (int j = 0; j < assetGroupEntityList.size(); j++) {
            AssetGroupEntity assetGroupEntity = assetGroupEntityList.get(j);
            if (assetGroupEntity.getId() == -1) {
                continue;//排除默认组
            }
            // subList is a view of the caller's list, so that list must not change while the pairs
            // are processed.
            List<AssetGroupEntity> assetGroupEntitie2beDealed = assetGroupEntityList.subList(j + 1, assetGroupEntityList.size());
            // Checked once per source group so a cancel or an earlier finish stops further
            // submission.
            if (analysisingState != StateConst.DEALING) {
                logger.info("==startAnalysisAssetGroupRelation状态:" + analysisingState + "不在分析中推出分析");
                return;
            }
            analysisAssetGroupRelation(assertGroupRelatedRecordEntity, assetGroupEntity, assetGroupEntitie2beDealed);
        }
    }

    @Override
    public void taskAccessQuery(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity,AssetGroupEntity assetGroupEntitySrc, AssetGroupEntity assetGroupEntityDst, HashMap<String, HashSet<AssetIpInfoDto>> subNetAndAssetSrc, HashMap<String, HashSet<AssetIpInfoDto>> subNetAndAssetDst) throws Exception {
        // The counter is read into a local so the task later counts down this run's counter even
        // if windUp has replaced the field by then.
        AtomicLong countNum = analysisCountNum;
        // Incremented before the task is queued, so the count cannot reach zero while a submitted
        // task has not yet been counted.
        countNum.incrementAndGet();
        // Tells the start task that it must wait for workers instead of winding up at once.
        analysisSubmitted = true;
        riskAssertGroupRelatedCaculExecutor.execute(
                new ExtendedRunnable(
                        new ExecutorDto("executor-analysisAssetGroupRelation-" + assetGroupEntitySrc.getId() + "-" + assetGroupEntityDst.getId(), "资产组访问关系分析线程", "资产组访问关系分析", new Date())
                ) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        try {
                            // Any Throwable from the query gets the same count-down as a normal
                            // finish before it is passed on, so a failed pair cannot keep the run
                            // from ending.
                            accessQuery(assertGroupRelatedRecordEntity, assetGroupEntitySrc, assetGroupEntityDst, subNetAndAssetSrc, subNetAndAssetDst);
                        } catch (Throwable e) {
                            countNum.decrementAndGet();
                            // The reference comparison is true only while this task's run has not
                            // been wound up; a zero reached in an earlier run's counter is
                            // ignored.
                            if (countNum == analysisCountNum && countNum.get() == 0) {
                                logger.info("资产组分析可能结束！！！");
                                // While the main task is still submitting (state 0), this loop
                                // returns when new work raises the count and otherwise keeps
                                // checking. On that return path the caught exception is not
                                // rethrown; only the path taken after submission ends rethrows it.
                                while (true) {
                                    if (analysisingMainTaskState == 1) {
                                        // The one-second pause gives a pair submitted just before
                                        // the main task switched to 1 time to raise the counter;
                                        // finishing is declared only if the count is still zero
                                        // after it.
                                        Thread.sleep(1000);
                                        if (analysisCountNum.get() == 0) {
                                            logger.info("资产组分析结束！！！");
                                            setFinished();
                                        }
                                        throw e;
                                    } else {
                                        if (analysisCountNum.get() > 0) {
                                            return;
                                        }
                                    }
                                }
                            } else {
                                throw e;
                            }
                        }
                        // The task that brings the count to zero may only declare the run finished
                        // once the main task has stopped submitting, which it signals with
                        // analysisingMainTaskState = 1. While that state is still 0, a count of
                        // zero can be temporary, so the task spins until either more work arrives
                        // (count > 0) or submission ends. A task whose run was already wound up
                        // skips this.
                        countNum.decrementAndGet();
                        // Same end-of-run check as in the exception branch above; a pair that
                        // completes normally returns instead of rethrowing.
                        if (countNum == analysisCountNum && countNum.get() == 0) {
                            logger.info("资产组分析可能结束！！！");
                            while (true) {
                                if (analysisingMainTaskState == 1) {
                                    // After the pause the current field is read, so any increment
                                    // made during the pause prevents setFinished.
                                    Thread.sleep(1000);
                                    if (analysisCountNum.get() == 0) {
                                        logger.info("资产组分析结束！！！");
                                        setFinished();
                                    }
                                    return;
                                } else {//预分析中
                                    if (analysisCountNum.get() > 0) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * 资产组与资产组通访分析接口入口
     *
     * @param assertGroupRelatedRecordEntity 分析记录
     * @param assetGroupEntitySrc 源资产组
     * @param assetGroupEntitie2beDealed 待分析的目的资产组
     */
    @Override
    public void analysisAssetGroupRelation(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity, AssetGroupEntity assetGroupEntitySrc, List<AssetGroupEntity> assetGroupEntitie2beDealed) throws Exception {
        //如果组内没有主机或者没有子网，不分析
        HashMap<String, HashSet<AssetIpInfoDto>> subNetAndAssetSrc = getSubNetAndAsset(assetGroupEntitySrc);
        // A source with no hosts in a subnet cannot produce flows, so every remaining pair for it
        // is credited 2 progress units at once. For 3 remaining groups, 6 units are added and
        // nothing is queried.
        if (subNetAndAssetSrc == null) {
            analysisedCount.getAndAdd(assetGroupEntitie2beDealed.size() * 2);
            calculatePercent();
            return;
        }
        for (AssetGroupEntity assetGroupEntityDst : assetGroupEntitie2beDealed) {
            // The default group is normally already removed by the start task; this check covers
            // direct callers.
            if (assetGroupEntityDst.getId() == -1) {
                continue;//排除默认组
            }
            // Pairs whose source grade is lower than the destination grade are credited and
            // skipped. Each unordered pair is visited only once, in list order, so such a pair is
            // queried in neither direction.
            if (assetGroupEntitySrc.getGrade()<assetGroupEntityDst.getGrade()) {
                analysisedCount.getAndAdd(2);
                calculatePercent();
                continue;//排除往下一层分析
            }
            //如果组内没有主机或者没有子网，不分析
            HashMap<String, HashSet<AssetIpInfoDto>> subNetAndAssetDst = getSubNetAndAsset(assetGroupEntityDst);
            if (subNetAndAssetDst == null) {
                analysisedCount.getAndAdd(2);
                calculatePercent();
                continue;
            }
            logger.debug("=================src:" + assetGroupEntitySrc.getName() + ",dst:" + assetGroupEntityDst.getName());
            // Checked just before each submission, so a cancel stops the remaining pairs of this
            // source from being queued.
            if (analysisingState != StateConst.DEALING) {
                logger.info("==analysisAssetGroupRelation状态:" + analysisingState + "不在分析中推出分析");
                return;
            }
            taskAccessQuery(assertGroupRelatedRecordEntity,assetGroupEntitySrc, assetGroupEntityDst, subNetAndAssetSrc, subNetAndAssetDst);
        }
    }

    @Override
    public boolean analysising() throws Exception {
        return analysisingState != StateConst.PREPARING;
    }

    @Override
    public void initalizeAnalysisCountNum() {
        analysisCountNum = new AtomicLong(0);
    }

    /**
     * 请求引擎分析接口,获取组与组关系，结果写入文件
     *
     * @param assertGroupRelatedRecordEntity 分析记录
     * @param assetGroupEntitySrc 源资产组
     * @param assetGroupEntityDst 目的资产组
     * @param subNetAndAssetSrc 源资产组子网与主机
     * @param subNetAndAssetDst 目的资产组子网与主机
     * @throws Exception
     */
    private void accessQuery(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity,AssetGroupEntity assetGroupEntitySrc, AssetGroupEntity assetGroupEntityDst, HashMap<String, HashSet<AssetIpInfoDto>> subNetAndAssetSrc, HashMap<String, HashSet<AssetIpInfoDto>> subNetAndAssetDst) throws Exception {
        // A run cancelled before this pair started skips the whole pair; no progress is credited
        // and nothing is written.
        if (analysisingState != StateConst.DEALING) {
            logger.info("==accessQuery1状态:" + analysisingState + "不在分析中推出分析");
            return;
        }
        if (subNetAndAssetSrc == null || subNetAndAssetSrc.size() == 0 || subNetAndAssetDst == null || subNetAndAssetDst.size() == 0) {
            return;
        }
        Set<String> keySrc = subNetAndAssetSrc.keySet();
        Iterator<String> iteratorSrc = keySrc.iterator();
        Set<String> keyDst = subNetAndAssetDst.keySet();
        // Counted relations in each direction, summed over every subnet combination of the two
        // groups.
        int srcDstNum = 0;
        int dstSrcNum = 0;
        List<AccessQueryDataRO> srcDstAccessQueryDataList = new ArrayList();
        List<AccessQueryDataRO> dstSrcAccessQueryDataList = new ArrayList();
        // Every source subnet is paired with every destination subnet, and each combination costs
        // two engine calls, forward and reverse. With 2 source subnets and 3 destination subnets
        // that is 6 combinations and 12 calls.
        while (iteratorSrc.hasNext()) {
            String subNetSrc = iteratorSrc.next();
            Iterator<String> iteratorDst = keyDst.iterator();
            while (iteratorDst.hasNext()) {
                String subNetDst = iteratorDst.next();
                // The reverse query is the same request with source and destination items swapped,
                // so both directions are found from one subnet combination.
                AccessQueryDTO ac = new AccessQueryDTO();
                AccessQueryDTO acReverse = new AccessQueryDTO();
                ac.setIpType("IP4");
                acReverse.setIpType("IP4");

                ItemDTO srcItem = new ItemDTO("SUBNET", subNetSrc);
                ItemDTO dstItem = new ItemDTO("SUBNET", subNetDst);
                ac.setSrcItem(srcItem);
                ac.setDstItem(dstItem);

                acReverse.setSrcItem(dstItem);
                acReverse.setDstItem(srcItem);

                FilterDTO filterDTO = new FilterDTO();
                FilterDTO filterDTOReverse = new FilterDTO();

                // The filter spans every protocol (0-255) and every port (0-65535), so only the
                // host address lists narrow each query. The same list objects are shared by both
                // filters.
                ArrayList<SrcDstIntegerDTO> protocols = new ArrayList<>();
                protocols.add(new SrcDstIntegerDTO(0, 255));
                filterDTO.setProtocols(protocols);
                filterDTOReverse.setProtocols(protocols);
                ArrayList<SrcDstIntegerDTO> portsSrc = new ArrayList<>();
                portsSrc.add(new SrcDstIntegerDTO(0, 65535));
                filterDTO.setSrcPorts(portsSrc);
                ArrayList<SrcDstIntegerDTO> portsDst = new ArrayList<>();
                portsDst.add(new SrcDstIntegerDTO(0, 65535));
                filterDTO.setDstPorts(portsDst);
                //源端口目的端口反转
                filterDTOReverse.setSrcPorts(portsDst);
                filterDTOReverse.setDstPorts(portsSrc);

                // Each host IP becomes a one-address range, and the reverse filter reuses the same
                // lists with their roles swapped.
                HashSet<AssetIpInfoDto> assetHostVOSSrc = subNetAndAssetSrc.get(subNetSrc);
                List<SrcDstStringDTO> ip4SrcAddresses = getIp4Addresses(assetHostVOSSrc);
                filterDTO.setIp4SrcAddresses(ip4SrcAddresses);

                HashSet<AssetIpInfoDto> assetHostVOSDst = subNetAndAssetDst.get(subNetDst);
                List<SrcDstStringDTO> ip4DstAddresses = getIp4Addresses(assetHostVOSDst);
                filterDTO.setIp4DstAddresses(ip4DstAddresses);

                filterDTOReverse.setIp4SrcAddresses(ip4DstAddresses);
                filterDTOReverse.setIp4DstAddresses(ip4SrcAddresses);

                ac.setFilter(filterDTO);
                acReverse.setFilter(filterDTOReverse);
                // Engine call for flows from the source subnet's hosts to the destination subnet's
                // hosts; a null response or empty data counts as no flow.
                AccessQueryRO accessQuery = whaleAccessAnalyzeClient.getAccessQueryObject(ac);
                if (accessQuery != null) {
                    List<AccessQueryDataRO> data = accessQuery.getData();
                    String srcJson = new Gson().toJson(ac);
                    if (data != null && data.size() > 0) {// 有数据流结果
                        String back = new Gson().toJson(data);
                        // Forward flows end at destination-group hosts, so those hosts' iptables
                        // rules decide which parts are kept.
                        List<AccessQueryDataRO> filtedData = ipTablesFilter(assetHostVOSDst, data);//过滤iptables规则
                        logger.debug("=====" + toLogString(subNetAndAssetSrc, subNetSrc, assetGroupEntitySrc) + "数据流查询接口输入：" + srcJson + "----->" + toLogString(subNetAndAssetDst, subNetDst, assetGroupEntityDst)   + "数据流输出参数：" + back + "=====数据流返回size:" + data.size() + "===经过iptables后返回size:" + filtedData.size());
                        if (filtedData != null && filtedData.size() > 0) {
                            // The relation count for this combination is the sum of source entries
                            // times destination entries over the kept results.
                            int num = getRelatedNum(filtedData);
                            srcDstNum += num;
                            srcDstAccessQueryDataList.addAll(filtedData);
                        }
                    } else {
                        logger.debug("=====" + toLogString(subNetAndAssetSrc, subNetSrc, assetGroupEntitySrc) + "----->" + toLogString(subNetAndAssetDst, subNetDst, assetGroupEntityDst) + "===无数据流结果");
                    }
                } else {
                    logger.debug("=====" + toLogString(subNetAndAssetSrc, subNetSrc, assetGroupEntitySrc) + "----->" + toLogString(subNetAndAssetDst, subNetDst, assetGroupEntityDst) + "===无数据流结果");
                }
                // Reverse flows end at source-group hosts, so the filter runs against the source
                // subnet's hosts here.
                AccessQueryRO accessQueryReverse = whaleAccessAnalyzeClient.getAccessQueryObject(acReverse);
                if (accessQueryReverse != null) {
                    List<AccessQueryDataRO> dataReverse = accessQueryReverse.getData();
                    String dscJson = new Gson().toJson(acReverse);
                    if (dataReverse != null && dataReverse.size() > 0) {
                        String back = new Gson().toJson(dataReverse);
                        List<AccessQueryDataRO> filtedData = ipTablesFilter(assetHostVOSSrc, dataReverse);
                        logger.debug("=====" + toLogString(subNetAndAssetDst, subNetDst, assetGroupEntityDst) + "数据流查询接口:" + dscJson + "----->" + toLogString(subNetAndAssetSrc, subNetSrc, assetGroupEntitySrc) + "数据流输出参数：" + back + "===数据流返回size:" + dataReverse.size() + "===经过iptables后返回size:" + filtedData.size());
                        if (filtedData != null && filtedData.size() > 0) {
                            int relatedNum = getRelatedNum(filtedData);
                            dstSrcNum += relatedNum;
                            dstSrcAccessQueryDataList.addAll(filtedData);
                        }
                    } else {
                        logger.debug("=====" + toLogString(subNetAndAssetDst, subNetDst, assetGroupEntityDst) + "----->" + toLogString(subNetAndAssetSrc, subNetSrc, assetGroupEntitySrc) + "===无数据流结果");
                    }
                } else {
                    logger.debug("=====" + toLogString(subNetAndAssetDst, subNetDst, assetGroupEntityDst) + "----->" + toLogString(subNetAndAssetSrc, subNetSrc, assetGroupEntitySrc) + "===无数据流结果");
                }
            }
        }
        // Second state check after all engine calls: if the run was cancelled meanwhile, the
        // collected results are dropped and no progress is credited.
        if (analysisingState != StateConst.DEALING) {
            logger.info("==accessQuery2状态:" + analysisingState + "不在分析中推出分析");
            return;
        }
        // Two units for the pair, one per direction, matching the n*(n-1) total.
        analysisedCount.getAndAdd(2);
        calculatePercent();
        logger.info("=====" + assetGroupEntitySrc.getName() + "----->" + assetGroupEntityDst.getName() + "  src--->dst(" + srcDstNum + ")  dst--->src(" + dstSrcNum + ")");
        // The pair's counts are written once per orientation. Each call gets a fresh container,
        // which only de-duplicates the ancestor pairs reached within that call.
        if (srcDstNum > 0 || dstSrcNum > 0) {
            ArrayList<String> container1 = new ArrayList<>();
            doPersistence2File(assertGroupRelatedRecordEntity, assetGroupEntitySrc, assetGroupEntityDst, srcDstNum, dstSrcNum, 0, container1);
            ArrayList<String> container2 = new ArrayList<>();
            doPersistence2File(assertGroupRelatedRecordEntity, assetGroupEntityDst, assetGroupEntitySrc, dstSrcNum, srcDstNum, 0, container2);
        }
        // Detail rows are written only for directions that produced flows, again with ancestor
        // roll-up.
        if (srcDstAccessQueryDataList.size() > 0) {
            ArrayList<String> container3 = new ArrayList<>();
            doPersistence2File(assertGroupRelatedRecordEntity, assetGroupEntitySrc, assetGroupEntityDst, srcDstAccessQueryDataList, 0, container3);
        }
        if (dstSrcAccessQueryDataList.size() > 0) {
            ArrayList<String> container4 = new ArrayList<>();
            doPersistence2File(assertGroupRelatedRecordEntity, assetGroupEntityDst, assetGroupEntitySrc, dstSrcAccessQueryDataList, 0, container4);
        }
    }

    /**
     * 输出日志适用
     */
    private String toLogString(HashMap<String, HashSet<AssetIpInfoDto>> subNetAndAsset , String subNet, AssetGroupEntity assetGroupEntity) {
        // Builds a line naming the group, the subnet and each of its host IPs for the debug
        // output.
        HashSet<AssetIpInfoDto> assetIpInfoDtos = subNetAndAsset.get(subNet);
        Iterator<AssetIpInfoDto> iterator = assetIpInfoDtos.iterator();
        StringBuffer sb = new StringBuffer("组："+assetGroupEntity.getName() + ",subnet:" +subNet);
        while (iterator.hasNext()) {
            AssetIpInfoDto key = iterator.next();
            sb.append(",ip:"+key.getIp());
        }
        return sb.toString();
    }

    private List<AccessQueryDataRO> ipTablesFilter(HashSet<AssetIpInfoDto> assetHostVOSDst, List<AccessQueryDataRO> data) {
        // Without a host set the results pass through unchanged and are not split per address.
        if (assetHostVOSDst == null) {
            return data;
        }
        // Map from host IP to asset uuid, used to find the iptables rules of the host behind each
        // destination address.
        Iterator<AssetIpInfoDto> iterator = assetHostVOSDst.iterator();
        Map<String, String> ipAssetUuid = new HashMap<>();
        while (iterator.hasNext()) {
            AssetIpInfoDto assetIpInfoDto = iterator.next();
            String assetUuid = assetIpInfoDto.getAssetUuid();
            String ip = assetIpInfoDto.getIp();
            ipAssetUuid.put(ip,assetUuid);
        }
        List<AccessQueryDataRO> roData = new ArrayList<>();
        // Each result is split into one entry per destination address entry. Only the entry's
        // start address is looked up, so ranges are keyed by their first IP. With 3 destination
        // addresses of which one host has rules permitting 2 flows, the output holds 2 + 2 = 4
        // entries.
        for (AccessQueryDataRO ar : data) {
            List<SrcDstStringDTO> ip4DstAddressesList = ar.getIp4DstAddresses();
            for (SrcDstStringDTO srcDstStringDTO : ip4DstAddressesList) {
                RuleMatchFlowDTO ruleMatchFlowDTO = new RuleMatchFlowDTO();
                String ip = srcDstStringDTO.getStart();
                List<AssetIptablesEntity> iptablesEntityList = assetIptablesDao.findByAssetUuid(ipAssetUuid.get(ip));
                if (iptablesEntityList !=null && iptablesEntityList.size()>0) {
                    ruleMatchFlowDTO.setDeviceUuid(ipAssetUuid.get(ip));
                    List<FilterDTO> filterDTOS = new ArrayList<>();
                    // The begin-flow list is attached first and the single filter added later; the
                    // DTO holds this same list.
                    ruleMatchFlowDTO.setBeginFlow(filterDTOS);
                    FilterDTO filterDTO = new FilterDTO();
                    filterDTO.setIpType("ip4");
                    filterDTO.setProtocols(ar.getProtocols());
                    filterDTO.setSrcPorts(ar.getSrcPorts());
                    filterDTO.setDstPorts(ar.getDstPorts());
                    filterDTO.setIp4SrcAddresses(ar.getIp4SrcAddresses());
                    List<SrcDstStringDTO> tempIp4DstAddressesList = new ArrayList<>();
                    tempIp4DstAddressesList.add(srcDstStringDTO);
                    filterDTO.setIp4DstAddresses(tempIp4DstAddressesList);
                    filterDTOS.add(filterDTO);
                    try {
                        // The path engine is asked which part of this one-destination flow the
                        // host's rules let through. An exception, including one from a null
                        // response, keeps the unfiltered one-destination entry instead.
                        RuleMatchFlowVO ruleMatchFlow = whalePathAnalyzeClient.getRuleMatchFlow(ruleMatchFlowDTO);
                        List<PathFlowRO> permit = ruleMatchFlow.getPermit();
                        // A null or empty permit list adds nothing, so the address is dropped from
                        // the results.
                        permit2AccessQueryData(roData, ar, permit);
                    } catch (Exception e) {
                        logger.error("getRuleMatchFlow",e);
                        AccessQueryDataRO accessQueryDataRO = new AccessQueryDataRO();
                        // copyProperties copies the matching bean properties of the original
                        // result; only the destination list is then replaced with the single
                        // address.
                        BeanUtils.copyProperties(ar,accessQueryDataRO);
                        accessQueryDataRO.setIp4DstAddresses(tempIp4DstAddressesList);
                        roData.add(accessQueryDataRO);
                    }
                }else {
                    // A host without iptables rows keeps the flow unchanged, narrowed to this one
                    // destination.
                    AccessQueryDataRO accessQueryDataRO = new AccessQueryDataRO();
                    BeanUtils.copyProperties(ar,accessQueryDataRO);
                    List<SrcDstStringDTO> tempIp4DstAddressesList = new ArrayList<>();
                    tempIp4DstAddressesList.add(srcDstStringDTO);
                    accessQueryDataRO.setIp4DstAddresses(tempIp4DstAddressesList);
                    roData.add(accessQueryDataRO);
                }
            }

        }
        return roData;
    }

    private void permit2AccessQueryData(List<AccessQueryDataRO> roData, AccessQueryDataRO ar, List<PathFlowRO> permit) {
        // Each permitted flow becomes its own result, keeping the original node uuids but taking
        // addresses, ports and protocols from the flow.
        if (permit != null && permit.size()>0) {
            for (PathFlowRO pathFlowRO : permit) {
                AccessQueryDataRO aro = new AccessQueryDataRO();
                aro.setSrcNodeUuid(ar.getSrcNodeUuid());
                aro.setDstNodeUuid(ar.getDstNodeUuid());
                aro.setIp4SrcAddresses(pathFlowRO.getIp4SrcAddresses());
                aro.setSrcPorts(pathFlowRO.getSrcPorts());

                aro.setIp4DstAddresses(pathFlowRO.getIp4DstAddresses());
                aro.setDstPorts(pathFlowRO.getDstPorts());
                aro.setProtocols(pathFlowRO.getProtocols());

                roData.add(aro);
            }
        }
    }

    private IP4AddressRangePO[] getIP4AddressRangePOArray(List<SrcDstStringDTO> ip4SrcAddresses) {
        // One PO per range, in list order, with start and end passed through; the two converters
        // below follow the same pattern.
        List<IP4AddressRangePO> poList = new ArrayList<>();
        for (SrcDstStringDTO srcDstStringDTO : ip4SrcAddresses) {
            poList.add(IP4AddressRangePO.create(srcDstStringDTO.getStart(), srcDstStringDTO.getEnd()));
        }
        return poList.toArray(new IP4AddressRangePO[poList.size()]);
    }

    private PortRangePO[] getPortRangePOArray(List<SrcDstIntegerDTO> srcPorts) {
        List<PortRangePO> poList = new ArrayList<>();
        for (SrcDstIntegerDTO srcDstIntegerDTO : srcPorts) {
            poList.add(PortRangePO.create(srcDstIntegerDTO.getStart(), srcDstIntegerDTO.getEnd()));
        }
        return poList.toArray(new PortRangePO[poList.size()]);
    }

    private ProtocolRangePO[] getProtocolRangePOArray(List<SrcDstIntegerDTO> protocols) {
        List<ProtocolRangePO> poList = new ArrayList<>();
        for (SrcDstIntegerDTO srcDstIntegerDTO : protocols) {
            ProtocolRangePO protocolRangePO = ProtocolRangePO.create(srcDstIntegerDTO.getStart(), srcDstIntegerDTO.getEnd());
            poList.add(protocolRangePO);
        }
        return poList.toArray(new ProtocolRangePO[poList.size()]);
    }

    private int getRelatedNum(List<AccessQueryDataRO> data) {
        // Counts range entries, not addresses inside ranges: 2 source entries and 3 destination
        // entries give 6. Null address lists in a result throw.
        int num = 0;
        if (data != null && data.size() > 0) {
            for (AccessQueryDataRO aqd : data) {
                int src = aqd.getIp4SrcAddresses().size();
                int dst = aqd.getIp4DstAddresses().size();
                num += (src * dst);
            }
        }
        return num;
    }

    /**
     * Static buffers shared by all instances, holding pair-count rows until they exceed 20000
     * entries or windUp flushes them.
     */
    private static List<String> prepareRowList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Same as prepareRowList but for the per-flow detail rows.
     */
    private static List<String> accessRowList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Numeric file-name suffix shared by both row kinds; it only grows.
     */
    private static AtomicLong suffix = new AtomicLong(0);
    private static List<String> fileNames = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each lock makes append, size check and flush of its buffer one step; the synchronized list
     * alone would let another thread add rows between the size check and the clear in
     * listWriteFile.
     */
    private static Object[] lock1 = new Object[]{1};
    private static Object[] lock2 = new Object[]{2};

    private void doPersistence2File(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity, AssetGroupEntity assetGroupEntitySrc, AssetGroupEntity assetGroupEntityDst, int srcDstNum, int dstSrcNum, int i, List<String> writedGroup) throws Exception {
        // i is the recursion depth, incremented on a local copy, so the 5000 limit bounds one
        // chain of ancestor steps rather than the total number of calls.
        if (++i > 5000) {
            return;
        }
        // writedGroup holds the "src-->dst" keys already handled in this call tree, so a pair
        // reached through two ancestor paths is written once. With A under P and B under Q, and no
        // step where the destination grade exceeds the source grade, the rows written are A-B,
        // A-Q, P-Q and P-B, and P-Q is skipped when it is reached again.
        String idStr = assetGroupEntitySrc.getId() + "-->" + assetGroupEntityDst.getId();
        if (!writedGroup.contains(idStr)) {
            writedGroup.add(idStr);
            // Here the pair itself gets no row; only the chain of destination parents is tried,
            // and at the top the walk simply ends.
            if (assetGroupEntityDst.getGrade()>assetGroupEntitySrc.getGrade()) {// 目的组层级更深时，改用其父组
                if (assetGroupEntityDst.getParentAssetGroupEntity() != null) {
                    doPersistence2File(assertGroupRelatedRecordEntity, assetGroupEntitySrc, assetGroupEntityDst.getParentAssetGroupEntity(), srcDstNum, dstSrcNum, i, writedGroup);
                }
                return;
            }
            // A group paired with itself, for example where both ancestor chains meet, is never
            // written.
            if (assetGroupEntitySrc.getId().equals(assetGroupEntityDst.getId())) {
                return;
            }
            int maxSize = 20000;
            // Rows carry the current local date and the time in whole epoch seconds.
            String statisticsDate = String.valueOf(LocalDate.now());
            Long statisticsTime = System.currentTimeMillis() / 1000;

                synchronized (lock1) {
                    // Eleven fields: stream id, epoch seconds, date, a new uuid, source id and
                    // grade, destination id and grade, destination name, and the counts in each
                    // direction. The fields are joined with commas and nothing is quoted.
                    prepareRowList.add(String.format("%s,%d,%s,%s,%s,%d,%s,%d,%s,%s,%s",assertGroupRelatedRecordEntity.getStreamId() ,statisticsTime ,statisticsDate
                            ,IdGen.uuid() ,assetGroupEntitySrc.getId() ,assetGroupEntitySrc.getGrade() ,assetGroupEntityDst.getId() ,assetGroupEntityDst.getGrade() ,assetGroupEntityDst.getName(),srcDstNum,dstSrcNum));
                    // A flush happens once the buffer passes 20000 rows, that is at row 20001.
                    if (prepareRowList.size() > maxSize) {
                        listWriteFile(prepareRowList, sgnFilePath + RELATED_ASSET_GROUP_FILENAME);
                    }
                    // The recursive calls run while lock1 is held; Java monitors are reentrant, so
                    // they take it again without blocking.
                    if (assetGroupEntityDst.getParentAssetGroupEntity() != null) {// 右侧资产组级别提高
                        doPersistence2File(assertGroupRelatedRecordEntity, assetGroupEntitySrc, assetGroupEntityDst.getParentAssetGroupEntity(), srcDstNum, dstSrcNum, i, writedGroup);
                    }
                    if (assetGroupEntitySrc.getParentAssetGroupEntity() != null) {// 左侧资产组级别提高
                        doPersistence2File(assertGroupRelatedRecordEntity, assetGroupEntitySrc.getParentAssetGroupEntity(), assetGroupEntityDst, srcDstNum, dstSrcNum, i, writedGroup);
                    }
                }
        }
    }

    private void doPersistence2File(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity, AssetGroupEntity assetGroupEntitySrc, AssetGroupEntity assetGroupEntityDst, List<AccessQueryDataRO> accessQueryDataList, int i, List<String> writedGroup) throws Exception {
        // Unlike the count overload, this one has no grade check, so every ancestor pair of both
        // groups gets the pair's flows as detail rows.
        if (++i > 5000) {
            return;
        }
        String idStr = assetGroupEntitySrc.getId() + "-->" + assetGroupEntityDst.getId();
        if (!writedGroup.contains(idStr)) {
            writedGroup.add(idStr);
            if (assetGroupEntitySrc.getId().equals(assetGroupEntityDst.getId())) {
                return;
            }
            int maxSize = 20000;
            String statisticsDate = String.valueOf(LocalDate.now());
            Long statisticsTime = System.currentTimeMillis() / 1000;

            List<AssetGroupAccessListVo> list = new ArrayList<>();
            for (AccessQueryDataRO accessQueryDataRO : accessQueryDataList) {
                // Each result expands into source entries times destination entries rows. A result
                // with 2 source and 3 destination entries gives 6 rows for this pair and 6 for
                // every ancestor pair written.
                List<AssetGroupAccessListVo> assetGroupAccessListVoList = getAssetGroupAccess(assetGroupEntitySrc.getId()+"", assetGroupEntityDst.getId()+"", accessQueryDataRO);
                if (assetGroupAccessListVoList != null && assetGroupAccessListVoList.size()>0) {
                    list.addAll(assetGroupAccessListVoList);
                }
            }
            // Rows are built outside the lock; only buffering and flushing happen under it, and
            // the recursion below runs after the lock is released.
            synchronized (lock2) {
                for (AssetGroupAccessListVo vo : list) {
                    // Twenty fields: the same run and group columns as the count rows, followed by
                    // subnet uuids, IP text and bounds, the joined port fields and the protocol
                    // string from getAssetGroupAccess.
                    accessRowList.add(String.format("%s,%d,%s,%s,%s,%d,%s,%d,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                            assertGroupRelatedRecordEntity.getStreamId() ,statisticsTime ,statisticsDate ,IdGen.uuid()
                            ,assetGroupEntitySrc.getId() ,assetGroupEntitySrc.getGrade() ,assetGroupEntityDst.getId() ,assetGroupEntityDst.getGrade()
                            ,vo.getSrcSubnetUuid(),vo.getSrcIp(),vo.getSrcIpStart(),vo.getSrcIpEnd(),vo.getDstSubnetUuid(),vo.getDstIp()
                            ,vo.getDstIpStart(),vo.getDstIpEnd(),vo.getDstPort(),vo.getDstPortStart(),vo.getDstPortEnd(),vo.getProtocol()));
                }
                if (accessRowList.size() > maxSize) {
                    listWriteFile(accessRowList, sgnFilePath + RELATED_ASSET_GROUP_ACCESS_LIST_FILENAME);
                }
            }

            if (assetGroupEntityDst.getParentAssetGroupEntity() != null) {// 右侧资产组级别提高
                doPersistence2File(assertGroupRelatedRecordEntity, assetGroupEntitySrc, assetGroupEntityDst.getParentAssetGroupEntity(), accessQueryDataList, i, writedGroup);
            }
            if (assetGroupEntitySrc.getParentAssetGroupEntity() != null) {// 左侧资产组级别提高
                doPersistence2File(assertGroupRelatedRecordEntity, assetGroupEntitySrc.getParentAssetGroupEntity(), assetGroupEntityDst, accessQueryDataList, i, writedGroup);
            }
        }
    }

    private void listWriteFile(List<String> prepareRowList, String fileName) {
        // The name is prefix plus current suffix. Names that already exist are skipped, and the
        // check is made on the name without ".sgn". The suffix is then advanced so the next flush
        // gets a new number.
        fileName = fileName + suffix.longValue();
        File file = new File(fileName);
        while (file.exists()) {
            suffix.incrementAndGet();
            fileName = fileName + suffix.longValue();
            file = new File(fileName);
        }
        suffix.incrementAndGet();
        logger.info("资产组分析结果写入文件:" + fileName);
        try {
            // Rows are appended as UTF-8 lines; the file is made writable for all users and
            // renamed with ".sgn" only after the write, so the full name appears only for a
            // completed file.
            FileUtils.writeLines(file, "UTF-8", prepareRowList, true);
            // 设置所有用户可写，随后重命名为sgn文件
            if (!file.setWritable(true, false)) {
                logger.error("文件权限设置失败");
            }
            if (!file.renameTo(new File(fileName + ".sgn"))) {
                logger.error("重命名文件失败");
            }
        } catch (Exception e) {
            logger.error("生成文件失败", e);
        } finally {
            // The buffer is cleared even when writing fails, so the rows of a failed flush are
            // dropped rather than written again.
            prepareRowList.clear();
        }
    }

    private List<SrcDstStringDTO> getIp4Addresses(HashSet<AssetIpInfoDto> assetHostVOS) {
        // Each host becomes a one-address range [ip, ip], in the hash set's order; a null set
        // throws.
        List<SrcDstStringDTO> ip4Addresses = new ArrayList<SrcDstStringDTO>();
        Iterator<AssetIpInfoDto> iterator = assetHostVOS.iterator();
        while (iterator.hasNext()) {
            AssetIpInfoDto assetHostVO = iterator.next();
            SrcDstStringDTO srcDstStringDTO = new SrcDstStringDTO();
            srcDstStringDTO.setStart(assetHostVO.getIp());
            srcDstStringDTO.setEnd(assetHostVO.getIp());
            ip4Addresses.add(srcDstStringDTO);
        }
        return ip4Addresses;
    }

    /**
     * 获取每个组的下子网对应的主机数据
     * @param assetGroupEntity 一个资产组
     * @return {key = 子网uuid , value = 子网内主机数据}
     */
    public HashMap<String, HashSet<AssetIpInfoDto>> getSubNetAndAsset(AssetGroupEntity assetGroupEntity) {
        // Hosts are looked up by group id. The result maps subnet uuid to that subnet's hosts.
        // Hosts without a subnet uuid are left out, and null rather than an empty map is returned
        // when nothing remains, which the callers treat as "skip this group".
        HostInfoQueryRequest query = new HostInfoQueryRequest();
        query.setAssetGroup(String.valueOf(assetGroupEntity.getId()));
        List<AssetIpInfoDto> hostListDtoList = assetDao.findHostListDto(query);
        if (hostListDtoList == null || hostListDtoList.size() <= 0) {
            return null;
        }
        HashMap<String, HashSet<AssetIpInfoDto>> stringAssetHostVOHashMap = new HashMap<>();
        for (AssetIpInfoDto assetIpInfoDto : hostListDtoList) {
            if (StringUtils.isEmpty(assetIpInfoDto.getSubnetUuid())) {
                continue;
            }
            HashSet<AssetIpInfoDto> assetHostVOS = stringAssetHostVOHashMap.get(assetIpInfoDto.getSubnetUuid());
            if (assetHostVOS == null) {
                assetHostVOS = new HashSet<>();
                stringAssetHostVOHashMap.put(assetIpInfoDto.getSubnetUuid(), assetHostVOS);
            }
            assetHostVOS.add(assetIpInfoDto);
        }
        if (stringAssetHostVOHashMap.size() > 0) {
            return stringAssetHostVOHashMap;
        } else {
            return null;
        }
    }

    @Override
    public void windUp(AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity ) {
        try {
            logger.info("start 执行文件入库");
            // The size is read outside the lock. A worker that is still running can add rows after
            // this flush, and they stay buffered for a later flush.
            if (prepareRowList.size() > 0) {
                synchronized (lock1) {
                    listWriteFile(prepareRowList, sgnFilePath + RELATED_ASSET_GROUP_FILENAME);
                }
            }
            if (accessRowList.size() > 0) {
                synchronized (lock2) {
                    listWriteFile(accessRowList, sgnFilePath + RELATED_ASSET_GROUP_ACCESS_LIST_FILENAME);
                }
            }
            // The two load commands run one after the other. A non-zero exit only shows in the
            // debug log and does not change the record's status.
            ReturnT returnT = execute(shellPathAssetGroup);
            logger.debug("shell returnT:" + returnT.toString());
            ReturnT returnT2 = execute(shellPathAssetGroupAccess);
            logger.debug("shell returnT2:" + returnT2.toString());
        } catch (InterruptedException e) {
            logger.error("windUp("+assertGroupRelatedRecordEntity.getStreamId()+")：Thread.sleep 休眠异常", e);
        } catch (Exception e) {
            logger.error("windUp("+assertGroupRelatedRecordEntity.getStreamId()+")：execute(shellPath) 执行入库脚本异常", e);
        } finally {
            logger.info("资产组访问关系分析，开始收尾闭环 start");
            // Prunes the record table to the entries whose stream ids are among the newest ten.
            deleteByNotStreamId(assertGroupRelatedRecordEntity.getStreamId());
            // Still DEALING here means no worker set FINISHED: nothing was submitted, or the start
            // task failed during submission. Both are recorded as success with the no-data remark.
            // A PREPARING state, from a run that never entered DEALING, leaves the record
            // untouched.
            if (analysisingState == StateConst.DEALING) {
                finishCalculate(assertGroupRelatedRecordEntity, "无可分析数据");
            } else if (analysisingState == StateConst.FINISHED){
                finishCalculate(assertGroupRelatedRecordEntity, "资产组访问关系分析成功");
            } else if (analysisingState == StateConst.CANCELED){
                cancelFinishCalculate(assertGroupRelatedRecordEntity, "取消分析");
            }
            // Resetting to PREPARING and starting a new in-flight count at 0 let the next
            // startAnalysis begin from a clean state.
            percent = 100;
            setPreparing();
            initalizeAnalysisCountNum();
            logger.info("end 执行文件入库！");
            logger.info("资产组访问关系分析，开始收尾闭环 end");
        }
    }

    @Override
    public int deleteByNotStreamId(String streamId) {
        try {
            List<AssertGroupRelatedRecordEntity> newestRecord10 = this.getNewestRecord10();
            if (newestRecord10 != null && newestRecord10.size()>0) {
                List<String> streamIds = new ArrayList<>();
                for (AssertGroupRelatedRecordEntity assertGroupRelatedRecordEntity : newestRecord10) {
                    streamIds.add(assertGroupRelatedRecordEntity.getStreamId());
                }
                return assertGroupRelatedRecordMapper.deleteByNotStreamId(streamIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("RiskAssertGroupRelatedRecordServiceImpl.deleteByNotStreamId");
        }
        return 0;
    }

    @Override
    public AssetGroupRelationDataVo getRelation(String assetGroupId, String dstGrouName,String streamId, Integer page, Integer limit) {
        //查询数据
        PageHelper.startPage(page, limit);
        List<RelationAssetInfoEntity> relationAssetInfoEntities = relationAssetInfoMapper.listAssetAccess(assetGroupId, dstGrouName,streamId);
        PageInfo<RelationAssetInfoEntity> pageInfo = new PageInfo<>(relationAssetInfoEntities);
        //组装返回对象
        AssetGroupRelationDataVo assetGroupRelationDataVo = new AssetGroupRelationDataVo();
        // All three lists start empty, so a stream with no rows still returns a usable object with
        // total 0.
        assetGroupRelationDataVo.setAssetGroupNodeVos(new ArrayList<>());
        assetGroupRelationDataVo.setAssetGroupLineVoList(new ArrayList<>());
        assetGroupRelationDataVo.setRelationAssetInfoVoList(new ArrayList<>());
        if (relationAssetInfoEntities != null && relationAssetInfoEntities.size()>0) {
            // The centre node comes from the first row's source group. Each row then adds a
            // destination node, up to two links for non-zero counts, and a table row.
            AssetGroupNodeVo assetGroupNode = new AssetGroupNodeVo();
            assetGroupNode.setId(relationAssetInfoEntities.get(0).getAssetGroupIdSrc());
            // Group ids are stored as strings; Integer.valueOf throws on a non-numeric id.
            AssetGroupEntity assetGroupSrc = assetGroupMapper.getById(Integer.valueOf(relationAssetInfoEntities.get(0).getAssetGroupIdSrc()));
            assetGroupNode.setGrade(relationAssetInfoEntities.get(0).getAssetGroupSrcGrade());
            // Rows stay from earlier runs, so the group can be gone; the node is then shown as
            // deleted.
            if (assetGroupSrc != null) {//资产组可能已经删除
                assetGroupNode.setName(assetGroupSrc.getName());
            }else {
                assetGroupNode.setName("资产组已删除");
                assetGroupNode.setDeleted(true);
            }
            assetGroupNode.setCenter(true);
            assetGroupRelationDataVo.getAssetGroupNodeVos().add(assetGroupNode);
            for (RelationAssetInfoEntity relationAssetInfoEntity : relationAssetInfoEntities) {
                AssetGroupNodeVo assetGroupNodeVo = new AssetGroupNodeVo();
                assetGroupNodeVo.setId(relationAssetInfoEntity.getAssetGroupIdDst());
                assetGroupNodeVo.setGrade(relationAssetInfoEntity.getAssetGroupDstGrade());
                AssetGroupEntity assetGroup = assetGroupMapper.getById(Integer.valueOf(relationAssetInfoEntity.getAssetGroupIdDst()));
                if (assetGroup != null) {
                    assetGroupNodeVo.setName(assetGroup.getName());
                    // A live destination takes its current grade, replacing the stored one; a
                    // deleted group gets -1. The centre node keeps the grade stored in the row.
                    assetGroupNodeVo.setGrade(assetGroup.getGrade());
                }else {
                    assetGroupNodeVo.setName("资产组已删除");
                    assetGroupNodeVo.setDeleted(true);
                    assetGroupNodeVo.setGrade(-1);
                }
                assetGroupNodeVo.setCenter(false);
                assetGroupRelationDataVo.getAssetGroupNodeVos().add(assetGroupNodeVo);
                //组装src记录
                if (Integer.valueOf(relationAssetInfoEntity.getSrcDstNum()) > 0) {
                    AssetGroupLineVo assetGroupLineVoFrom = new AssetGroupLineVo();
                    assetGroupLineVoFrom.setSource(relationAssetInfoEntity.getAssetGroupIdSrc());
                    assetGroupLineVoFrom.setSourceName(assetGroupNode.getName());
                    assetGroupLineVoFrom.setTarget(relationAssetInfoEntity.getAssetGroupIdDst());
                    assetGroupLineVoFrom.setTargetName(assetGroupNodeVo.getName());
                    assetGroupLineVoFrom.setValue(relationAssetInfoEntity.getSrcDstNum());
                    assetGroupRelationDataVo.getAssetGroupLineVoList().add(assetGroupLineVoFrom);
                }
                //组装dst记录
                if (Integer.valueOf(relationAssetInfoEntity.getDstSrcNum()) > 0) {
                    AssetGroupLineVo assetGroupLineVoTo = new AssetGroupLineVo();
                    assetGroupLineVoTo.setSource(relationAssetInfoEntity.getAssetGroupIdDst());
                    assetGroupLineVoTo.setSourceName(assetGroupNodeVo.getName());
                    assetGroupLineVoTo.setTarget(relationAssetInfoEntity.getAssetGroupIdSrc());
                    assetGroupLineVoTo.setTargetName(assetGroupNode.getName());
                    assetGroupLineVoTo.setValue(relationAssetInfoEntity.getDstSrcNum());
                    assetGroupRelationDataVo.getAssetGroupLineVoList().add(assetGroupLineVoTo);
                }
                // The table row uses the resolved display names, so deleted groups show the
                // placeholder name.
                RelationAssetInfoVo relationAssetInfoVo = new RelationAssetInfoVo();
                relationAssetInfoVo.setUuid(relationAssetInfoEntity.getUuid());
                relationAssetInfoVo.setAssetGroupIdSrc(assetGroupNode.getId());
                relationAssetInfoVo.setAssetGroupNameSrc(assetGroupNode.getName());
                relationAssetInfoVo.setAssetGroupIdDst(assetGroupNodeVo.getId());
                relationAssetInfoVo.setAssetGroupNameDst(assetGroupNodeVo.getName());
                relationAssetInfoVo.setSrcDstNum(relationAssetInfoEntity.getSrcDstNum());
                relationAssetInfoVo.setDstSrcNum(relationAssetInfoEntity.getDstSrcNum());
                assetGroupRelationDataVo.getRelationAssetInfoVoList().add(relationAssetInfoVo);
            }
        }
        // The total is the full match count across all pages, taken from the paged query.
        assetGroupRelationDataVo.setTotal(pageInfo.getTotal());
        return assetGroupRelationDataVo;
    }

    /**
     * @param param 需要执行的命令
     * @throws Exception
     */
    public ReturnT<String> execute(String param)
            throws Exception {
        // Returns code 200 for exit value 0 and 500 otherwise. exitValue stays -1 when the process
        // cannot start or reading fails, and a null or blank command ends there too, giving a 500
        // that reports -1.
        String command = param;
        int exitValue = -1;
        BufferedInputStream bufferedInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            // The command is split on whitespace, as Runtime.exec does, and does not use a shell.
            // Standard error is merged into standard output.
            Process process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
            String line;
            // Both streams are read to the end before waitFor, so the child cannot block on a
            // full pipe.
            while ((line = bufferedReader.readLine()) != null) {
                logger.info(line);
            }
            // Returns once the child exits; its output has already been drained by the loop above.
            process.waitFor();
            exitValue = process.exitValue();
        } catch (Exception e) {
            logger.error("执行文件入库操作:" + e);
        } finally {
            // Closing the reader also closes the wrapped process stream.
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
        if (0 == exitValue) {
            return new ReturnT<String>(200, null);
        } else {
            return new ReturnT<String>(500, "command exit value(" + exitValue + ") is failed");
        }
    }

    @Override
    public void groupRelationExecutorInit(Boolean forcedStop) {
        logger.debug("资产组访问分析线程池！forcedStop：" + forcedStop);
        // These names must match the @Qualifier names of the two executor fields.
        String[] array = {"riskAssertGroupRelatedStartExecutor", "riskAssertGroupRelatedCaculExecutor"};
        for (String name : array) {
            // The cast requires both beans to be ThreadPoolTaskExecutor instances.
            ThreadPoolTaskExecutor threadPoolTaskExecutor = (ThreadPoolTaskExecutor) context.getBean(name);
            ThreadPoolExecutor executor = threadPoolTaskExecutor.getThreadPoolExecutor();
            BlockingQueue<Runnable> queue = executor.getQueue();
            // Tasks may still arrive while the queue is cleared, so clearing repeats with a 500 ms
            // pause until the queue is found empty after a pause.
            do {
                logger.info(name + " -- queue.size():" + queue.size());
                queue.clear();
                logger.info(name + " -- queue.size():" + queue.size() + " By clear");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    logger.error("", e);
                }
            } while (queue.size() != 0);
            if (forcedStop) {
                // With forcedStop, shutdown interrupts the running tasks before initialize builds a
                // new pool.
                threadPoolTaskExecutor.setWaitForTasksToCompleteOnShutdown(false);
            }
            // Without forcedStop the executor keeps its configured wait-on-shutdown setting.
            // initialize then creates a fresh thread pool behind the same bean.
            threadPoolTaskExecutor.shutdown();
            threadPoolTaskExecutor.initialize();
        }
    }

    @Override
    public PageInfo<RiskAssetGroupAccessListEntity> getAssetGroupAccessInfo(AssetGroupAccessQuery assetGroupAccessQuery) {
        // Returns null, not an empty page, when either group id or the stream id is missing, so
        // callers must handle null.
        if (StringUtils.isEmpty(assetGroupAccessQuery.getSrcAssetGroupId()) || StringUtils.isEmpty(assetGroupAccessQuery.getDstAssetGroupId())) {
            logger.info("getAssetGroupAccessInfo,传入参数src或者dst为空");
            return null;
        }
        if (StringUtils.isEmpty(assetGroupAccessQuery.getStreamId())) {
            logger.info("getAssetGroupAccessInfo,传入业务ID为空");
            return null;
        }
        List<RiskAssetGroupAccessListEntity> riskAssetGroupAccessList = new ArrayList<>();
        // Paging must be set immediately before the mapper call it applies to.
        PageHelper.startPage(assetGroupAccessQuery.getPage(), assetGroupAccessQuery.getLimit());
        List<RiskAssetGroupAccessListEntity> riskAssetGroupAccessListEntities = riskAssetGroupAccessListMapper.listAssetGroupAccessList(assetGroupAccessQuery.getSrcAssetGroupId(), assetGroupAccessQuery.getDstAssetGroupId(), assetGroupAccessQuery.getIp(), assetGroupAccessQuery.getStreamId());
        // A null mapper result still gives an empty page object.
        if (riskAssetGroupAccessListEntities != null) {
            return new PageInfo<>(riskAssetGroupAccessListEntities);
        } else {
            return new PageInfo<>(riskAssetGroupAccessList);
        }
    }

    @Override
    public PageInfo<AssetGroupAccessListVo> getAssetGroupAccessInfoVo(AssetGroupAccessQuery assetGroupAccessQuery) {
        // Unlike getAssetGroupAccessInfo, invalid input gives an empty page instead of null.
        List<AssetGroupAccessListVo> voList = new ArrayList<>();
        if (StringUtils.isEmpty(assetGroupAccessQuery.getSrcAssetGroupId()) || StringUtils.isEmpty(assetGroupAccessQuery.getDstAssetGroupId())) {
            logger.info("getAssetGroupAccessInfoVo,传入参数src或者dst为空");
            return new PageInfo<>(voList);
        }
        if (StringUtils.isEmpty(assetGroupAccessQuery.getStreamId())) {
            logger.info("getAssetGroupAccessInfoVo,传入业务ID为空");
            return new PageInfo<>(voList);
        }
        PageHelper.startPage(assetGroupAccessQuery.getPage(), assetGroupAccessQuery.getLimit());
        List<RiskAssetGroupAccessListEntity> riskAssetGroupAccessListEntities = riskAssetGroupAccessListMapper.listAssetGroupAccessList(assetGroupAccessQuery.getSrcAssetGroupId(), assetGroupAccessQuery.getDstAssetGroupId(), assetGroupAccessQuery.getIp(), assetGroupAccessQuery.getStreamId());
        // The raw PageInfo keeps the entity page's total and page counts while its list is swapped
        // for the converted view objects.
        PageInfo assetGroupAccessListEntityPageInfo = new PageInfo(riskAssetGroupAccessListEntities);
        if (riskAssetGroupAccessListEntities != null) {
            for (RiskAssetGroupAccessListEntity entity : riskAssetGroupAccessListEntities) {
                AssetGroupAccessListVo assetGroupAccessListVo = new AssetGroupAccessListVo(entity);
                initProtol(assetGroupAccessListVo);
                initPort(assetGroupAccessListVo);

                voList.add(assetGroupAccessListVo);
            }
        }
        assetGroupAccessListEntityPageInfo.setList(voList);

        return assetGroupAccessListEntityPageInfo;
    }

    private void initProtol(AssetGroupAccessListVo assetGroupAccessListVo) {
        // Splits the stored protocol text back into ranges. "a-b" becomes [a, b], "any" becomes
        // [0, 255], a name equal to a value in the protocol map becomes [key, key], and anything
        // else is kept as [p, p].
        String protocolStr = assetGroupAccessListVo.getProtocol();
        String[] protocolArr = protocolStr.split(";");
        List<AssetGroupSrcDstStringVo> protocols = new ArrayList<>();
        assetGroupAccessListVo.setProtocols(protocols);
        for (String protocol : protocolArr) {
            AssetGroupSrcDstStringVo srcDstStringDTO = new AssetGroupSrcDstStringVo();
            if (protocol.contains("-")) {
                String[] split = protocol.split("-");
                srcDstStringDTO.setStart(split[0]);
                srcDstStringDTO.setEnd(split[1]);
            } else if (!"any".equals(protocol)) {
                // The map is searched by value to reverse the name written by getAssetGroupAccess;
                // the first matching key wins.
                Map<String, String> protocolMap = protocolMapConfig.getNumMap();
                Set<String> set = protocolMap.keySet();
                Iterator<String> iterator = set.iterator();
                boolean hasConfig = false;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = protocolMap.get(key);
                    if (protocol.equals(value)) {
                        srcDstStringDTO.setStart(key);
                        srcDstStringDTO.setEnd(key);
                        hasConfig = true;
                        break;
                    }
                }
                if (!hasConfig) {
                    srcDstStringDTO.setStart(protocol);
                    srcDstStringDTO.setEnd(protocol);
                }

            } else {
                srcDstStringDTO.setStart("0");
                srcDstStringDTO.setEnd("255");
            }
            protocols.add(srcDstStringDTO);
        }
    }

    private void initPort(AssetGroupAccessListVo assetGroupAccessListVo) {
        // Start and end lists are paired by index, so the end text must hold at least as many ';'
        // entries as the start text. Stored "80;1000" and "80;2000" give [80, 80] and [1000,
        // 2000]. An empty stored value yields one empty range.
        String dstPortStart = assetGroupAccessListVo.getDstPortStart();
        String dstPortEnd = assetGroupAccessListVo.getDstPortEnd();
        String[] dstPortStartArr = dstPortStart.split(";");
        String[] dstPortEndArr = dstPortEnd.split(";");
        List<AssetGroupSrcDstStringVo> dstPortList = new ArrayList<>();
        assetGroupAccessListVo.setDstPorts(dstPortList);
        for (int i = 0; i < dstPortStartArr.length; i++) {
            AssetGroupSrcDstStringVo srcDstStringDTO = new AssetGroupSrcDstStringVo();
            String start = dstPortStartArr[i];
            String end = dstPortEndArr[i];
            srcDstStringDTO.setStart(start);
            srcDstStringDTO.setEnd(end);
            dstPortList.add(srcDstStringDTO);
        }
    }

    private List<AssetGroupAccessListVo> getAssetGroupAccess(String assetGroupSrcId, String assetGroupDstId, AccessQueryDataRO accessQueryDataRO) {
        // Turns one flow result into display rows: one row per source entry and destination entry
        // combination, all sharing the same joined port and protocol strings.
        List<AssetGroupAccessListVo> list = new ArrayList<>();
        String dstPort = "";
        String dstPortStart = "";
        String dstPortEnd = "";
        List<SrcDstIntegerDTO> dstPorts = accessQueryDataRO.getDstPorts();
        // Ports [80, 80] and [1000, 2000] give dstPort "80;1000-2000", dstPortStart "80;1000" and
        // dstPortEnd "80;2000"; with no ports all three stay empty.
        if (dstPorts != null && dstPorts.size() > 0) {
            List<String> dstPortList = new ArrayList<>();
            List<String> dstPortStartList = new ArrayList<>();
            List<String> dstPortEndList = new ArrayList<>();
            for (SrcDstIntegerDTO dstPortDto : dstPorts) {
                // equals compares the Integer values, so equal bounds print as a single port.
                if (dstPortDto.getStart().equals(dstPortDto.getEnd())) {
                    dstPortList.add(dstPortDto.getStart() + "");
                } else {
                    dstPortList.add(dstPortDto.getStart() + "-" + dstPortDto.getEnd());
                }
                dstPortStartList.add(dstPortDto.getStart() + "");
                dstPortEndList.add(dstPortDto.getEnd() + "");
            }
            dstPort = StringUtils.join(dstPortList, ";");
            dstPortStart = StringUtils.join(dstPortStartList, ";");
            dstPortEnd = StringUtils.join(dstPortEndList, ";");
        }
        String protol = "";
        // The protocol map is used only for single protocol values 1, 6 and 17. Other single
        // values print as numbers, the full 0-255 range prints as "any" and other ranges as "a-b".
        // initProtol reverses this encoding.
        Map<String, String> protocolMap = protocolMapConfig.getNumMap();
        List<SrcDstIntegerDTO> protocols = accessQueryDataRO.getProtocols();
        if (protocols != null && protocols.size() > 0) {
            List<String> protocolList = new ArrayList<>();
            for (SrcDstIntegerDTO protocol : protocols) {
                String protocolStr = "";
                String protolStart = protocol.getStart() + "";
                if (protocol.getStart().equals(protocol.getEnd())) {// 1 6 17 特殊配置下 或者原数据
                    if ("1".equalsIgnoreCase(protolStart) || "6".equalsIgnoreCase(protolStart) || "17".equalsIgnoreCase(protolStart)) {
                        protocolStr = protocolMap.get(protolStart);
                    } else {
                        protocolStr = protolStart;
                    }
                } else {
                    if (protocol.getStart() == 0&&protocol.getEnd() == 255) {// 0到255全协议显示 any
                        protocolStr = "any";
                    } else {
                        protocolStr = protocol.getStart() + "-" + protocol.getEnd();
                    }
                }

                protocolList.add(protocolStr);
            }
            protol = StringUtils.join(protocolList, ";");
        }
        List<SrcDstStringDTO> ip4SrcAddresses = accessQueryDataRO.getIp4SrcAddresses();
        if (ip4SrcAddresses != null && ip4SrcAddresses.size() > 0) {
            for (SrcDstStringDTO src : ip4SrcAddresses) {
                String srcIp = "";
                String srcIpStart = "";
                String srcIpEnd = "";
                // A single address prints as itself and a range as "start-end"; the raw bounds are
                // kept in separate fields either way.
                if (src.getStart().equals(src.getEnd())){
                    srcIp = src.getStart();
                }else {
                    srcIp = src.getStart()+"-"+src.getEnd();
                }
                srcIpStart = src.getStart();
                srcIpEnd = src.getEnd();
                List<SrcDstStringDTO> ip4DstAddresses = accessQueryDataRO.getIp4DstAddresses();
                if (ip4DstAddresses != null && ip4DstAddresses.size() > 0) {
                    for (SrcDstStringDTO dst : ip4DstAddresses) {
                        AssetGroupAccessListVo assetGroupAccessListVo = new AssetGroupAccessListVo();
                        // The row is added before it is filled; the list holds the same object, so
                        // the fields set below appear in it.
                        list.add(assetGroupAccessListVo);
                        assetGroupAccessListVo.setSrcSubnetUuid(accessQueryDataRO.getSrcNodeUuid());
                        assetGroupAccessListVo.setDstSubnetUuid(accessQueryDataRO.getDstNodeUuid());
                        assetGroupAccessListVo.setSrcAssetGroupId(assetGroupSrcId);
                        assetGroupAccessListVo.setDstAssetGroupId(assetGroupDstId);
                        assetGroupAccessListVo.setSrcIp(srcIp);
                        assetGroupAccessListVo.setSrcIpStart(srcIpStart);
                        assetGroupAccessListVo.setSrcIpEnd(srcIpEnd);
                        if (dst.getStart().equals(dst.getEnd())){
                            assetGroupAccessListVo.setDstIp(dst.getStart());
                        }else {
                            assetGroupAccessListVo.setDstIp(dst.getStart()+"-"+dst.getEnd());
                        }
                        assetGroupAccessListVo.setDstIpStart(dst.getStart());
                        assetGroupAccessListVo.setDstIpEnd(dst.getEnd());
                        assetGroupAccessListVo.setDstPort(dstPort);
                        assetGroupAccessListVo.setDstPortStart(dstPortStart);
                        assetGroupAccessListVo.setDstPortEnd(dstPortEnd);
                        assetGroupAccessListVo.setProtocol(protol);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void exportGroupAccessInfo(AssetGroupAccessExportQuery assetGroupAccessExportQuery, Date date,
                                      String filePath) throws Exception {
        // The export directory is created on demand before any path is checked against it.
        if (!new File(dirPath).exists()) {
            FileUtils.createDirectory(dirPath);// 创建fileDir目录
        }
        // The ".tmp" marker name is filePath with its last extension replaced, so filePath must
        // contain a '.'.
        String tmpFileName = filePath.substring(0, filePath.lastIndexOf('.')) + ".tmp";
        // When ExtendedExecutor.containsKey reports a task id for the same source and destination
        // pair, the request is dropped. The same id is built and checked again in
        // executeExportAccessGroup.
        if (ExtendedExecutor.containsKey(assetGroupAccessExportQuery.getSrcAssetGroupId() + "_" + assetGroupAccessExportQuery.getDstAssetGroupId() + "EXPORT")) {
            logger.info("taskId:" + assetGroupAccessExportQuery.getSrcAssetGroupId() + "_" + assetGroupAccessExportQuery.getDstAssetGroupId() + "EXPORT，已经存在！");
            return;
        }
        // resolveExportFile throws if the marker would fall outside the export directory;
        // createNewFile leaves an existing file as it is.
        resolveExportFile(tmpFileName).createNewFile();// 创建tmp文件
        executeExportAccessGroup(assetGroupAccessExportQuery, date);
    }

    private File resolveExportFile(String path) throws IOException {
        // Both paths are made canonical, which resolves "..", so a relative escape is caught.
        // Path.startsWith compares whole name parts, so "/data/exp2/x" is not inside "/data/exp".
        File base = new File(dirPath).getCanonicalFile();
        File file = new File(path).getCanonicalFile();
        if (!file.toPath().startsWith(base.toPath())) {
            throw new IOException("导出文件路径不在导出目录内:" + path);
        }
        return file;
    }

    @Override
    public AssetGroupEntity getAssetGroupEntityById(String groupId) throws Exception {
        try {
            // Rejects non-numeric ids with a clear message before the lookup. An unknown id still
            // returns null from the mapper.
            Integer.parseInt(groupId);
        }catch (Exception e) {
            throw new Exception("资产组ID传入格式不正确,需要number，传入非number类型");
        }
        return assetGroupMapper.getById(Integer.valueOf(groupId));
    }

    private void executeExportAccessGroup(AssetGroupAccessExportQuery assetGroupAccessExportQuery, Date date) throws Exception {

        // Same id as in exportGroupAccessInfo; it also names the export task, so the check matches
        // while that task is known.
        String id = assetGroupAccessExportQuery.getSrcAssetGroupId() + "_" + assetGroupAccessExportQuery.getDstAssetGroupId() + "EXPORT";
        if (ExtendedExecutor.containsKey(id)) {
            logger.info("taskId:" + id+"，已经存在！");
            return;
        }
        // Both groups are looked up before the task starts, so a bad id fails the call instead of
        // the background task.
        AssetGroupEntity src = getAssetGroupEntityById(assetGroupAccessExportQuery.getSrcAssetGroupId());
        AssetGroupEntity dst = getAssetGroupEntityById(assetGroupAccessExportQuery.getDstAssetGroupId());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // 获取数据
        assetGroupAccessExportQuery.setPage(1);
        assetGroupAccessExportQuery.setLimit(2000);
        riskAssertGroupRelatedStartExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "资产组访问关系导出线程", "资产组访问关系导出",
                new Date())) {
            @Override
            protected void start() throws InterruptedException, Exception {
                boolean errExit = false;
                Map<String, List<String>> resultMap = getExportHeaderContent();
                List<String> headerList = resultMap.get("headerList");
                List<String> contentList = resultMap.get("contentList");
                try {
                    logger.info("start 资产组访问关系导出！");
                    PageInfo<RiskAssetGroupAccessListEntity> assetGroupAccessInfoPage = getAssetGroupAccessInfo(assetGroupAccessExportQuery);
                    StringBuffer content = new StringBuffer();
                    // Type 1 writes CSV and any other type writes XLSX. The name is built from the
                    // two group names and the given date.
                    String filterPath = dirPath + src.getName() + "_" + dst.getName() + "_" + sdf.format(date) + ".csv";
                    if(assetGroupAccessExportQuery.getType()!=1){
                        filterPath = dirPath + src.getName() + "_" + dst.getName() + "_" + sdf.format(date) + ".xlsx";
                    }
                    // Called only for its check; a path outside the export directory throws and
                    // ends the export in the catch below.
                    resolveExportFile(filterPath);
                    List<RiskAssetGroupAccessListEntity>entities=new ArrayList<RiskAssetGroupAccessListEntity>();
                    int idx = 0;
                    // The first page is fetched before the loop, and each pass consumes the
                    // current page and then fetches the next. With 4500 rows there are 3 pages,
                    // handled as 1, 2 and 3. A null result, from missing ids or stream id, fails
                    // here and is logged.
                    while(assetGroupAccessExportQuery.getPage() <= assetGroupAccessInfoPage.getPages()) {
                        List<RiskAssetGroupAccessListEntity> assetGroupAccessInfo = assetGroupAccessInfoPage.getList();
                        if(assetGroupAccessExportQuery.getType()==1){
                            if (assetGroupAccessInfo != null && assetGroupAccessInfo.size() > 0) {
                                for (RiskAssetGroupAccessListEntity assetGroupAccessListVo : assetGroupAccessInfo) {
                                    // The header line comes before the first row, rows are
                                    // separated by CRLF, there is no trailing line break, and no
                                    // value is quoted.
                                    if (idx != 0) {// 不是第一条记录前加换行
                                        content.append("\r\n");
                                    }else {
                                        content.append("源地址,目的地址,目的端口,协议\r\n");
                                    }
                                    content.append(assetGroupAccessListVo.getSrcIp() + "," + assetGroupAccessListVo.getDstIp() + ","
                                                                                                     + assetGroupAccessListVo.getDstPort() + "," + assetGroupAccessListVo.getProtocol());
                                    idx++;
                                }
                            }
                        }else{
                            // For Excel every row of every page is kept in memory until the single
                            // write after the loop.
                            entities.addAll(assetGroupAccessInfo);
                        }
                        assetGroupAccessExportQuery.setPage(assetGroupAccessExportQuery.getPage() + 1);
                        assetGroupAccessInfoPage = getAssetGroupAccessInfo(assetGroupAccessExportQuery);
                    }
                    // No CSV file is created when there were no rows.
                    idx = 0;
                    if (assetGroupAccessExportQuery.getType() == 1 && content.length() > 0) {
                        FileUtils.writeToFile(filterPath, content.toString(),true);
                    } else if(entities.size()>0) {
                        // The workbook is written in one pass from the collected entities, using
                        // the header labels and property names from getExportHeaderContent.
                        ExportExcelUtil.<RiskAssetGroupAccessListEntity>exportExcel(src.getName()+"_"+dst.getName(), headerList.toArray(new String[0]), contentList.toArray(new String[0]), entities,new FileOutputStream(filterPath));
                    }

                    // 导出结束后，tmp文件删除
                    File file = resolveExportFile(dirPath + src.getName() + "_" + dst.getName() + "_" + sdf.format(date) + ".tmp");
                    if(file.exists() &&file.isFile()) {//判断文件是否存在
                        file.delete();//删除文件
                    }
                    logger.info("end 资产组访问关系导出！");
                } catch (Exception e) {
                    logger.error("资产组访问关系导出", e);
                }
            }
        });
     }

    private Map<String, List<String>> getExportHeaderContent() {
        // Two parallel lists: each header label sits at the same index as the entity property it
        // titles.
        List<String> headerList = new ArrayList<>();
        headerList.add("源地址");
        headerList.add("目的地址");
        headerList.add("目的端口");
        headerList.add("协议");
        List<String> contentList = new ArrayList<>();
        contentList.add("srcIp");
        contentList.add("dstIp");
        contentList.add("dstPort");
        contentList.add("protocol");
        Map<String, List<String>> resultMap = new HashMap<>();
        resultMap.put("headerList",headerList);
        resultMap.put("contentList",contentList);
        return  resultMap;
    }

    /**
     * 获取所有组与组关系数量，若不存在为null
     * @return
     * @throws Exception
     */
    @Override
    public Map<String, String> getAllAssetGroupRelationNumNewest() throws Exception {
        // Uses the newest successful run only and maps each source group id to its stored count
        // toward other groups. If a source id appears in several rows, the last one wins. Returns
        // null when there is no successful run or no rows.
        AssertGroupRelatedRecordEntity newestRecord = getNewestRecordSuccess();
        if (newestRecord != null) {
            List<RelationAssetInfoEntity> assetInfoList = relationAssetInfoMapper.getAllAssetGroupRelationNum(newestRecord.getStreamId());
            if (assetInfoList != null && assetInfoList.size() > 0) {
                Map<String, String> result = new HashMap<>();
                for (RelationAssetInfoEntity relationAssetInfoEntity : assetInfoList) {
                    result.put(relationAssetInfoEntity.getAssetGroupIdSrc(), relationAssetInfoEntity.getSrcDstNum());
                }
                return result;
            }
        }
        return null;
    }
}
