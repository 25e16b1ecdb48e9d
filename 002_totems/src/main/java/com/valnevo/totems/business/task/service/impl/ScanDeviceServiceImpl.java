/*
 * Discovers network devices and derives links between them, in two cluster-wide phases.
 * acquisitionDeviceBasicData splits IP addresses into chunks and posts each chunk to a node URL.
 * On the node, scan pings each address, probes SNMP system data with fallback communities and
 * stores the device with its interface, LLDP, CDP, route, ARP and bridge tables.
 * acquisitionDeviceLinkData then posts device UUIDs in chunks, and disposeTopoLink turns the
 * stored tables into LLDP/CDP, route, bridge and subnet links, filtering them and expanding
 * aggregate and bond ports into physical ones. Workers on one dispatch share reference data
 * through ScanLocalStorage under a common streamId, which removeData clears on every node once all
 * chunks finish. The link phase reads what the basic phase stored, so it must run after it.
 */
package com.valnevo.totems.business.task.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DiscoverDeviceDao;
import com.valnevo.totems.business.device.service.AlarmService;
import com.valnevo.totems.business.device.service.BranchService;
import com.valnevo.totems.business.device.service.DeviceArpService;
import com.valnevo.totems.business.device.service.DeviceBridgeService;
import com.valnevo.totems.business.device.service.DeviceCdpService;
import com.valnevo.totems.business.device.service.DeviceLldpService;
import com.valnevo.totems.business.device.service.DeviceRouteService;
import com.valnevo.totems.business.device.service.DeviceSshDataService;
import com.valnevo.totems.business.device.service.DiscoverDeviceBranchRelatedService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.link.service.BridgeLinkService;
import com.valnevo.totems.business.link.service.FilterLinkService;
import com.valnevo.totems.business.link.service.LldpLinkService;
import com.valnevo.totems.business.link.service.ManualLinkService;
import com.valnevo.totems.business.link.service.RouteLinkService;
import com.valnevo.totems.business.link.service.SubnetLinkService;
import com.valnevo.totems.business.regulation.service.DiscoverRegulationService;
import com.valnevo.totems.business.task.request.ScanDeviceRequest;
import com.valnevo.totems.business.task.service.DiscoverTaskService;
import com.valnevo.totems.business.task.service.LinkFilterService;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.config.ScanLocalStorage;
import com.valnevo.totems.common.constant.DeviceConstants;
import com.valnevo.totems.common.constant.SnmpConstants;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.http.OAuth2RestTemplateUtils;
import com.valnevo.totems.discover.common.utils.DateUtils;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.process.standard.service.AcquisitionSolverChooser;
import com.valnevo.totems.process.standard.service.CiscoSpecialTreatmentService;
import com.valnevo.totems.process.standard.service.DisposePolymerizationPortService;
import com.valnevo.totems.process.standard.service.GetPolymerizationPortService;
import com.alibaba.fastjson.JSONObject;
import com.github.dozermapper.core.Mapper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.regulation.dto.DiscoverRegulationDTO;
import com.valnevo.totems.business.task.entity.DiscoverGroupCharacter;
import com.valnevo.totems.business.task.entity.DiscoverSnmpParam;
import com.valnevo.totems.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.discover.common.utils.Collections3;
import com.valnevo.totems.discover.common.utils.CurrentTimeUtils;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.service.AcquisitionService;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DeviceLldp;
import com.valnevo.totems.business.device.entity.DiscoverDeviceBranchRelated;
import com.valnevo.totems.business.device.po.DeviceLldpPO;
import com.valnevo.totems.business.device.po.DeviceRoutePO;
import com.valnevo.totems.business.task.enums.DiscoverSnmpVersionEnum;
import com.valnevo.totems.discover.common.utils.IPUtil;
import com.valnevo.totems.discover.common.utils.Md5Util;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.LLDPModel;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.TreeSet;
import com.valnevo.totems.business.device.dto.BranchDTO;
import com.valnevo.totems.business.device.entity.DeviceArp;
import com.valnevo.totems.business.device.entity.DeviceCdp;
import com.valnevo.totems.business.device.entity.DeviceRoute;
import com.valnevo.totems.business.device.po.DeviceArpPO;
import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.discover.common.utils.NameUtils;
import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.IpRouteModel;
import java.util.regex.Pattern;
import com.valnevo.totems.business.device.entity.DeviceBridge;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.link.domain.DiscoverBridgeLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;
import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;
import com.valnevo.totems.discover.process.standard.constant.AcquisitionConstants;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;
import java.net.InetAddress;
import com.valnevo.totems.business.device.entity.CmdbDevice;
import com.valnevo.totems.discover.process.standard.dto.Cisco2kModel;
import com.valnevo.totems.discover.process.standard.dto.Cisco7kModel;
import com.valnevo.totems.discover.process.standard.dto.LACPModel;
import java.util.Iterator;
import com.valnevo.totems.business.device.entity.DeviceCredential;
import com.valnevo.totems.discover.common.utils.Encodes;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;
import java.util.regex.Matcher;

/**
 * Singleton Spring service whose methods run on many executor threads at once. Per-dispatch data
 * is therefore held in ScanLocalStorage, keyed by streamId, and loaded once under the synchronized
 * init methods instead of in instance fields.
 */
@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {

    private static final Logger log = LoggerFactory.getLogger(ScanDeviceServiceImpl.class);

    @Autowired
    private DiscoverDeviceBranchRelatedService discoverDeviceBranchRelatedService;
    /**
     * Gates every alarm call in this class: offline, online-again, new-device, unknown-neighbour
     * and link added or removed alarms are all skipped when false.
     */
    @Value("${isAlarm}")
    private boolean isAlarm;
    /**
     * When true, a rescanned existing device gets its device level and branch level recomputed.
     * When false, only devices with deviceTypeHandler 1 get a new device level, and the branch
     * level is kept.
     */
    @Value("${UPDATE_DEVICE_LEVEL_SWITCH}")
    private Boolean UPDATE_DEVICE_LEVEL_SWITCH;
    /**
     * levelRegFirst through levelRegSixth are full-match regular expressions tested in order by
     * getDeviceLevel. The first one that matches the processed device name sets levels 1 to 6.
     */
    @Value("${level.reg.first}")
    private String levelRegFirst;
    @Autowired
    private DiscoverDeviceDao deviceDao;


    @Value("${level.reg.second}")
    private String levelRegSecond;
    @Value("${level.reg.third}")
    private String levelRegThird;
    @Value("${level.reg.fourth}")
    private String levelRegFourth;
    @Value("${level.reg.fifth}")
    private String levelRegFifth;
    @Value("${level.reg.sixth}")
    private String levelRegSixth;

    /**
     * Comma-separated ranges. isInScanIpRange accepts an address that IPUtil.isInRange places in
     * any one of them.
     */
    @Value("${scanIpRange}")
    private String scanIpRange;
    /**
     * Blacklist text: isInBlackList splits it into lines on newline characters, then each line on
     * commas, and tests every non-empty entry with IPUtil.checkIpRange.
     */
    @Value("${blackListForIpRange}")
    private String blackListForIpRange;

    /**
     * Enables SNMP collection of LLDP, CDP, route and bridge tables. ARP collection in
     * disposeArpInfo ignores this switch and always uses SNMP.
     */
    @Value("${snmp_switch}")
    private Boolean SNMP_SWITCH;

    /**
     * Enables the SSH retry used when SNMP collection of LLDP, CDP, route or bridge data came back
     * empty, or for routes, had no usable next hop.
     */
    @Value("${ssh_switch}")
    private Boolean SSH_SWITCH;

    @Autowired
    private Mapper dozerMapper;

    /**
     * This service as registered in the Spring context. Background tasks for unknown neighbours
     * call acquisitionDeviceBasicData and acquisitionDeviceLinkData through it.
     */
    @Autowired
    private ScanDeviceService scanDeviceService;

    /**
     * Runs one ping task per address in scan. scan waits on a latch for all of them before any
     * SNMP work starts.
     */
    @Autowired
    @Qualifier("discoverScanPingExecutor")
    private Executor discoverScanPingExecutor;

    /**
     * Runs one SNMP collection task per reachable address in scan. scan waits on a second latch
     * for these tasks.
     */
    @Autowired
    @Qualifier("discoverScanDeviceExecutor")
    private Executor discoverScanDeviceExecutor;

    /**
     * Runs one link-computation task per device in disposeTopoLink. Nothing waits on these tasks,
     * so disposeTopoLink returns while links may still be being computed.
     */
    @Autowired
    @Qualifier("scanLinkExecutor")
    private Executor scanLinkExecutor;

    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    @Autowired
    private DeviceSshDataService sshDataService;

    @Autowired
    private BranchService branchService;

    @Autowired
    DeviceLldpService deviceLldpService;

    @Autowired
    private AlarmService alarmService;

    @Autowired
    private DiscoverRegulationService discoverRegulationService;

    @Autowired
    private DiscoverTaskService discoverTaskService;

    @Autowired
    private DeviceRouteService routeService;

    @Autowired
    private RouteLinkService routeLinkService;

    @Autowired
    private DeviceArpService arpService;

    @Autowired
    private DeviceBridgeService bridgeService;

    @Autowired
    private BridgeLinkService bridgeLinkService;

    @Autowired
    private LldpLinkService lldpLinkService;

    @Autowired
    DeviceBridgeService deviceBridgeService;

    @Autowired
    private DeviceLldpService lldpService;

    @Autowired
    private FilterLinkService filterLinkService;

    @Autowired
    private ManualLinkService manualLinkService;


    @Autowired
    private DeviceCdpService cdpService;

    @Autowired
    private CiscoSpecialTreatmentService ciscoSpecialTreatmentService;

    @Autowired
    private GetPolymerizationPortService getPolymerizationPortService;

    @Autowired
    private SubnetLinkService subnetLinkService;

    /**
     * Runs the dispatching tasks of acquisitionDeviceBasicData. Each task makes one blocking HTTP
     * POST for one chunk of addresses.
     */
    @Autowired
    @Qualifier("discoverConcurrencyScanBasicExecutor")
    private Executor discoverConcurrencyScanBasicExecutor;


    /**
     * Runs the dispatching tasks of acquisitionDeviceLinkData, one blocking HTTP POST per chunk of
     * device UUIDs.
     */
    @Autowired
    @Qualifier("discoverConcurrencyScanLinkExecutor")
    private Executor discoverConcurrencyScanLinkExecutor;

    @Autowired
    private OAuth2RestTemplateUtils oAuth2RestTemplateUtils;


    /**
     * Chunk size passed to Collections3.fixedGrouping when an address or UUID list is split into
     * ScanDeviceRequest objects.
     */
    @Value("${dispense.count}")
    private int dispenseCount;

    /**
     * Comma-separated list of node base URLs. removeData appends the removal suffix to each entry
     * and posts the streamId to every one.
     */
    @Value("${cluster.connection-url-array}")
    private String CLUSTER_CONNECTION_URL_ARRAY;

    @Value("${snmp_default_port}")
    private Integer SNMP_DEFAULT_PORT;

    /**
     * Text that getPubMibSystemMap tests with String.contains against the first octet of an
     * address missing from the group table. A match selects the "fenhang" entry; otherwise the
     * "zonghang" entry is used.
     */
    @Value("${snmp_default_fenhang_group}")
    private String SNMP_DEFAULT_FENHANG_GROUP;

    @Value("${cluster.remove-scan-device-data-by-streamid-url-suffix}")
    private String CLUSTER_REMOVE_SCAN_DEVICE_DATA_BY_STREAMID_URL_SUFFIX;

    @Value("${cluster.link-list-edge-url.ip}")
    private String CLUSTER_LINK_LIST_EDGE_URL_IP;

    @Value("${cluster.scan-device-url.basic-suffix}")
    private String CLUSTER_SCAN_DEVICE_URL_BASIC_SUFFIX;

    @Value("${cluster.scan-device-url.link-suffix}")
    private String CLUSTER_SCAN_DEVICE_URL_LINK_SUFFIX;

    @Autowired
    private LinkFilterService linkFilterService;

    @Autowired
    private AcquisitionSolverChooser acquisitionSolverChooser;

    @Autowired
    private DisposePolymerizationPortService disposePolymerizationPortService;

    /**
     * Route-count threshold. A device with no deployLevel gets deployLevel 3 when its stored route
     * list has more entries than this, otherwise 2.
     */
    @Value("${deploy_level_judge_threshold}")
    private Integer DEPLOY_LEVEL_JUDGE_THRESHOLD;

    /**
     * Timeout for the single system-info GET probe. After a first-attempt success the config
     * switches to SNMP_DEFAULT_WALK_TIMEOUT for the table walks that follow.
     */
    @Value("${snmp_default_get_timeout}")
    private Long SNMP_DEFAULT_GET_TIMEOUT;

    @Value("${snmp_default_walk_timeout}")
    private Long SNMP_DEFAULT_WALK_TIMEOUT;
    /**
     * Executor for the background rescans of unknown neighbour IPs that disposeLinkByLldpOrCdp and
     * disposeLinkByRoute start. Those tasks run a full basic phase and then a link phase.
     */
    @Autowired
    @Qualifier("topoNodeEdgeExecutor")
    private Executor unknownDeviceExecutor;

    @Override
    public List<String> acquisitionDeviceBasicData(List<String> ipAddressList, String taskUuid) {
	try {
	    // 1. 拆分ipAddressList为N个ScanDeviceRequest
	    // 2. 分发N个请求,并写入streamId和对应的strList
	    // 3. 每个请求采用线程池执行异步，并且写入CountDownLatch 线程计数器
	    // 4. 统一等待所有任务完毕，获取全部deviceUuid 后得到deviceUuidListAll
	    if(ipAddressList == null || ipAddressList.isEmpty()){
		return new ArrayList<String>();
	    }
	    // Synchronized because each dispatching task appends its node's answer from its own
	    // thread.
	    List<String> deviceUuidListAll = Collections.synchronizedList(new ArrayList<String>());
	    log.info("此次分发任务 ipAddressList size: " + ipAddressList.size());
	    // Timestamp plus six random base-62 characters, so two dispatches started in the same
	    // second still get different streamIds.
	    String tmpId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
	    String streamId = "";
	    // Shape of the id: a taskUuid of T1 gives "task_T1_SCAN_BASIC-" followed by the timestamp
	    // id. Without a task it starts at "SCAN_BASIC-". scan and initScanBasicData later recover
	    // T1 with subString between "task_" and "_SCAN_BASIC", so this format must stay in step
	    // with those calls.
	    if(!StringUtils.isEmpty(taskUuid)){
		streamId += "task_"+taskUuid+"_";
	    }
	    streamId += "scan_basic".toUpperCase() + "-" + tmpId.toUpperCase();
	    // Every chunk carries the same streamId, so all nodes key their shared cache by one
	    // dispatch, not by chunk.
	    List<ScanDeviceRequest> scanIpListRequestList = listScanDeviceRequest(streamId, ipAddressList);
	    if(scanIpListRequestList.isEmpty()){
		log.error("scanIpListRequest 集合为空");
		return deviceUuidListAll;
	    }
	    // Used only for the progress log after each dispatch. It does not count completed work.
	    int scanIpListRequestSizeCount = scanIpListRequestList.size();
	    log.info("scanIpListRequest 分发请求， size："+ scanIpListRequestList.size());
	    // One count per chunk. Each task counts down in its finally block, so a failed or thrown
	    // POST still releases the wait below.
	    final CountDownLatch SCAN_DEVICE_BASIC_DATA_COUNT_DOWN_LATCH = new CountDownLatch(scanIpListRequestList.size());
	    String scanBasicUrl = CLUSTER_LINK_LIST_EDGE_URL_IP + CLUSTER_SCAN_DEVICE_URL_BASIC_SUFFIX;
	    log.info("开始分发获取设备基本信息任务");
	    for (int i=0;i<scanIpListRequestList.size();i++) {
	    // 3. 每个请求采用线程池执行异步，并且写入CountDownLatch 线程计数器
		int index=i;
		List<String> ipList = scanIpListRequestList.get(index).getStrList();
		log.info("分发第"+i+"组待扫描ip, count: "+ ipList.size()
			+", desc: " + ipList.toString());
		String executorId = String.format("%s_%s", streamId, IdGenerator.uuid());
		discoverConcurrencyScanBasicExecutor.execute(new ExtendedRunnable(new ExecutorDto(executorId, "", "", new Date())) {

		    @Override
		    protected void start() throws InterruptedException ,Exception{
			try {
			    String msg = String.format("scan_basic: 分发ID：%s 、请求URL：%s", executorId, scanBasicUrl);
			    log.info(msg);
			    log.info(scanIpListRequestList.get(index).toString());
			    // Blocking POST of the whole ScanDeviceRequest, with the streamId and this chunk's
			    // addresses, to the single configured scan-basic URL.
			    ReturnResult result = oAuth2RestTemplateUtils.restTemplate()
				    .postForObject(scanBasicUrl, scanIpListRequestList.get(index), ReturnResult.class);
			    msg = String.format("scan_basic: 分发ID：%s 、请求URL：%s 、返回结果Code：%s 、返回Msg：%s", executorId, scanBasicUrl, result.getCode(),
				    result.getMsg());
			    log.info(msg);
			    // Only code 200 with non-null content adds anything. The content is serialized
			    // back to JSON with fastjson and reparsed as a list of UUID strings, whatever
			    // concrete type the client produced.
			    if (200 == result.getCode()) {
				if (null != result.getContent()) {
				    String toJSONStr = JSONObject.toJSONString(result.getContent());
				    List<String> deviceUuidList = JSONObject.parseArray(toJSONStr,String.class);
				    msg = String.format("scan_basic: 分发ID：%s 、请求URL：%s 、获取到信息的设备数量：%s", executorId, scanBasicUrl, deviceUuidList.size());
				    log.info(msg);
				    if(deviceUuidList != null){
					deviceUuidListAll.addAll(deviceUuidList);
				    }
				}
			    }else{
				log.error(result.toString());
			    }
			} catch (Exception e) {
			    log.error("", e);
			    log.error("分发扫描任务异常，参数， " + scanIpListRequestList.get(index).toString());
			}finally {
			    SCAN_DEVICE_BASIC_DATA_COUNT_DOWN_LATCH.countDown();
			    log.info("SCAN_DEVICE_BASIC_DATA_COUNT_DOWN_LATCH计数器减一 " + SCAN_DEVICE_BASIC_DATA_COUNT_DOWN_LATCH.getCount());
			}
		    }
		});
		scanIpListRequestSizeCount--;
		log.info("分发扫描第"+i+"组ip后，剩余 " + scanIpListRequestSizeCount + " 组待分发.");
	    }
	    log.info("start 等待所有scan-basic任务结束！");
	    // Waits with no timeout. A dispatch task that never finishes its POST keeps this caller
	    // blocked.
	    SCAN_DEVICE_BASIC_DATA_COUNT_DOWN_LATCH.await();
	    log.info("end 所有scan-basic任务已结束！");
	    // 全部执行完毕，清空内存(通过streamid)
	    removeData(streamId);
	    log.info("设备基本信息分发扫描完毕，需计算链路的设备 deviceUuidList size: " + deviceUuidListAll.size());
	    return deviceUuidListAll;

	} catch (Exception e) {
	    log.error("", e);
	}
	return new ArrayList<String>();
    }



    /**
     * Posts the streamId to every comma-separated node. A failure on one node is logged and the
     * remaining nodes are still cleared.
     */
    private void removeData(String streamId) {
	String clusterIps = CLUSTER_CONNECTION_URL_ARRAY;
	String clusterIpArray[] = clusterIps.split(",");
	for(String ip:clusterIpArray){
	    // Each comma-separated entry is used as written, with only the suffix added. Spaces around
	    // commas would remain part of the URL.
	    String removeUrl = ip + CLUSTER_REMOVE_SCAN_DEVICE_DATA_BY_STREAMID_URL_SUFFIX;
	    Map<String,Object> map = new HashMap<>();
	    map.put("streamId", streamId);
	    try {
		oAuth2RestTemplateUtils.postFormDataForT(removeUrl,map,ReturnResult.class);
	    } catch (Exception e) {
		log.error("removeUrl：" + removeUrl, e);
	    }

	}
    }



    @Override
    public void acquisitionDeviceLinkData(List<String> deviceUuidList) {
	try {
	    if(deviceUuidList == null || deviceUuidList.isEmpty()){
		return;
	    }
	    String tmpId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
	    // Always starts with "SCAN_LINK-" and never with "task_", so the node side loads link data
	    // for it through initScanLinkData.
	    String streamId = "scan_link".toUpperCase() + "-" + tmpId.toUpperCase();
	    List<ScanDeviceRequest> scanDeviceUuidRequestList = listScanDeviceRequest(streamId, deviceUuidList);
	    if(scanDeviceUuidRequestList.isEmpty()){
		log.error("scanDeviceUuidRequestList 集合为空");
		return;
	    }
	    // Counted down in each task's finally block, so errors or non-200 answers still release
	    // the await below.
	    final CountDownLatch SCAN_DEVICE_LINK_DATA_COUNT_DOWN_LATCH = new CountDownLatch(scanDeviceUuidRequestList.size());
	    String scanLinkUrl = CLUSTER_LINK_LIST_EDGE_URL_IP + CLUSTER_SCAN_DEVICE_URL_LINK_SUFFIX;
	    log.info("开始分发获取设备链路任务, deviceUuidList size: " + deviceUuidList.size());
	    for (ScanDeviceRequest scanDeviceRequest:scanDeviceUuidRequestList) {
		String executorId = String.format("%s_%s", streamId, IdGenerator.uuid());
		// Each task posts its own request object, captured from the loop variable, to the single
		// scan-link URL.
		discoverConcurrencyScanLinkExecutor.execute(new ExtendedRunnable(new ExecutorDto(executorId, "", "", new Date())) {

		    @Override
		    protected void start() throws InterruptedException ,Exception{
			try {
			    String msg = String.format("scan_link: 分发ID：%s 、请求URL：%s", executorId, scanLinkUrl);
			    log.info(msg);
			    ReturnResult result = oAuth2RestTemplateUtils.restTemplate()
				    .postForObject(scanLinkUrl, scanDeviceRequest, ReturnResult.class);
			    // A non-200 code only logs the result. The chunk is not retried, and the remaining
			    // chunks carry on.
			    if (200 == result.getCode()) {
				msg = String.format("scan_link: 分发ID：%s 、请求URL：%s 、返回结果Code：%s 、返回Msg：%s, 获取链路数据成功", executorId, scanLinkUrl, result.getCode(), result.getMsg());
				log.info(msg);
			    }else{
				msg = String.format("scan_link: 分发ID：%s 、请求URL：%s 、返回结果Code：%s 、返回Msg：%s, 获取链路数据失败", executorId, scanLinkUrl, result.getCode(), result.getMsg());
				log.error(result.toString());
			    }
			} catch (Exception e) {
			    log.error("", e);
			    log.error("分发计算链路任务异常，参数， " + scanDeviceRequest.toString());
			}finally {
			    SCAN_DEVICE_LINK_DATA_COUNT_DOWN_LATCH.countDown();
			    log.info("SCAN_DEVICE_LINK_DATA_COUNT_DOWN_LATCH计数器减一 " + SCAN_DEVICE_LINK_DATA_COUNT_DOWN_LATCH.getCount());
			}
		    }
		});
	    }
	    log.info("start 等待所有scan-link任务结束！");
	    // Returns when every node has answered. A node answering through getDeviceLinkByRequest
	    // has then only queued its link work, so links may still be written after this line.
	    SCAN_DEVICE_LINK_DATA_COUNT_DOWN_LATCH.await();
	    log.info("end 所有scan-link任务已结束！");
	    // Clears the link-phase cache on every node.
	    removeData(streamId);

	} catch (Exception e) {
	    log.error("", e);
	}

    }


    @Override
    public ReturnResult getReachableDeviceByRequest(ScanDeviceRequest request) {
	List<String> deviceUuidLists = new ArrayList<>();
	try {
	    List<String> deviceUuidList = scan(request.getStreamId(), request.getStrList());
	    deviceUuidLists.addAll(deviceUuidList);
	    return new ReturnResult<>(deviceUuidLists);
	} catch (Exception e) {
	    log.error("", e);
	}
	return ReturnResult.FAIL;
    }

    @Override
    public ReturnResult getDeviceLinkByRequest(ScanDeviceRequest request) {
	try {
	    disposeTopoLink(request.getStreamId(), request.getStrList());
	    return ReturnResult.SUCCESS;
	} catch (Exception e) {
	    log.error("", e);
	}

	return ReturnResult.FAIL;
    }

    @Override
    public ReturnResult removeScanDataByStreamId(String streamId) {
	// 从内存中根据 streamId 清除采集数据
	try{
	    ScanLocalStorage.INSTANCE.removeByStreamId(streamId);
	    ScanLocalStorage.INSTANCE.removeByStreamId(streamId);
	    if(!ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId) && !ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId)){
		log.info("getScanConcurrentHashMap By "+streamId+" 清除成功！");
		return ReturnResult.SUCCESS;
	    }
	}catch (Exception e){
	    log.error("", e);
	}
	return ReturnResult.FAIL;
    }

    /**
     * 将字符串列表按 {@link #dispenseCount} 分发成子列表
     * @param streamId 流ID
     * @param strList 字符串列表
     */
    private List<ScanDeviceRequest> listScanDeviceRequest(String streamId, List<String> strList){
        // The order of strList is kept within and across the resulting requests.
        List<List<String>> subStrList = Collections3.fixedGrouping(strList, dispenseCount);
        List<ScanDeviceRequest> scanDeviceRequestList = new ArrayList<>();
        for(List<String> ipList : subStrList){
            ScanDeviceRequest scanDeviceRequest = new ScanDeviceRequest(streamId, ipList);
            scanDeviceRequestList.add(scanDeviceRequest);
        }
        return scanDeviceRequestList;
    }

    @Override
    public List<String> scan(String streamId, List<String> ipLists) {

        // A Vector, because SNMP worker threads add to it concurrently.
        List<String> deviceUuidList = new Vector<>();

        log.info("scan_basic_" + streamId + "_ipLists, size: " + ipLists.size() + ", " + ipLists.toString());

        if (ipLists.isEmpty()) {
            return deviceUuidList;
        }

        // ping ip地址， 过滤
        List<String> waitScanIpList = new Vector<>();
        List<String> offline = new Vector<>();
        // Sized to every entry, blank ones included. Blank entries count down at once below;
        // otherwise the await would never reach zero.
        CountDownLatch latch = new CountDownLatch(ipLists.size());
        for (String ip : ipLists) {
            if(StringUtils.isEmpty((ip))){
                latch.countDown();
                continue;
            }
            String executorDtoId = "ScanPing_" + ip + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
            // For non-blank addresses the latch is passed into ExtendedLatchRunnable rather than
            // counted down in this method.
            discoverScanPingExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()), latch) {
                @Override
                protected void start() throws InterruptedException, Exception {
                    log.info("Scan Ping Ip:" + ip);
                    // Two-second reachability check. Every address is pinged before the scan-range
                    // and blacklist checks, which happen later in the SNMP task.
                    boolean result = ping03(ip, 2000);
                    if (result) {
                        waitScanIpList.add(ip);
                    } else {
                        log.info("Ping Ip:" + ip + "失败.");
                        offline.add(ip);
                        // 保存告警
                        if(isAlarm){
                            DiscoverDevice discoverDevice = discoverDeviceService.getDiscoverDeviceByIpAddress(ip);
                            if(!ObjectUtils.isEmpty(discoverDevice) && !ObjectUtils.isEmpty(discoverDevice.getStatus())
                                    && discoverDevice.getStatus() == DeviceConstants.STATUS_ONLINE){
                                discoverDevice.setStatus(DeviceConstants.STATUS_OFFLINE);
                                int record = alarmService.addDeviceAlarm(discoverDevice);
                                if(record == 0){
                                    log.info("告警添加失败！！！");
                                }
                            }
                        }
                    }
                }
            });
        }
        try {
            latch.await();
        } catch (Exception e) {
            log.error("IP ping 过滤子线程完成异常" ,e);
        }
        log.info("scan_basic_" + streamId + "_waitScanIpList, size: " + waitScanIpList.size() + ", " + waitScanIpList.toString());

        // snmp 采集设备, 校验地址是否在范围内
        if (!waitScanIpList.isEmpty()) {
            // The first worker for a streamId loads the reference data. The check runs again after
            // the synchronized init, because a load that failed leaves the key absent and the SNMP
            // step is then skipped, giving an empty result.
            boolean r = ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId);
            log.debug(String.format("Scan Basic Device r：%s", r));
            if (!r) {
                initScanBasicData(streamId);
                r= ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId);
            }

            log.debug(String.format("Scan Basic Device init r：%s", r));
            if (r) {
                String taskId="";
                // Example: streamId "task_T1_SCAN_BASIC-…" yields taskId "T1". Streams from
                // dispatches with no task keep taskId empty.
                if (streamId.startsWith("task_")) {
                    taskId = subString(streamId, "task_", "_" + "scan_basic".toUpperCase());
                }

                List<DiscoverRegulationDTO> allRegulationList = (List<DiscoverRegulationDTO>) ScanLocalStorage.INSTANCE.getScanListByKeyType(streamId, "reg");
                List<BranchValueDTO> allBranchValueList = (List<BranchValueDTO>)ScanLocalStorage.INSTANCE.getScanListByKeyType(streamId, "branch");
                // Read fresh from the service on every call, not from the stream cache, so group
                // rows inserted by earlier devices of the same stream are already visible.
                List<DiscoverGroupCharacter> snmpGroupChar = discoverTaskService.listGroupChar();
                // Maps device IP to its stored community group. With duplicate IPs the merge
                // function keeps the later row.
                Map<String, String> snmpMap = snmpGroupChar.stream().collect(Collectors.toMap(DiscoverGroupCharacter::getDeviceIp, DiscoverGroupCharacter::getDeviceGroup, (key1, key2) -> key2));
                List<DiscoverSnmpParam> snmpParamList = (List<DiscoverSnmpParam>)ScanLocalStorage.INSTANCE.getScanListByKeyType(streamId, "snmp-param");
                // The task's SNMP parameters are not used for probing in this method. Their
                // absence still ends the scan with no devices.
                if (snmpParamList == null || snmpParamList.isEmpty()) {
                    return new ArrayList<>();
                }
                log.info("waitScanIpList: " + waitScanIpList);
                CountDownLatch snmpLatch = new CountDownLatch(waitScanIpList.size());
                for (String ip : waitScanIpList) {
                    String executorDtoId = "ScanDevice_" + ip + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                    // Effectively final copy of the taskId, captured by the anonymous runnable and
                    // also passed into the ExecutorDto.
                    String finalTaskId = taskId;
                    discoverScanDeviceExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, finalTaskId, "", new Date()), snmpLatch) {
                        @Override
                        protected void start() throws InterruptedException, Exception {
                            // An address outside scanIpRange or on the blacklist is logged and
                            // skipped. It still counts as reachable in the log above.
                            if (isInScanIpRange(ip) && !isInBlackList(ip)) {
                                try {
                                    log.info("Scan Snmp Ip:" + ip);

                                    long start = System.currentTimeMillis();

                                    // The three-argument overload: it probes with the stored or
                                    // default community and falls back as described there.
                                    Map<String, Object> pubMibAndSnmpParam = getPubMibSystemMap(snmpMap, ip, finalTaskId);

                                    long end = System.currentTimeMillis();
                                    long time = end - start;
                                    log.info(ip + ", 获取设备基本信息耗时， " + time + "ms");

                                    PublicMibSystem publicMibSystem = (PublicMibSystem) pubMibAndSnmpParam.get("publicMibSystem");
                                    SnmpConnectConfig snmpConfig = (SnmpConnectConfig)(pubMibAndSnmpParam.get("snmpConfig"));

                                    // disposeDeviceInfo handles both the SNMP-success and the
                                    // no-data case. A null or failed result makes the next line
                                    // throw, which the catch below logs, so this address adds no
                                    // UUID.
                                    DiscoverDevice existDevice = disposeDeviceInfo(finalTaskId, publicMibSystem, snmpConfig, allBranchValueList, allRegulationList);

                                    // deviceTypeHandler 1 marks an address that answered ping but
                                    // gave no SNMP data. Such devices are left out of the link
                                    // phase.
                                    if(!existDevice.getDeviceTypeHandler().equals(1)){
                                        deviceUuidList.add(existDevice.getDeviceUuid());
                                    }
                                } catch (Exception e) {
                                    log.error(ip + ", 采集设备信息异常，", e);
                                }
                            } else {
                                log.info(ip + ", 不在允许扫描范围内，或在黑名单");
                            }
                        }
                    });

                }
                try {
                    snmpLatch.await();
                } catch (Exception e) {
                    log.error("snmp连接设备子线程完成异常, " ,e);
                }
            }
        }
        return deviceUuidList;
    }

    // 截取 str1 与 str2 之间的内容，两者顺序颠倒时先交换
    private String subString(String string, String str1, String str2){
        // Both indexOf calls take the first occurrence. Example: "task_T1_SCAN_BASIC" gives
        // beginIndex 0 and endIndex 7, so substring(0,7) is "task_T1", and cutting the 5-character
        // marker leaves "T1".
        int beginIndex = string.indexOf(str1);
        int endIndex = string.indexOf(str2);
        if (beginIndex >= 0 && endIndex >= 0) {
            if(beginIndex > endIndex){
                int tempIndex = beginIndex;
                beginIndex = endIndex;
                endIndex = tempIndex;
                String tempStr = str1;
                str1 = str2;
                str2 = tempStr;
            }

            return string.substring(beginIndex, endIndex).substring(str1.length());
        }
        // An empty string means one of the markers was not found.
        return "";
    }


    /**
     * Synchronized on this bean, so the first workers of a stream to arrive wait here. The
     * containsKey check inside the lock makes the later ones return without loading the data
     * again.
     */
    private synchronized void initScanBasicData(String streamId) {
        try {
            if (ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId)) {
                log.info(String.format("synchronized getScanBasicConcurrentHashMap size()：%s", ScanLocalStorage.INSTANCE.getScanConcurrentHashMapByKey(streamId).size()));
                return ;
            }

            // Regulations and branch values are loaded whole. The SNMP parameters come from the
            // task when the streamId has a task prefix, otherwise from the global list.
            List<DiscoverRegulationDTO> allRegulationList = discoverRegulationService.listAllRegulation();
            List<BranchValueDTO> allBranchValueList = branchService.listBranchValue();
            List<DiscoverSnmpParam> snmpParamList = new ArrayList<>();
            String taskId = "";
            if (streamId.startsWith("task_")) {
                taskId = subString(streamId, "task_", "_" + "scan_basic".toUpperCase());
                snmpParamList = discoverTaskService.listByDiscoverTaskUuid(taskId);
            } else {
                snmpParamList = discoverTaskService.listSnmpParam();
            }

            ConcurrentHashMap<String, List<?>> dataMap = new ConcurrentHashMap<>();
            dataMap.put("reg", allRegulationList);
            dataMap.put("branch", allBranchValueList);
            dataMap.put("snmp-param", snmpParamList);
            // Stored as one map for the stream under keys "reg", "branch" and "snmp-param", which
            // scan reads back by key. If anything above throws, nothing is stored.
            ScanLocalStorage.INSTANCE.setScanConcurrentHashMapForKey(streamId, dataMap);
        } catch (Exception e) {
            log.error("initScanBasicData, " ,e);
        }
    }

    /**
     * Same once-per-stream pattern as initScanBasicData. It takes a single snapshot of all device
     * records and their interfaces for link matching.
     */
    private synchronized void initScanLinkData(String streamId) {
        try {

            if (ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId)) {
                log.info(String.format("synchronized getScanLinkConcurrentHashMapByKey size()：%s", ScanLocalStorage.INSTANCE.getScanConcurrentHashMapByKey(streamId).size()));
                return ;
            }

            // Called with two null arguments. The list is taken once per stream, so devices stored
            // later in the same link dispatch are not seen by its other workers.
            List<DiscoverDevicePO> devicePOList = discoverDeviceService.listDiscoverDevicePO(null, null);

            ConcurrentHashMap<String, List<?>> dataMap = new ConcurrentHashMap<>();
            dataMap.put("interface", devicePOList);
            ScanLocalStorage.INSTANCE.setScanConcurrentHashMapForKey(streamId, dataMap);
        } catch (Exception e) {
            log.error("initScanLinkData, " ,e);
        }
    }


    @Override
    public Map<String, Object> getPubMibSystemMap(List<DiscoverSnmpParam> snmpParamList, String scanIp) {
        Map<String, Object> result = new HashMap<>(2);
        SnmpConnectConfig snmpConfig = new SnmpConnectConfig();
        for (DiscoverSnmpParam snmpParam : snmpParamList) {
            // dozerMapper.map writes into the one existing config object, so each parameter set
            // overwrites the fields the previous one mapped.
            dozerMapper.map(snmpParam, snmpConfig);
            snmpConfig.setIp(scanIp);
            snmpConfig.setProtocol("udp");
            snmpConfig.setTimeout(SNMP_DEFAULT_GET_TIMEOUT);
            snmpConfig.setRetry(SnmpConstants.DEFAULT_RETRY);
            AcquisitionService acquisitionService = acquisitionSolverChooser.choose("snmp");
            PublicMibSystem publicMibSystem = acquisitionService.getSystemInfo(snmpConfig);
            if (publicMibSystem != null) {
                result.put("publicMibSystem", publicMibSystem);
                // Only after a successful GET is the timeout raised to the walk value used for the
                // table walks that follow.
                snmpConfig.setTimeout(SNMP_DEFAULT_WALK_TIMEOUT);
                log.info(scanIp + ", mib-system: " + publicMibSystem.toString());
                break;
            }
        }
        result.put("snmpConfig", snmpConfig);
        return result;
    }

    @Override
    public Map<String, Object> getPubMibSystemMap(Map<String, String> snmpMap, String scanIp, String taskUuid) {
        Map<String, Object> result = new HashMap<>(2);
        SnmpConnectConfig snmpConfig = new SnmpConnectConfig();
        snmpConfig.setPort(SNMP_DEFAULT_PORT);
        // isExist records whether the IP already had a group row, which later decides between
        // insert and update. isFenHang records which default the IP was given when it had none.
        boolean isFenHang = true,isExist = true;
        //判断ip是否在新表中，若存在则用新表可用团体字，若不存在则用默认可用团体字，默认团体字失败，就用可用团体字分别重试
        if(snmpMap.get(scanIp) != null){
            snmpConfig.setPublicCommunity(snmpMap.get(scanIp));
        }else{
            log.info("ip:" + scanIp + "在新表中不存在");
            isExist = false;
            String subIp = scanIp.substring(0, scanIp.indexOf('.'));
            // A substring test on the configured text. With a value of "110,120", a first octet of
            // "10" or "11" also matches.
            if(SNMP_DEFAULT_FENHANG_GROUP.contains(subIp)){
                snmpConfig.setPublicCommunity(snmpMap.get("fenhang"));
            }else {
                isFenHang = false;
                snmpConfig.setPublicCommunity(snmpMap.get("zonghang"));
            }
        }
        snmpConfig.setIp(scanIp);
        // The first two rounds always probe with version 1. Only the task fallback below takes the
        // version from stored parameters.
        snmpConfig.setVersion(1);
        snmpConfig.setProtocol("udp");
        snmpConfig.setTimeout(SNMP_DEFAULT_GET_TIMEOUT);
        snmpConfig.setRetry(SnmpConstants.DEFAULT_RETRY);
        AcquisitionService acquisitionService = acquisitionSolverChooser.choose("snmp");
        PublicMibSystem publicMibSystem = acquisitionService.getSystemInfo(snmpConfig);
        //用默认团体字连接成功
        if (publicMibSystem != null) {
            result.put("publicMibSystem", publicMibSystem);
            snmpConfig.setTimeout(SNMP_DEFAULT_WALK_TIMEOUT);
            log.info(scanIp + ", mib-system: " + publicMibSystem.toString());
            // An IP that already had a row and succeeded leaves the table untouched.
            if(!isExist){
                DiscoverGroupCharacter discoverGroupCharacter = new DiscoverGroupCharacter();
                discoverGroupCharacter.setDeviceIp(scanIp);
                discoverGroupCharacter.setDeviceName(scanIp);
                if(isFenHang){
                    discoverGroupCharacter.setDeviceGroup(snmpMap.get("fenhang"));
                }else{
                    discoverGroupCharacter.setDeviceGroup(snmpMap.get("zonghang"));
                }
                log.info("添加团体字,ip:" + scanIp);
                discoverTaskService.insertDiscoverGroup(discoverGroupCharacter);
            }
        }else{//采用当前表或综行，或者分行增量扫描的方式
            DiscoverGroupCharacter discoverGroupCharacter = new DiscoverGroupCharacter();
            discoverGroupCharacter.setDeviceIp(scanIp);
            discoverGroupCharacter.setDeviceName(scanIp);
            //使用可用团体字
            if(isExist){
                if(snmpMap.get(scanIp).equals(snmpMap.get("fenhang"))){
                    snmpConfig.setPublicCommunity(snmpMap.get("zonghang"));
                    discoverGroupCharacter.setDeviceGroup(snmpMap.get("zonghang"));
                }else{
                    snmpConfig.setPublicCommunity(snmpMap.get("fenhang"));
                    discoverGroupCharacter.setDeviceGroup(snmpMap.get("fenhang"));
                }
            }else{
                //分行ip改用综行团体字，否则改用分行团体字
                if(isFenHang){
                    snmpConfig.setPublicCommunity(snmpMap.get("zonghang"));
                    discoverGroupCharacter.setDeviceGroup(snmpMap.get("zonghang"));
                }else{
                    snmpConfig.setPublicCommunity(snmpMap.get("fenhang"));
                    discoverGroupCharacter.setDeviceGroup(snmpMap.get("fenhang"));
                }
            }
            // This round keeps the get timeout. The switch to the walk timeout happens only on a
            // first-round success.
            acquisitionService = acquisitionSolverChooser.choose("snmp");
            publicMibSystem = acquisitionService.getSystemInfo(snmpConfig);
            if(publicMibSystem != null){
                result.put("publicMibSystem", publicMibSystem);
                // On success the community that worked is saved: an update for an existing row, an
                // insert for a new IP.
                if(isExist){
                    log.info("更新团体字,ip:" + scanIp);
                    discoverTaskService.updateDiscoverGroup(discoverGroupCharacter);
                }else{
                    log.info("添加团体字,ip:" + scanIp);
                    discoverTaskService.insertDiscoverGroup(discoverGroupCharacter);
                }
            }else{
                // Last round, only when a task id is known. The task's first parameter set
                // replaces port, both communities and version. Success here writes no group row.
                if(!StringUtils.isEmpty(taskUuid)){
                    //根据任务连接信息中获取的任务id查询后续测试连接的测试参数
                    List<DiscoverSnmpParam> snmpParamList = discoverTaskService.listByDiscoverTaskUuid(taskUuid);
                    if(!CollectionUtils.isEmpty(snmpParamList)){
                        DiscoverSnmpParam discoverSnmpParam = snmpParamList.get(0);
                        snmpConfig.setPort(discoverSnmpParam.getPort());
                        snmpConfig.setPublicCommunity(discoverSnmpParam.getPublicCommunity());
                        snmpConfig.setPrivateCommunity(discoverSnmpParam.getPrivateCommunity());
                        snmpConfig.setVersion(discoverSnmpParam.getVersion());
                        acquisitionService = acquisitionSolverChooser.choose("snmp");
                        publicMibSystem = acquisitionService.getSystemInfo(snmpConfig);
                        if(publicMibSystem != null){
                            result.put("publicMibSystem", publicMibSystem);
                        }
                    }
                }
            }
        }
        // Added last, so callers receive the config as left by whichever round ran last, success
        // or not.
        result.put("snmpConfig", snmpConfig);
        return result;
    }

    /**
     * 处理设备信息
     *
     * @param publicMibSystem 设备信息
     * @param allBranchValueList 该任务下IP段与分组的映射值
     * @param allRegulationList 该任务下厂商正则信息
     */
    @Override
    public DiscoverDevice disposeDeviceInfo(String taskUuid, PublicMibSystem publicMibSystem, SnmpConnectConfig snmpConfig
            , List<BranchValueDTO> allBranchValueList, List<DiscoverRegulationDTO> allRegulationList) {
        // Returns the device that was saved or updated. If anything fails part-way it returns the
        // device as far as it got, or null if the lookup itself failed.
        DiscoverDevice device = null;
        try {
            // The inner catch logs exceptions. The outer catch swallows any other Throwable, such
            // as an Error, so one bad device never ends the worker thread.
            try {
                /* publicMibSystem非空则Snmp能获取到数据
                 * 1、如果已存在相同接口mac或相同ip的设备，先删除其原有信息，再更新该设备。
                 * 2、如果没有该设备，新建设备。
                 * 3、如果故障通知开关打开，新增新发现设备通知消息
                 */
                if (publicMibSystem != null) {
                    log.info(snmpConfig.getIp() + ", SystemInfo:" + publicMibSystem.toString());
                    log.info(snmpConfig.getIp() + ", 开始获取设备基本表信息");
                    long startInterface = System.currentTimeMillis();

                    // getDeviceInfo catches its own failures, so this map can be partly filled;
                    // see the note below for how missing keys are handled.
                    Map<String, Object> deviceInfo = getDeviceInfo(snmpConfig, publicMibSystem, allBranchValueList, allRegulationList);

                    long endInterface = System.currentTimeMillis();
                    long timeInterface = endInterface - startInterface;
                    log.info(snmpConfig.getIp() + ", 获取设备接口信息及分组分类耗时， " + timeInterface + "ms");

                    // getDeviceInfo returns a partial map when it fails, so any of these keys can
                    // be missing and read as null. A missing "device" is looked up again by IP and
                    // is treated below as a new device only if none is found. A missing
                    // "interfaceList" skips the CDP, route, ARP, bridge and interface steps.
                    device = (DiscoverDevice) deviceInfo.get("device");
                    if (!deviceInfo.containsKey("device")) {
                        device = discoverDeviceService.getDiscoverDeviceByIpAddress(snmpConfig.getIp());
                    }
                    String interfaceMacStr = (String) deviceInfo.get("interfaceMacStr");
                    String interfaceMacMd5 = (String) deviceInfo.get("interfaceMacMd5");
                    List<InterfaceModel> interfaceList = (List<InterfaceModel>) deviceInfo.get("interfaceList");
                    if (null != interfaceList) {
                        log.info(snmpConfig.getIp() + ", interfaceList size: " + interfaceList.size());
                    }
                    String branchLevel = (String) deviceInfo.get("branchLevel");
                    DiscoverRegulationDTO regulation = (DiscoverRegulationDTO) deviceInfo.get("regulation");

                    // 处理snmp版本信息
                    String discoverProtocol = "SNMP" + DiscoverSnmpVersionEnum.getByCode(snmpConfig.getVersion()).getDesc();
                    String info = "设备ip : " + snmpConfig.getIp() + ", " + publicMibSystem.toString();
                    //<editor-fold desc="设备基本表信息存储">
                    String elseInfo = info.length() > 3000 ? info.substring(0, 3000) : info;
                    //</editor-fold>
                    //设备级别
                    String deviceName = disposeDeviceName(publicMibSystem.getSysName());
                    int deviceLevel = getDeviceLevel(deviceName);
                    //如果该设备已经存在，先删除该设备原有信息，再更新
                    if (device != null) {

                        //只有当设备状态为0时才报故障
                        if (isAlarm && (!ObjectUtils.isEmpty (device.getStatus()) && device.getStatus() == DeviceConstants.STATUS_OFFLINE)) {

                            device.setStatus (DeviceConstants.STATUS_ONLINE);
                            int result = alarmService.addDeviceAlarm (device);
                            if (result == 0) {
                                log.info("告警添加失败！！！");
                            }
                        }
                        log.info(snmpConfig.getIp() + ", 存在相同interface mac或者相同ip的设备，系统已存在设备ip：" + device.getIpAddress() + ", md5: " + interfaceMacMd5);
                        //在发现表中删除该设备及其接口
                        discoverDeviceService.delDeviceAndInterfaceByDeviceUuid(device.getDeviceUuid());
                        if (!StringUtils.isEmpty(taskUuid)) {
                            device.setDiscoverTaskUuid(taskUuid);
                        }
                        device.setIpAddress(snmpConfig.getIp());
                        device.setDiscoverProtocol(discoverProtocol);
                        device.setElseInfo(elseInfo);
                        device.setInterfaceMac(interfaceMacStr);
                        device.setInterfaceMacMd5(interfaceMacMd5);
                        //设备类型处理方式为1或开关打开时更新设备级别
                        if(device.getDeviceTypeHandler() == 1 || UPDATE_DEVICE_LEVEL_SWITCH) {
                            device.setDeviceLevel(deviceLevel);
                        }
                        if (UPDATE_DEVICE_LEVEL_SWITCH) {
                            device.setBranchLevel(branchLevel);
                        }
                        // A matched vendor rule sets vendor fields and handler 3. With no match,
                        // vendorName becomes "0" and the handler 2, so a device that once matched
                        // and no longer does loses handler 3.
                        if (regulation != null) {
                            device.setDiscoverRegulationUuid(regulation.getUuid());
                            device.setVendorId(regulation.getVendorId());
                            device.setVendorName(regulation.getVendorName());
                            device.setDeviceType(regulation.getDeviceType());
                            device.setDeviceTypeHandler(3);
                            device.setDeviceModel(regulation.getDescription());
                        } else {
                            device.setVendorName("0");
                            device.setDeviceTypeHandler(2);
                        }
                        device.setDeviceName(deviceName);
                        device.setLocation(publicMibSystem.getSysLocation());
                        device.setStatus(DeviceConstants.STATUS_ONLINE);
                        device.setModifiedDate(new Date());
                        discoverDeviceService.updateDiscoverDevice(device);
                    } else {
                        // New device. Branch and device levels are always set here, whatever
                        // UPDATE_DEVICE_LEVEL_SWITCH says.
                        device = new DiscoverDevice();
                        if (!StringUtils.isEmpty(taskUuid)) {
                            device.setDiscoverTaskUuid(taskUuid);
                        }
                        device.setIpAddress(snmpConfig.getIp());
                        device.setDiscoverProtocol(discoverProtocol);
                        device.setElseInfo(elseInfo);
                        device.setInterfaceMac(interfaceMacStr);
                        device.setInterfaceMacMd5(interfaceMacMd5);
                        if (regulation != null) {
                            device.setDiscoverRegulationUuid(regulation.getUuid());
                            device.setVendorId(regulation.getVendorId());
                            device.setVendorName(regulation.getVendorName());
                            device.setDeviceType(regulation.getDeviceType());
                            device.setDeviceTypeHandler(3);
                            device.setDeviceModel(regulation.getDescription());
                        } else {
                            device.setVendorName("0");
                            device.setDeviceTypeHandler(2);
                        }
                        device.setDeviceName(deviceName);
                        device.setDeviceLevel(deviceLevel);
                        device.setBranchLevel(branchLevel);
                        device.setLocation(publicMibSystem.getSysLocation());
                        device.setScanType("snmp");
                        discoverDeviceService.addDiscoverDevice(device);
                        // 需要发送故障通知
                        if (isAlarm) {
                            alarmService.addFindNewDeviceAlarm(device);
                        }

                     //发现新设备时将新设备的 系统名称 ip地址 分组名称添加到分组关联表中
                        DiscoverDeviceBranchRelated  discoverDeviceBranchRelated = new DiscoverDeviceBranchRelated();
                        discoverDeviceBranchRelated.setDeviceIp(device.getIpAddress());
                        discoverDeviceBranchRelated.setDeviceName(device.getDeviceName());
                        discoverDeviceBranchRelated.setBranchLevel(device.getBranchLevel());
                        discoverDeviceBranchRelated.setDeviceUuid(device.getDeviceUuid());
                        discoverDeviceBranchRelatedService.insertSelective(discoverDeviceBranchRelated);
                    }

                    // 处理lldp
                    List<DeviceLldp> lldpList = disposeLldpInfo(device, snmpConfig);
                    if (lldpList.size() > 0) {
                        // Only SNMP-collected LLDP carries the local chassis MAC. It is taken from
                        // the first row and stored so neighbours can find this device by chassis
                        // id during link computation.
                        if ("snmp".equals(lldpList.get(0).getAcquisitionType())) {
                            device.setLldpChassisId(lldpList.get(0).getLldpLocChassisMac());
                            discoverDeviceService.updateChassisId(device);
                        }
                    }

                    if (null != interfaceList) {
                        // 处理cdp表信息
                        disposeCdpInfo(device, snmpConfig, interfaceList);

                        // 处理路由表信息
                        DeviceRoutePO route = disposeIpRoute(device, snmpConfig, interfaceList);
                        // deploy_level为空时，按路由条数判断
                        if (device.getDeployLevel() == null) {
                            // Example with a threshold of 50: 60 stored routes give deployLevel 3,
                            // and 10 routes, no routes or a null list give 2. Only devices without
                            // a deploy level are judged, so an existing level is never
                            // recalculated here.
                            if (route.getRouteList() != null && route.getRouteList().size() > DEPLOY_LEVEL_JUDGE_THRESHOLD) {
                                device.setDeployLevel(3);
                            } else {
                                device.setDeployLevel(2);
                            }
                            discoverDeviceService.updateDiscoverDevice(device);
                        }
                        // 处理arp表信息
                        disposeArpInfo(device, snmpConfig, interfaceList);

                        // 处理bridge表信息
                        disposeBridgeInfo(device, snmpConfig, interfaceList);

                        // 处理接口列表
                        disposeInterfaceInfo(device, interfaceList);
                    }

                    // 处理cisco设备
                    disposeCiscoSpecialDevice(device, snmpConfig);

                    // Persists the has-LLDP, CDP, route, ARP and bridge flags that the dispose
                    // methods set on this object.
                    discoverDeviceService.updateDiscoverDevice(device);

                } else {
                    // snmp获取不到设备信息时，记录为无法通过snmp获取信息的设备
                    device = discoverDeviceService.getDiscoverDeviceByIpAddress(snmpConfig.getIp());
                    if (device == null) {
                        device = new DiscoverDevice();
                        if (!StringUtils.isEmpty(taskUuid)) {
                            device.setDiscoverTaskUuid(taskUuid);
                        }
                        device.setBranchLevel("00");
                        device.setIpAddress(snmpConfig.getIp());
                        device.setElseInfo("设备地址: " + snmpConfig.getIp() + " 可ping通, 但无法通过snmp获取设备信息.");
                        device.setDeviceTypeHandler(1);
                        device.setVendorName("0");
                        device.setScanType("snmp");
                        discoverDeviceService.addDiscoverDevice(device);
                    } else {
                        if (!StringUtils.isEmpty(taskUuid)) {
                            device.setDiscoverTaskUuid(taskUuid);
                        }
                        device.setModifiedDate(new Date());
                        discoverDeviceService.updateDiscoverDevice(device);
                    }
                }
            } catch (Exception e) {
                log.error(snmpConfig.getIp() + ", 处理设备信息异常, ", e);
            }
        } catch (Throwable e) {
            // 其他错误同样忽略，返回当前设备
        }
        return device;
    }

    /**
     * 获取基本表，接口表
     *
     * @param snmpConfig 设备SNMP信息
     * @param publicMibSystem 设备基本信息
     * @return 设备、接口、分组及正则等信息
     */
    @Override
    public Map<String, Object> getDeviceInfo(SnmpConnectConfig snmpConfig, PublicMibSystem publicMibSystem
            , List<BranchValueDTO> allBranchValueList, List<DiscoverRegulationDTO> allRegulationList) {
        // Filled step by step. If a step throws, the keys already put are returned and the later
        // ones are missing.
        Map<String, Object> result = new HashMap<>(4);
        try {
            try {
                // Decided from the IP first, then the sysName, before any device lookup; see
                // getBranchValue for the order.
                String branchLevel = getBranchLevelByValue(allBranchValueList, snmpConfig.getIp(), publicMibSystem.getSysName());
                result.put("branchLevel", branchLevel);
                DiscoverRegulationDTO regulation = getReg(allRegulationList, publicMibSystem);
                result.put("regulation", regulation);
                String vendor = regulation == null ? "" : regulation.getVendorName();
                String deviceType = regulation == null ? "" : regulation.getDeviceType();
                AcquisitionService acquisitionService = null;

                // One vendor name routes interface collection through the "ssh" solver. All
                // others, and devices with no matching rule, use "snmp".
                if ("infosec".equals(vendor)) {
                    acquisitionService = acquisitionSolverChooser.choose("ssh");
                } else {
                    acquisitionService = acquisitionSolverChooser.choose("snmp");
                }
                Map<String, Object> interfaceInfo = acquisitionService.getInterfaceInfo(vendor, deviceType, "interface", snmpConfig);

                List<InterfaceModel> interfaceList = (List<InterfaceModel>) interfaceInfo.get("interfaceList");
                result.put("interfaceList", interfaceList);
                // 获取该设备的接口MAC地址，排序拼接后取md5，用于确定该设备是否存在
                TreeMap<Integer, String> interfaceMac = (TreeMap<Integer, String>) interfaceInfo.get("interfaceMacMap");
                String interfaceMacMd5 = "";
                TreeSet<String> interfaceMacSet = new TreeSet<>();
                if (!ObjectUtils.isEmpty(interfaceMac) && !interfaceMac.isEmpty()) {
                    for (String value : interfaceMac.values()) {
                        if (!"00:00:00:00:00:00".equals(value)) {
                            interfaceMacSet.add(value);
                        }
                    }
                    StringBuilder interfaceMacBuffer = new StringBuilder();
                    if (!interfaceMacSet.isEmpty()) {
                        for (String mac : interfaceMacSet) {
                            interfaceMacBuffer.append(mac + ",");
                        }
                        result.put("interfaceMacStr", interfaceMacBuffer.toString());
                    }
                    // With no usable MAC, "interfaceMacStr" is absent and "interfaceMacMd5" is put
                    // as an empty string, so the lookup below falls back to the IP.
                    if (!StringUtils.isEmpty(interfaceMacBuffer.toString())) {
                        interfaceMacMd5 = Md5Util.getMd5(interfaceMacBuffer.toString());
                    }
                    result.put("interfaceMacMd5", interfaceMacMd5);
                }
                DiscoverDevice device = null;

                // 先根据 interface mac 确认设备是否已经存在
                if (device == null && !StringUtils.isEmpty(interfaceMacMd5)) {
                    device = discoverDeviceService.getDiscoverDeviceByInterfaceMacMd5(interfaceMacMd5);
                }

                // interface mac 为空或者未按mac找到该设备，再根据ip确定该设备
                if (device == null) {
                    device = discoverDeviceService.getDiscoverDeviceByIpAddress(snmpConfig.getIp());
                }
                // Put even when both lookups found nothing, so a null "device" here means a new
                // device, while a missing key means an earlier failure.
                result.put("device", device);
            } catch (Exception e) {
                log.error(snmpConfig.getIp() + ", 设备分组分类，采集基本信息及接口表异常, ", e);
            }
        } catch (Throwable e) {
            // 其他错误同样忽略，返回已获取的信息
        }
        return result;
    }

    /**
     * 处理设备接口列表
     *
     * @param device 设备信息
     * @param interfaceModelList 接口信息
     */
    @Override
    public void disposeInterfaceInfo(DiscoverDevice device, List<InterfaceModel> interfaceModelList) {
        // Replaces the device's stored interfaces with the given list. Nothing happens when the
        // device is null or the list is empty.
        try {
            if (device != null && interfaceModelList != null && !interfaceModelList.isEmpty()) {
                DiscoverDevicePO devicePO = new DiscoverDevicePO();
                dozerMapper.map(device, devicePO);
                List<DeviceInterface> interfaceList = new ArrayList<>();

                // Sorts the caller's list in place by ifIndex, so interfaces are stored in index
                // order.
                interfaceModelList.sort(Comparator.comparing(InterfaceModel::getIfIndex));

                for (InterfaceModel model : interfaceModelList) {
                    DeviceInterface deviceInterface = new DeviceInterface();
                    dozerMapper.map(model, deviceInterface);

                    // A new UUID on every scan. Links store interface UUIDs, so those taken from
                    // an earlier scan no longer match after a rescan.
                    deviceInterface.setInterfaceUuid(IdGenerator.uuid());
                    deviceInterface.setDeviceUuid(device.getDeviceUuid());

                    // 计算ip网段信息
                    if (!StringUtils.isEmpty(deviceInterface.getIpAddress()) && !StringUtils.isEmpty(deviceInterface.getIpNetMask())) {
                        // The segment is computed only when both address and mask are present.
                        // Interfaces without it are skipped by the subnet link step.
                        int maskBit = IPUtil.getNetMask(deviceInterface.getIpNetMask());
                        String segment = IPUtil.getSegment(deviceInterface.getIpAddress(), maskBit);
                        deviceInterface.setIpSegment(segment);
                    }
                    interfaceList.add(deviceInterface);
                }
                devicePO.setInterfaces(interfaceList);
                discoverDeviceService.addDeviceAndInterface(devicePO);
            }
        } catch (Exception e) {
            log.error(device.getIpAddress() + ", 处理设备接口信息异常, ", e);
        }
    }

    /**
     * 处理设备LLDP表
     *
     * @param device 设备信息
     * @param snmpConfig SNMP配置信息
     */
    @Override
    public List<DeviceLldp> disposeLldpInfo(DiscoverDevice device, SnmpConnectConfig snmpConfig) {
        // Returns the rows built this time, which is empty when nothing was collected or
        // collection failed. The stored table is then left as it was.
        List<DeviceLldp> lldpList = new ArrayList<>();
        try {
            try {
                long startlldp = System.currentTimeMillis();
                List<LLDPModel> lldpModelList = new ArrayList<>();
                if (SNMP_SWITCH) {
                    AcquisitionService acquisitionService = acquisitionSolverChooser.choose("snmp");
                    lldpModelList = acquisitionService.getLLDPModelList(device.getVendorName(), device.getDeviceType(), "lldp", snmpConfig);
                }
                // 如果通过 SNMP 还是获取不到lldp数据，则用 SSH 再尝试一次
                if (lldpModelList.isEmpty() && SSH_SWITCH) {
                    AcquisitionService acquisitionService = acquisitionSolverChooser.choose("ssh");
                    lldpModelList = acquisitionService.getLLDPModelList(device.getVendorName(), device.getDeviceType(), "lldp", snmpConfig);
                }
                log.info(snmpConfig.getIp() + ", lldpModel size: " + lldpModelList.size());
                if (!lldpModelList.isEmpty()) {
                    // 先删除老表记录
                    lldpService.delLldpByDeviceUuid(device.getDeviceUuid());
                    for (LLDPModel lldpModel : lldpModelList) {
                        DeviceLldp lldp = new DeviceLldp();
                        dozerMapper.map(lldpModel, lldp);
                        lldp.setLldpUuid(IdGenerator.uuid());
                        // 如果是 snmp 获取的 lldp（mac地址需要处理）
                        if ("snmp".equals(lldpModel.getAcquisitionType())) {
                            if (lldp.getLldpLocChassisMac().indexOf("-") > -1) {
                                lldp.setLldpLocChassisMac(lldp.getLldpLocChassisMac().replaceAll("-", ":"));
                            }
                            if (lldp.getLldpRemChassisMac().indexOf("-") > -1) {
                                lldp.setLldpRemChassisMac(lldp.getLldpRemChassisMac().replaceAll("-", ":"));
                            }
                        }
                        lldp.setDeviceUuid(device.getDeviceUuid());
                        lldpList.add(lldp);
                    }
                    DeviceLldpPO lldpPO = new DeviceLldpPO();
                    // The whole table is labelled with the first row's acquisition type. SNMP and
                    // SSH results are never mixed, since SSH runs only when SNMP returned nothing.
                    lldpPO.setAcquisitionType(lldpModelList.get(0).getAcquisitionType());
                    lldpPO.setDeviceUuid(device.getDeviceUuid());
                    lldpPO.setLldpList(lldpList);
                    lldpService.addDeviceLldp(lldpPO);
                    if (!lldpList.isEmpty()) {
                        device.setHasLldp(1);
                    }
                }
                long endlldp = System.currentTimeMillis();
                long timelldp = endlldp - startlldp;
                log.info(snmpConfig.getIp() + ", 获取设备lldp信息耗时， " + timelldp + "ms, lldpSize: " + lldpList.size());
            } catch (Exception e) {
                log.error(snmpConfig.getIp() + ", 采集LLDP表异常, ", e);
            }
        } catch (Throwable e) {
            // 其他错误同样忽略，返回已处理的lldp列表
        }
        return lldpList;
    }

    /**
     * 获取 CDP表
     * @param iPModel
     * @param connectConfig
     * @param interfaceModels
     * @return
     */
    @Override
    public List<DeviceCdp> disposeCdpInfo(DiscoverDevice iPModel, SnmpConnectConfig connectConfig, List<InterfaceModel> interfaceModels) {
        // Returns the rows built this time. The finally block returns them even after an
        // exception.
        List<DeviceCdp> deviceCdps = new ArrayList<>();
        try {
            // Only devices matched to a vendor rule (handler 3) with one particular vendor name
            // collect CDP. All others return an empty list at once.
            if (iPModel.getDeviceTypeHandler() == 3 && "cisco".equals(iPModel.getVendorName())) {
                long cdpStart = System.currentTimeMillis();
                List<CdpModel> cdpModels = new ArrayList<>();
                // For that vendor, deviceType "3" skips SNMP and goes straight to SSH when it is
                // enabled.
                if(SNMP_SWITCH && !("cisco".equals(iPModel.getVendorName()) && "3".equals(iPModel.getDeviceType()))){
                    AcquisitionService cdpService = acquisitionSolverChooser.choose("snmp");
                    cdpModels = cdpService.getCdpModelList(iPModel.getVendorName(), iPModel.getDeviceType(), "cdp", connectConfig);
                }

                if (cdpModels.isEmpty() && SSH_SWITCH) {
                    AcquisitionService cdpService = acquisitionSolverChooser.choose("ssh");
                    cdpModels = cdpService.getCdpModelList(iPModel.getVendorName(), iPModel.getDeviceType(), "cdp", connectConfig);
                }
                log.info(connectConfig.getIp() + ": cdpModel size: " + cdpModels.size());
                if (!cdpModels.isEmpty()) {
                    // The old CDP rows are deleted only when new ones were collected.
                    cdpService.delCdpByDeviceUuid(iPModel.getDeviceUuid());
                    for (CdpModel cdpModel : cdpModels) {
                        DeviceCdp deviceCdp = new DeviceCdp();
                        dozerMapper.map(cdpModel, deviceCdp);
                        deviceCdp.setCdpUuid(IdGenerator.uuid());
                        deviceCdp.setDeviceUuid(iPModel.getDeviceUuid());
                        if ("snmp".equals(cdpModel.getAcquisitionType())) {
                            // SNMP rows carry only an ifIndex. The interface name comes from the
                            // interface list, and with no break the last matching interface wins.
                            for (InterfaceModel interfaceModel : interfaceModels) {
                                if (deviceCdp.getIfIndex().equals(interfaceModel.getIfIndex())) {
                                    deviceCdp.setIfDescr(interfaceModel.getIfDescr());
                                }
                            }
                        }else {
                            // SSH采集CDP表，获取到接口名称
                            deviceCdp.setIfDescr(cdpModel.getLocInterfaceName());
                        }
                        // Normalizes the neighbour's reported id so it can match stored device
                        // names in disposeLinkByLldpOrCdp.
                        deviceCdp.setCdpCacheDeviceId(NameUtils.disposeCdpRemDeviceName(cdpModel.getCdpCacheDeviceId()));
                        deviceCdps.add(deviceCdp);
                    }
                    DeviceCdpPO deviceCdpPO = new DeviceCdpPO();
                    deviceCdpPO.setDeviceUuid(iPModel.getDeviceUuid());
                    deviceCdpPO.setAcquisitionType(cdpModels.get(0).getAcquisitionType());
                    deviceCdpPO.setCdpList(deviceCdps);
                    cdpService.addDeviceCdp(deviceCdpPO);
                    if (!deviceCdps.isEmpty()) {
                        iPModel.setHasCdp(1);
                    }
                }

                long cdpEnd = System.currentTimeMillis();
                long cdpeT = cdpEnd - cdpStart;
                log.info(connectConfig.getIp() + ", 获取设备CDP信息耗时， " + cdpeT + "ms" + ", cdpList size: " + deviceCdps.size());
            }
        } catch (Exception e) {
            log.error(connectConfig.getIp() + ", 采集CDP表异常, ", e);
        } finally {
            return deviceCdps;
        }
    }




    /**
     * 根据sysObjectId或sysDescr匹配厂商规则
     * @param regulationDTOS
     * @param publicMibSystem
     * @return regulationDTO
     */
    @Override
    public DiscoverRegulationDTO getReg(List<DiscoverRegulationDTO> regulationDTOS, PublicMibSystem publicMibSystem) {
        // Returns the first rule in list order that matches. Within each rule the exact
        // sysObjectID match is tested before the sysDescr test, so list order decides between
        // rules.
        DiscoverRegulationDTO regulationDTO = null;
        if (regulationDTOS != null && !regulationDTOS.isEmpty()) {
            for (DiscoverRegulationDTO discoverRegulationDTO : regulationDTOS) {
                if (!StringUtils.isEmpty(publicMibSystem.getSysObjectID()) && !StringUtils.isEmpty(discoverRegulationDTO.getObjectId())) {
                    if (publicMibSystem.getSysObjectID().equals(discoverRegulationDTO.getObjectId())) {
                        regulationDTO = discoverRegulationDTO;
                        break;
                    }
                }
                if (!StringUtils.isEmpty(publicMibSystem.getSysDescr()) && !StringUtils.isEmpty(discoverRegulationDTO.getRegex())) {
                    // The regex field is used as a plain substring with contains, not as a regular
                    // expression.
                    if (publicMibSystem.getSysDescr().contains(discoverRegulationDTO.getRegex())) {
                        regulationDTO = discoverRegulationDTO;
                        break;
                    }
                }
            }
        }
        return regulationDTO;
    }

    /**
     *  根据设备IP获取分部
     * @param branchDTOS
     * @param deviceIp
     * @param deviceName
     * @return
     */
    @Override
    public BranchDTO getBranch (List<BranchDTO> branchDTOS, String deviceIp, String deviceName){
        // Within each branch, each value is tested for IP range, then name prefix, then name
        // substring before the next value. An earlier value's name filter can therefore win over a
        // later value's IP range, unlike in getBranchValue.
        BranchDTO branchDTO = null;
        if(!StringUtils.isEmpty(deviceIp) && branchDTOS != null && !branchDTOS.isEmpty()) {
            for (BranchDTO branch : branchDTOS) {
                // The branch's value list must not be null. Only empty lists are skipped.
                if (branch.getBranchValueDTOList().isEmpty()) {
                    continue;
                }
                for (BranchValueDTO branchValueDTO : branch.getBranchValueDTOList()) {
                    String ipRange = branchValueDTO.getIpRange();
                    if (!StringUtils.isEmpty(ipRange)) {
                        String[] s = ipRange.split(",");
                        for (String s2 : s) {
                            // Each comma-separated entry is a range given to IPUtil.checkIpRange.
                            // An empty entry between two commas is skipped.
                            if (!StringUtils.isEmpty(s2) && IPUtil.checkIpRange(deviceIp, s2)) {
                                branchDTO = branch;
                                return branchDTO;
                            }
                        }
                    }
                    String devicePreName = branchValueDTO.getDevicePreName();
                    if(null == branchDTO && !StringUtils.isEmpty(devicePreName)
                            && !StringUtils.isEmpty(deviceName)){
                        String[] preNames = devicePreName.split(",");
                        for(String preName : preNames){
                            // An empty entry between two commas is skipped.
                            if(!StringUtils.isEmpty(preName) && deviceName.startsWith(preName)) {
                                branchDTO = branch;
                                return branchDTO;
                            }
                        }
                    }
                    // 采集到的设备名称包括DeviceNameFilter中的字符串，则确定该设备所属的分部
                    String deviceNameFilter = branchValueDTO.getDeviceNameFilter();
                    if(null == branchDTO && !StringUtils.isEmpty(deviceNameFilter) && !StringUtils.isEmpty(deviceName)){
                        String[] deviceNameFilters = deviceNameFilter.split(",");
                        for(String filter: deviceNameFilters){
                            // An empty entry between two commas is skipped.
                            if(!StringUtils.isEmpty(filter) && deviceName.contains(filter)) {
                                branchDTO = branch;
                                return branchDTO;
                            }
                        }
                    }
                }
            }
        }
        return branchDTO;
    }

    /**
     *  根据设备IP, 获取设备分部级别
     * @param branchValueDTOS
     * @param deviceIp
     * @param deviceName
     * @return
     */
    @Override
    public String getBranchLevelByValue (List<BranchValueDTO> branchValueDTOS, String deviceIp, String deviceName) {
        BranchValueDTO branchValueDTO = getBranchValue(branchValueDTOS, deviceIp, deviceName);
        // Returns the matched value's branch level, or "00" when nothing matches.
        String branchLevel = null;
        if(branchValueDTO != null) {
            branchLevel = branchValueDTO.getBranchLevel();
        }else {
            branchLevel = "00";
        }
        return branchLevel;
    }

    /**
     * 获取 分部信息
     * @param branchValueDTOS
     * @param deviceIp
     * @param deviceName
     * @return BranchValueDTO
     */
    private BranchValueDTO getBranchValue (List<BranchValueDTO> branchValueDTOS, String deviceIp, String deviceName) {
        // Three full passes in priority order: any IP range match first, then any name prefix,
        // then any name substring. Example: if value A matches the name and value B matches the
        // IP, B is returned.
        for (BranchValueDTO branchValueDTO : branchValueDTOS) {
            String ipRange = branchValueDTO.getIpRange();
            if (!StringUtils.isEmpty(ipRange)) {
                String[] s = ipRange.split(",");
                for (String s2 : s) {
                    if (!StringUtils.isEmpty(s2) && IPUtil.checkIpRange(deviceIp, s2)) {
                        return branchValueDTO;
                    }
                }
            }
        }
        for (BranchValueDTO branchValueDTO : branchValueDTOS) {
            String devicePreName = branchValueDTO.getDevicePreName();
            if(!StringUtils.isEmpty(devicePreName)
                    && !StringUtils.isEmpty(deviceName)){
                String[] preNames = devicePreName.split(",");
                for(String preName : preNames){
                    if(!StringUtils.isEmpty(preName) && deviceName.startsWith(preName)) {
                        return branchValueDTO;
                    }
                }
            }
        }
        for (BranchValueDTO branchValueDTO : branchValueDTOS) {
            // 采集到的设备名称包括DeviceNameFilter中的字符串，则确定该设备所属的分部
            String deviceNameFilter = branchValueDTO.getDeviceNameFilter();
            if(!StringUtils.isEmpty(deviceNameFilter) && !StringUtils.isEmpty(deviceName)){
                String[] deviceNameFilters = deviceNameFilter.split(",");
                for(String filter: deviceNameFilters){
                    if(!StringUtils.isEmpty(filter) && deviceName.contains(filter)) {
                        return branchValueDTO;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 处理设备名称；
     *
     *  按"."分段，保留第一段，并接上其后第一个包含数字的段
     * @param sysName
     * @return
     */
    @Override
    public String disposeDeviceName(String sysName) {
        // Examples: "sw1.abc.r2.xyz" splits into sw1, abc, r2, xyz. abc has no digit and r2 does,
        // giving "sw1.r2". A name without a dot is kept whole, and a null or blank name gives an
        // empty string.
        StringBuilder nameSb = new StringBuilder();
        // 判断字符串是否包含数字的正则表达式
        Pattern p = Pattern.compile(".*\\d+.*");

        if (StringUtils.hasText(sysName)) {
            if (sysName.contains(".")) {
                String[] split = sysName.split("\\.");
                nameSb.append(split[0]);
                for (int i = 1; i < split.length; i++) {
                    if (p.matcher(split[i]).matches()) {
                        nameSb.append(".").append(split[i]);
                        break;
                    }
                }
            } else {
                nameSb.append(sysName);
            }
        } else {
            log.info("----------设备名为空----------");
        }
        return nameSb.toString();
    }

    @Override
    public Integer getDeviceLevel(String deviceName) {
        // String.matches needs the whole name to match. Example: if only the third regex matches,
        // the level is 3. An empty name or no match gives 7.
        if (!StringUtils.isEmpty(deviceName)) {
            if (deviceName.matches(levelRegFirst)) {
                return 1;
            } else if (deviceName.matches(levelRegSecond)) {
                return 2;
            } else if (deviceName.matches(levelRegThird)) {
                return 3;
            } else if (deviceName.matches(levelRegFourth)) {
               return  4;
            } else if (deviceName.matches(levelRegFifth)) {
               return  5;
            } else if (deviceName.matches(levelRegSixth)) {
               return  6;
            } else {
              return  7;
            }
        }   else {
           return 7;
        }
    }

    /**
     * 判断IP是否在扫描IP内
     *
     * @param IP
     */
    @Override
    public boolean isInScanIpRange(String IP) {
        // True as soon as one configured range contains the address. An empty address is never in
        // range, so it is never scanned.
        boolean result = false;
        if (!StringUtils.isEmpty(IP)) {
            String[] scanIpRangeArr = scanIpRange.split(",");
            for (String s : scanIpRangeArr) {
                if (IPUtil.isInRange(IP, s)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 判断IP是否在黑名单内
     *
     * @param IP
     */
    @Override
    public boolean isInBlackList(String IP) {
        // break leaves only the inner loop. Later lines are still split, but result stays true
        // once set.
        boolean result = false;
        if (!StringUtils.isEmpty(IP)) {
            String[] blackListIpRangeArr = blackListForIpRange.split("\n");
            // 判断IP是否在黑名单
            for (String blackListIpRange : blackListIpRangeArr) {
                String[] ipRangeArr = blackListIpRange.split(",");
                for (String ipRange : ipRangeArr) {
                    if (!StringUtils.isEmpty(ipRange)) {
                        // 在黑名单中
                        if (IPUtil.checkIpRange(IP, ipRange)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public DeviceRoutePO disposeIpRoute(DiscoverDevice iPModel, SnmpConnectConfig connectConfig, List<InterfaceModel> interfaceModels) {
        DeviceRoutePO routePO = new DeviceRoutePO();
        try {
            long start = System.currentTimeMillis();
            List<IpRouteModel> ipRouteModels = new ArrayList<>();
            // hillstone设备不走SNMP采集路由
            if(!"hillstone".equals(iPModel.getVendorName()) && SNMP_SWITCH){
                AcquisitionService routeService = acquisitionSolverChooser.choose("snmp");
                ipRouteModels = routeService.getIpRouteList(iPModel.getVendorName(), iPModel.getDeviceType(), "route" , connectConfig);
            }

            boolean effect = false;
            for (IpRouteModel ipRouteModel : ipRouteModels) {
                String nextHop = ipRouteModel.getNextHop();
                if(!StringUtils.isEmpty(nextHop) && !"0.0.0.0".equals(nextHop) && !"127.0.0.1".equals(nextHop) && !"255.255.255.255".equals(nextHop)){
                    effect = true;
                    break;
                }
            }
            log.info(connectConfig.getIp() + "snmp采集路由表数据有效性：" +effect);
            // SSH is tried only when SSH_SWITCH is on, and then when SNMP returned nothing or no
            // route with a usable next hop was found.
            if ((ipRouteModels.isEmpty() || !effect) && SSH_SWITCH) {
                AcquisitionService routeService = acquisitionSolverChooser.choose("ssh");
                ipRouteModels = routeService.getIpRouteList(iPModel.getVendorName(), iPModel.getDeviceType(), "route", connectConfig);
            }

            // The "api" solver is the last attempt. It runs whenever the list is still empty,
            // whatever the two switches say.
            if(ipRouteModels.isEmpty()){
                AcquisitionService routeService = acquisitionSolverChooser.choose("api");
                ipRouteModels = routeService.getIpRouteList(iPModel.getVendorName(), iPModel.getDeviceType(), "route", connectConfig);
            }
            log.info(connectConfig.getIp() + ", ipRouteModel size: " + ipRouteModels.size());

            List<DeviceRoute> deviceRoutes = new ArrayList<>();
            if (!ipRouteModels.isEmpty()) {
                // The old rows are deleted only when new routes exist.
                routeService.delRouteByDeviceUuid(iPModel.getDeviceUuid());
                for (IpRouteModel ipRouteModel : ipRouteModels) {
                    DeviceRoute deviceRoute = new DeviceRoute();
                    dozerMapper.map(ipRouteModel, deviceRoute);
                    deviceRoute.setDeviceUuid(iPModel.getDeviceUuid());
                    // Only SNMP rows get an interface name from the matching ifIndex. SSH and API
                    // rows keep the name mapped from the model.
                    if ("snmp".equals(ipRouteModel.getAcquisitionType())) {
                        for (InterfaceModel interfaceModel : interfaceModels) {
                            if (deviceRoute.getIfIndex() != null && deviceRoute.getIfIndex().equals(interfaceModel.getIfIndex())) {
                                deviceRoute.setIfDescr(interfaceModel.getIfDescr());
                                break;
                            }
                        }
                    }
                    deviceRoutes.add(deviceRoute);
                }
                routePO.setDeviceUuid(iPModel.getDeviceUuid());
                routePO.setAcquisitionType(ipRouteModels.get(0).getAcquisitionType());
                routePO.setRouteList(deviceRoutes);
                routeService.addDeviceRoute(routePO);
                if (!deviceRoutes.isEmpty()) {
                    iPModel.setHasRoute(1);
                }
            }

            long end = System.currentTimeMillis();
            long cT_route = end - start;
            log.info(connectConfig.getIp() + ", 获取设备route耗时， " + cT_route + "ms" + ", routeSize: " + deviceRoutes.size());

        }catch (Exception e){
            log.error(connectConfig.getIp() + ", 采集route表异常, ", e);
        }finally {
            return  routePO;
        }
    }

    @Override
    public DeviceArpPO disposeArpInfo(DiscoverDevice iPModel, SnmpConnectConfig connectConfig, List<InterfaceModel> interfaceModels) {
        // Always collects through SNMP, ignoring SNMP_SWITCH and SSH_SWITCH. The returned PO has
        // no acquisition type set.
        DeviceArpPO arpPO = new DeviceArpPO();
        try {
            long start = System.currentTimeMillis();
            List<ARPModel> arpModels = new ArrayList<>();
            String scanType = "snmp";

            AcquisitionService acquisitionService = acquisitionSolverChooser.choose(scanType);
            arpModels = acquisitionService.getARPModelList(iPModel.getVendorName(), iPModel.getDeviceType(), "arp", connectConfig);

            log.info(connectConfig.getIp() +", ARP表 size: " + arpModels.size());
            List<DeviceArp> deviceArps = new ArrayList<>();
            if (!arpModels.isEmpty()) {
                // The old ARP rows are deleted only when new ones exist.
                arpService.delArpByDeviceUuid(iPModel.getDeviceUuid());
                for (ARPModel arpModel : arpModels) {
                    DeviceArp deviceArp = new DeviceArp();
                    dozerMapper.map(arpModel, deviceArp);
                    deviceArp.setDeviceUuid(iPModel.getDeviceUuid());

                    if ("snmp".equals(scanType)) {
                        for (InterfaceModel interfaceModel : interfaceModels) {
                            if (deviceArp.getIfIndex() != null && deviceArp.getIfIndex().equals(interfaceModel.getIfIndex())) {
                                deviceArp.setIfDescr(interfaceModel.getIfDescr());
                                break;
                            }
                        }
                    }

                    deviceArps.add(deviceArp);
                }
                arpPO.setDeviceUuid(iPModel.getDeviceUuid());
                arpPO.setArpList(deviceArps);

                arpService.addDeviceArp(arpPO);
                if (!deviceArps.isEmpty()) {
                    iPModel.setHasArp(1);
                }
            }

            long end = System.currentTimeMillis();
            long cT_arp = end - start;
            log.info(connectConfig.getIp() + ", 获取设备arp耗时， " + cT_arp + "ms" + ", arpsSize: " + deviceArps.size());
        }catch (Exception e){
            log.error(connectConfig.getIp() + ", 采集ARP表异常, ", e);
        } finally {
            return arpPO;
        }
    }

    /**
     * @param device          设备实体类
     * @param snmpConfig      Snmp参数
     * @param interfaceList   接口对象
     */
    @Override
    public DeviceBridgePO disposeBridgeInfo(DiscoverDevice device, SnmpConnectConfig snmpConfig
            , List<InterfaceModel> interfaceList) {
        // Returns the built PO from inside the try. After an exception it returns the PO as filled
        // so far.
        DeviceBridgePO bridgePO = new DeviceBridgePO();
        try {
            long start = System.currentTimeMillis();
            log.info(snmpConfig.getIp() +", 开始采集MAC转发表信息");
            List<MacAddrModel> macAddrModelList = new ArrayList<>();

            // SNMP is skipped for one vendor name entirely and for another vendor's deviceType
            // "3". Those devices depend on SSH being enabled.
            if (SNMP_SWITCH && !"huawei".equals(device.getVendorName()) &&
                    !("cisco".equals(device.getVendorName()) && "3".equals(device.getDeviceType()))) {
                AcquisitionService acquisitionService = acquisitionSolverChooser.choose("snmp");
                macAddrModelList = acquisitionService.getMacAddrList(device.getVendorName(), device.getDeviceType(), "mac", snmpConfig);
            }
            //如果采集结果未空 ,执行ssh命令
            if(macAddrModelList.isEmpty() && SSH_SWITCH){
                AcquisitionService acquisitionService = acquisitionSolverChooser.choose("ssh");

                macAddrModelList = acquisitionService.getMacAddrList(device.getVendorName(),
                        device.getDeviceType(), "mac", snmpConfig);

            }
            log.info(snmpConfig.getIp()+", MAC转发表: "+macAddrModelList.size());
            List<DeviceBridge> bridges = new ArrayList<>();
            if (!macAddrModelList.isEmpty()) {
                // The old FDB rows are deleted only when new ones exist.
                bridgeService.delBridgeByDeviceUuid(device.getDeviceUuid());
                for (MacAddrModel macAddrModel : macAddrModelList) {
                    DeviceBridge bridge = new DeviceBridge();
                    dozerMapper.map(macAddrModel, bridge);
                    //添加关联的设备uuid
                    bridge.setDeviceUuid(device.getDeviceUuid());
                    //按ifIndex填充接口描述
                    for (InterfaceModel interfaceModel : interfaceList){
                        // FDB rows are matched to interfaces by ifIndex for every acquisition
                        // type. Rows without an index keep whatever interface name they were
                        // mapped with.
                        if (bridge.getIfIndex() != null && bridge.getIfIndex().equals(interfaceModel.getIfIndex())){

                            bridge.setIfDescr(interfaceModel.getIfDescr());
                            break;
                        }
                    }
                    bridges.add(bridge);
                }
                bridgePO.setDeviceUuid(device.getDeviceUuid());
                bridgePO.setAcquisitionType(macAddrModelList.get(0).getAcquisitionType());
                bridgePO.setBridgeList(bridges);
                bridgeService.addDeviceBridge(bridgePO);
                if (!bridges.isEmpty()) {
                    device.setHasBridge(1);
                }
            }
            long end = System.currentTimeMillis();
            long time = end - start;
            log.info(snmpConfig.getIp() + ", 获取设备mac转发表耗时， " + time +"ms，bridges size: "+bridges.size());
            return bridgePO;

        } catch (Exception e) {
            log.error(snmpConfig.getIp() +", 采集MAC转发表异常, ", e);

        } catch (Throwable e) {
            //其他错误不记录，直接返回
        }
        return bridgePO;
    }

    /**
     * ping服务
     *
     * @param ipAddress ip
     * @param timeOut   超时时间(单位ms)
     * @return ping通返回true, 否则返回false
     */
    @Override
    public boolean ping03(String ipAddress, int timeOut) {
        // Name resolution failure and any other exception give false. isReachable uses ICMP echo
        // where the process is allowed to, otherwise a TCP connection to port 7, so a host that
        // blocks both reads as offline.
        try {
            InetAddress address = InetAddress.getByName(ipAddress);
            return address.isReachable(timeOut);
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    /**
     * 通过lldp/cdp/bridge/路由/接口子网计算拓扑链路
     */
    @Override
    public void disposeTopoLink(String streamId, List<String> deviceUuidList) {
        try {
            log.info("scan_link_" + streamId + "_deviceUuidList: "+(deviceUuidList == null ? 0 : deviceUuidList.size()));
            if (deviceUuidList == null || deviceUuidList.isEmpty()) {
                return;
            }
            boolean r = ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId);
            log.debug(String.format("Scan Link Device r：%s", r));
            if (!r) {
                //初始化扫描数据
                initScanLinkData(streamId);
                log.debug("ScanLocalStorage Scan Link数据初始化！");
                r = ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId);
            }
            log.debug(String.format("Scan Link Device init r：%s", r));
            // When the snapshot could not be loaded the whole chunk is skipped, and no link for
            // its devices is recomputed.
            if (!r) {
                return;
            }
            List<DiscoverDevicePO> devicePOList = (List<DiscoverDevicePO>) ScanLocalStorage.INSTANCE.getScanListByKeyType(streamId, "interface");
            log.info("开始计算链路数据， deviceUuidList, size: "+deviceUuidList.size());
            for (String deviceUuid : deviceUuidList) {
                // UUIDs with no stored device are skipped without logging.
                DiscoverDevice device = discoverDeviceService.getDiscoverDeviceByUuid(deviceUuid);
                if (device == null) {
                    continue;
                }
                log.info("dispose_link start："+device.getIpAddress()+", deviceUuid:"+device.getDeviceUuid());
                String executorDtoId = "Link_" + device.getIpAddress() + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                // String.valueOf on a null Integer gives "null". A device without a deploy level
                // therefore gets only LLDP/CDP links, since neither branch below matches.
                String deployLevel = String.valueOf(device.getDeployLevel());
                String deviceLevel = String.valueOf(device.getDeviceLevel());
                scanLinkExecutor.execute(new ExtendedRunnable(new ExecutorDto(executorDtoId, deployLevel, deviceLevel, new Date())) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        try {
                            //查询设备的lldp和cdp信息
                            DeviceLldpPO lldpPO = lldpService.getDeviceLldp(deviceUuid);
                            DeviceCdpPO cdpPO = cdpService.getDeviceCdp(deviceUuid);
                            List<DiscoverLldpLink> lldpLinkList = new ArrayList<>();
                            // LLDP and CDP links are built for every deploy level. The result also
                            // feeds the route and subnet filters, which drop links already seen at
                            // that layer.
                            if (lldpPO != null || cdpPO != null) {
                                lldpLinkList = disposeLinkByLldpOrCdp(device, lldpPO, cdpPO);
                            }

                            // Level 3 records route links, then subnet links. Both calls get the
                            // route links so subnet links duplicating a route link can be filtered
                            // out. Level 2 records bridge links only.
                            if ("3".equals(deployLevel)) {
                                //路由计算链路
                                List<DiscoverRouteLinkPO> routeLinkList = disposeLinkByRoute(device, devicePOList);
                                //记录过滤链路
                                recordFilterLink(device, routeLinkList, null, lldpLinkList, null, AcquisitionConstants.LINK_TYPE_ROUTE);
                                //子网计算链路
                                List<DiscoverSubnetLinkPO> subnetLinkList = disposeLinkByInterfaceSubnet(device, devicePOList);
                                recordFilterLink(device, routeLinkList, null, lldpLinkList, subnetLinkList, AcquisitionConstants.LINK_TYPE_SUBNET);
                            } else if ("2".equals(deployLevel)) {

                                //桥表计算链路
                                List<DiscoverBridgeLinkPO> bridgeLinkList = disposeLinkByBridge(device, devicePOList);
                                //记录过滤链路
                                recordFilterLink(device, null, bridgeLinkList, lldpLinkList, null, AcquisitionConstants.LINK_TYPE_MAC);
                            }
                            //更新设备
                            discoverDeviceService.updateDiscoverDevice(device);
                        } catch (Exception e) {
                            log.error("链路分析子线程失败，" + executorDtoId + ", ", e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            log.error("", e);
            log.error("子节点计算链路异常，" + streamId + "," + deviceUuidList.toString());
        }
    }

    private List<DiscoverFilterLink> recordFilterLink(DiscoverDevice device, List<DiscoverRouteLinkPO> routeLinkList,
                                                      List<DiscoverBridgeLinkPO> bridgeLinkList
            , List<DiscoverLldpLink> lldpLinkList, List<DiscoverSubnetLinkPO> subnetLinkList, int linkType) {
        List<DiscoverFilterLink> filterLinkList = new ArrayList<>();
        DiscoverDevicePO locDevice = deviceDao.findOne(device.getDeviceUuid());
        locDevice.getInterfaces();
        try {
            // Route links are dropped when they cross device levels, already exist as LLDP/CDP
            // links, or were deleted before.
            if (AcquisitionConstants.LINK_TYPE_ROUTE.intValue() == linkType && routeLinkList != null && !routeLinkList.isEmpty()) {
                for (DiscoverRouteLinkPO routeLink : routeLinkList) {
                    boolean isAcrossDeviceLevel = linkFilterService.acrossDeviceLevel(device.getDeviceLevel(), routeLink.getDeviceLevelTag());
                    if (isAcrossDeviceLevel) {
                        continue;
                    }

                    boolean isExistLink = linkFilterService.judgeRouteLink(routeLink, lldpLinkList);
                    //根据拓扑图过滤与物理拓扑相同的链路
                    if (isExistLink) {
                        continue;
                    }
                    boolean isDeletedLink = linkFilterService.isDeletedLink(routeLink);
                    if (isDeletedLink) {
                        continue;
                    }
                    DiscoverFilterLink filterLink = new DiscoverFilterLink();
                    dozerMapper.map(routeLink, filterLink);
                    filterLink.setUuid(IdGenerator.uuid());
                    filterLinkList.add(filterLink);
                }
            }

            // Subnet links get the same checks, plus a route-link check and a device-wide
            // HjOrJrSubnetLink test. A false result from that test drops every subnet link of this
            // device.
            if (AcquisitionConstants.LINK_TYPE_SUBNET.intValue() == linkType && subnetLinkList != null && !subnetLinkList.isEmpty()) {
                for (DiscoverSubnetLinkPO subnetLink : subnetLinkList) {
                    boolean isAcrossDeviceLevel = linkFilterService.acrossDeviceLevel(device.getDeviceLevel(), subnetLink.getDeviceLevelTag());
                    if (isAcrossDeviceLevel) {
                        continue;
                    }

                    boolean isExistLink = linkFilterService.judgeSubnetLink(subnetLink, lldpLinkList, routeLinkList);
                    //根据拓扑图过滤与物理拓扑相同的链路
                    if (isExistLink) {
                        continue;
                    }
                    boolean isDeletedLink = linkFilterService.isDeletedLink(subnetLink);
                    if (isDeletedLink) {
                        continue;
                    }
                    boolean flag = linkFilterService.HjOrJrSubnetLink(device);
                    if (!flag) {
                        continue;
                    }
                    DiscoverFilterLink filterLink = new DiscoverFilterLink();
                    dozerMapper.map(subnetLink, filterLink);
                    filterLink.setUuid(IdGenerator.uuid());
                    filterLinkList.add(filterLink);
                }
            }
            //处理聚合口、bond口和F5/Cisco聚合端口的链路
            if (!filterLinkList.isEmpty()) {
                filterLinkList = disposeAggLink(device, filterLinkList);
                filterLinkList = disposeBondLink(device, filterLinkList);
                filterLinkList = disposeF5CiscoPolymerizationPortLink(device, filterLinkList);
            }

            if (AcquisitionConstants.LINK_TYPE_MAC.intValue() == linkType && bridgeLinkList != null && !bridgeLinkList.isEmpty()) {
                for (DiscoverBridgeLinkPO bridgeLink : bridgeLinkList) {
                    boolean isAcrossDeviceLevel = linkFilterService.acrossDeviceLevel(device.getDeviceLevel(), bridgeLink.getDeviceLevelTag());
                    if (isAcrossDeviceLevel) {
                        continue;
                    }
                    boolean isDeletedLink = linkFilterService.isDeletedLink(bridgeLink);
                    if (isDeletedLink) {
                        continue;
                    }
                    DiscoverFilterLink filterLink = new DiscoverFilterLink();
                    dozerMapper.map(bridgeLink, filterLink);
                    filterLink.setUuid(IdGenerator.uuid());
                    filterLinkList.add(filterLink);
                }
            }

            // Stored links are read before the delete below, so the alarm comparison sees the
            // previous scan's set.
            List<DiscoverFilterLink> existFilterLink = filterLinkService.getFilterLinkByUuidAndType(device.getDeviceUuid(), linkType);
            addFilterLinkAlarmJudge(existFilterLink, filterLinkList);
            reduceFilterLinksAlarmJudge(existFilterLink, filterLinkList);
            //删除原有过滤链路
            filterLinkService.delByDeviceUuidAndLinkType(device.getDeviceUuid(), linkType);

            log.info("{}, 链路过滤或特殊场景处理后的链路 size:{}, list:{}", device.getIpAddress(), filterLinkList.size(), filterLinkList);
            if (!filterLinkList.isEmpty()) {
                filterLinkService.batchAddFilterLink(filterLinkList);
                device.setHasFilterLink(1);
            }
        } catch (Exception e) {
            log.error(device.getIpAddress() + ", filter route or bridge or subnet link , ", e);
        }
        // Callers in disposeTopoLink ignore the return value. Storage happens inside this method.
        return filterLinkList;
    }

    /**
     * Raises type-4 alarms for LLDP/CDP links not present before. Nothing fires when either list
     * is empty, so the first discovery raises no alarms. Which links count as the same depends on
     * the element equals method.
     */
    private void addLldpLinkAlarmJudge(List<DiscoverLldpLink> existLldpLink, List<DiscoverLldpLink> lldpLinkList) {
        if (isAlarm) {
            if (!CollectionUtils.isEmpty(existLldpLink)
                    && !CollectionUtils.isEmpty(lldpLinkList)) {
                List<DiscoverLldpLink> newLldpLinkList = new ArrayList<>(lldpLinkList);
                newLldpLinkList.removeAll(existLldpLink);
                if (newLldpLinkList.size() > 0) {
                    for (DiscoverLldpLink Link : newLldpLinkList) {
                        alarmService.addLinkAlarm(Link, 4);
                    }
                }
            }
        }
    }

    /**
     * Raises type-5 alarms for stored links missing from the new list. As with the add check, both
     * lists must be non-empty, so losing every link raises nothing.
     */
    private void reduceLldpLinksAlarmJudge(List<DiscoverLldpLink> existLldpLink, List<DiscoverLldpLink> lldpLinkList) {
        if (isAlarm) {
            //减少告警的情况
            if (!CollectionUtils.isEmpty(existLldpLink)
                    && !CollectionUtils.isEmpty(lldpLinkList)) {
                List<DiscoverLldpLink> newExistLldpLinkList = new ArrayList<>(existLldpLink);
                newExistLldpLinkList.removeAll(lldpLinkList);
                if (!newExistLldpLinkList.isEmpty()) {
                    for (DiscoverLldpLink alarmLink : newExistLldpLinkList) {
                        alarmService.addLinkAlarm(alarmLink, 5);
                    }
                }
            }
        }
    }

    /**
     * Same add rule as for LLDP links, applied to filtered route, subnet and bridge links of one
     * type.
     */
    private void addFilterLinkAlarmJudge(List<DiscoverFilterLink> existFilterLink, List<DiscoverFilterLink> filterLinkList) {
        if (isAlarm) {
            if (!CollectionUtils.isEmpty(filterLinkList)
                    && !CollectionUtils.isEmpty(existFilterLink)) {
                List<DiscoverFilterLink> newFilterLinkList = new ArrayList<>(filterLinkList);
                newFilterLinkList.removeAll(existFilterLink);
                if (newFilterLinkList.size() > 0) {
                    for (DiscoverFilterLink Link : newFilterLinkList) {
                        alarmService.addLinkAlarm(Link, 4);
                    }
                }
            }
        }
    }

    /**
     * Same remove rule, applied to filtered links. The loop variable is typed as the base
     * DiscoverLinkInfo, which addLinkAlarm accepts.
     */
    private void reduceFilterLinksAlarmJudge(List<DiscoverFilterLink> existFilterLink
            , List<DiscoverFilterLink> filterLinkList) {
        if (isAlarm) {
            //减少告警的情况
            if (!CollectionUtils.isEmpty(filterLinkList)
                    && !CollectionUtils.isEmpty(existFilterLink)) {
                List<DiscoverFilterLink> newExistFilterLinkList = new ArrayList<>(existFilterLink);
                newExistFilterLinkList.removeAll(filterLinkList);
                if (!newExistFilterLinkList.isEmpty()) {
                    for (DiscoverLinkInfo alarmLink : newExistFilterLinkList) {
                        alarmService.addLinkAlarm(alarmLink, 5);
                    }
                }
            }
        }
    }

    /**
     * 处理lldp和cdp数据，获取链路关系
     * @param localDevice
     * @param deviceLldpPO
     * @param deviceCdpPO
     * @return
     */
    @Override
    public List<DiscoverLldpLink> disposeLinkByLldpOrCdp(DiscoverDevice localDevice, DeviceLldpPO deviceLldpPO, DeviceCdpPO deviceCdpPO) {
        String locInterfaceName;
        String remInterfaceName;
        List<DiscoverLldpLink> lldpLinkList = new ArrayList<>();
        List<String> unknownDeviceIpList = new ArrayList<>();
        DiscoverDevicePO locDevicePO;
        DiscoverDevicePO remDevicePO;
        String deviceIp = localDevice.getIpAddress();
        try {

            if (deviceLldpPO != null) {
                log.info("start_dispose_link, lldp：" + deviceIp);
                for (DeviceLldp deviceLldp : deviceLldpPO.getLldpList()) {
                    locInterfaceName = deviceLldp.getLldpLocPortName();
                    //判断locInterfaceName中是否包含":"
                    if (locInterfaceName.contains(":")) {
                        locDevicePO = discoverDeviceService.getDiscoverDevicePO(deviceLldpPO.getDeviceUuid());
                        List<DeviceInterface> locInterfaceList = locDevicePO.getInterfaces();
                        //将locInterface列表中的物理地址与deviceLldp的物理地址进行对比，相同则取出ifDescr
                        if (!locInterfaceList.isEmpty()) {
                            for (DeviceInterface locInterface : locInterfaceList) {
                                if (locInterfaceName.equals(locInterface.getIfPhysAddress())) {
                                    locInterfaceName = locInterface.getIfDescr();
                                    deviceLldp.setLldpLocPortName(locInterfaceName);
                                    break;
                                }
                            }
                        }
                    }
                    if (StringUtils.isEmpty(locInterfaceName)) {
                        continue;
                    }
                    // SNMP rows identify the neighbour by chassis MAC, which matches the chassis
                    // id other devices stored in disposeDeviceInfo.
                    if ("snmp".equals(deviceLldpPO.getAcquisitionType())) {
                        remDevicePO = discoverDeviceService.getDiscoverDevicePOByChassisId(deviceLldp.getLldpRemChassisMac());
                        if (remDevicePO != null) {
                            remInterfaceName = deviceLldp.getLldpRemPortName();
                            List<DeviceInterface> remInterfaceList = remDevicePO.getInterfaces();
                            //将remInterface列表中的物理地址与deviceLldp的物理地址进行对比，相同则取出ifdescr
                            if (!remInterfaceList.isEmpty() && remInterfaceName.contains(":")) {
                                for (DeviceInterface remInterface : remInterfaceList) {
                                    if (remInterfaceName.equals(remInterface.getIfPhysAddress())) {
                                        remInterfaceName = remInterface.getIfDescr();
                                        break;
                                    }
                                }
                            }
                            if (StringUtils.isEmpty(remInterfaceName)) {
                                continue;
                            }
                            DiscoverLldpLink discoverLldpLink = new DiscoverLldpLink();
                            discoverLldpLink.setUuid(IdGenerator.uuid());
                            discoverLldpLink.setLocDeviceUuid(deviceLldpPO.getDeviceUuid());
                            discoverLldpLink.setLocPortName(locInterfaceName);
                            discoverLldpLink.setRemDeviceUuid(remDevicePO.getDeviceUuid());
                            discoverLldpLink.setRemPortName(remInterfaceName);
                            discoverLldpLink.setLinkType(AcquisitionConstants.LINK_TYPE_LLDP);
                            // Duplicates within this run are suppressed through the link equals
                            // method.
                            if (!lldpLinkList.contains(discoverLldpLink)) {
                                lldpLinkList.add(discoverLldpLink);
                            }
                        } else {
                            // Neighbour chassis not known. An address not found among stored
                            // devices, reported with a neighbour name, is queued once for
                            // rescanning and raises an unknown-device alarm when alarms are on.
                            String ipAddress = deviceLldp.getLldpRemDeviceIp();
                            DiscoverDevice remoteDeviceBean = null;
                            if (StringUtils.hasLength(ipAddress)) {
                                remoteDeviceBean = discoverDeviceService.getDiscoverDeviceByIpAddress(ipAddress);
                                if (ObjectUtils.isEmpty(remoteDeviceBean)) {
                                    log.info("开始处理本端设备uuid：{} 端口：{} lldp到的未知设备 ip：{}", localDevice.getDeviceUuid(), deviceLldp.getLldpLocPortName(), ipAddress);
                                    if (StringUtils.hasLength(ipAddress) && StringUtils.hasLength(deviceLldp.getLldpRemDeviceName()) && !unknownDeviceIpList.contains(ipAddress)) {
                                        unknownDeviceIpList.add(ipAddress);
                                        if (isAlarm) {
                                            //产生设备异常告警
                                            alarmService.addFindUnknownDeviceAlarm(localDevice, deviceLldp, null);
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("ssh".equals(deviceLldpPO.getAcquisitionType())) {
                        // SSH rows carry no chassis MAC, so the neighbour is found by name. When
                        // several devices share that name, the first one returned is used.
                        if (deviceLldp.getLldpRemDeviceName() == null || StringUtils.isEmpty(locInterfaceName)) {
                            continue;
                        }
                        DiscoverDevice remDevice = null;
                        List<DiscoverDevice> remDeviceList = discoverDeviceService.getDeviceByName(deviceLldp.getLldpRemDeviceName());
                        if (remDeviceList != null && !remDeviceList.isEmpty()) {
                            remDevice = remDeviceList.get(0);
                        }
                        if (remDevice != null) {
                            DiscoverLldpLink discoverLldpLink = new DiscoverLldpLink();
                            discoverLldpLink.setUuid(IdGenerator.uuid());
                            discoverLldpLink.setLocDeviceUuid(deviceLldpPO.getDeviceUuid());
                            discoverLldpLink.setLocPortName(locInterfaceName);
                            discoverLldpLink.setRemDeviceUuid(remDevice.getDeviceUuid());
                            discoverLldpLink.setRemPortName(deviceLldp.getLldpRemPortName());
                            discoverLldpLink.setLinkType(AcquisitionConstants.LINK_TYPE_LLDP);
                            if (!lldpLinkList.contains(discoverLldpLink)) {
                                lldpLinkList.add(discoverLldpLink);
                            }
                        }
                    }
                }
                log.info("end_dispose_link, lldp：" + deviceIp + ", lldpLinkList size: " + lldpLinkList.size());
            }

            // CDP rows name the local port by ifDescr and the neighbour by its normalized device
            // id, matched against stored device names.
            if (deviceCdpPO != null) {
                DiscoverDevicePO discoverDevicePO = discoverDeviceService.getDiscoverDevicePO(deviceCdpPO.getDeviceUuid());
                if (discoverDevicePO != null) {
                    //后续日志及任务id使用cdp本端设备的ip
                    deviceIp = discoverDevicePO.getIpAddress();
                    log.info("start_dispose_link, cdp：" + discoverDevicePO.getIpAddress());
                    for (DeviceCdp deviceCdp : deviceCdpPO.getCdpList()) {
                        locInterfaceName = deviceCdp.getIfDescr();
                        if (StringUtils.isEmpty(locInterfaceName)) {
                            continue;
                        }
                        DiscoverDevice remDevice = null;
                        List<DiscoverDevice> remDeviceList = discoverDeviceService.getDeviceByName(deviceCdp.getCdpCacheDeviceId());
                        if (remDeviceList != null && !remDeviceList.isEmpty()) {
                            remDevice = remDeviceList.get(0);
                        }
                        if (remDevice != null) {
                            DiscoverLldpLink discoverLldpLink = new DiscoverLldpLink();
                            discoverLldpLink.setUuid(IdGenerator.uuid());
                            discoverLldpLink.setLocDeviceUuid(deviceCdpPO.getDeviceUuid());
                            discoverLldpLink.setLocPortName(locInterfaceName);
                            discoverLldpLink.setRemDeviceUuid(remDevice.getDeviceUuid());
                            discoverLldpLink.setRemPortName(deviceCdp.getCdpCacheDevicePort());
                            discoverLldpLink.setLinkType(AcquisitionConstants.LINK_TYPE_CDP);
                            if (!lldpLinkList.contains(discoverLldpLink)) {
                                lldpLinkList.add(discoverLldpLink);
                            }
                        }
                    }
                    log.info("end_dispose_link, cdp：" + discoverDevicePO.getIpAddress() + ", lldpLinkList size: " + lldpLinkList.size());
                }
            }
            //告警相关
            String deviceUuid = deviceLldpPO != null ? deviceLldpPO.getDeviceUuid() : deviceCdpPO.getDeviceUuid();
            List<DiscoverLldpLink> existLldpLinkList = lldpLinkService.listLldpLinks(deviceUuid);
            //新增lldp邻接相关告警
            addLldpLinkAlarmJudge(existLldpLinkList, lldpLinkList);
            //减少lldp邻接相关告警
            reduceLldpLinksAlarmJudge(existLldpLinkList, lldpLinkList);
            // The stored links are always deleted, so an empty result clears them. New links also
            // mark the device as imported.
            lldpLinkService.deleteByLocDeviceUuid(deviceUuid);
            if (!lldpLinkList.isEmpty()) {
                localDevice.setIsImport(DeviceConstants.IS_IMPORT);
                lldpLinkService.batchAddLldpLink(lldpLinkList);
            }

            // Runs a full basic and link acquisition for the unknown addresses on another thread.
            // Any new neighbours it finds can start further rescans the same way.
            if (!unknownDeviceIpList.isEmpty()){
                String executeId = "scan_unknown_device_" + deviceIp + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                ExecutorDto executorDto = new ExecutorDto(executeId, "", "", new Date());
                unknownDeviceExecutor.execute(new ExtendedRunnable(executorDto) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        try {
                            List<String> deviceUuidList = scanDeviceService.acquisitionDeviceBasicData(unknownDeviceIpList, null);
                            scanDeviceService.acquisitionDeviceLinkData(deviceUuidList);
                        } catch (Exception e) {
                            log.error("", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            log.error(deviceIp + ", dispose lldp or cdp link failed, ", e);
        } finally {
            return lldpLinkList;
        }
    }

    /**
     * 根据路由信息，寻找下一跳设备，构建链路
     * @param localDevice
     * @param existDeviceList
     * @return
     */
    @Override
    public List<DiscoverRouteLinkPO> disposeLinkByRoute(DiscoverDevice localDevice, List<DiscoverDevicePO> existDeviceList) {
        List<DiscoverRouteLinkPO> routeLinkPOList = new ArrayList<>();
        DiscoverDevicePO remDevice;
        DeviceInterface remInterface;
        List<String> unknownDeviceIpList = new ArrayList<>();
        List<DeviceInterface> localDeviceInterfaceList = new ArrayList<>();
        // Management addresses of every device in the snapshot, used below to tell whether a next
        // hop is already known.
        List<String> existIpList =new ArrayList<>();
        for (DiscoverDevicePO discoverDevicePO :existDeviceList){
            existIpList.add(discoverDevicePO.getIpAddress());
        }
        try {
            log.info("start_dispose_link, route：" + localDevice.getIpAddress());
            DeviceRoutePO deviceRoutePO = routeService.getDeviceRoute(localDevice.getDeviceUuid());
            if (deviceRoutePO != null) {
                //删除本端设备已有的路由链路
                routeLinkService.deleteByLocDeviceUuid(localDevice.getDeviceUuid());
                //开始构建路由链路
                for (DeviceRoute deviceRoute : deviceRoutePO.getRouteList()) {
                    String nextHop = deviceRoute.getNextHop();
                    deviceRoute.getProto();

                    //如果下一跳为空，或者为0.0.0.0、127.0.0.1，则跳过，不构建链路
                    if (StringUtils.isEmpty(nextHop) || "0.0.0.0".equals(nextHop) || "127.0.0.1".equals(nextHop)) {
                        continue;
                    }

                    //本端出接口
                    DeviceInterface locInterface = null;
                    DeviceInterface localInterface = null;

                    String dataSource = deviceRoutePO.getAcquisitionType();
                    //需要判断接口状态，以及找更偏物理的接口
                    if ("snmp".equals(dataSource)) {
                        for(DiscoverDevicePO discoverDevicePO:existDeviceList){
                            if (discoverDevicePO.getDeviceUuid().equals(localDevice.getDeviceUuid())){
                                //设备当前具有的所有接口
                                localDeviceInterfaceList = discoverDevicePO.getInterfaces();
                                if (!localDeviceInterfaceList.isEmpty()){
                                    for (DeviceInterface deviceInterface : localDeviceInterfaceList) {
                                        if (deviceRoute.getIfIndex().equals(deviceInterface.getIfIndex()) && deviceInterface.getIfOperStatus() == 1){
                                            localInterface = deviceInterface;
                                            break;
                                        }
                                    }
                                }
                                //取出接口对应的物理接口
                                if (null != localInterface) {
                                    locInterface = getPhyInterface(localInterface, localDeviceInterfaceList);
                                    break;
                                }
                            }
                        }
                    } else if ("api".equals(dataSource) || "ssh".equals(dataSource)) {
                        locInterface = new DeviceInterface();
                        locInterface.setIfDescr(deviceRoute.getIfDescr());
                    }

                    if (locInterface != null) {
                        remDevice = null;
                        remInterface = null;
                        // Every up interface on another device whose address equals the next hop
                        // gives a link. Several devices sharing that address give several links.
                        for(DiscoverDevicePO discoverDevicePO:existDeviceList) {
                            //获取设备当前具有的所有接口
                            List<DeviceInterface> interfaceList = discoverDevicePO.getInterfaces();
                            if (!interfaceList.isEmpty()) {
                                //寻找下一跳地址对应的设备
                                for (DeviceInterface deviceInterface : interfaceList) {
                                    if (nextHop.equals(deviceInterface.getIpAddress()) && !discoverDevicePO.getDeviceUuid().equals(localDevice.getDeviceUuid()) && deviceInterface.getIfOperStatus() == 1) {
                                        remDevice = discoverDevicePO;
                                        remInterface = deviceInterface;
                                        //取对端接口对应的物理接口
                                        remInterface = getPhyInterface(remInterface, interfaceList);
                                        if (remDevice!=null && remInterface!=null){
                                            DiscoverRouteLinkPO discoverRouteLinkPO = new DiscoverRouteLinkPO();
                                            discoverRouteLinkPO.setUuid(IdGenerator.uuid());
                                            discoverRouteLinkPO.setLocDeviceUuid(localDevice.getDeviceUuid());
                                            discoverRouteLinkPO.setLocDeviceIp(localDevice.getIpAddress());
                                            discoverRouteLinkPO.setLocPortUuid(locInterface.getInterfaceUuid());
                                            discoverRouteLinkPO.setLocPortName(locInterface.getIfDescr());
                                            discoverRouteLinkPO.setRemDeviceUuid(remDevice.getDeviceUuid());
                                            discoverRouteLinkPO.setRemDeviceIp(remDevice.getIpAddress());
                                            discoverRouteLinkPO.setRemPortUuid(remInterface.getInterfaceUuid());
                                            discoverRouteLinkPO.setRemPortName(remInterface.getIfDescr());
                                            discoverRouteLinkPO.setDeployLevelTag(localDevice.getDeployLevel()+"_"+remDevice.getDeployLevel());
                                            discoverRouteLinkPO.setDeviceLevelTag(localDevice.getDeviceLevel()+"_"+remDevice.getDeviceLevel());
                                            discoverRouteLinkPO.setLinkType(AcquisitionConstants.LINK_TYPE_ROUTE);
                                            if (!routeLinkPOList.contains(discoverRouteLinkPO)) {
                                                routeLinkPOList.add(discoverRouteLinkPO);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A next hop that is no device's management IP and no other device's
                        // interface IP, whatever its oper status, is treated as unknown.
                        if (!existIpList.contains(nextHop)){
                            Boolean isMatch = false;
                            for (DiscoverDevicePO devicePO: existDeviceList){
                                if (localDevice.getIpAddress().equals(devicePO.getIpAddress())){
                                    continue;
                                }
                                List<DeviceInterface> interfaceList = devicePO.getInterfaces();
                                if (interfaceList.isEmpty()){
                                    continue;
                                }
                                for (DeviceInterface deviceInterface : interfaceList){
                                    if (nextHop.equals(deviceInterface.getIpAddress())){
                                        isMatch = true;
                                        break;
                                    }
                                }
                                if (isMatch){
                                    break;
                                }
                            }
                            if (!isMatch){
                                // The local interface built for SSH or API data has no device
                                // UUID, so this log shows null for it.
                                log.info("开始处理本端设备uuid：{} 端口：{} 路由到的未知设备 ip：{}", locInterface.getDeviceUuid(), locInterface.getIfDescr(), nextHop);
                                if (StringUtils.hasLength(nextHop) && !unknownDeviceIpList.contains(nextHop)) {
                                    unknownDeviceIpList.add(nextHop);
                                    if (isAlarm) {
                                        //产生设备异常告警
                                        alarmService.addFindUnknownDeviceAlarm(localDevice, null, deviceRoute);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!routeLinkPOList.isEmpty()) {
                routeLinkService.batchAddRouteLink(routeLinkPOList);
            }
            log.info("end_dispose_link, route：" + localDevice.getIpAddress() + ", routeLinkList size: " + routeLinkPOList.size());
            // Same background rescan as for LLDP neighbours, keyed by the local device's address.
            if (!unknownDeviceIpList.isEmpty()){
                String executeId = "scan_unknown_device_" + localDevice.getIpAddress() + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                ExecutorDto executorDto = new ExecutorDto(executeId, "", "", new Date());
                unknownDeviceExecutor.execute(new ExtendedRunnable(executorDto) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        try {
                            List<String> deviceUuidList = scanDeviceService.acquisitionDeviceBasicData(unknownDeviceIpList, null);
                            scanDeviceService.acquisitionDeviceLinkData(deviceUuidList);
                        } catch (Exception e) {
                            log.error("", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            log.error(localDevice.getIpAddress() + ", dispose route link failed, ", e);
        } finally {
            return routeLinkPOList;
        }
    }

    @Override
    public List<DiscoverBridgeLinkPO> disposeLinkByBridge(DiscoverDevice locDevice, List<DiscoverDevicePO> devicePOList) {
        List<DiscoverBridgeLinkPO> bridgeLinkPOList = new ArrayList<>();
        try {
            log.info("start_dispose_link, bridge：" + locDevice.getIpAddress());
            DeviceBridgePO bridgePO = bridgeService.getDeviceBridge(locDevice.getDeviceUuid());
            if (bridgePO != null) {
                bridgeLinkService.deleteByLocDeviceUuid(locDevice.getDeviceUuid());
                List<DeviceBridge> deviceBridgeList = bridgePO.getBridgeList();
                for (DeviceBridge bridge : deviceBridgeList) {
                    DeviceInterface locInterface = null;
                    // SNMP rows are matched to a local interface by ifIndex, SSH rows by ifDescr.
                    // Rows of any other acquisition type find no local port.
                    exitFor1:
                    for (DiscoverDevicePO devicePO : devicePOList) {
                        if (devicePO.getDeviceUuid().equals(locDevice.getDeviceUuid())) {
                            List<DeviceInterface> interfaceList = devicePO.getInterfaces();
                            if (!interfaceList.isEmpty()) {
                                for (DeviceInterface deviceInterface : interfaceList) {
                                    // snmp匹配到interface
                                    if ("snmp".equals(bridgePO.getAcquisitionType()) && deviceInterface.getIfIndex().equals(bridge.getIfIndex())) {
                                        locInterface = getPhyInterface(deviceInterface, interfaceList);
                                        break exitFor1;
                                    }
                                    // ssh匹配到interface
                                    if ("ssh".equals(bridgePO.getAcquisitionType()) && deviceInterface.getIfDescr().equals(bridge.getIfDescr())) {
                                        locInterface = getPhyInterface(deviceInterface, interfaceList);
                                        break exitFor1;
                                    }
                                }
                            }
                        }
                    }
                    if (locInterface != null) {
                        DiscoverDevicePO remDevice = null;
                        DeviceInterface remInterface = null;
                        String fdbAddress = bridge.getFdbAddress();
                        // The first interface in snapshot order whose physical address equals the
                        // FDB MAC decides the remote end. The local device is not excluded from
                        // this search.
                        exitFor2:
                        for (DiscoverDevicePO devicePO : devicePOList) {
                            List<DeviceInterface> interfaceList = devicePO.getInterfaces();
                            if (interfaceList.isEmpty()) {
                                continue;
                            }
                            for (DeviceInterface deviceInterface : interfaceList) {
                                // ifPhysAddress匹配到interface
                                if (fdbAddress.equals(deviceInterface.getIfPhysAddress())) {
                                    remDevice = devicePO;
                                    remInterface = getPhyInterface(deviceInterface, interfaceList);
                                    break exitFor2;
                                }
                            }
                        }
                        if (remDevice != null && remInterface != null) {
                            DiscoverBridgeLinkPO bridgeLinkPO = new DiscoverBridgeLinkPO();
                            bridgeLinkPO.setUuid(IdGenerator.uuid());
                            bridgeLinkPO.setLocDeviceUuid(locDevice.getDeviceUuid());
                            bridgeLinkPO.setLocDeviceIp(locDevice.getIpAddress());
                            bridgeLinkPO.setLocPortUuid(locInterface.getInterfaceUuid());
                            bridgeLinkPO.setLocPortName(locInterface.getIfDescr());
                            bridgeLinkPO.setRemDeviceUuid(remDevice.getDeviceUuid());
                            bridgeLinkPO.setRemDeviceIp(remDevice.getIpAddress());
                            bridgeLinkPO.setRemPortUuid(remInterface.getInterfaceUuid());
                            bridgeLinkPO.setRemPortName(remInterface.getIfDescr());
                            bridgeLinkPO.setDeployLevelTag(locDevice.getDeployLevel() + "_" + remDevice.getDeployLevel());
                            bridgeLinkPO.setDeviceLevelTag(locDevice.getDeviceLevel() + "_" + remDevice.getDeviceLevel());
                            bridgeLinkPO.setLinkType(AcquisitionConstants.LINK_TYPE_MAC);
                            if (!bridgeLinkPOList.contains(bridgeLinkPO)) {
                                bridgeLinkPOList.add(bridgeLinkPO);
                            }
                        }
                    }
                }
            }
            if (!bridgeLinkPOList.isEmpty()) {
                bridgeLinkService.batchAddBridgeLink(bridgeLinkPOList);
            }
            log.info("end_dispose_link, bridge：" + locDevice.getIpAddress() + ", bridgeLinkList size: " + bridgeLinkPOList.size());
        } catch (Exception e) {
            log.error(locDevice.getIpAddress() + ", dispose bridge link failed, ", e);
        } finally {
            return bridgeLinkPOList;
        }
    }

    @Override
    public List<DiscoverSubnetLinkPO> disposeLinkByInterfaceSubnet(DiscoverDevice locDevice, List<DiscoverDevicePO> devicePOList) {
        List<DiscoverSubnetLinkPO> subnetLinkList = new ArrayList<>();
        try {
            log.info("start_dispose_link, subnet：" + locDevice.getIpAddress());
            // The local interfaces are read fresh from storage. The remote side comes from the
            // stream's snapshot.
            DiscoverDevicePO locDevicePO = discoverDeviceService.getDiscoverDevicePO(locDevice.getDeviceUuid());
            if (locDevicePO != null) {
                subnetLinkService.deleteByLocDeviceUuid(locDevice.getDeviceUuid());
                List<DeviceInterface> deviceInterfaceList = locDevicePO.getInterfaces();
                if (deviceInterfaceList != null && !deviceInterfaceList.isEmpty()) {
                    for (DeviceInterface locInterface : deviceInterfaceList) {
                        // Local interfaces are skipped when they have no segment, are not up,
                        // carry the management address or are loopback.
                        if (StringUtils.isEmpty(locInterface.getIpSegment()) || locInterface.getIfOperStatus() != 1 ||
                                locDevicePO.getIpAddress().equals(locInterface.getIpAddress()) || "127.0.0.1".equals(locInterface.getIpAddress())) {
                            continue;
                        }
                        for (DiscoverDevicePO devicePO : devicePOList) {
                            // Only devices in the same branch level are compared. A local device
                            // with a null branch level makes this throw, and the catch below logs
                            // it.
                            if (locDevice.getBranchLevel().equals(devicePO.getBranchLevel()) && !locDevice.getDeviceUuid().equals(devicePO.getDeviceUuid())) {
                                List<DeviceInterface> remDeviceInterfaceList = devicePO.getInterfaces();
                                if (remDeviceInterfaceList != null && !remDeviceInterfaceList.isEmpty()) {
                                    for (DeviceInterface remInterface : remDeviceInterfaceList) {
                                        // Every matching remote interface gives its own link, so a
                                        // segment shared by many devices gives one link per pair.
                                        if (!StringUtils.isEmpty(remInterface.getIpSegment()) &&
                                                locInterface.getIpSegment().equals(remInterface.getIpSegment()) &&
                                                remInterface.getIfOperStatus() == 1 &&
                                                !devicePO.getIpAddress().equals(remInterface.getIpAddress()) &&
                                                !"127.0.0.1".equals(remInterface.getIpAddress())) {
                                            DiscoverSubnetLinkPO subnetLink = new DiscoverSubnetLinkPO();
                                            subnetLink.setUuid(IdGenerator.uuid());
                                            subnetLink.setLocDeviceUuid(locDevice.getDeviceUuid());
                                            subnetLink.setLocDeviceIp(locDevice.getIpAddress());
                                            subnetLink.setLocPortUuid(locInterface.getInterfaceUuid());
                                            subnetLink.setLocPortName(locInterface.getIfDescr());
                                            subnetLink.setRemDeviceUuid(devicePO.getDeviceUuid());
                                            subnetLink.setRemDeviceIp(devicePO.getIpAddress());
                                            subnetLink.setRemPortUuid(remInterface.getInterfaceUuid());
                                            subnetLink.setRemPortName(remInterface.getIfDescr());
                                            subnetLink.setDeployLevelTag(locDevice.getDeployLevel() + "_" + devicePO.getDeployLevel());
                                            subnetLink.setDeviceLevelTag(locDevice.getDeviceLevel() + "_" + devicePO.getDeviceLevel());
                                            subnetLink.setLinkType(AcquisitionConstants.LINK_TYPE_SUBNET);
                                            if (!subnetLinkList.contains(subnetLink)) {
                                                subnetLinkList.add(subnetLink);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!subnetLinkList.isEmpty()) {
                log.info(locDevice.getIpAddress() + ", subnetLinkList: " + subnetLinkList.toString());
                subnetLinkService.batchAddSubnetLink(subnetLinkList);
            }
            log.info("end_dispose_link, subnet：" + locDevice.getIpAddress() + ", subnetLinkList size: " + subnetLinkList.size());
        } catch (Exception e) {
            log.error(locDevice.getIpAddress() + ", dispose subnet link failed, ", e);
        } finally {
            return subnetLinkList;
        }
    }

    @Override
    public List<String> disposeCiscoSpecialDevice(DiscoverDevice device, SnmpConnectConfig snmpConfig) {
        // 获取设备描述
        String deviceDesc = device.getElseInfo();
        if (!StringUtils.isEmpty(deviceDesc)) {
            // 7k设备获取vdc列表
            if (deviceDesc.contains("NX-OS") && deviceDesc.contains("n7")) {
                List<Cisco7kModel> device7kModelList = ciscoSpecialTreatmentService.get7kModelList(
                        device.getVendorName(), device.getDeviceType(), "7k", snmpConfig);
                log.info(device.getIpAddress() + ", " + device.getDeviceName() + ", vdcList: " + device7kModelList.toString());
                // Runs only with more than one context. Each context other than this device, found
                // by name in the CMDB, gets a full basic and link scan on this thread, which
                // blocks this device's processing until it ends.
                if (!device7kModelList.isEmpty() && device7kModelList.size() > 1) {
                    for (Cisco7kModel device7k : device7kModelList) {
                        if (!StringUtils.isEmpty(device7k.getVdcName()) && !device.getDeviceName().equals(device7k.getVdcName())) {
                            // 根据vdc名称获取cmdb信息，获取IP
                            CmdbDevice cmdbDevice = discoverDeviceService.getCmdbDeviceByDeviceName(device7k.getVdcName());
                            if (cmdbDevice == null) {
                                continue;
                            }
                            // 采集7k二级节点动作
                            List<String> ipList = new ArrayList<>();
                            ipList.add(cmdbDevice.getIpaddress());
                            List<String> deviceUuidList = acquisitionDeviceBasicData(ipList, null);
                            acquisitionDeviceLinkData(deviceUuidList);
                        }
                    }
                }
            }
            // 5k设备维护下挂2k设备连线信息
            if (deviceDesc.contains("NX-OS") && deviceDesc.contains("n6")) {
                List<Cisco2kModel> device2kModelList = ciscoSpecialTreatmentService.get2kModelListFrom5k(
                        device.getVendorName(), device.getDeviceType(), "5k", snmpConfig);
                log.info(device.getIpAddress() + ", " + device.getDeviceName() + ", 2kList: " + device2kModelList.toString());
                // 5k-2k设备之间生成或更新一条cdp连线信息
                if (!device2kModelList.isEmpty()) {
                    List<DiscoverLldpLink> lldpLinkList = new ArrayList<>();
                    List<String> loc2kDeviceUuidList = new ArrayList<>();
                    for (Cisco2kModel device2k : device2kModelList) {
                        // 生成或更新2k设备信息
                        log.info("解析得到的2k设备Cisco2kModel: " + device2k.toString());
                        log.info("解析得到的2k设备Cisco2kModel deviceUuid: " + device2k.getDeviceUuid());
                        DiscoverDevice exist2kDevice = discoverDeviceService.getDiscoverDeviceByUuid(device2k.getDeviceUuid());
                        // Child devices are keyed by the UUID the collection service puts on each
                        // model. A new one inherits this device's branch, deploy and device
                        // levels.
                        if (exist2kDevice == null) {
                            exist2kDevice = new DiscoverDevice();
                            exist2kDevice.setDeviceUuid(device2k.getDeviceUuid());
                            exist2kDevice.setVendorName("cisco");
                            // 设置机房名称与设备名称
                            String deviceAndLocationName = device2k.getLocDeviceName();
                            String deviceName = deviceAndLocationName;
                            String locationName = "";
                            if (deviceAndLocationName.contains(" ")) {
                                deviceName = deviceAndLocationName.substring(0, deviceAndLocationName.indexOf(" "));
                                locationName = deviceAndLocationName.substring(deviceAndLocationName.indexOf(" ")).trim();
                            } else if (deviceAndLocationName.contains("_")) {
                                deviceName = deviceAndLocationName.substring(0, deviceAndLocationName.indexOf("_"));
                                locationName = deviceAndLocationName.substring(deviceAndLocationName.indexOf("_") + 1);
                            } else if(deviceAndLocationName.contains("-")){
                                // For the dash case the name follows the last dash.
                                // "ab-cd-ef" gives name "ef" and location "ab-cd".
                                deviceName = deviceAndLocationName.substring(deviceAndLocationName.lastIndexOf("-") + 1);
                                locationName = deviceAndLocationName.substring(0, deviceAndLocationName.lastIndexOf("-"));
                            }
                            exist2kDevice.setDeviceName(deviceName);
                            exist2kDevice.setLocation(locationName);
                            exist2kDevice.setDeviceType(device2k.getDeviceType());
                            exist2kDevice.setDeviceModel(device2k.getDeviecModel());
                            exist2kDevice.setBranchLevel(device.getBranchLevel());
                            exist2kDevice.setDeployLevel(device.getDeployLevel());
                            exist2kDevice.setDeviceLevel(device.getDeviceLevel());
                            exist2kDevice.setDeviceTypeHandler(3);
                            exist2kDevice.setStatus(DeviceConstants.STATUS_ONLINE);
                            discoverDeviceService.addDiscoverDevice(exist2kDevice);
                        } else {
                            // 设置机房名称与设备名称
                            String deviceAndLocationName = device2k.getLocDeviceName();
                            String deviceName = deviceAndLocationName;
                            String locationName = "";
                            if (deviceAndLocationName.contains(" ")) {
                                deviceName = deviceAndLocationName.substring(0, deviceAndLocationName.indexOf(" "));
                                locationName = deviceAndLocationName.substring(deviceAndLocationName.indexOf(" ")).trim();
                            } else if (deviceAndLocationName.contains("_")) {
                                deviceName = deviceAndLocationName.substring(0, deviceAndLocationName.indexOf("_"));
                                locationName = deviceAndLocationName.substring(deviceAndLocationName.indexOf("_") + 1);
                            } else if(deviceAndLocationName.contains("-")){
                                deviceName = deviceAndLocationName.substring(deviceAndLocationName.lastIndexOf("-") + 1);
                                locationName = deviceAndLocationName.substring(0, deviceAndLocationName.lastIndexOf("-"));
                            }
                            exist2kDevice.setDeviceName(deviceName);
                            exist2kDevice.setLocation(locationName);
                            exist2kDevice.setDeviceType(device2k.getDeviceType());
                            exist2kDevice.setDeviceModel(device2k.getDeviecModel());
                            exist2kDevice.setBranchLevel(device.getBranchLevel());
                            exist2kDevice.setDeployLevel(device.getDeployLevel());
                            exist2kDevice.setDeviceLevel(device.getDeviceLevel());
                            exist2kDevice.setModifiedDate(new Date());
                            discoverDeviceService.updateDiscoverDevice(exist2kDevice);
                        }
                        log.info("入库的2k设备exist2kDevice: " + exist2kDevice.toString());
                        // 记录移除的连线集合范围
                        loc2kDeviceUuidList.add(exist2kDevice.getDeviceUuid());
                        // 获取2k设备到5k设备的cdp连线信息
                        List<CdpModel> cdpModelList = ciscoSpecialTreatmentService.getCdpModelBy2kInfo(
                                device2k.getDeviceNumber(), "cisco", device2k.getDeviceType(), "2k", snmpConfig);
                        log.info("5k-2k " + device2k.getLocDeviceName() + " cdpModelList: " + cdpModelList.toString());
                        if (!cdpModelList.isEmpty()) {
                            for (CdpModel cdpModel : cdpModelList) {
                                DiscoverLldpLink lldpLink = new DiscoverLldpLink();
                                lldpLink.setUuid(IdGenerator.uuid());
                                // Each link runs from the child to this device. The CDP remote
                                // port is the child's port, and the local interface name is this
                                // device's port.
                                lldpLink.setLocDeviceUuid(device2k.getDeviceUuid());
                                lldpLink.setLocPortName(cdpModel.getCdpCacheDevicePort());
                                lldpLink.setRemDeviceUuid(device.getDeviceUuid());
                                lldpLink.setRemPortName(cdpModel.getLocInterfaceName());
                                lldpLink.setLinkType(AcquisitionConstants.LINK_TYPE_CDP);
                                log.info("5k-2k" + device2k.getLocDeviceName() + "link: " + lldpLink.toString());
                                lldpLinkList.add(lldpLink);
                            }
                        }
                    }
                    // Old links between the listed children and this device are deleted only when
                    // new links were found, and the new ones are then added.
                    if (!lldpLinkList.isEmpty()) {
                        device.setIsImport(DeviceConstants.IS_IMPORT);
                        lldpLinkService.batchDelLldpLink(loc2kDeviceUuidList, device.getDeviceUuid());
                        log.info(device.getIpAddress() + ", 5k设备与所有下挂的2k设备连线: " + lldpLinkList.toString());
                        lldpLinkService.batchAddLldpLink(lldpLinkList);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<DiscoverFilterLink> disposeAggLink(DiscoverDevice currentDevice, List<DiscoverFilterLink> filterLinkList) {
        List<DiscoverFilterLink> result = new ArrayList<>();
        log.info(currentDevice.getIpAddress() + ", 开始处理link中的山石aggregate端口链路, 过滤后link: size, " + filterLinkList.size() + ", " + filterLinkList.toString());
        List<String> hasDisposeAggList = new ArrayList<>(); //已经处理过的端口
        for (DiscoverFilterLink filterLink : filterLinkList) {
            if (!filterLink.getLocPortName().startsWith("aggregate") && !filterLink.getRemPortName().startsWith("aggregate")) {
                result.add(filterLink);
            } else {
                // An aggregate port on any other vendor reaches no add branch, so that link does
                // not pass into the result.
                if (filterLink.getLocPortName().startsWith("aggregate")) {
                    DiscoverDevice locDevice = discoverDeviceService.getDiscoverDeviceByUuid(filterLink.getLocDeviceUuid());
                    if (locDevice != null && "hillstone".equals(locDevice.getVendorName())) {
                        SnmpConnectConfig snmpConnectConfig = getAggCredential(filterLink.getLocDeviceUuid(), "hillstone-firewall");
                        String aggPort = filterLink.getLocPortName();
                        // Sub-interfaces are reduced to their aggregate, so "aggregate1.100"
                        // becomes "aggregate1".
                        if (aggPort.contains(".")) {
                            aggPort = aggPort.substring(0, aggPort.indexOf("."));
                        }
                        // Each device and aggregate pair is expanded once. Later links on the same
                        // pair are dropped because their members are already in the result.
                        if (hasDisposeAggList.contains(locDevice.getDeviceUuid() + "_" + aggPort)) {
                            continue;
                        }
                        List<LACPModel> hillstoneAggLinkList = getPolymerizationPortService.getlacpModelListByPolymerizationPort(locDevice.getVendorName(), "lacp", snmpConnectConfig, aggPort);
                        log.info(locDevice.getIpAddress() + ", 山石设备聚合口 " + filterLink.getLocPortName() + " 解析: " + hillstoneAggLinkList.toString());
                        if (!hillstoneAggLinkList.isEmpty()) {
                            DiscoverDevice remDevice = discoverDeviceService.getDiscoverDeviceByUuid(filterLink.getRemDeviceUuid());
                            int startSize = result.size();
                            for (LACPModel lacpModel : hillstoneAggLinkList) {
                                // Members are kept only where the LACP neighbour name equals the
                                // remote device's stored name.
                                if (remDevice.getDeviceName().equals(lacpModel.getLacpRemDeviceName())) {
                                    DiscoverFilterLink aggLink = new DiscoverFilterLink();
                                    aggLink.setUuid(IdGenerator.uuid());
                                    aggLink.setLocDeviceUuid(filterLink.getLocDeviceUuid());
                                    aggLink.setLocPortName(lacpModel.getLacpLocPortName());
                                    aggLink.setRemDeviceUuid(filterLink.getRemDeviceUuid());
                                    aggLink.setRemPortName(lacpModel.getLacpRemPortName());
                                    aggLink.setDeployLevelTag(filterLink.getDeployLevelTag());
                                    aggLink.setDeviceLevelTag(filterLink.getDeviceLevelTag());
                                    aggLink.setLinkType(filterLink.getLinkType());
                                    if (!result.contains(aggLink)) {
                                        result.add(aggLink);
                                    }
                                }
                            }
                            int endSize = result.size();
                            // If no member matched, the original aggregate link is kept. An empty
                            // LACP answer adds nothing, yet still marks the pair as handled.
                            if (startSize == endSize) {
                                result.add(filterLink);
                            }
                        }
                        hasDisposeAggList.add(locDevice.getDeviceUuid() + "_" + aggPort);
                    }

                } else if (filterLink.getRemPortName().startsWith("aggregate")) {
                    DiscoverDevice remDevice = discoverDeviceService.getDiscoverDeviceByUuid(filterLink.getRemDeviceUuid());
                    if (remDevice != null && "hillstone".equals(remDevice.getVendorName())) {
                        SnmpConnectConfig snmpConnectConfig = getAggCredential(filterLink.getRemDeviceUuid(), "hillstone-firewall");
                        String aggPort = filterLink.getRemPortName();
                        if (aggPort.contains(".")) {
                            aggPort = aggPort.substring(0, aggPort.indexOf("."));
                        }
                        if (hasDisposeAggList.contains(remDevice.getDeviceUuid() + "_" + aggPort)) {
                            continue;
                        }
                        List<LACPModel> hillstoneAggLinkList = getPolymerizationPortService.getlacpModelListByPolymerizationPort(remDevice.getVendorName(), "lacp", snmpConnectConfig, aggPort);
                        log.info(remDevice.getIpAddress() + ", 山石设备处理聚合口 " + filterLink.getRemPortName() + " 解析: " + hillstoneAggLinkList.toString());
                        if (!hillstoneAggLinkList.isEmpty()) {
                            DiscoverDevice locDevice = discoverDeviceService.getDiscoverDeviceByUuid(filterLink.getLocDeviceUuid());
                            int startSize = result.size();
                            for (LACPModel lacpModel : hillstoneAggLinkList) {
                                if (locDevice.getDeviceName().equals(lacpModel.getLacpRemDeviceName())) {
                                    DiscoverFilterLink aggLink = new DiscoverFilterLink();
                                    aggLink.setUuid(IdGenerator.uuid());
                                    aggLink.setLocDeviceUuid(filterLink.getLocDeviceUuid());
                                    aggLink.setLocPortName(lacpModel.getLacpRemPortName());
                                    aggLink.setRemDeviceUuid(filterLink.getRemDeviceUuid());
                                    aggLink.setRemPortName(lacpModel.getLacpLocPortName());
                                    aggLink.setDeployLevelTag(filterLink.getDeployLevelTag());
                                    aggLink.setDeviceLevelTag(filterLink.getDeviceLevelTag());
                                    aggLink.setLinkType(filterLink.getLinkType());
                                    if (!result.contains(aggLink)) {
                                        result.add(aggLink);
                                    }
                                }
                            }
                            int endSize = result.size();
                            if (startSize == endSize) {
                                result.add(filterLink);
                            }
                        }
                        hasDisposeAggList.add(remDevice.getDeviceUuid() + "_" + aggPort);
                    }
                }
            }
        }
        log.info(currentDevice.getIpAddress() + ", 结束处理link中的山石aggregate端口链路, link: size, " + result.size() + ", " + result.toString());
        return result;
    }

    @Override
    public List<DiscoverFilterLink> disposeBondLink(DiscoverDevice locDevice, List<DiscoverFilterLink> filterLinkList) {
        List<DiscoverFilterLink> result = new ArrayList<>();
        log.info(locDevice.getIpAddress() + ", 开始处理route_link中的信安负载--华为交换机链路, 过滤后的link: size, " + filterLinkList.size() + ", " + filterLinkList);
        for (DiscoverFilterLink filterLink : filterLinkList) {
            if (!filterLink.getLocPortName().startsWith("bond") && !filterLink.getRemPortName().startsWith("bond")) {
                result.add(filterLink);
            } else {
                if (filterLink.getLocPortName().startsWith("bond")) {
                    DiscoverDevicePO remDevicePO = discoverDeviceService.getDiscoverDevicePO(filterLink.getRemDeviceUuid());
                    if ("infosec".equals(locDevice.getVendorName()) && "huawei".equals(remDevicePO.getVendorName())) {
                        SnmpConnectConfig isSnmpConnectConfig = getAggCredential(filterLink.getLocDeviceUuid(), "infosec-balancing");
                        List<String> locPhyPortList = getPolymerizationPortService.getPhysicalPortByAggregationPort("infosec", "physicalPort", isSnmpConnectConfig, filterLink.getLocPortName());
                        log.info(locDevice.getIpAddress() + ", 本端信安世纪设备处理聚合口: " + filterLink.getLocPortName() + ", 包含的物理口locPhyPortList: " + locPhyPortList.toString());
                        if (!locPhyPortList.isEmpty()) {

                            // If the switch port name has no "trunk", the trunk is the switch port
                            // whose FDB learned the bond's MAC. Without such a match the original
                            // port name is kept.
                            String trunkName = filterLink.getRemPortName();
                            if (!trunkName.toLowerCase().contains("trunk")) {
                                String infosecBondMac = "";
                                DiscoverDevicePO locDevicePO = discoverDeviceService.getDiscoverDevicePO(filterLink.getLocDeviceUuid());
                                for (DeviceInterface deviceInterface : locDevicePO.getInterfaces()) {
                                    if (filterLink.getLocPortName().equals(deviceInterface.getIfDescr())) {
                                        infosecBondMac = deviceInterface.getIfPhysAddress();
                                        break;
                                    }
                                }
                                log.info(locDevicePO.getIpAddress() + ", 本端信安世纪聚合口 " + filterLink.getLocPortName() + " 的mac地址 " + infosecBondMac);
                                // The switch port that learned the bond's MAC is taken as the trunk port
                                if (!StringUtils.isEmpty(infosecBondMac)) {
                                    DeviceBridgePO bridgePO = bridgeService.getDeviceBridge(filterLink.getRemDeviceUuid());
                                    Iterator iterator = bridgePO == null ? Collections.emptyIterator() : bridgePO.getBridgeList().iterator();
                                    while (iterator.hasNext()) {
                                        DeviceBridge deviceBridge = (DeviceBridge) iterator.next();
                                        if (infosecBondMac.equals(deviceBridge.getFdbAddress())) {
                                            trunkName = deviceBridge.getIfDescr();
                                            break;
                                        }
                                    }
                                }
                            }
                            log.info(remDevicePO.getIpAddress() + ", 远端华为的trunk口 " + trunkName + "连接本端信安世纪" + locDevice.getIpAddress() + "聚合口" + filterLink.getLocPortName());
                            if (!StringUtils.isEmpty(trunkName)) {
                                SnmpConnectConfig hwSnmpConnectConfig = getAggCredential(filterLink.getRemDeviceUuid(), "huawei-switch");
                                List<String> remPhyPortList = getPolymerizationPortService.getPhysicalPortByAggregationPort("huawei", "physicalPort", hwSnmpConnectConfig, trunkName);
                                log.info(locDevice.getIpAddress() + ", 本端信安世纪设备处理聚合口链路，远端华为设备" + remDevicePO.getIpAddress() + "的trunk口: " + trunkName + ", 端口包含的物理口: " + remPhyPortList.toString());
                                if (!remPhyPortList.isEmpty()) {

                                    // Chooses one bond member by the trailing number of the
                                    // switch's name. Example: with members p1, p2, p3, "sw2" gives
                                    // p2, while "sw" (0) or "sw9" (past the end) gives p1.
                                    int bondPhyIndex = getStringLastDigit(remDevicePO.getDeviceName());
                                    String locPhyPort = "";
                                    if (bondPhyIndex <= locPhyPortList.size() && bondPhyIndex != 0) {
                                        locPhyPort = locPhyPortList.get(bondPhyIndex - 1);
                                    } else {
                                        locPhyPort = locPhyPortList.get(0);
                                    }
                                    log.info(locDevice.getIpAddress() + ", 本端信安世纪设备物理口bondPhyIndex: " + bondPhyIndex + "物理口名locPhyPort: " + locPhyPort);

                                    int startSize = result.size();
                                    // Each trunk member links to the same chosen bond member. An
                                    // empty member list on either side adds nothing, and the
                                    // original link is dropped.
                                    for (String remPhyPort : remPhyPortList) {
                                        DiscoverFilterLink bondRouteLink = new DiscoverFilterLink();
                                        bondRouteLink.setUuid(IdGenerator.uuid());
                                        bondRouteLink.setLocDeviceUuid(locDevice.getDeviceUuid());
                                        bondRouteLink.setLocDeviceIp(locDevice.getIpAddress());
                                        bondRouteLink.setLocPortName(locPhyPort);

                                        bondRouteLink.setRemDeviceUuid(remDevicePO.getDeviceUuid());
                                        bondRouteLink.setRemDeviceIp(remDevicePO.getIpAddress());
                                        bondRouteLink.setRemPortName(remPhyPort);

                                        bondRouteLink.setDeployLevelTag(filterLink.getDeployLevelTag());
                                        bondRouteLink.setDeviceLevelTag(filterLink.getDeviceLevelTag());
                                        bondRouteLink.setLinkType(filterLink.getLinkType());
                                        if (!result.contains(bondRouteLink)) {
                                            result.add(bondRouteLink);
                                        }
                                    }
                                    int endSize = result.size();
                                    if (startSize == endSize) {
                                        result.add(filterLink);
                                    }
                                }
                            }
                        }
                    } else {
                        result.add(filterLink);
                    }
                } else if (filterLink.getRemPortName().startsWith("bond")) {
                    // Mirror case with the bond on the remote side. The same trunk lookup uses the
                    // local switch's FDB, and the chosen bond member becomes every link's remote
                    // port.
                    DiscoverDevicePO remDevicePO = discoverDeviceService.getDiscoverDevicePO(filterLink.getRemDeviceUuid());
                    if ("huawei".equals(locDevice.getVendorName()) && "infosec".equals(remDevicePO.getVendorName())) {
                        SnmpConnectConfig isSnmpConnectConfig = getAggCredential(filterLink.getRemDeviceUuid(), "infosec-balancing");
                        List<String> remPhyPortList = getPolymerizationPortService.getPhysicalPortByAggregationPort("infosec", "physicalPort", isSnmpConnectConfig, filterLink.getRemPortName());
                        log.info(remDevicePO.getIpAddress() + ", 远端信安世纪设备处理聚合口: " + filterLink.getRemPortName() + ", 包含的物理口remPhyPortList: " + remPhyPortList.toString());
                        if (!remPhyPortList.isEmpty()) {

                            String trunkName = filterLink.getLocPortName();
                            if (!trunkName.toLowerCase().contains("trunk")) {
                                String infosecBondMac = "";
                                for (DeviceInterface deviceInterface : remDevicePO.getInterfaces()) {
                                    if (filterLink.getRemPortName().equals(deviceInterface.getIfDescr())) {
                                        infosecBondMac = deviceInterface.getIfPhysAddress();
                                        break;
                                    }
                                }
                                log.info(remDevicePO.getIpAddress() + ", 远端信安世纪聚合口 " + filterLink.getRemPortName() + " 的mac地址 " + infosecBondMac);
                                // The switch port that learned the bond's MAC is taken as the trunk port
                                if (!StringUtils.isEmpty(infosecBondMac)) {
                                    DeviceBridgePO bridgePO = bridgeService.getDeviceBridge(filterLink.getLocDeviceUuid());
                                    Iterator iterator = bridgePO == null ? Collections.emptyIterator() : bridgePO.getBridgeList().iterator();
                                    while (iterator.hasNext()) {
                                        DeviceBridge deviceBridge = (DeviceBridge) iterator.next();
                                        if (infosecBondMac.equals(deviceBridge.getFdbAddress())) {
                                            trunkName = deviceBridge.getIfDescr();
                                            break;
                                        }
                                    }
                                }
                            }
                            log.info(locDevice.getIpAddress() + ", 本端华为的trunk口 " + trunkName + "连接远端信安世纪" + remDevicePO.getIpAddress() + "聚合口" + filterLink.getRemPortName());
                            if (!StringUtils.isEmpty(trunkName)) {
                                SnmpConnectConfig hwSnmpConnectConfig = getAggCredential(filterLink.getLocDeviceUuid(), "huawei-switch");
                                List<String> locPhyPortList = getPolymerizationPortService.getPhysicalPortByAggregationPort("huawei", "physicalPort", hwSnmpConnectConfig, trunkName);
                                log.info(remDevicePO.getIpAddress() + ", 远端信安世纪设备处理聚合口链路，本端华为设备" + locDevice.getIpAddress() + "的trunk口: " + trunkName + ", 端口包含的物理口: " + locPhyPortList.toString());
                                if (!locPhyPortList.isEmpty()) {

                                    int bondPhyIndex = getStringLastDigit(locDevice.getDeviceName());
                                    String remPhyPort = "";
                                    if (bondPhyIndex <= remPhyPortList.size() && bondPhyIndex != 0) {
                                        remPhyPort = remPhyPortList.get(bondPhyIndex - 1);
                                    } else {
                                        remPhyPort = remPhyPortList.get(0);
                                    }
                                    log.info(remDevicePO.getIpAddress() + ", 远端信安世纪设备物理口bondPhyIndex: " + bondPhyIndex + "物理口名remPhyPort: " + remPhyPort);

                                    int startSize = result.size();
                                    for (String locPhyPort : locPhyPortList) {
                                        DiscoverFilterLink bondRouteLink = new DiscoverFilterLink();
                                        bondRouteLink.setUuid(IdGenerator.uuid());
                                        bondRouteLink.setLocDeviceUuid(locDevice.getDeviceUuid());
                                        bondRouteLink.setLocDeviceIp(locDevice.getIpAddress());
                                        bondRouteLink.setLocPortName(locPhyPort);

                                        bondRouteLink.setRemDeviceUuid(remDevicePO.getDeviceUuid());
                                        bondRouteLink.setRemDeviceIp(remDevicePO.getIpAddress());
                                        bondRouteLink.setRemPortName(remPhyPort);

                                        bondRouteLink.setDeployLevelTag(filterLink.getDeployLevelTag());
                                        bondRouteLink.setDeviceLevelTag(filterLink.getDeviceLevelTag());
                                        bondRouteLink.setLinkType(filterLink.getLinkType());
                                        if (!result.contains(bondRouteLink)) {
                                            result.add(bondRouteLink);
                                        }
                                    }
                                    int endSize = result.size();
                                    if (startSize == endSize) {
                                        result.add(filterLink);
                                    }
                                }
                            }
                        }
                    } else {
                        result.add(filterLink);
                    }
                }
            }
        }
        log.info(locDevice.getIpAddress() + ", 结束处理route_link中的信安负载--华为交换机链路, phy_link: size, " + result.size() + ", " + result.toString());
        return result;
    }

    /**
     * 功能        处理F5与cisco在链路层面的负载均衡
     * @param  [currentDevice, filterLinkList]
     * @return [处理后的链路列表]
     */

    @Override
    public List<DiscoverFilterLink> disposeF5CiscoPolymerizationPortLink(DiscoverDevice currentDevice, List<DiscoverFilterLink> filterLinkList) {
        // Asks DisposePolymerizationPortService to replace each link between the two vendors named
        // in the method with its member-port links. Other links, and pairs that return nothing,
        // are kept as they are.
        List<DiscoverFilterLink> result = new ArrayList<>();
        log.info(currentDevice.getIpAddress() +", 开始处理link中的F5负载均衡--思科交换机链路, link: size, " + filterLinkList.size() + ", " + filterLinkList.toString());
        for(DiscoverFilterLink routeLinkPO :filterLinkList){
            // Both device records are loaded for every link, whatever its vendors.
            DiscoverDevicePO localDevicePO = discoverDeviceService.getDiscoverDevicePO(routeLinkPO.getLocDeviceUuid());
            log.info("本端设备信息：Ip:{},类型：{}", localDevicePO.getIpAddress(), localDevicePO.getVendorName());
            DiscoverDevicePO remDevicePO = discoverDeviceService.getDiscoverDevicePO(routeLinkPO.getRemDeviceUuid());
            log.info("对端设备信息：Ip:{},类型{}", remDevicePO.getIpAddress(), remDevicePO.getVendorName());
            List<DiscoverFilterLink> discoverRouteLinkPOList = new ArrayList<>();
            if ("f5".equalsIgnoreCase(localDevicePO.getVendorName())
                    && "cisco".equalsIgnoreCase(remDevicePO.getVendorName())) {
                log.info("本端设备为f5，对端为思科，开始处理聚合口流程");
                discoverRouteLinkPOList =
                        disposePolymerizationPortService.disposeF5CiscoPolymerizationPortLinkWhileLocalIsF5(routeLinkPO.getLocPortName(),localDevicePO,remDevicePO, routeLinkPO.getRemPortName());
            } else if ("f5".equalsIgnoreCase(remDevicePO.getVendorName())
                    && "cisco".equalsIgnoreCase(localDevicePO.getVendorName())) {
                log.info("本端设备为思科，对端为f5，开始处理聚合口流程");
                // The service expects the load balancer first, so the ends are swapped for the
                // call and the results are reversed back to this link's direction.
                discoverRouteLinkPOList =
                        disposePolymerizationPortService.disposeF5CiscoPolymerizationPortLinkWhileLocalIsF5(routeLinkPO.getRemPortName(),remDevicePO,localDevicePO, routeLinkPO.getLocPortName());
                // 本端对端信息互换
                reverseLoaclAndRemRouteLink(discoverRouteLinkPOList);
                log.info("{}, {}, f5-cisco聚合口链路, 本端对端信息互换后结果：{} ", localDevicePO.getIpAddress(), remDevicePO.getIpAddress(), discoverRouteLinkPOList);
            }
            if(discoverRouteLinkPOList.isEmpty()){
                result.add(routeLinkPO);
            }else{
                // Expanded links get new UUIDs and copy the level tags and link type of the link
                // they replace.
                for(DiscoverFilterLink discoverRouteLinkPO :discoverRouteLinkPOList){
                    discoverRouteLinkPO.setUuid(IdGenerator.uuid());
                    discoverRouteLinkPO.setDeployLevelTag(routeLinkPO.getDeployLevelTag());
                    discoverRouteLinkPO.setDeviceLevelTag(routeLinkPO.getDeviceLevelTag());
                    discoverRouteLinkPO.setLinkType(routeLinkPO.getLinkType());
                    if(!result.contains(discoverRouteLinkPO)) {
                        result.add(discoverRouteLinkPO);
                    }
                }
                log.info("{}, {}, f5-cisco聚合口链路处理后 result:{}", localDevicePO.getIpAddress(), remDevicePO.getIpAddress(), result);
            }
        }
        log.info(currentDevice.getIpAddress() +", 结束处理link中的F5负载均衡--思科交换机链路, phy_link: size, " + result.size() + ", " + result.toString());
        return result;
    }

    private void reverseLoaclAndRemRouteLink(List<DiscoverFilterLink> discoverRouteLinkPOList) {
        // Rebuilds the list in place with local and remote swapped. Only device UUIDs and port
        // names are copied, so IPs and other fields are dropped; the caller then sets UUID, tags
        // and type again.
        List<DiscoverFilterLink> newDiscoverRouteLinkPOList = new ArrayList<>();
        for (DiscoverFilterLink discoverRouteLinkPO: discoverRouteLinkPOList
             ) {
            DiscoverFilterLink newDiscoverRouteLinkPO = new DiscoverFilterLink();
            newDiscoverRouteLinkPO.setLocDeviceUuid(discoverRouteLinkPO.getRemDeviceUuid());
            newDiscoverRouteLinkPO.setLocPortName(discoverRouteLinkPO.getRemPortName());
            newDiscoverRouteLinkPO.setRemDeviceUuid(discoverRouteLinkPO.getLocDeviceUuid());
            newDiscoverRouteLinkPO.setRemPortName(discoverRouteLinkPO.getLocPortName());
            newDiscoverRouteLinkPOList.add(newDiscoverRouteLinkPO);
        }
        discoverRouteLinkPOList.clear();
        discoverRouteLinkPOList.addAll(newDiscoverRouteLinkPOList);
    }


    /**
     * 功能        获取纳管设备的SSH凭证信息
     * @param  [deviceUuid, pluginId]
     * @return [snmpConnectConfig]
     */
    private SnmpConnectConfig getAggCredential(String deviceUuid, String pluginId){
        // Returns a config carrying only an SSH credential on port 22, with the given plugin id. A
        // missing device or credential gives an empty config.
        SnmpConnectConfig snmpConnectConfig = new SnmpConnectConfig();
        DiscoverDevice device = discoverDeviceService.getDiscoverDeviceByUuid(deviceUuid);
        if(device != null){
            DeviceCredential credential = sshDataService.getSshData(device.getCredentialUuid());
            if(credential != null){
                SshAcquisitionCredential sshCredential = new SshAcquisitionCredential();
                sshCredential.setDeviceUuid(deviceUuid);
                sshCredential.setHost(device.getIpAddress());
                sshCredential.setLoginName(credential.getLoginName());
                if(!StringUtils.isEmpty(credential.getLoginPassword())){
                    // The stored password is base64-decoded before use. An empty password is left
                    // unset.
                    sshCredential.setLoginPassword(Encodes.decodeBase64Key(credential.getLoginPassword()));
                }
                sshCredential.setPort(22);
                sshCredential.setPluginId(pluginId);
                sshCredential.setCommType("SSH");
                snmpConnectConfig.setCredential(sshCredential);
            }
        }
        return snmpConnectConfig;
    }

    /**
     * 功能        获取string结尾的数字
     * @param  [value]
     * @return [结尾的数字，没有则为0]
     */

    private int getStringLastDigit(String value){
        // Digits at the very end only: "sw12" gives 12, "sw1a" or "sw" gives 0. A digit run too
        // long for an int makes Integer.valueOf throw NumberFormatException.
        Pattern pattern=Pattern.compile("\\d+$");
        Matcher matcher = pattern.matcher(value);
        if(matcher.find()){
            return Integer.valueOf(matcher.group());
        }else{
            return 0;
        }

    }


    /**
     * 功能        获取原始接口
     * @param  [currentInterface, deviceInterfaceList]
     * @return [父接口，找不到则为当前接口]
     */
    private DeviceInterface getPhyInterface(DeviceInterface currentInterface,List<DeviceInterface> deviceInterfaceList){
        // The regex matches names ending in a dot followed by digits. Example: "Eth1/1.100" looks
        // up "Eth1/1"; names without such a suffix are returned unchanged.
        if(StringUtils.isEmpty(currentInterface.getIfDescr())|| !currentInterface.getIfDescr().matches(".*\\.\\d+?")){
            return currentInterface;
        }else{
            String interfaceName = currentInterface.getIfDescr().substring(0, currentInterface.getIfDescr().lastIndexOf("."));
            DeviceInterface parentInterface = null;
            // With no break, the last interface with the parent name wins. If none has it, the
            // sub-interface itself is returned.
            for(DeviceInterface deviceInterface :deviceInterfaceList){
                if(deviceInterface != null && interfaceName.equals(deviceInterface.getIfDescr())){
                    parentInterface = deviceInterface;
                }
            }
            if(parentInterface != null){
                currentInterface = parentInterface;
            }
        }
        return currentInterface;

    }
}
