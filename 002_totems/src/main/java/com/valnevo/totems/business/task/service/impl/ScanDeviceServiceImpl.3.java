package com.valnevo.totems.business.task.service.impl;

import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DeviceLldp;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.entity.DiscoverDeviceBranchRelated;
import com.valnevo.totems.business.device.po.DeviceLldpPO;
import com.valnevo.totems.business.device.po.DeviceRoutePO;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.AlarmService;
import com.valnevo.totems.business.device.service.DeviceLldpService;
import com.valnevo.totems.business.device.service.DiscoverDeviceBranchRelatedService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.regulation.dto.DiscoverRegulationDTO;
import com.valnevo.totems.business.task.enums.DiscoverSnmpVersionEnum;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.discover.common.utils.IPUtil;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.common.utils.Md5Util;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.LLDPModel;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.service.AcquisitionService;
import com.valnevo.totems.process.standard.service.AcquisitionSolverChooser;
import com.github.dozermapper.core.Mapper;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {


    private static final Logger log = LoggerFactory.getLogger(ScanDeviceServiceImpl.class);
    @Autowired
    private DiscoverDeviceBranchRelatedService discoverDeviceBranchRelatedService;

    /**
     * 是否需要发送故障通知 false-不开启
     */
    @Value("${isAlarm}")
    private boolean isAlarm;


    //更新设备表里的设备级别的开关
    @Value("${UPDATE_DEVICE_LEVEL_SWITCH}")
    private Boolean UPDATE_DEVICE_LEVEL_SWITCH;

    /**
     * snmp开关
     */
    @Value("${snmp_switch}")
    private Boolean SNMP_SWITCH;

    /**
     * ssh开关
     */
    @Value("${ssh_switch}")
    private Boolean SSH_SWITCH;

    /**
     * 表复制工具
     */
    @Autowired
    private Mapper dozerMapper;

    /**
     * 设备信息业务类
     */
    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    /**
     * 告警业务类
     */
    @Autowired
    private AlarmService alarmService;

    /**
     * lldp信息业务类
     */
    @Autowired
    private DeviceLldpService lldpService;

    /**
     * 数据采集工厂
     */
    @Autowired
    private AcquisitionSolverChooser acquisitionSolverChooser;

    /**
     * Route counts are compared with '>', so a count equal to this threshold still yields deploy
     * level 2.
     */
    @Value("${deploy_level_judge_threshold}")
    private Integer DEPLOY_LEVEL_JUDGE_THRESHOLD;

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
        DiscoverDevice device = null;
        // The inner catch logs ordinary exceptions, and the outer catch silently swallows
        // everything else, Errors included. Either way the method returns whatever device it had
        // reached, which may be null or only partly updated.
        try {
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

                    Map<String, Object> deviceInfo = getDeviceInfo(snmpConfig, publicMibSystem, allBranchValueList, allRegulationList);

                    long endInterface = System.currentTimeMillis();
                    long timeInterface = endInterface - startInterface;
                    log.info(snmpConfig.getIp() + ", 获取设备接口信息及分组分类耗时， " + timeInterface + "ms");

                    // getDeviceInfo returns a partial map when it fails, so any of these keys can
                    // be missing and read as null. A missing "device" is treated below as a new
                    // device. A missing "interfaceList" skips the CDP, route, ARP, bridge and
                    // interface steps.
                    device = (DiscoverDevice) deviceInfo.get("device");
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
                        if (isAlarm && (!ObjectUtils.isEmpty (device.getStatus()) && device.getStatus() == 0)) {

                            device.setStatus (1);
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
                        if (regulation != null) {
                            device.setDiscoverRegulationUuid(regulation.getUuid());
                            device.setVendorId(regulation.getVendorId());
                            device.setVendorName(regulation.getVendorName());
                            device.setDeviceType(regulation.getDeviceType());
                            device.setDeviceTypeHandler(3);
                            device.setDeviceModel(regulation.getDescription());
                        } else {
                            // Vendor name "0" marks a device that matched no vendor regulation;
                            // the ping-only record below uses the same marker.
                            device.setVendorName("0");
                            device.setDeviceTypeHandler(2);
                        }
                        device.setDeviceName(deviceName);
                        device.setLocation(publicMibSystem.getSysLocation());
                        device.setStatus(1);
                        device.setModifiedDate(new Date());
                        discoverDeviceService.updateDiscoverDevice(device);
                    } else {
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
                    // The chassis id is taken from the first LLDP row, and only when the rows came
                    // from SNMP. Rows collected over SSH leave the stored chassis id unchanged.
                    if (lldpList.size() > 0) {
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

                    // This final update persists fields changed only in memory after the earlier
                    // saves, such as hasLldp set by disposeLldpInfo.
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
        // On failure this map is returned with only the keys put so far, so callers must expect
        // missing entries.
        Map<String, Object> result = new HashMap<>(4);
        try {
            try {
                String branchLevel = getBranchLevelByValue(allBranchValueList, snmpConfig.getIp(), publicMibSystem.getSysName());
                result.put("branchLevel", branchLevel);
                DiscoverRegulationDTO regulation = getReg(allRegulationList, publicMibSystem);
                result.put("regulation", regulation);
                String vendor = regulation == null ? "" : regulation.getVendorName();
                String deviceType = regulation == null ? "" : regulation.getDeviceType();
                AcquisitionService acquisitionService = null;

                // Only the "infosec" vendor reads its interface table over SSH; every other
                // vendor, including an unmatched device, uses SNMP.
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
                // The TreeSet both sorts and de-duplicates, so the hash does not depend on
                // interface order or repeated MACs. For example, MACs b, a, a become "a,b," (with
                // a trailing comma) before hashing.
                TreeSet<String> interfaceMacSet = new TreeSet<>();
                if (!ObjectUtils.isEmpty(interfaceMac) && !interfaceMac.isEmpty()) {
                    for (String value : interfaceMac.values()) {
                        // All-zero MACs are left out so they do not contribute to the device
                        // identity.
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
                    // If every MAC was all zeros, the buffer stays empty. In that case
                    // interfaceMacStr is never put and the MD5 stays "", which forces the IP
                    // lookup below.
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
        try {
            if (device != null && interfaceModelList != null && !interfaceModelList.isEmpty()) {
                DiscoverDevicePO devicePO = new DiscoverDevicePO();
                dozerMapper.map(device, devicePO);
                List<DeviceInterface> interfaceList = new ArrayList<>();

                // This sorts the caller's list in place. A null ifIndex makes the comparator
                // throw, and the whole batch is then only logged and not saved.
                interfaceModelList.sort(Comparator.comparing(InterfaceModel::getIfIndex));

                for (InterfaceModel model : interfaceModelList) {
                    DeviceInterface deviceInterface = new DeviceInterface();
                    dozerMapper.map(model, deviceInterface);

                    // Every scan generates new interface uuids, so interface ids do not stay
                    // stable across scans.
                    deviceInterface.setInterfaceUuid(IdGenerator.uuid());
                    deviceInterface.setDeviceUuid(device.getDeviceUuid());

                    // 计算ip网段信息
                    if (!StringUtils.isEmpty(deviceInterface.getIpAddress()) && !StringUtils.isEmpty(deviceInterface.getIpNetMask())) {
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
        List<DeviceLldp> lldpList = new ArrayList<>();
        try {
            try {
                long startlldp = System.currentTimeMillis();
                List<LLDPModel> lldpModelList = new ArrayList<>();
                // SNMP is tried first. SSH is used only when SNMP is disabled or returned no rows,
                // and it still receives the SNMP connection config.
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
                            // Only SNMP-collected MACs are normalised from '-' to ':', for example
                            // aa-bb-cc-dd-ee-ff becomes aa:bb:cc:dd:ee:ff. SSH rows are stored as
                            // mapped.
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
                    // The whole batch is tagged with the acquisition type of its first row, since
                    // all rows come from a single service call.
                    lldpPO.setAcquisitionType(lldpModelList.get(0).getAcquisitionType());
                    lldpPO.setDeviceUuid(device.getDeviceUuid());
                    lldpPO.setLldpList(lldpList);
                    lldpService.addDeviceLldp(lldpPO);
                    if (!lldpList.isEmpty()) {
                        // This flag is set only on the in-memory device; the caller's later update
                        // is what saves it.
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
        // The returned list is never null, even after a failure, because the caller reads its size
        // directly. After an exception it may hold only part of the rows.
        return lldpList;
    }

}
