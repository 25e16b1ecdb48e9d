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

@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {

    private static final Logger log = LoggerFactory.getLogger(ScanDeviceServiceImpl.class);

    @Autowired
    private DiscoverDeviceBranchRelatedService discoverDeviceBranchRelatedService;
    @Value("${isAlarm}")
    private boolean isAlarm;
    @Value("${UPDATE_DEVICE_LEVEL_SWITCH}")
    private Boolean UPDATE_DEVICE_LEVEL_SWITCH;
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

    @Value("${scanIpRange}")
    private String scanIpRange;
    @Value("${blackListForIpRange}")
    private String blackListForIpRange;

    @Value("${snmp_switch}")
    private Boolean SNMP_SWITCH;

    @Value("${ssh_switch}")
    private Boolean SSH_SWITCH;

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private ScanDeviceService scanDeviceService;

    @Autowired
    @Qualifier("discoverScanPingExecutor")
    private Executor discoverScanPingExecutor;

    @Autowired
    @Qualifier("discoverScanDeviceExecutor")
    private Executor discoverScanDeviceExecutor;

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

    @Autowired
    @Qualifier("discoverConcurrencyScanBasicExecutor")
    private Executor discoverConcurrencyScanBasicExecutor;


    @Autowired
    @Qualifier("discoverConcurrencyScanLinkExecutor")
    private Executor discoverConcurrencyScanLinkExecutor;

    @Autowired
    private OAuth2RestTemplateUtils oAuth2RestTemplateUtils;


    @Value("${dispense.count}")
    private int dispenseCount;

    @Value("${cluster.connection-url-array}")
    private String CLUSTER_CONNECTION_URL_ARRAY;

    @Value("${snmp_default_port}")
    private Integer SNMP_DEFAULT_PORT;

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

    @Value("${deploy_level_judge_threshold}")
    private Integer DEPLOY_LEVEL_JUDGE_THRESHOLD;

    @Value("${snmp_default_get_timeout}")
    private Long SNMP_DEFAULT_GET_TIMEOUT;

    @Value("${snmp_default_walk_timeout}")
    private Long SNMP_DEFAULT_WALK_TIMEOUT;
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
	    // Worker threads append to this list at the same time, so it has to be synchronized. It is
	    // returned only after the latch reaches zero, when no worker still writes to it.
	    List<String> deviceUuidListAll = Collections.synchronizedList(new ArrayList<String>());
	    log.info("此次分发任务 ipAddressList size: " + ipAddressList.size());
	    // Time stamp plus a six-character random suffix keeps streamIds from runs in the same
	    // second apart. Upper-casing below also folds the suffix's letter case.
	    String tmpId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
	    String streamId = "";
	    if(!StringUtils.isEmpty(taskUuid)){
		streamId += "task_"+taskUuid+"_";
	    }
	    // Result looks like task_<taskUuid>_SCAN_BASIC-<yyyyMMddHHmmss>-<SUFFIX>. The task prefix
	    // is left out when taskUuid is null or empty. Cluster nodes key their in-memory scan data
	    // by this id.
	    streamId += "scan_basic".toUpperCase() + "-" + tmpId.toUpperCase();
	    List<ScanDeviceRequest> scanIpListRequestList = listScanDeviceRequest(streamId, ipAddressList);
	    if(scanIpListRequestList.isEmpty()){
		log.error("scanIpListRequest 集合为空");
		return deviceUuidListAll;
	    }
	    int scanIpListRequestSizeCount = scanIpListRequestList.size();
	    log.info("scanIpListRequest 分发请求， size："+ scanIpListRequestList.size());
	    final CountDownLatch SCAN_DEVICE_BASIC_DATA_COUNT_DOWN_LATCH = new CountDownLatch(scanIpListRequestList.size());
	    // Every group is posted to this single address. Cleanup in removeData, however, goes to
	    // every node listed in the cluster array.
	    String scanBasicUrl = CLUSTER_LINK_LIST_EDGE_URL_IP + CLUSTER_SCAN_DEVICE_URL_BASIC_SUFFIX;
	    log.info("开始分发获取设备基本信息任务");
	    for (int i=0;i<scanIpListRequestList.size();i++) {
	    // 3. 每个请求采用线程池执行异步，并且写入CountDownLatch 线程计数器
		int index=i;
		List<String> ipList = scanIpListRequestList.get(index).getStrList();
		log.info("分发第"+i+"组待扫描ip, count: "+ ipList.size()
			+", desc: " + ipList.toString());
		// streamId plus a fresh uuid gives each task a unique id that still shows which stream it
		// belongs to.
		String executorId = String.format("%s_%s", streamId, IdGenerator.uuid());
		discoverConcurrencyScanBasicExecutor.execute(new ExtendedRunnable(new ExecutorDto(executorId, "", "", new Date())) {

		    @Override
		    protected void start() throws InterruptedException ,Exception{
			try {
			    String msg = String.format("scan_basic: 分发ID：%s 、请求URL：%s", executorId, scanBasicUrl);
			    log.info(msg);
			    log.info(scanIpListRequestList.get(index).toString());
			    // A null result makes getCode throw. The catch below logs the group, and the
			    // finally still counts down.
			    ReturnResult result = oAuth2RestTemplateUtils.restTemplate()
				    .postForObject(scanBasicUrl, scanIpListRequestList.get(index), ReturnResult.class);
			    msg = String.format("scan_basic: 分发ID：%s 、请求URL：%s 、返回结果Code：%s 、返回Msg：%s", executorId, scanBasicUrl, result.getCode(),
				    result.getMsg());
			    log.info(msg);
			    if (200 == result.getCode()) {
				if (null != result.getContent()) {
				    String toJSONStr = JSONObject.toJSONString(result.getContent());
				    // The content is round-tripped through JSON because it arrives as an untyped
				    // object. It is expected to be an array of device uuid strings, as built by
				    // getReachableDeviceByRequest.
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
			    // Counting down in finally means a failed, non-200 or throwing request still
			    // releases the latch, so the await below always returns once every submitted task
			    // has run.
			    SCAN_DEVICE_BASIC_DATA_COUNT_DOWN_LATCH.countDown();
			    log.info("SCAN_DEVICE_BASIC_DATA_COUNT_DOWN_LATCH计数器减一 " + SCAN_DEVICE_BASIC_DATA_COUNT_DOWN_LATCH.getCount());
			}
		    }
		});
		// Used only for the progress log; the latch does the real counting.
		scanIpListRequestSizeCount--;
		log.info("分发扫描第"+i+"组ip后，剩余 " + scanIpListRequestSizeCount + " 组待分发.");
	    }
	    log.info("start 等待所有scan-basic任务结束！");
	    // Blocks with no timeout until every dispatched group has finished. If execute throws
	    // while submitting, control goes to the outer catch instead, the remaining groups are not
	    // dispatched, removeData is skipped and an empty list is returned.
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
     * Posts the streamId to every comma-separated node. An exception from one post stops the loop,
     * so the remaining nodes are not cleared, and it reaches the caller's catch.
     */
    private void removeData(String streamId) {
	String clusterIps = CLUSTER_CONNECTION_URL_ARRAY;
	String clusterIpArray[] = clusterIps.split(",");
	for(String ip:clusterIpArray){
	    String removeUrl = ip + CLUSTER_REMOVE_SCAN_DEVICE_DATA_BY_STREAMID_URL_SUFFIX;
	    Map<String,Object> map = new HashMap<>();
	    map.put("streamId", streamId);
	    oAuth2RestTemplateUtils.postFormDataForT(removeUrl,map,ReturnResult.class);

	}
    }



    @Override
    public void acquisitionDeviceLinkData(List<String> deviceUuidList) {
	try {
	    if(deviceUuidList == null || deviceUuidList.isEmpty()){
		return;
	    }
	    String tmpId = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
	    String streamId = "scan_link".toUpperCase() + "-" + tmpId.toUpperCase();
	    List<ScanDeviceRequest> scanDeviceUuidRequestList = listScanDeviceRequest(streamId, deviceUuidList);
	    if(scanDeviceUuidRequestList.isEmpty()){
		log.error("scanDeviceUuidRequestList 集合为空");
		return;
	    }
	    final CountDownLatch SCAN_DEVICE_LINK_DATA_COUNT_DOWN_LATCH = new CountDownLatch(scanDeviceUuidRequestList.size());
	    String scanLinkUrl = CLUSTER_LINK_LIST_EDGE_URL_IP + CLUSTER_SCAN_DEVICE_URL_LINK_SUFFIX;
	    log.info("开始分发获取设备链路任务, deviceUuidList size: " + deviceUuidList.size());
	    // The loop variable is effectively final, so each anonymous task captures its own request.
	    for (ScanDeviceRequest scanDeviceRequest:scanDeviceUuidRequestList) {
		String executorId = String.format("%s_%s", streamId, IdGenerator.uuid());
		discoverConcurrencyScanLinkExecutor.execute(new ExtendedRunnable(new ExecutorDto(executorId, "", "", new Date())) {

		    @Override
		    protected void start() throws InterruptedException ,Exception{
			try {
			    String msg = String.format("scan_link: 分发ID：%s 、请求URL：%s", executorId, scanLinkUrl);
			    log.info(msg);
			    ReturnResult result = oAuth2RestTemplateUtils.restTemplate()
				    .postForObject(scanLinkUrl, scanDeviceRequest, ReturnResult.class);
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
	    SCAN_DEVICE_LINK_DATA_COUNT_DOWN_LATCH.await();
	    log.info("end 所有scan-link任务已结束！");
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




}
