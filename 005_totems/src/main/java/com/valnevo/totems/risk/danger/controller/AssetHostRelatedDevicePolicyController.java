/*
 * Spring REST endpoints that start, track, reset and query one analysis job linking asset host IPs
 * to network-device security and NAT policies. Starting a job stores its state in static Global
 * fields (a countdown latch sized to the host count, the total, the stream id and a finished flag)
 * and hands the work to a dedicated executor. progressBar reads those same fields, and
 * exceptionReset clears them and rebuilds the job's three thread pools. The remaining endpoints
 * page through stored results or build a mapping tree for one asset IP from the newest successful
 * run.
 */
package com.valnevo.totems.risk.danger.controller;

import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.entity.mysql.AssetRelatedNatIpEntity;
import com.valnevo.totems.basic.entity.mysql.NodeEntity;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.basic.request.IdTypeQueryRequest;
import com.valnevo.totems.basic.service.LogicZoneSubnetService;
import com.valnevo.totems.basic.vo.AssetRelatedNatIpTreeVO;
import com.valnevo.totems.common.BaseController;
import com.valnevo.totems.common.BaseRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.danger.entity.clickhouse.AssetHostRelatedDevicePolicyEntity;
import com.valnevo.totems.risk.danger.entity.mysql.DangerTaskRecordEntity;
import com.valnevo.totems.risk.danger.service.AssetHostRelatedDevicePolicyService;
import com.alibaba.fastjson.JSONArray;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no job state of its own: everything about the running job lives in Global, so each
 * instance and request sees the same job.
 */
@Api("资产主机关联网络设备，策略")
@RestController
@RequestMapping(value="${startPath}/${dangerPath}/relatedDevicePolicy")
public class AssetHostRelatedDevicePolicyController extends BaseController {


    /**
     * Used only by the tree endpoint, to copy the root mapping entity onto a tree node.
     */
    @Autowired
    private Mapper dozerMapper;
    @Resource
    private AssetHostRelatedDevicePolicyService relatedDevicePolicyService;

    @Resource
    private LogicZoneSubnetService logicZoneSubnetService;

    @Autowired
    private ApplicationContext context;
    /**
     * Runs the start runnable; it is also the first of the three pool beans that
     * riskIpRelatedDevicePolicyExecutorInit drains and rebuilds.
     */
    @Autowired
    @Qualifier("riskStartIpRelatedDevicePolicyExecutor")
    private Executor riskStartIpRelatedDevicePolicyExecutor;



    /**
     * Only a job that has not finished can be reset, and only when the caller names it by the
     * newest record's stream id.
     */
    @ApiOperation("异常任务重置恢复")
    @PostMapping("/exceptionReset")
    public ReturnT exceptionReset(@RequestParam String streamId) {
        if (StringUtils.isBlank(streamId)) {
            return new ReturnT<>(-1, "streamId参数缺失！");
        }
        DangerTaskRecordEntity entity = this.relatedDevicePolicyService.getNewestRecordEntityForIpRelated();
        if (entity == null) {
            return new ReturnT<>(-1, "暂无分析记录！");
        }
        if (streamId.equals(entity.getStreamId())) {
            // Both result fields blank is how an unfinished record is recognised here and in the
            // start endpoint. The reset then clears Global, force-stops the pools and deletes the
            // NAT-IP rows written under this stream; any other case returns FAIL.
            if (StringUtils.isAllBlank(entity.getResultMsg(), entity.getDescription())) {
                reset();
                riskIpRelatedDevicePolicyExecutorInit(true);
                this.relatedDevicePolicyService.deleteAssetRelatedNatIpByStreamId(streamId);
                return ReturnT.SUCCESS;
            }
        }
        return ReturnT.FAIL;
    }
    /**
     * With all four fields null, progressBar reports that no task is running, and the start
     * endpoint's first guard lets a new job through.
     */
    public void reset() {
        Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH = null;
        Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG = null;
        Global.IP_RELATED_DEVICE_POLICY_STREAM_ID = null;
        Global.IP_RELATED_DEVICE_POLICY_RESULT = null;
    }
    /**
     * For each of the three pool beans, it empties the queue, then shuts the pool down and
     * initializes it again. Queued tasks that have not started are dropped, so the bean holds a
     * new pool for later submissions.
     */
    public void riskIpRelatedDevicePolicyExecutorInit(Boolean forcedStop) {
        logger.debug("初始化Ip关联网络设备策略映射关系分析线程池！forcedStop：" + forcedStop);
        String[] array = new String[]{"riskStartIpRelatedDevicePolicyExecutor", "riskIpRelatedDevicePolicyExecutor","riskIpRelatedDevicePolicyExecutorWrite"};
        for (String name : array) {
            ThreadPoolTaskExecutor threadPoolTaskExecutor = (ThreadPoolTaskExecutor) context.getBean(name);
            ThreadPoolExecutor executor = threadPoolTaskExecutor.getThreadPoolExecutor();
            BlockingQueue<Runnable> queue = executor.getQueue();
            // Clearing repeats after each half-second pause until the queue is seen empty, so
            // tasks added during a pause are dropped as well.
            while (true) {
                logger.info(name + " -- queue.size():" + queue.size());
                queue.clear();
                logger.info(name + " -- queue.size():" + queue.size() + " By clear");
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    logger.error("", e);
                }
                if (queue.size() == 0) break;
            }
            // With this flag off, Spring's shutdown interrupts running tasks instead of
            // letting them finish. Passing false leaves whatever value the bean already holds.
            if (forcedStop) {
                threadPoolTaskExecutor.setWaitForTasksToCompleteOnShutdown(false);
            }
            threadPoolTaskExecutor.shutdown();
            // initialize() on a ThreadPoolTaskExecutor builds a new ThreadPoolExecutor, so the
            // bean that was just shut down accepts work again.
            threadPoolTaskExecutor.initialize();

        }

    }


    @ApiOperation("资产主机ip关联设备策略分析的进度条")
    @PostMapping("/progressBar")
    public ReturnT progressBar(@RequestParam String streamId) {
        if (StringUtils.isBlank(streamId)) {
            return new ReturnT<>(-1, "streamId参数缺失！");
        }
        // The "no task" reply needs all four fields to be null, the finished flag included.
        if (Global.IP_RELATED_DEVICE_POLICY_STREAM_ID == null && Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG == null && Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH == null) {
            if (Global.IP_RELATED_DEVICE_POLICY_RESULT == null) {
                return new ReturnT<>(-1, "暂无分析任务进行！");
            }
        }
        // Only the stream id of the current job is accepted, so a client polling an older stream
        // is told to fetch the newest record.
        if (!Global.IP_RELATED_DEVICE_POLICY_STREAM_ID.equals(streamId)) {
            return new ReturnT<>(-1, "streamId错误，请获取最新分析任务记录的streamId！");
        }

        String percentage;
        // Once the finished flag is set, the reply is 100 without reading the latch.
        if (Global.IP_RELATED_DEVICE_POLICY_RESULT) {
            percentage = "100";
        } else {
            // Done count equals total minus what the latch still holds. For example, a total of
            // 200 with a latch count of 150 gives 50, and currentProgress(200, 50) returns
            // "25.00".
            long process_long = Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG - Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH.getCount();
            percentage = currentProgress(Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG, process_long);
            logger.debug("进度百分比计算 percentage：" + percentage + "，count:" + Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG + "，n：" + process_long);
        }
        logger.debug("资产主机ip关联网络设备策略分析百分比 percentage：" + percentage);
        return new ReturnT<>(percentage);
    }

    @ApiOperation("获取最后一次资产主机ip关联设备策略分析任务记录")
    @PostMapping("/getLastRecord")
    public ReturnT getLastRecord() {

        DangerTaskRecordEntity recordEntity = this.relatedDevicePolicyService.getNewestRecordEntityForIpRelated();
        if (recordEntity == null) {
            return new ReturnT<>(-1, "暂无分析任务记录！");
        }
        return new ReturnT<>(recordEntity);
    }

    /**
     * Divides in float and formats with two decimals. For example, n = 1 and count = 3 give
     * 33.333…, which formats as "33.33". The start endpoint refuses an empty host list, so a job
     * it starts always has count of at least 1.
     */
    private String currentProgress(long count, long n) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format((float) n / (float) count * 100);
    }

    @ApiOperation("开始资产主机关联设备策略分析")
    @PostMapping("/startAssetHostIpRelatedDevicePolicy")
    public synchronized ReturnT startAssetHostIpRelatedDevicePolicy(@RequestParam(required = false) String defaultRun) {

        // Rejects only when all four fields are set; a job left partly cleared gets past this
        // check and relies on the record check below.
        if (Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG != null && Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH != null
                && Global.IP_RELATED_DEVICE_POLICY_STREAM_ID != null && Global.IP_RELATED_DEVICE_POLICY_RESULT != null) {
            return new ReturnT<>(-1, "分析任务尚未完成，请等待此次分析完成后开启下一次分析！");
        }

        // A newest record whose result fields are both blank still counts as running, even if
        // Global was cleared, for example after a restart.
        DangerTaskRecordEntity newestRecord = this.relatedDevicePolicyService.getNewestRecordEntityForIpRelated();
        if (newestRecord != null) {
            if (StringUtils.isAllBlank(newestRecord.getResultMsg(), newestRecord.getDescription())) {
                return new ReturnT<>(-1, "分析任务尚未完成，请等待此次分析完成后开启下一次分析！");
            }
        }

        // One analysis unit is created per distinct IP in this list; the list size sizes the
        // latch, the total and the record's host count.
        List<String> list = relatedDevicePolicyService.findListIpByDistinct();
        if (list == null || list.size() == 0) {
            return new ReturnT<>(-1, "暂未找到可以分析的资产主机！");
        }

        // With false, pools are drained and rebuilt while each bean keeps its current
        // shutdown-wait setting.
        riskIpRelatedDevicePolicyExecutorInit(false);


        String streamId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGen.randomBase62(6);
        String newStreamId = ("ipRelated").toUpperCase() + "-" + streamId.toUpperCase();//流水

        // One latch count per host IP. The runnable below cannot finish until the count reaches
        // zero.
        Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH = new CountDownLatch(list.size());
        // The request, success and failure counters start from zero for each job.
        Global.REQUEST_POLICY_COUNT_LONG = new AtomicLong();
        Global.REQUEST_POLICY_SUCCESS_LONG = new AtomicLong();
        Global.REQUEST_POLICY_FAILURE_LONG = new AtomicLong();
        Global.IP_RELATED_DEVICE_POLICY_COUNT_LONG = Long.valueOf(list.size());
        Global.IP_RELATED_DEVICE_POLICY_STREAM_ID = newStreamId;
        // false makes progressBar compute the percentage from the latch instead of returning 100.
        Global.IP_RELATED_DEVICE_POLICY_RESULT = false;

        // The job runs asynchronously: the record is saved and returned right after submission,
        // without waiting for any analysis.
        riskStartIpRelatedDevicePolicyExecutor.execute(new ExtendedRunnable(new ExecutorDto(newStreamId, newStreamId, "开始资产主机关联设备策略分析", new Date())) {
            @Override
            protected void start() throws InterruptedException , Exception {

                //默认过滤掉所有资产主机
                JSONArray deviceUuids = new JSONArray();
                // Devices that are not asset hosts are gathered into one uuid array, which is
                // passed unchanged to every per-IP call.
                List<NodeEntity> nodeEntityList = relatedDevicePolicyService.findListByExcludeAssetHost();
                if (nodeEntityList != null && nodeEntityList.size() > 0) {
                    for (NodeEntity nodeEntity : nodeEntityList) {
                        deviceUuids.add(nodeEntity.getUuid());
                    }
                }

                AssetHostRelatedDevicePolicyController.this.logger.info("过滤资产主机后，查询设备节点数量为：" + deviceUuids.size() + "，详情：" + deviceUuids.toJSONString());

                // Called once with the stream id before any per-IP work is submitted.
                relatedDevicePolicyService.writeData(newStreamId);

                for (int i = 0; i < list.size(); i++) {
                    relatedDevicePolicyService.startAssetHostIpRelatedDevicePolicy(deviceUuids, newStreamId, list.get(i));
                }
                // Blocks this pool thread until the latch reaches zero, so windUp runs only after
                // every host's count has been released.
                Global.IP_RELATED_DEVICE_POLICY_COUNT_DOWN_LATCH.await();
                relatedDevicePolicyService.windUp(newStreamId);
            }


        });
        // resultMsg and description are left unset, which marks this record as unfinished for the
        // checks in exceptionReset and the start endpoint.
        DangerTaskRecordEntity recordEntity = new DangerTaskRecordEntity();
        recordEntity.setId(IdGen.uuid());
        recordEntity.setType("ipRelated");
        recordEntity.setCreateDate(new Date());
        recordEntity.setCreateTime(new Date());
        recordEntity.setStreamId(newStreamId);
        recordEntity.setDefaultRun(defaultRun);
        recordEntity.setHostCount(String.valueOf(list.size()));
        this.relatedDevicePolicyService.saveRecord(recordEntity);
        return new ReturnT<>(recordEntity);
    }


    @ApiOperation("ip关联网络设备策略关系，资产主机展示列表，传参JSON格式")
    @PostMapping("/pageList")
    public ReturnT pageList(@RequestBody BaseRequest<IdTypeQueryRequest> br) {

        try {
            // Without a val there are no filters to read, so the request is refused instead of
            // listing everything.
            if (br.getVal() == null) {
                return new ReturnT<>(-1, "参数缺失！");
            }
            HostInfoQueryRequest queryRequest = new HostInfoQueryRequest();

            // Each filter is applied only when non-blank; an empty filter object pages through all
            // hosts.
            if (StringUtils.isNotBlank(br.getVal().getAssetGroupId())) {
                queryRequest.setAssetGroup(br.getVal().getAssetGroupId());
            }
            if (StringUtils.isNotBlank(br.getVal().getBusinessZoneUuid())) {
                List<String> subnetUuidList = null;
                // The literal "-1" is looked up through the list-based service method; any other
                // zone uuid is looked up directly.
                if ("-1".equals(br.getVal().getBusinessZoneUuid())) {
                    subnetUuidList = this.logicZoneSubnetService.findSubnetUuidListByBusinessZoneUuidList(Arrays.asList("-1"));
                } else {
                    subnetUuidList = this.logicZoneSubnetService.findSubnetUuidListByBusinessZoneUuid(br.getVal().getBusinessZoneUuid());
                }
                // An empty subnet set ends the request with an error, so it never falls back to an
                // unfiltered query.
                if (subnetUuidList == null || subnetUuidList.size() == 0) {
                    return new ReturnT<>(-1, "未找到业务域下资产主机信息！");
                }
                queryRequest.setSubnetUuidList(subnetUuidList);

            }
            if (StringUtils.isNotBlank(br.getVal().getIpAddress())) {
                queryRequest.setIpAddress(br.getVal().getIpAddress());

            }
            PageInfo<AssetIpInfoDto> pageInfoList = this.relatedDevicePolicyService.findHostListDto(queryRequest, br.getPage(), br.getLimit());
            return new ReturnT<>(pageInfoList);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }

    }

    @ApiOperation("分页查询 设备策略信息 By uuid")
    @PostMapping("/findDevicePageList")
    public ReturnT findDevicePageList(
            @RequestParam String uuid,
            @RequestParam Boolean nat,
            @RequestParam(required = false, defaultValue = "1") Integer page,
            @RequestParam(required = false, defaultValue = "20") Integer limit) {

        if (StringUtils.isBlank(uuid)) {
            return new ReturnT<>(-1, "uuid参数缺失！");
        }

        AssetRelatedNatIpEntity entity = this.relatedDevicePolicyService.getAssetRelatedNatIpEntityByUUID(uuid);
        if (entity == null) {
            return new ReturnT<>(-1, "未查询到关联分析数据！");
        }
        String[] deviceUuidArray;
        // The nat flag picks which stored comma-separated uuid column to read. For example, "a,b"
        // splits into two uuids, which are then paged as device nodes.
        if (nat) {
            if (StringUtils.isBlank(entity.getNatDeviceUuidArray())) {
                return new ReturnT<>(-1, "NAT策略未查询到相关设备！");
            }
            deviceUuidArray = entity.getNatDeviceUuidArray().split(",");
        } else {
            if (StringUtils.isBlank(entity.getDeviceUuidArray())) {
                return new ReturnT<>(-1, "安全策略未查询到相关设备！");
            }
            deviceUuidArray = entity.getDeviceUuidArray().split(",");
        }

        PageInfo<NodeEntity> pageInfo = this.relatedDevicePolicyService.findNodeEntityListByUUIDArray(deviceUuidArray, page, limit);
        return new ReturnT<>(pageInfo);
    }


    @ApiOperation("分页查询 设备策略信息 By uuid、deviceUuid、policyType")
    @PostMapping("/findDevicePolicyPageList")
    public ReturnT findDevicePolicyPageList(
            @RequestParam String uuid,
            @RequestParam String deviceUuid,
            @RequestParam String policyType,
            @RequestParam(required = false, defaultValue = "1") Integer page,
            @RequestParam(required = false, defaultValue = "20") Integer limit) {


        // All three values are required because they all go into the policy query below.
        if (StringUtils.isAnyBlank(uuid, deviceUuid, policyType)) {
            return new ReturnT<>(-1, "uuid，deviceUuid，policyType为必填项！");
        }

        AssetRelatedNatIpEntity entity = this.relatedDevicePolicyService.getAssetRelatedNatIpEntityByUUID(uuid);
        if (entity == null) {
            return new ReturnT<>(-1, "映射关系不存在，或被删除！");
        }

        // The uuid and asset IP are copied from the stored mapping, not from the request, so only
        // an existing mapping can be queried.
        AssetHostRelatedDevicePolicyEntity query = new AssetHostRelatedDevicePolicyEntity();
        query.setUuid(entity.getUuid());
        query.setDeviceUuid(deviceUuid);
        query.setPolicyTypeEnum(policyType);
        query.setAssetIp(entity.getAssetIp());

        PageInfo<AssetHostRelatedDevicePolicyEntity> pageInfo = this.relatedDevicePolicyService.findList(query, page, limit);
        return new ReturnT<>(pageInfo);
    }

    @ApiOperation("IP映射关系 树结构")
    @PostMapping("/ipRelatedDevicePolicyTree")
    public ReturnT ipRelatedDevicePolicyTree(Authentication authentication, String assetIp) {
        try {
            String streamId = null;
            // Only the newest successful run is used. Its stream id scopes the tree rows, so rows
            // from cancelled or failed runs are not shown.
            DangerTaskRecordEntity recordEntity = relatedDevicePolicyService.getNewestRecordEntityForOkIpRelated();
            if (recordEntity != null && StringUtils.isNotBlank(recordEntity.getStreamId())) {
                streamId = recordEntity.getStreamId();
            } else {
                return new ReturnT<>(-1, "暂无成功的关联设备策略分析记录（手动取消分析任务的数据不予保存）！");
            }

            List<AssetRelatedNatIpTreeVO> treeVOList = relatedDevicePolicyService.findTreeList(streamId, assetIp);
            if (treeVOList == null || treeVOList.size() == 0) {
                return new ReturnT<>(-1, "资产主机："+assetIp+" 暂无关联设备策略信息！");
            }

            // The same IP is set as the asset IP and both destination IPs, and remarks "0" is
            // added, to select the row that becomes the tree root.
            AssetRelatedNatIpEntity query = new AssetRelatedNatIpEntity();
            query.setAssetIp(assetIp);
            query.setPostDstIp(assetIp);
            query.setPreDstIp(assetIp);
            query.setRemarks("0");

            AssetRelatedNatIpTreeVO rootTreeVO = new AssetRelatedNatIpTreeVO();
            List<AssetRelatedNatIpEntity> root = relatedDevicePolicyService.findAssetRelatedNatIpEntityList(query);


            // The first matching row supplies the root's fields.
            dozerMapper.map(root.get(0), rootTreeVO);
            // Children are attached under the root by matching each row's parent uuid against node
            // uuids.
            rootTreeVO = getChildNodes(rootTreeVO, treeVOList);

            return new ReturnT<>(rootTreeVO);
        } catch (Exception e) {
            logger.error("", e);
            return ReturnT.FAIL;
        }
    }


    /**
     * Scans the whole list once per node and recurses into each match, so n rows cost about n²
     * comparisons. Leaves get an empty branch list. Parent links must not form a cycle, or the
     * recursion never ends.
     */
    public static AssetRelatedNatIpTreeVO getChildNodes(AssetRelatedNatIpTreeVO treeVO, List<AssetRelatedNatIpTreeVO> treeVOList) {
        List<AssetRelatedNatIpTreeVO> list = new ArrayList<>();
        for (AssetRelatedNatIpTreeVO vo : treeVOList) {
            if (vo.getpUuid().equals(treeVO.getUuid())) {
                vo = getChildNodes(vo, treeVOList);
                list.add(vo);
            }
        }
        treeVO.setBranchList(list);

        return treeVO;
    }


}
