package com.valnevo.totems.business.task.service.impl;
import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.AlarmService;
import com.valnevo.totems.business.device.service.BranchService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.regulation.dto.DiscoverRegulationDTO;
import com.valnevo.totems.business.regulation.service.DiscoverRegulationService;
import com.valnevo.totems.business.task.entity.DiscoverGroupCharacter;
import com.valnevo.totems.business.task.entity.DiscoverSnmpParam;
import com.valnevo.totems.business.task.request.ScanDeviceRequest;
import com.valnevo.totems.business.task.service.DiscoverTaskService;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.common.config.ScanLocalStorage;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.discover.common.utils.Collections3;
import com.valnevo.totems.discover.common.utils.CurrentTimeUtils;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.service.AcquisitionService;
import com.valnevo.totems.process.standard.service.AcquisitionSolverChooser;
import com.github.dozermapper.core.Mapper;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {

    private static final Logger log = LoggerFactory.getLogger(ScanDeviceServiceImpl.class);

    @Value("${isAlarm}")
    private boolean isAlarm;
    @Autowired
    private Mapper dozerMapper;

    @Autowired
    @Qualifier("discoverScanPingExecutor")
    private Executor discoverScanPingExecutor;
    @Autowired
    @Qualifier("discoverScanDeviceExecutor")
    private Executor discoverScanDeviceExecutor;

    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    @Autowired
    private BranchService branchService;

    @Autowired
    private AlarmService alarmService;
    @Autowired
    private DiscoverRegulationService discoverRegulationService;
    @Autowired
    private DiscoverTaskService discoverTaskService;


    @Value("${dispense.count}")
    private int dispenseCount;
    @Value("${snmp_default_port}")
    private Integer SNMP_DEFAULT_PORT;
    @Value("${snmp_default_fenhang_group}")
    private String SNMP_DEFAULT_FENHANG_GROUP;
    @Autowired
    private AcquisitionSolverChooser acquisitionSolverChooser;
    @Value("${snmp_default_get_timeout}")
    private Long SNMP_DEFAULT_GET_TIMEOUT;
    @Value("${snmp_default_walk_timeout}")
    private Long SNMP_DEFAULT_WALK_TIMEOUT;

    /**
     * 将字符串列表按 {@link #dispenseCount} 分发成子列表
     * @param streamId 流ID
     * @param strList 字符串列表
     */
    private List<ScanDeviceRequest> listScanDeviceRequest(String streamId, List<String> strList){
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

        // Worker threads add to this list at the same time, so it must be a synchronized List. It
        // is returned as is, so callers receive a Vector.
        List<String> deviceUuidList = new Vector<>();

        log.info("scan_basic_" + streamId + "_ipLists, size: " + ipLists.size() + ", " + ipLists.toString());

        // An empty input returns at once, without touching the executors or the scan cache.
        if (ipLists.isEmpty()) {
            return deviceUuidList;
        }

        // ping ip地址， 过滤
        List<String> waitScanIpList = new Vector<>();
        List<String> offline = new Vector<>();
        // The ping phase and the SNMP phase each use their own latch. The SNMP phase may only
        // start after every ping task has finished filling waitScanIpList and offline.
        CountDownLatch latch = new CountDownLatch(ipLists.size());
        for (String ip : ipLists) {
            if(StringUtils.isEmpty((ip))){
                continue;
            }
            String executorDtoId = "ScanPing_" + ip + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
            discoverScanPingExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()), latch) {
                @Override
                protected void start() throws InterruptedException, Exception {
                    log.info("Scan Ping Ip:" + ip);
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
                                    && discoverDevice.getStatus() == 1){
                                discoverDevice.setStatus(0);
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
            // This is a double-checked load. The unsynchronized check skips the lock when the
            // cache is already filled, and initScanBasicData checks again under the lock. If
            // loading fails, r stays false and the method returns an empty list.
            boolean r = ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId);
            log.debug(String.format("Scan Basic Device r：%s", r));
            if (!r) {
                initScanBasicData(streamId);
                r= ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId);
            }

            log.debug(String.format("Scan Basic Device init r：%s", r));
            if (r) {
                String taskId="";
                if (streamId.startsWith("task_")) {
                    // For example, "task_abc_SCAN_BASIC" yields "abc". Any other streamId keeps
                    // taskId empty, which turns off the last-resort lookup in getPubMibSystemMap.
                    taskId = subString(streamId, "task_", "_" + "scan_basic".toUpperCase());
                }

                // These keys must match the ones written in initScanBasicData, or the lists come
                // back missing.
                List<DiscoverRegulationDTO> allRegulationList = (List<DiscoverRegulationDTO>) ScanLocalStorage.INSTANCE.getScanListByKeyType(streamId, "reg");
                List<BranchValueDTO> allBranchValueList = (List<BranchValueDTO>)ScanLocalStorage.INSTANCE.getScanListByKeyType(streamId, "branch");
                List<DiscoverGroupCharacter> snmpGroupChar = discoverTaskService.listGroupChar();
                // If one IP appears in several rows, the merge function keeps the later row's
                // group.
                Map<String, String> snmpMap = snmpGroupChar.stream().collect(Collectors.toMap(DiscoverGroupCharacter::getDeviceIp, DiscoverGroupCharacter::getDeviceGroup, (key1, key2) -> key2));
                List<DiscoverSnmpParam> snmpParamList = (List<DiscoverSnmpParam>)ScanLocalStorage.INSTANCE.getScanListByKeyType(streamId, "snmp-param");
                // Here the SNMP parameters only act as a gate. The per-IP probe builds its
                // credentials from snmpMap instead.
                if (snmpParamList == null || snmpParamList.isEmpty()) {
                    return new ArrayList<>();
                }
                log.info("waitScanIpList: " + waitScanIpList);
                CountDownLatch snmpLatch = new CountDownLatch(waitScanIpList.size());
                for (String ip : waitScanIpList) {
                    String executorDtoId = "ScanDevice_" + ip + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                    // This is a separate local because the anonymous runnable can only capture an
                    // effectively final variable, and taskId is reassigned.
                    String finalTaskId = taskId;
                    discoverScanDeviceExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, finalTaskId, "", new Date()), snmpLatch) {
                        @Override
                        protected void start() throws InterruptedException, Exception {
                            if (isInScanIpRange(ip) && !isInBlackList(ip)) {
                                try {
                                    log.info("Scan Snmp Ip:" + ip);

                                    long start = System.currentTimeMillis();

                                    Map<String, Object> pubMibAndSnmpParam = getPubMibSystemMap(snmpMap, ip, finalTaskId);

                                    long end = System.currentTimeMillis();
                                    long time = end - start;
                                    log.info(ip + ", 获取设备基本信息耗时， " + time + "ms");

                                    PublicMibSystem publicMibSystem = (PublicMibSystem) pubMibAndSnmpParam.get("publicMibSystem");
                                    SnmpConnectConfig snmpConfig = (SnmpConnectConfig)(pubMibAndSnmpParam.get("snmpConfig"));

                                    DiscoverDevice existDevice = disposeDeviceInfo(finalTaskId, publicMibSystem, snmpConfig, allBranchValueList, allRegulationList);

                                    // Devices whose handler equals 1 are still processed but left
                                    // out of the returned UUIDs.
                                    if(!existDevice.getDeviceTypeHandler().equals(1)){
                                        deviceUuidList.add(existDevice.getDeviceUuid());
                                    }
                                } catch (Exception e) {
                                    // Each IP is caught on its own, so one failing device does not
                                    // stop the others.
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

            // Example: "task_abc_SCAN_BASIC" with "task_" and "_SCAN_BASIC" gives begin 0 and end
            // 8. The slice is "task_abc", and dropping the 5 chars of "task_" leaves "abc".
            return string.substring(beginIndex, endIndex).substring(str1.length());
        }
        return "";
    }


    /**
     * The lock is held on this service instance, and the check is repeated inside it. This way
     * concurrent scans of the same streamId load the regulations, branches and SNMP parameters
     * only once. Exceptions are only logged, so nothing is stored on failure.
     */
    private synchronized void initScanBasicData(String streamId) {
        try {
            if (ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId)) {
                log.info(String.format("synchronized getScanBasicConcurrentHashMap size()：%s", ScanLocalStorage.INSTANCE.getScanConcurrentHashMapByKey(streamId).size()));
                return ;
            }

            List<DiscoverRegulationDTO> allRegulationList = discoverRegulationService.listAllRegulation();
            List<BranchValueDTO> allBranchValueList = branchService.listBranchValue();
            List<DiscoverSnmpParam> snmpParamList = new ArrayList<>();
            String taskId = "";
            if (streamId.startsWith("task_")) {
                taskId = subString(streamId, "task_", "_" + "scan_basic".toUpperCase());
                // A task stream uses only that task's SNMP parameters. Any other stream uses the
                // full SNMP parameter list.
                snmpParamList = discoverTaskService.listByDiscoverTaskUuid(taskId);
            } else {
                snmpParamList = discoverTaskService.listSnmpParam();
            }

            ConcurrentHashMap<String, List<?>> dataMap = new ConcurrentHashMap<>();
            dataMap.put("reg", allRegulationList);
            dataMap.put("branch", allBranchValueList);
            dataMap.put("snmp-param", snmpParamList);
            ScanLocalStorage.INSTANCE.setScanConcurrentHashMapForKey(streamId, dataMap);
        } catch (Exception e) {
            log.error("initScanBasicData, " ,e);
        }
    }

    /**
     * This follows the same load-once pattern as initScanBasicData, but caches every discovered
     * device under "interface".
     */
    private synchronized void initScanLinkData(String streamId) {
        try {

            if (ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId)) {
                log.info(String.format("synchronized getScanLinkConcurrentHashMapByKey size()：%s", ScanLocalStorage.INSTANCE.getScanConcurrentHashMapByKey(streamId).size()));
                return ;
            }

            List<DiscoverDevicePO> devicePOList = discoverDeviceService.listDiscoverDevicePO(null, null);

            ConcurrentHashMap<String, List<?>> dataMap = new ConcurrentHashMap<>();
            dataMap.put("interface", devicePOList);
            ScanLocalStorage.INSTANCE.setScanConcurrentHashMapForKey(streamId, dataMap);
        } catch (Exception e) {
            log.error("initScanLinkData, " ,e);
        }
    }


    /**
     * Tries each parameter set in order and stops at the first that returns system info. One
     * config object is reused and overwritten by each mapping. If every attempt fails, the result
     * has no "publicMibSystem" entry, and the config holds the last set tried.
     */
    @Override
    public Map<String, Object> getPubMibSystemMap(List<DiscoverSnmpParam> snmpParamList, String scanIp) {
        Map<String, Object> result = new HashMap<>(2);
        SnmpConnectConfig snmpConfig = new SnmpConnectConfig();
        for (DiscoverSnmpParam snmpParam : snmpParamList) {
            dozerMapper.map(snmpParam, snmpConfig);
            snmpConfig.setIp(scanIp);
            snmpConfig.setProtocol("udp");
            snmpConfig.setTimeout(SNMP_DEFAULT_GET_TIMEOUT);
            snmpConfig.setRetry(2);
            AcquisitionService acquisitionService = acquisitionSolverChooser.choose("snmp");
            PublicMibSystem publicMibSystem = acquisitionService.getSystemInfo(snmpConfig);
            if (publicMibSystem != null) {
                result.put("publicMibSystem", publicMibSystem);
                // After a successful get, the timeout is raised to the walk timeout, because later
                // walks reuse this config.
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
        boolean isFenHang = true,isExist = true;
        //判断ip是否在新表中，若存在则用新表可用团体字，若不存在则用默认可用团体字，默认团体字失败，就用可用团体字分别重试
        if(snmpMap.get(scanIp) != null){
            snmpConfig.setPublicCommunity(snmpMap.get(scanIp));
        }else{
            log.info("ip:" + scanIp + "在新表中不存在");
            isExist = false;
            String subIp = scanIp.substring(0, scanIp.indexOf('.'));
            if(SNMP_DEFAULT_FENHANG_GROUP.contains(subIp)){
                snmpConfig.setPublicCommunity(snmpMap.get("fenhang"));
            }else {
                isFenHang = false;
                snmpConfig.setPublicCommunity(snmpMap.get("zonghang"));
            }
        }
        snmpConfig.setIp(scanIp);
        // The first two attempts always use version 1 and the configured default port. Only the
        // task fallback replaces port, version and communities.
        snmpConfig.setVersion(1);
        snmpConfig.setProtocol("udp");
        snmpConfig.setTimeout(SNMP_DEFAULT_GET_TIMEOUT);
        snmpConfig.setRetry(2);
        AcquisitionService acquisitionService = acquisitionSolverChooser.choose("snmp");
        PublicMibSystem publicMibSystem = acquisitionService.getSystemInfo(snmpConfig);
        //用默认团体字连接成功
        if (publicMibSystem != null) {
            result.put("publicMibSystem", publicMibSystem);
            snmpConfig.setTimeout(SNMP_DEFAULT_WALK_TIMEOUT);
            log.info(scanIp + ", mib-system: " + publicMibSystem.toString());
            // The IP had no row yet, so the default community that worked is inserted as its new
            // row.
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
                // An IP stored with the "fenhang" community is retried with "zonghang", and any
                // other stored value with "fenhang".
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
            acquisitionService = acquisitionSolverChooser.choose("snmp");
            publicMibSystem = acquisitionService.getSystemInfo(snmpConfig);
            if(publicMibSystem != null){
                result.put("publicMibSystem", publicMibSystem);
                // An existing row is updated and a new IP is inserted, in both cases with the
                // community from the retry.
                if(isExist){
                    log.info("更新团体字,ip:" + scanIp);
                    discoverTaskService.updateDiscoverGroup(discoverGroupCharacter);
                }else{
                    log.info("添加团体字,ip:" + scanIp);
                    discoverTaskService.insertDiscoverGroup(discoverGroupCharacter);
                }
            }else{
                // The last resort runs only for task-based scans. If it also fails, the result
                // carries no "publicMibSystem", and callers get null for that key.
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
        // The config is always returned and reflects the settings of the last attempt made.
        result.put("snmpConfig", snmpConfig);
        return result;
    }
}
