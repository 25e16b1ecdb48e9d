/*
 * Finds which of a branch's devices are linked to each other by sending pairwise link checks to
 * cluster endpoints in parallel and merging the answers. listPortEdge collects the branch's device
 * UUIDs from three Mongo link collections, filtered by the relational branch mapping. It splits
 * every unordered device pair into per-device requests tagged with a fresh stream ID and waits on
 * a latch for all of them. Afterwards it asks every cluster node to drop data for that stream.
 * getListEdgeByRequest answers one such request from LocalStorage maps keyed by stream ID, filling
 * them lazily under a lock from the device table and aggregated link documents.
 * removeDataByStreamId clears those maps.
 */
package com.valnevo.totems.business.link.service.impl;

import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceBranchRelatedMapper;
import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceMapper;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.entity.DiscoverDeviceBranchRelated;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverManualLink;
import com.valnevo.totems.business.link.dto.DiscoverNodeDTO;
import com.valnevo.totems.business.link.dto.DiscoverTmpLinkDTO;
import com.valnevo.totems.business.link.request.DeviceIdListRequest;
import com.valnevo.totems.business.link.service.LinkAnalysisService;
import com.valnevo.totems.business.link.topo.Edge;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.config.LocalStorage;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.http.OAuth2RestTemplateUtils;
import com.valnevo.totems.discover.common.utils.DateUtils;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.process.standard.constant.AcquisitionConstants;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOptions;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class LinkAnalysisServiceImpl implements LinkAnalysisService {

    private static final Log log = LogFactory.getLog(LinkAnalysisServiceImpl.class);

    /**
     * Sends both the JSON edge-analysis requests and the form-encoded stream-removal requests.
     */
    @Autowired
    private OAuth2RestTemplateUtils oAuth2RestTemplateUtils;

    @Autowired
    private DiscoverDeviceBranchRelatedMapper discoverDeviceBranchRelatedMapper;

    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private DiscoverDeviceMapper deviceDao;

    /**
     * Runs the per-device edge requests of listPortEdge; its pool size bounds how many requests
     * are in flight at once.
     */
    @Autowired
    @Qualifier("discoverConcurrencyListEdgeExecutor")
    private Executor discoverConcurrencyListEdgeExecutor;

    /**
     * Comma-separated base URLs of cluster nodes; each gets the removal suffix appended after
     * analysis.
     */
    @Value("${cluster.connection-url-array}")
    private String CLUSTER_CONNECTION_URL_ARRAY;

    @Value("${cluster.remove-data-by-streamid-url-suffix}")
    private String CLUSTER_REMOVE_DATA_BY_STREAMID_URL_SUFFIX;

    /**
     * Combined with the suffix below into the single URL that every edge-analysis request is
     * posted to.
     */
    @Value("${cluster.link-list-edge-url.ip}")
    private String CLUSTER_LINK_LIST_EDGE_URL_IP;

    @Value("${cluster.link-list-edge-url.suffix}")
    private String CLUSTER_LINK_LIST_EDGE_URL_SUFFIX;

    /**
     * Returns all edges among the branch's devices, or null if any step throws. Cluster cleanup
     * runs only after every analysis task has finished.
     */
    @Override
    public List<Edge> listPortEdge(String branchLevel) {
        try {
            // The stream ID is "LINK-" plus a timestamp and six random base62 characters, all
            // uppercased. getListEdgeByRequest keys its LocalStorage maps by this ID, and
            // removeDataByStreamId drops them by it.
            String tmpId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
            String streamId = "link".toUpperCase() + "-" + tmpId.toUpperCase();
            Set<String> deviceUuidSet = getDistinctDeviceUuidSet(branchLevel);
            if(deviceUuidSet == null || deviceUuidSet.size() == 0){
                log.error("deviceUuidSet 集合为空！");
            }
            List<String> list = new ArrayList(deviceUuidSet);
            List<DeviceIdListRequest> deviceIdListRequestList = new ArrayList<>();
            // Each device is paired only with devices at higher indices, listed in reverse, so
            // each unordered pair is sent once. For [A,B,C]: A gets [C,B], B gets [C], and C is
            // skipped with an empty list. n devices give n-1 requests covering n(n-1)/2 pairs.
            for (int i = 0; i < list.size(); i++) {
                String deviceUuid = list.get(i);
                List<String> tmpList = new ArrayList<>();
                for (int r = list.size() - 1; r >= 0; r--) {
                    if (r > i) {
                        tmpList.add(list.get(r));
                    }
                }
                if(tmpList.size() == 0){
                    continue;
                }
                DeviceIdListRequest request = new DeviceIdListRequest(streamId, deviceUuid, tmpList);
                deviceIdListRequestList.add(request);
            }
            if(deviceIdListRequestList.size() == 0){
                log.error("deviceIdListRequestList 集合为空！");
            }
            // One count per request; with zero requests await returns at once and an empty list is
            // returned.
            final CountDownLatch edgeListAnalysisCountDownLatch = new CountDownLatch(deviceIdListRequestList.size());
            // Synchronized because executor threads append to it concurrently.
            List<Edge> edgeListAll = Collections.synchronizedList(new ArrayList<>());
            String url = CLUSTER_LINK_LIST_EDGE_URL_IP + CLUSTER_LINK_LIST_EDGE_URL_SUFFIX;
            for (final DeviceIdListRequest request : deviceIdListRequestList) {
                String threadId = String.format("%s_%s", streamId, IdGenerator.uuid());
                // Each request becomes one task whose ExecutorDto carries the stream-scoped thread
                // ID used in the log lines.
                discoverConcurrencyListEdgeExecutor.execute(new ExtendedRunnable(new ExecutorDto(threadId, "", "", new Date())) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        try {
                            String msg = String.format("分发ID：%s 、请求URL：%s", threadId, url);
                            log.info(msg);
                            ReturnResult result = oAuth2RestTemplateUtils.restTemplate().postForObject(url,
                                    request, ReturnResult.class);
                            msg = String.format("分发ID：%s 、请求URL：%s 、返回结果Code：%s 、返回Msg：%s", threadId, url, result.getCode(), result.getMsg());
                            log.info(msg);
                            // Only code 200 contributes edges. Other codes are logged and their
                            // pairs are missing from the result, but the latch still counts down.
                            if (200 == result.getCode()) {
                                // The content arrives as a generic object, so it is reserialized
                                // to JSON and parsed back as a list of Edge.
                                String toJSONStr = JSONObject.toJSONString(result.getContent());
                                List<Edge> edgeList = JSONObject.parseArray(toJSONStr, Edge.class);
                                msg = String.format("分发ID：%s 、请求URL：%s 、成功计算分析的数量：%s", threadId, url, edgeList.size());
                                log.info(msg);
                                edgeListAll.addAll(edgeList);
                            } else {
                                log.error(result.toString());
                            }
                        } catch (Exception e) {
                            log.error("", e);
                            throw e;
                        } finally {
                            // Counting down in finally keeps await from blocking forever when a
                            // request throws or returns a non-200 code.
                            edgeListAnalysisCountDownLatch.countDown();
                            log.info("EDGE_LIST_ANALYSIS_COUNT_DOWN_LATCH计数器减一：" + edgeListAnalysisCountDownLatch.getCount());
                        }
                    }
                });
            }
            log.info("start 等待所有请求任务结束！");
            // Blocks the calling thread, with no timeout, until every task has counted down.
            edgeListAnalysisCountDownLatch.await();
            log.info("end 所有请求任务已结束！");

            // 清除所有节点[流ID]相关的缓存
            String clusterIps = CLUSTER_CONNECTION_URL_ARRAY;
            // Every node in the comma-separated list gets the removal request. A failure on one
            // node is logged and the remaining nodes are still cleared.
            String[] clusterIpArray = clusterIps.split(",");
            for (String ip : clusterIpArray) {
                String removeUrl = ip + CLUSTER_REMOVE_DATA_BY_STREAMID_URL_SUFFIX;
                Map<String, Object> map = new HashMap<>();
                map.put("streamId", streamId);
                try {
                    ReturnResult result = oAuth2RestTemplateUtils.postFormDataForT(removeUrl, map, ReturnResult.class);
                    log.debug("removeUrl：" + removeUrl + " 返回结果：" + result);
                } catch (Exception e) {
                    log.error("removeUrl：" + removeUrl, e);
                }
            }
            // Edges are in task completion order, not request order.
            return edgeListAll;
        } catch (Exception e) {
            log.error("", e);
            return null;
        }
    }

    /**
     * Answers one pair-check request: for each UUID in the list it reports an edge to the
     * request's device if the cached link map holds the pair in either direction. It returns FAIL
     * on an exception or an empty list, and 500 if the caches still can't be built.
     */
    @Override
    public ReturnResult getListEdgeByRequest(DeviceIdListRequest request) {
        List<Edge> edgeList = new ArrayList<>();
        try {
            boolean r1 = LocalStorage.INSTANCE.getDevInfoConcurrentHashMap().containsKey(request.getStreamId());
            boolean r2 = LocalStorage.INSTANCE.getLinkDevConcurrentHashMap().containsKey(request.getStreamId());
            String msg = String.format("DevInfo r1：%s ，LinkDev r2：%s", r1, r2);
            log.info(msg);
            // The caches are built on first use for a stream ID, so the first request per stream
            // pays the database load.
            if (false == r1 || false == r2) {
                log.info("获取设备连接关系，初始化数据异常。LocalStorage 数据重新初始化！");
                initData(request.getStreamId());
                // Rechecks because the init methods swallow their exceptions, and the device map
                // is stored only when at least one device exists.
                r1 = LocalStorage.INSTANCE.getDevInfoConcurrentHashMap().containsKey(request.getStreamId());
                r2 = LocalStorage.INSTANCE.getLinkDevConcurrentHashMap().containsKey(request.getStreamId());
            }
            if (true == r1 && true == r2) {
                ConcurrentHashMap<String, DiscoverTmpLinkDTO> tmpLinkDTOMap = LocalStorage.INSTANCE.getLinkDevConcurrentHashMapByKey(request.getStreamId());
                ConcurrentHashMap<String, DiscoverNodeDTO> deviceMap = LocalStorage.INSTANCE.getDevInfoConcurrentHashMapByKey(request.getStreamId());
                // A null or empty UUID list skips this block and ends in ReturnResult.FAIL below.
                if (null != request.getDeviceUuidList() && request.getDeviceUuidList().size() > 0) {
                    // deviceUuid1 和 deviceUuidList 列表内的每个元素，进行笛卡尔积
                    String devUuid1 = request.getDeviceUuid();
                    for (String devUuid2 : request.getDeviceUuidList()) {
                        StringBuffer devUuid_A = new StringBuffer();
                        // Lookup keys join two UUIDs with "__"; they match only when
                        // DiscoverTmpLinkDTO.getSpliceDeviceUuid produced the same joined form.
                        devUuid_A.append(devUuid1).append("__").append(devUuid2);
                        boolean result = false;
                        // Example: for device X with list [Y,Z], where the map holds only "Z__X",
                        // Y yields nothing and Z matches on the reverse key.
                        if (tmpLinkDTOMap.containsKey(devUuid_A.toString())) {
                            result = true;
                        }else{
                            // 反方向查看是否存在链路
                            StringBuffer devUuid_B = new StringBuffer();
                            devUuid_B.append(devUuid2).append("__").append(devUuid1);
                            if (tmpLinkDTOMap.containsKey(devUuid_B.toString())) {
                                result = true;
                            }
                        }
                        if (result) {
                            DiscoverNodeDTO beginPort = deviceMap.get(devUuid1);
                            DiscoverNodeDTO endPort = deviceMap.get(devUuid2);
                            // The edge always starts at the request's device, whichever direction
                            // matched; both ends come from the cached device map.
                            Edge edge = new Edge(beginPort, endPort, 0);
                            edgeList.add(edge);
                        }
                    }
                    return new ReturnResult(edgeList);
                }
            } else {
                // The message carries the r1/r2 flags, showing which cache failed to load.
                log.error("LocalStorage 数据初始化异常："+msg);
                return new ReturnResult(500, msg);
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return ReturnResult.FAIL;
    }

    /**
     * Drops both caches for the stream, then confirms neither map still holds the key. It reports
     * FAIL if either remains or removal throws.
     */
    @Override
    public ReturnResult removeDataByStreamId(String streamId) {
        try {
            LocalStorage.INSTANCE.removeByStreamId(streamId);
            if (LocalStorage.INSTANCE.getDevInfoConcurrentHashMap().containsKey(streamId)
                    || LocalStorage.INSTANCE.getLinkDevConcurrentHashMap().containsKey(streamId)) {
                return ReturnResult.FAIL;
            } else {
                log.info("getDevInfoConcurrentHashMap By " + streamId + " 清除成功！");
                log.info("getLinkDevConcurrentHashMap By " + streamId + " 清除成功！");
                return ReturnResult.SUCCESS;
            }
        } catch (Exception e) {
            log.error("", e);
            return ReturnResult.FAIL;
        }
    }

    /**
     * Synchronized on this service, so concurrent first requests build the caches once. The inner
     * methods lock the same monitor again, which Java permits.
     */
    private synchronized void initData(String streamId) {
        initDistinctDeviceMap(streamId);
        initDiscoverTmpLinkMap(streamId);
    }

    private synchronized void initDistinctDeviceMap(String streamId) {
        try {
            // Checked again inside the lock, so a thread that waited while another built the map
            // returns without reloading.
            if (LocalStorage.INSTANCE.getDevInfoConcurrentHashMap().containsKey(streamId)) {
                log.info(String.format("synchronized getDevInfoConcurrentHashMapByKey streamId：%s size()：%s", streamId, LocalStorage.INSTANCE.getDevInfoConcurrentHashMapByKey(streamId).size()));
                return;
            } else {
                // Loads every device, not only the branch's, so any UUID in a request can be
                // resolved.
                List<DiscoverDevice> deviceListAll = deviceDao.findListAll();
                if (deviceListAll != null && deviceListAll.size() > 0) {
                    ConcurrentHashMap<String, DiscoverNodeDTO> nodeDTOMap = new ConcurrentHashMap<>();
                    for (DiscoverDevice device : deviceListAll) {
                        DiscoverNodeDTO nodeDTO = new DiscoverNodeDTO();
                        BeanUtils.copyProperties(device, nodeDTO);
                        // Keyed by deviceUuid; a repeated UUID keeps the last copied record.
                        nodeDTOMap.put(nodeDTO.getDeviceUuid(), nodeDTO);
                    }
                    // With no devices nothing is stored, so the caller's recheck still sees r1
                    // false and returns 500.
                    LocalStorage.INSTANCE.setDevInfoConcurrentHashMapForKeyValue(streamId, nodeDTOMap);
                    log.info(String.format("加载设备信息缓存 getDevInfoConcurrentHashMapByKey streamId：%s size()：%s", streamId, LocalStorage.INSTANCE.getDevInfoConcurrentHashMapByKey(streamId).size()));
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @Override
    public Set<String> getDistinctDeviceUuidSet(String branchLevel) {
        try {
            // Six distinct queries, one per endpoint field of each link collection, each returning
            // UUIDs without repeats.
            List<String> locDeviceUuid_LldpLink = mongoTemplate.query(DiscoverLldpLink.class).distinct("locDeviceUuid").as(String.class).all();
            List<String> remDeviceUuid_LldpLink = mongoTemplate.query(DiscoverLldpLink.class).distinct("remDeviceUuid").as(String.class).all();
            List<String> locDeviceUuid_FilterLink = mongoTemplate.query(DiscoverFilterLink.class).distinct("locDeviceUuid").as(String.class).all();
            List<String> remDeviceUuid_FilterLink = mongoTemplate.query(DiscoverFilterLink.class).distinct("remDeviceUuid").as(String.class).all();
            List<String> locDeviceUuid_ManualLink = mongoTemplate.query(DiscoverManualLink.class).distinct("locDeviceUuid").as(String.class).all();
            List<String> remDeviceUuid_ManualLink = mongoTemplate.query(DiscoverManualLink.class).distinct("remDeviceUuid").as(String.class).all();

            Set<String> set = new HashSet<>();
            List<DiscoverDeviceBranchRelated> relatedList = discoverDeviceBranchRelatedMapper.selectByBranch(branchLevel);
            ConcurrentHashMap<String, String> nodeBranchLevelMap = new ConcurrentHashMap<>();
            if(relatedList != null && relatedList.size() > 0){
                for (DiscoverDeviceBranchRelated discoverDeviceBranchRelated : relatedList) {
                    // The first record of a device stores the requested branchLevel; later records
                    // append their own, comma-separated. For branchLevel "1" with records (D1,"1")
                    // and (D1,"1-2"), D1 maps to "1,1-2".
                    if (nodeBranchLevelMap.get(discoverDeviceBranchRelated.getDeviceUuid()) == null) {
                        nodeBranchLevelMap.put(discoverDeviceBranchRelated.getDeviceUuid(), branchLevel);
                    } else {
                        String branchValue = nodeBranchLevelMap.get(discoverDeviceBranchRelated.getDeviceUuid());
                        nodeBranchLevelMap.put(discoverDeviceBranchRelated.getDeviceUuid(),
                                branchValue + "," + discoverDeviceBranchRelated.getBranchLevel());
                    }
                }
            }
            // An empty map means no device belongs to the branch, so no pairs can be built.
            if (nodeBranchLevelMap.size() == 0) {
                log.error("设备信息nodeBranchLevelMap 为空！");
                return null;
            }
            ConcurrentHashMap<String, String> deviceBranchLevelMap = nodeBranchLevelMap;
            log.info(String.format("deviceBranchLevelMap size()：%s", deviceBranchLevelMap.size()));
            // 根据分组UID，排除不是分组设备的追线路径关联设备
            set.addAll(getBranchDeviceUuid(locDeviceUuid_LldpLink, deviceBranchLevelMap, branchLevel));
            set.addAll(getBranchDeviceUuid(remDeviceUuid_LldpLink, deviceBranchLevelMap, branchLevel));
            set.addAll(getBranchDeviceUuid(locDeviceUuid_FilterLink, deviceBranchLevelMap, branchLevel));
            set.addAll(getBranchDeviceUuid(remDeviceUuid_FilterLink, deviceBranchLevelMap, branchLevel));
            set.addAll(getBranchDeviceUuid(locDeviceUuid_ManualLink, deviceBranchLevelMap, branchLevel));
            set.addAll(getBranchDeviceUuid(remDeviceUuid_ManualLink, deviceBranchLevelMap, branchLevel));
            // The set removes UUIDs that appear in several collections or as both loc and rem.
            return set;
        } catch (Exception e) {
            log.error("", e);
            return null;
        }
    }

    /**
     * Keeps UUIDs whose mapped value contains branchLevel as a substring. UUIDs absent from the
     * map, or mapped to an empty value, are dropped.
     */
    private Set<String> getBranchDeviceUuid(List<String> deviceUuidList,
                                            ConcurrentHashMap<String, String> deviceBranchLevelMap,
                                            String branchLevel) {
        Set<String> result = new HashSet<>();
        if (deviceUuidList != null && !deviceUuidList.isEmpty()) {
            for (String deviceUuid : deviceUuidList) {
                String deviceBranchLevel = deviceBranchLevelMap.get(deviceUuid);
                if (!StringUtils.isEmpty(deviceBranchLevel)) {
                    if (deviceBranchLevel.contains(branchLevel)) {
                        result.add(deviceUuid);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public ConcurrentHashMap<String, DiscoverTmpLinkDTO> getAlLink() {
        // Disk use is allowed so the group stage can exceed the server's in-memory limit on large
        // collections.
        AggregationOptions options = AggregationOptions.builder().allowDiskUse(true).build();

        // Groups by pair and link type, counting documents, so each distinct (loc, rem, type)
        // becomes one DTO.
        Aggregation aggregation = Aggregation.newAggregation(
                Aggregation.group("locDeviceUuid", "remDeviceUuid", "linkType").count().as("count"),
                // the group keys sit under _id; lifted to the top so they map onto DiscoverTmpLinkDTO
                Aggregation.project("locDeviceUuid", "remDeviceUuid", "linkType", "count")
        ).withOptions(options);

        List<DiscoverTmpLinkDTO> linkDTOList = new ArrayList<>();

        // Collections are named directly; the same pipeline is reused for all three.
        AggregationResults<DiscoverTmpLinkDTO> results_discover_manual_link = mongoTemplate.aggregate(aggregation, "DISCOVER_MANUAL_LINK", DiscoverTmpLinkDTO.class);
        if (results_discover_manual_link != null) {
            for (DiscoverTmpLinkDTO discoverTmpLinkDTO : results_discover_manual_link) {
                // Manual groups with a null type or any type other than the manual constant are
                // discarded.
                if (discoverTmpLinkDTO.getLinkType() != null && discoverTmpLinkDTO.getLinkType() == AcquisitionConstants.LINK_TYPE_MANUAL.intValue()) {
                    // 手动链路只取类型为 5 的链路
                    linkDTOList.add(discoverTmpLinkDTO);
                }
            }
        }
        AggregationResults<DiscoverTmpLinkDTO> results_discover_lldp_link = mongoTemplate.aggregate(aggregation, "DISCOVER_LLDP_LINK", DiscoverTmpLinkDTO.class);
        // LLDP and filter groups are taken whatever their type.
        linkDTOList.addAll(results_discover_lldp_link.getMappedResults());

        AggregationResults<DiscoverTmpLinkDTO> results_discover_filter_link = mongoTemplate.aggregate(aggregation, "DISCOVER_FILTER_LINK", DiscoverTmpLinkDTO.class);
        linkDTOList.addAll(results_discover_filter_link.getMappedResults());

        ConcurrentHashMap<String, DiscoverTmpLinkDTO> tmpLinkDTOMap = new ConcurrentHashMap<>();
        // Later entries overwrite earlier ones with the same splice key, so filter results win
        // over LLDP, and LLDP over manual.
        for (DiscoverTmpLinkDTO linkDTO : linkDTOList) {
            tmpLinkDTOMap.put(linkDTO.getSpliceDeviceUuid(), linkDTO);
        }
        return tmpLinkDTOMap;
    }

    /**
     * Stores the link map even when it is empty, so the stream counts as loaded and later requests
     * simply find no edges. If getAlLink throws, nothing is stored and the caller's recheck fails.
     */
    private synchronized void initDiscoverTmpLinkMap(String streamId) {
        try {
            if (LocalStorage.INSTANCE.getLinkDevConcurrentHashMap().containsKey(streamId)) {
                log.info(String.format("synchronized getLinkDevConcurrentHashMapByKey streamId：%s size()：%s", streamId, LocalStorage.INSTANCE.getLinkDevConcurrentHashMapByKey(streamId).size()));
                return;
            } else {
                ConcurrentHashMap<String, DiscoverTmpLinkDTO> tmpLinkDTOMap = getAlLink();
                LocalStorage.INSTANCE.setLinkDevConcurrentHashMapForKeyValue(streamId, tmpLinkDTOMap);
                log.info(String.format("加载链路信息缓存 getLinkDevConcurrentHashMapByKey streamId：%s size()：%s", streamId, LocalStorage.INSTANCE.getLinkDevConcurrentHashMapByKey(streamId).size()));
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

}
