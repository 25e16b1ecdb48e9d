/*
 * Runs a network device discovery job under Quartz. executeInternal reads the task uuid from the
 * trigger's data map, loads the task and its SNMP parameters, and records status and times on the
 * task through discoverTaskService before, during and after the scan. Seed discovery walks outward
 * from one IP by reading each reachable device's ARP table over SNMP and queueing its neighbours,
 * with scan doing the per-device work. Range discovery expands comma-separated address ranges into
 * IP lists, hands them to ScanDeviceService for basic data, then requests link data for every
 * collected device uuid. pingAndSnmp offers a two-phase concurrent path: it pings a batch on one
 * executor, queries the responders over SNMP on another, and joins each phase with a
 * CountDownLatch.
 */
package com.valnevo.totems.business.task.job.factory;

import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.service.BranchService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.regulation.dto.DiscoverRegulationDTO;
import com.valnevo.totems.business.regulation.service.DiscoverRegulationService;
import com.valnevo.totems.business.task.entity.DiscoverSnmpParam;
import com.valnevo.totems.business.task.entity.DiscoverTask;
import com.valnevo.totems.business.task.enums.DiscoverTaskTypeEnum;
import com.valnevo.totems.business.task.service.DiscoverTaskService;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.common.constant.DeviceConstants;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedLatchRunnable;
import com.valnevo.totems.discover.common.utils.CurrentTimeUtils;
import com.valnevo.totems.discover.common.utils.DateUtils;
import com.valnevo.totems.discover.common.utils.IPUtil;
import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.service.AcquisitionService;
import com.valnevo.totems.process.standard.service.AcquisitionSolverChooser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Registered under the bean name discoverTaskJob.
 */
@Component("discoverTaskJob")
public class DiscoverTaskJob extends AbstractTask {

    private static final Logger log = LoggerFactory.getLogger(DiscoverTaskJob.class);

    /**
     * Bound from the isAlarm property with no default, so the placeholder must resolve for the
     * bean to be created.
     */
    @Value("${isAlarm}")
    private boolean isAlarm;

    @Autowired
    private DiscoverTaskService discoverTaskService;
    @Autowired
    private DiscoverDeviceService discoverDeviceService;
    @Autowired
    private DiscoverRegulationService discoverRegulationService;
    /**
     * Runs the per-IP SNMP phase of pingAndSnmp, separate from discoverPingExecutor, which runs
     * the ping phase.
     */
    @Autowired
    @Qualifier("discoverSnmpExecutor")
    private Executor discoverSnmpExecutor;
    @Autowired
    private BranchService branchService;

    @Autowired
    private ScanDeviceService scanDeviceService;

    @Autowired
    @Qualifier("discoverPingExecutor")
    private Executor discoverPingExecutor;

    @Autowired
    private AcquisitionSolverChooser acquisitionSolverChooser;

    /**
     * 核心方法,Quartz Job真正的执行逻辑.
     *
     * @param context JobExecutionContext中封装有Quartz运行所需要的所有信息
     */
    @Override
    protected void executeInternal(JobExecutionContext context) {
        // 获取任务的所有参数值，根据taskUuid查询修改并保存任务状态为扫描中
        JobDataMap map = context.getTrigger().getJobDataMap();
        // 任务参数不为空
        if (map != null && !map.isEmpty()) {
            // Both values are read from the trigger's data map rather than the job detail, so each
            // trigger must carry its own taskUuid.
            String taskUuid = map.getString("taskUuid");
            String taskName = map.getString("taskName");
            // 根据taskUuid查询任务信息
            DiscoverTask task = this.discoverTaskService.getByUuid(taskUuid);
            // 任务信息不为空
            if (task != null) {
                // 判断当前时间是否在有效时间
                if (task.getEffectStartDate() != null && task.getEffectEndDate() != null) {
                    // The window check applies only when both bounds are set; a task with either
                    // bound missing runs at any time.
                    if (!DateUtils.isEffectiveDate(new Date(), task.getEffectStartDate(), task.getEffectEndDate())) {
                        log.info("执行发现设备任务时，不在有效时间范围内");
                        return;
                    }
                }
                // 获取发现设备任务的SNMP参数信息
                List<DiscoverSnmpParam> snmpParamList = this.discoverTaskService.listByDiscoverTaskUuid(taskUuid);
                // Without at least one SNMP parameter set nothing can be queried, so the task is
                // left unchanged and only an error is logged.
                if (snmpParamList != null && !snmpParamList.isEmpty()) {
                    // 更新当前任务关联设备为"非新发现"
                    List<DiscoverDevice> deviceList = discoverDeviceService.getDiscoverDeviceListByTaskUuid(taskUuid, null);
                    if(deviceList != null && !deviceList.isEmpty()) {
                        for (DiscoverDevice device : deviceList) {
                            device.setNewDiscovery(DeviceConstants.NOT_NEW_DISCOVERY);
                            device.setModifiedDate(new Date());
                            this.discoverDeviceService.updateDiscoverDevice(device);
                        }
                    }
                    // 更新任务为扫描中
                    task.setLastRunTime(new Date());
                    // Status 1 marks the task as scanning; the end time is cleared so an earlier
                    // run's end time is not shown while this run is in progress.
                    task.setExecutingStatus(1);
                    task.setScanStartTime(System.currentTimeMillis());
                    task.setScanEndTime(null);
                    this.discoverTaskService.updateDiscoverTask(task);
                    // 获取所有发现规则
                    List<DiscoverRegulationDTO> allRegulationList = discoverRegulationService.listAllRegulation();
                    List<BranchValueDTO> allBranchValueList = this.branchService.listBranchValue();
                    // Only types 1 (seed) and 2 (range) scan anything; any other value skips
                    // straight to the final status update, which still marks the run finished.
                    int discoverType = task.getDiscoverType();
                    if (discoverType == 1) {
                        // 种子发现
                        log.info("种子发现：" + task.getTaskName() + ", " + task.getSeedDeviceIp());
                        Set<String> hasScan = new HashSet<>();
                        // waitScan is used as a FIFO queue: new IPs go in at the front and are
                        // taken from the back, so the walk is breadth-first from the seed.
                        LinkedList<String> waitScan = new LinkedList<>();
                        waitScan.addFirst(task.getSeedDeviceIp());
                        do {
                            try {
                                String scanIp = waitScan.removeLast();
                                if (!StringUtils.isEmpty(scanIp)) {
                                    // ping 种子IP, 若能ping通, 则进行扫描
                                    boolean pingResult = this.scanDeviceService.ping03(scanIp, 2000);
                                    if(pingResult && this.scanDeviceService.isInScanIpRange(scanIp)) {
                                        this.scan(taskUuid, scanIp, hasScan, waitScan, snmpParamList, allBranchValueList, allRegulationList);
                                    }
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The end time is refreshed after every IP, so the stored task shows
                            // progress while the walk runs.
                            task.setScanEndTime(System.currentTimeMillis());
                            this.discoverTaskService.updateDiscoverTask(task);
                        }while (!waitScan.isEmpty());
                    }else if(discoverType == 2) {
                        // 范围发现
                        String ranges = task.getAddressRange();
                        log.info("范围发现：" + task.getTaskName() + ", " + ranges);
                        List<String> deviceUuidList = new ArrayList<>();
                        if(!StringUtils.isEmpty(ranges)) {
                            // IPUtil.getIpStartEnd resolves each comma-separated range into
                            // numeric start and end addresses, and the loops below treat both as
                            // inclusive.
                            String[] rangeArr = ranges.split(",");
                            List<String> smallSegmentIpLists=new ArrayList<>();
                            for(String range : rangeArr) {
                                // 将输入地址范围解析为IP列表
                                long[] ipStartEnd = IPUtil.getIpStartEnd(range);
                                // Spans wider than 1000 are sent in batches as each batch is
                                // built; a span of 1000 (1001 addresses) or less is pooled with
                                // the other small ranges into one call after the loop.
                                if(ipStartEnd[1] - ipStartEnd[0] > 1000) {
                                    // 分成批次处理，每批1000
                                    long toIndex=1000;
                                    // Example: start S and end S+2500 give batches S..S+999 and
                                    // S+1000..S+1999; then, since S+3000 exceeds the end, toIndex
                                    // becomes 2500-2000+1 = 501, covering S+2000..S+2500.
                                    for(long i=ipStartEnd[0]; i<=ipStartEnd[1]; i=i+1000) {
                                        if(i+1000>ipStartEnd[1]){
                                            toIndex=ipStartEnd[1]-i+1;
                                        }
                                        List<String> ipList = new ArrayList<>();
                                        String ipAddress = IPUtil.IPv4NumToString(i);
                                        ipList.add(ipAddress);
                                        // The batch covers i up to i+toIndex-1; its first address
                                        // was added before this loop.
                                        for(long j=i+1; j<i+toIndex; j++) {
                                            String ipAddress1 = IPUtil.IPv4NumToString(j);
                                            ipList.add(ipAddress1);
                                        }
                                        List<String> subDeviceUuidList = scanDeviceService.acquisitionDeviceBasicData(ipList,taskUuid);
                                        deviceUuidList.addAll(subDeviceUuidList);
                                    }
                                }else {
                                    for(long i=ipStartEnd[0]; i<=ipStartEnd[1]; i++) {
                                        String ipAddress = IPUtil.IPv4NumToString(i);
                                        smallSegmentIpLists.add(ipAddress);
                                    }
                                }
                            }
                            // Called once for all small ranges together, even when that list is
                            // empty.
                            List<String> smallSegmentSubDeviceUuidList = scanDeviceService.acquisitionDeviceBasicData(smallSegmentIpLists,taskUuid);
                            deviceUuidList.addAll(smallSegmentSubDeviceUuidList);
                        }
                        // Link data is requested only after every range has its basic data, using
                        // the uuids from all batches; it also runs with an empty list when no
                        // range was given.
                        scanDeviceService.acquisitionDeviceLinkData(deviceUuidList);
                    }
                    // 修改任务状态为扫描完成: 若为周期任务, 更新状态为"待执行", 其他任务则更新状态为"执行完成", 并修改结束时间
                    task.setModifiedDate(new Date());
                    task.setScanEndTime(System.currentTimeMillis());
                    // The comparison unboxes getType(), so the task's type must be set for the run
                    // to finish.
                    if (task.getType().intValue() == DiscoverTaskTypeEnum.CYCLE.getCode()) {
                        task.setExecutingStatus(0);
                    } else {
                        task.setExecutingStatus(2);
                    }
                    this.discoverTaskService.updateDiscoverTask(task);
                } else {
                    log.error("执行发现设备任务时，SNMP参数为空");
                }
            } else {
                log.error("执行发现设备任务时，任务信息为空");
            }
        } else {
            log.error("执行发现设备任务时，参数为空");
        }
    }

    /**
     * @desc 分批ping
     * @param sub
     * @param taskUuid
     * @param snmpParamList
     * @param allRegulationList
     * @param allBranchValueDTO
     */
    private List<String> pingAndSnmp(List<String> sub, String taskUuid, List<DiscoverSnmpParam> snmpParamList, List<DiscoverRegulationDTO> allRegulationList, List<BranchValueDTO> allBranchValueDTO) {
        // Vector is used for both result lists because executor threads add to them concurrently.
        List<String> deviceUuidList = new Vector<>();
        if (!sub.isEmpty()) {
            //IP地址范围过滤线程池
            List<String> effectiveIpList = new Vector<String>();
            // One count per IP; the latch is handed to each runnable, and await below returns once
            // the count reaches zero.
            CountDownLatch pingLatch = new CountDownLatch(sub.size());
            for (String ip : sub) {
                // The id combines the task, the phase, the IP and a unique timestamp, so repeated
                // runs for the same IP get distinct ids.
                String executorDtoId = taskUuid + "_ping_" + ip + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                this.discoverPingExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()), pingLatch) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        DiscoverTaskJob.log.info("Range Scan Ping IP: " + ip);
                        // Uses the same 2000 ms timeout as seed discovery; only IPs that answer
                        // reach the SNMP phase.
                        boolean pingResult = scanDeviceService.ping03(ip, 2000);
                        if(pingResult) {
                            effectiveIpList.add(ip);
                        }
                    }
                });
            }
            // If the wait fails, the error is logged and the SNMP phase proceeds with whichever
            // IPs have answered so far.
            try {
                //主线程等待pingLatch全部完成
                pingLatch.await();
            } catch (Exception e) {
                log.error("IP范围过滤子线程完成异常",e);
            }
            // With no reachable IP, the SNMP phase and its latch are skipped and an empty list is
            // returned.
            if(!effectiveIpList.isEmpty()) {
                CountDownLatch snmpLatch = new CountDownLatch(effectiveIpList.size());
                for (String ip : effectiveIpList) {
                    String executorDtoId = taskUuid + "_snmp_" + ip + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                    this.discoverSnmpExecutor.execute(new ExtendedLatchRunnable(new ExecutorDto(executorDtoId, "", "", new Date()), snmpLatch) {
                        @Override
                        protected void start() throws InterruptedException, Exception {
                            // 解析执行IP范围配置, 仅对范围内IP执行SNMP连接
                            boolean isInRange = scanDeviceService.isInScanIpRange(ip);
                            if(!isInRange) {
                                return;
                            }
                            try {
                                DiscoverTaskJob.log.info("Scan Snmp Ip:" + ip);
                                // getPubMibSystemMap returns the system MIB data together with the
                                // SNMP config that was used, under the two keys read below.
                                Map<String, Object> pubMibAndSnmpParam = scanDeviceService.getPubMibSystemMap(snmpParamList, ip);
                                PublicMibSystem publicMibSystem = (PublicMibSystem) pubMibAndSnmpParam.get("publicMibSystem");
                                SnmpConnectConfig snmpConfig = (SnmpConnectConfig) pubMibAndSnmpParam.get("snmpConfig");
                                //处理发现设备信息
                                DiscoverDevice existDevice = scanDeviceService.disposeDeviceInfo(taskUuid, publicMibSystem, snmpConfig, allBranchValueDTO,allRegulationList);
                                // Devices whose type handler equals 1 are still processed by
                                // disposeDeviceInfo but are not returned for later steps.
                                if (!existDevice.getDeviceTypeHandler().equals(1)) {
                                    deviceUuidList.add(existDevice.getDeviceUuid());
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                try {
                    //主线程等待snmpLatch全部完成
                    snmpLatch.await();
                } catch (Exception e) {
                    log.error("snmp连接设备子线程完成异常",e);
                }
            }
        }
        // The order of the returned uuids follows task completion, not the input order.
        return deviceUuidList;
    }

    /**
     * @desc   扫描
     * @param taskUuid
     * @param scanIp
     * @param hasScan
     * @param waitScan
     */
    private void scan(String taskUuid, String scanIp, Set<String> hasScan, LinkedList<String> waitScan, List<DiscoverSnmpParam> snmpParamList, List<BranchValueDTO> allBranchValueDTO, List<DiscoverRegulationDTO> allRegulationList) {
        if (!StringUtils.isEmpty(scanIp)) {
            // Tries the task's SNMP parameter sets on scanIp; the config returned here is reused
            // for the ARP query below.
            Map<String, Object> pubMibAndSnmpParam = scanDeviceService.getPubMibSystemMap(snmpParamList, scanIp);

            PublicMibSystem publicMibSystem = (PublicMibSystem) pubMibAndSnmpParam.get("publicMibSystem");
            SnmpConnectConfig snmpConfig = (SnmpConnectConfig) pubMibAndSnmpParam.get("snmpConfig");
            // disposeDeviceInfo is called before the null check, so it runs even when no system
            // MIB data came back.
            DiscoverDevice existDevice = scanDeviceService.disposeDeviceInfo(taskUuid, publicMibSystem, snmpConfig, allBranchValueDTO, allRegulationList);
            if (publicMibSystem != null) {
                log.info(scanIp + ", " + publicMibSystem.toString());

                AcquisitionService acquisitionService = acquisitionSolverChooser.choose("snmp");
                // Reads the device's ARP table over SNMP with the config returned above, giving
                // the neighbour IPs for the walk.
                List<ARPModel> arpList = acquisitionService.getARPModelList("public", "", "arp", snmpConfig);
                if(!arpList.isEmpty()) {
                    log.info(scanIp + " 当前ARP表数据量: " + arpList.size() + ", ARPList: " + arpList.toString());
                    for(ARPModel arpModel : arpList) {
                        // 符合条件的路由, ARP表进行添加到waitScan中
                        if(!hasScan.contains(arpModel.getIpAddress()) &&
                                "3".equals(arpModel.getType()) &&
                                !"ff:ff:ff:ff:ff:ff".equals(arpModel.getPhysAddress())) {
                            waitScan.addFirst(arpModel.getIpAddress());
                        }
                    }
                }
            }
            // scanIp is marked as scanned whether or not SNMP answered, so a silent device is not
            // queued again from later ARP tables.
            hasScan.add(scanIp);
            log.info("IP: " + scanIp + " 扫描完成后, 已扫描数: " + hasScan.size() + "; 已扫描IP列表: " + hasScan.toString());
        }
    }

}
