package com.valnevo.totems.business.task.service.impl;

import com.valnevo.totems.business.device.dto.BranchDTO;
import com.valnevo.totems.business.device.dto.BranchValueDTO;
import com.valnevo.totems.business.device.entity.DeviceArp;
import com.valnevo.totems.business.device.entity.DeviceCdp;
import com.valnevo.totems.business.device.entity.DeviceRoute;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DeviceArpPO;
import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.business.device.po.DeviceRoutePO;
import com.valnevo.totems.business.device.service.DeviceArpService;
import com.valnevo.totems.business.device.service.DeviceCdpService;
import com.valnevo.totems.business.device.service.DeviceRouteService;
import com.valnevo.totems.business.regulation.dto.DiscoverRegulationDTO;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.discover.common.utils.IPUtil;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.common.utils.NameUtils;
import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.IpRouteModel;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.service.AcquisitionService;
import com.valnevo.totems.process.standard.service.AcquisitionSolverChooser;
import com.github.dozermapper.core.Mapper;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {
    private static final Logger log = LoggerFactory.getLogger(ScanDeviceServiceImpl.class);
    /**
     * 级别正则表达式
     */
    @Value("${level.reg.first}")
    private String levelRegFirst;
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

    /**
     * IP黑名单配置
     */
    @Value("${blackListForIpRange}")
    private String blackListForIpRange;
    /**
     * SNMP开关
     */
    @Value("${snmp_switch}")
    private Boolean SNMP_SWITCH;

    /**
     * SSH开关
     */
    @Value("${ssh_switch}")
    private Boolean SSH_SWITCH;




    @Autowired
    private Mapper dozerMapper;

    /**
     * 路由服务
     */
    @Autowired
    private DeviceRouteService routeService;

    /**
     * arp服务
     */
    @Autowired
    private DeviceArpService arpService;

    /**
     * cdp服务
     */
    @Autowired
    private DeviceCdpService cdpService;

    @Autowired
    private AcquisitionSolverChooser acquisitionSolverChooser;

    /**
     * 获取 CDP表
     * @param iPModel
     * @param connectConfig
     * @param interfaceModels
     * @return
     */
    @Override
    public List<DeviceCdp> disposeCdpInfo(DiscoverDevice iPModel, SnmpConnectConfig connectConfig, List<InterfaceModel> interfaceModels) {
        List<DeviceCdp> deviceCdps = new ArrayList<>();
        try {
            // CDP is collected only for handler type 3 with vendor "cisco". Any other device gets
            // an empty list.
            if (iPModel.getDeviceTypeHandler() == 3 && "cisco".equals(iPModel.getVendorName())) {
                long cdpStart = System.currentTimeMillis();
                List<CdpModel> cdpModels = new ArrayList<>();
                // SNMP is skipped for cisco devices whose deviceType is "3". Otherwise SNMP runs
                // when the switch is on, and SSH below is tried only if SNMP returned nothing.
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
                    // The local cdpService variables above are block-scoped, so this is the
                    // injected DeviceCdpService. Old rows are deleted only when new CDP entries
                    // were collected, so an empty result keeps the previous table.
                    cdpService.delCdpByDeviceUuid(iPModel.getDeviceUuid());
                    for (CdpModel cdpModel : cdpModels) {
                        DeviceCdp deviceCdp = new DeviceCdp();
                        dozerMapper.map(cdpModel, deviceCdp);
                        deviceCdp.setCdpUuid(IdGenerator.uuid());
                        deviceCdp.setDeviceUuid(iPModel.getDeviceUuid());
                        if ("snmp".equals(cdpModel.getAcquisitionType())) {
                            // SNMP rows carry only an ifIndex, so the name is copied from the
                            // matching interface. There is no break, so the last match wins.
                            for (InterfaceModel interfaceModel : interfaceModels) {
                                if (deviceCdp.getIfIndex().equals(interfaceModel.getIfIndex())) {
                                    deviceCdp.setIfDescr(interfaceModel.getIfDescr());
                                }
                            }
                        }else {
                            // SSH采集CDP表，获取到接口名称
                            deviceCdp.setIfDescr(cdpModel.getLocInterfaceName());
                        }
                        // The neighbour device id is normalised by NameUtils before it is stored.
                        deviceCdp.setCdpCacheDeviceId(NameUtils.disposeCdpRemDeviceName(cdpModel.getCdpCacheDeviceId()));
                        deviceCdps.add(deviceCdp);
                    }
                    DeviceCdpPO deviceCdpPO = new DeviceCdpPO();
                    deviceCdpPO.setDeviceUuid(iPModel.getDeviceUuid());
                    // Every model comes from a single solver call, so the first one's acquisition
                    // type stands for the whole list.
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
            // Returning from finally swallows any exception after it is logged, so callers always
            // get a list, possibly partly filled.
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
        DiscoverRegulationDTO regulationDTO = null;
        if (regulationDTOS != null && !regulationDTOS.isEmpty()) {
            for (DiscoverRegulationDTO discoverRegulationDTO : regulationDTOS) {
                // For each rule, an exact sysObjectID match is tried before the sysDescr check.
                // The first rule in list order that matches either way wins. Returns null for a
                // null or empty list or when nothing matches.
                if (!StringUtils.isEmpty(publicMibSystem.getSysObjectID()) && !StringUtils.isEmpty(discoverRegulationDTO.getObjectId())) {
                    if (publicMibSystem.getSysObjectID().equals(discoverRegulationDTO.getObjectId())) {
                        regulationDTO = discoverRegulationDTO;
                        break;
                    }
                }
                if (!StringUtils.isEmpty(publicMibSystem.getSysDescr()) && !StringUtils.isEmpty(discoverRegulationDTO.getRegex())) {
                    // The regex field is compared as a plain substring of sysDescr, not as a
                    // regular expression.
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
        BranchDTO branchDTO = null;
        // Branches are tried in list order. Within each value, IP ranges come first, then name
        // prefixes, then name substrings, and the first hit returns. An earlier branch's name
        // match therefore beats a later branch's IP range, unlike getBranchValue, which checks all
        // IP ranges first.
        if(!StringUtils.isEmpty(deviceIp) && branchDTOS != null && !branchDTOS.isEmpty()) {
            for (BranchDTO branch : branchDTOS) {
                if (branch.getBranchValueDTOList().isEmpty()) {
                    continue;
                }
                for (BranchValueDTO branchValueDTO : branch.getBranchValueDTOList()) {
                    String ipRange = branchValueDTO.getIpRange();
                    if (!StringUtils.isEmpty(ipRange)) {
                        String[] s = ipRange.split(",");
                        for (String s2 : s) {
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
                            // An empty entry between two commas is an empty prefix and matches
                            // every device name.
                            if(deviceName.startsWith(preName)) {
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
                            // An empty entry between two commas matches every device name, because
                            // contains("") is true.
                            if(deviceName.contains(filter)) {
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
        String branchLevel = null;
        // "00" is the level used when no branch value matches by IP, prefix or name substring.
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
        // Three passes in priority order: any IP-range match in the whole list wins over any
        // prefix match, which wins over any substring match. Within a pass, list order decides.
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
                    if(deviceName.startsWith(preName)) {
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
                    if(deviceName.contains(filter)) {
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
        StringBuilder nameSb = new StringBuilder();
        // 判断字符串是否包含数字的正则表达式
        Pattern p = Pattern.compile(".*\\d+.*");

        if (StringUtils.hasText(sysName)) {
            // Example: "core-sw.site.b2.lab" gives "core-sw.b2"; "core-sw.site" gives "core-sw". A
            // null or blank name gives "".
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
        // The patterns are tried from first to sixth, so a name matching several gets the lowest
        // level. String.matches requires the whole name to match. Empty names and names matching
        // none get level 7.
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
        boolean result = false;
        if (!StringUtils.isEmpty(IP)) {
            // scanIpRange is comma-separated, and each entry goes to IPUtil.isInRange unfiltered.
            // An empty or null IP is never in range.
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
        boolean result = false;
        if (!StringUtils.isEmpty(IP)) {
            // The blacklist is one or more lines, each holding comma-separated ranges, and empty
            // entries are skipped. The break leaves only the inner loop, but result never goes
            // back to false.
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
            // && binds tighter than ||, so SSH is tried when SNMP returned nothing and SSH_SWITCH
            // is on, or whenever no route with a usable next hop was found, whatever the switch
            // says.
            if (ipRouteModels.isEmpty() && SSH_SWITCH || !effect) {
                AcquisitionService routeService = acquisitionSolverChooser.choose("ssh");
                ipRouteModels = routeService.getIpRouteList(iPModel.getVendorName(), iPModel.getDeviceType(), "route", connectConfig);
            }

            // The API solver is the last fallback and runs, regardless of either switch, whenever
            // SNMP and SSH together produced no routes.
            if(ipRouteModels.isEmpty()){
                AcquisitionService routeService = acquisitionSolverChooser.choose("api");
                ipRouteModels = routeService.getIpRouteList(iPModel.getVendorName(), iPModel.getDeviceType(), "route", connectConfig);
            }
            log.info(connectConfig.getIp() + ", ipRouteModel size: " + ipRouteModels.size());

            List<DeviceRoute> deviceRoutes = new ArrayList<>();
            if (!ipRouteModels.isEmpty()) {
                // The local routeService variables above are block-scoped, so this is the injected
                // DeviceRouteService. Old rows are deleted only when new routes were collected, so
                // an empty acquisition keeps the previous table.
                routeService.delRouteByDeviceUuid(iPModel.getDeviceUuid());
                for (IpRouteModel ipRouteModel : ipRouteModels) {
                    DeviceRoute deviceRoute = new DeviceRoute();
                    dozerMapper.map(ipRouteModel, deviceRoute);
                    deviceRoute.setDeviceUuid(iPModel.getDeviceUuid());
                    // Only SNMP rows are resolved from ifIndex to interface name. Null indexes are
                    // skipped, and the first match wins.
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
                // The PO gets its uuid and list only when routes were found. Otherwise, or on an
                // exception, an empty PO is returned.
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
            // Returning from finally swallows any exception after it is logged.
            return  routePO;
        }
    }

    @Override
    public DeviceArpPO disposeArpInfo(DiscoverDevice iPModel, SnmpConnectConfig connectConfig, List<InterfaceModel> interfaceModels) {
        DeviceArpPO arpPO = new DeviceArpPO();
        try {
            long start = System.currentTimeMillis();
            List<ARPModel> arpModels = new ArrayList<>();
            // scanType is fixed to "snmp", so ARP is only collected over SNMP and every row goes
            // through the interface lookup below.
            String scanType = "snmp";

            AcquisitionService acquisitionService = acquisitionSolverChooser.choose(scanType);
            arpModels = acquisitionService.getARPModelList(iPModel.getVendorName(), iPModel.getDeviceType(), "arp", connectConfig);

            log.info(connectConfig.getIp() +", ARP表 size: " + arpModels.size());
            List<DeviceArp> deviceArps = new ArrayList<>();
            if (!arpModels.isEmpty()) {
                // Old ARP rows are deleted only when new ones were collected, so an empty result
                // keeps the previous table.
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
            // Returning from finally swallows any exception after it is logged. The PO is empty
            // unless ARP rows were found.
            return arpPO;
        }
    }
}
