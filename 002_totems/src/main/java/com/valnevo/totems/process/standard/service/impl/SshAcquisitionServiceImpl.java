/*
 * Collects device tables (LLDP, interfaces, ARP, routes, MAC forwarding, CDP) for the "ssh"
 * acquisition type and turns raw device output into model lists. Each collecting method follows
 * the same path. It calls the Python execution service with the credential and data type, and only
 * when that returns exactly "success" does it build a file path from the same two values and read
 * the file. It then picks a device plugin by the credential's plugin id and hands it the text to
 * parse. The only shared state is the injected services and the configured result directory. Any
 * failing step is logged, and the method returns an empty list or map instead of throwing; system
 * info and IP address lookups return null.
 */
package com.valnevo.totems.process.standard.service.impl;

import com.valnevo.totems.discover.interfaces.DiscoverDevicePlugin;
import com.valnevo.totems.discover.process.standard.dto.ARPModel;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.IpAddrModel;
import com.valnevo.totems.discover.process.standard.dto.IpRouteModel;
import com.valnevo.totems.discover.process.standard.dto.LLDPModel;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;
import com.valnevo.totems.discover.process.standard.dto.PublicMibSystem;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.annotation.SshBeforeScanDeviceEnv;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;
import com.valnevo.totems.process.standard.service.AcquisitionService;
import com.valnevo.totems.process.standard.service.DevicePluginSolverChooser;
import com.valnevo.totems.process.standard.service.ExecutePythonService;
import com.valnevo.totems.whale.common.utils.IOUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 基于ssh实现设备各类信息的采集
 */
@Service
public class SshAcquisitionServiceImpl implements AcquisitionService {

    private final static Logger log = LoggerFactory.getLogger(SshAcquisitionServiceImpl.class);

    /**
     * Its return value gates every collecting method; only the string "success" lets a method go
     * on to read the result file.
     */
    @Autowired
    private ExecutePythonService executePythonService;

    /**
     * Directory taken from the acquisition.resultFilePath property; getFilePath prefixes it to
     * every result file name, so result files must exist under this directory with the same name
     * pattern.
     */
    @Value("${acquisition.resultFilePath}")
    private String resultFilePath;

    /**
     * Resolves a credential's plugin id to the DiscoverDevicePlugin that parses the file text; the
     * same plugin id also starts the result file name.
     */
    @Autowired
    private DevicePluginSolverChooser pluginSolverChooser;

    /**
     * 获取设备的系统信息（注：ssh尚不支持）
     * @param snmpConnectConfig
     * @return
     */
    @Override
    public PublicMibSystem getSystemInfo(SnmpConnectConfig snmpConnectConfig) {
        // Returns null, not an empty object, so callers on the ssh path must check for null before
        // using the result.
        return null;
    }

    /**
     * 采集 lldp表
     * @param deviceVendor
     * @param deviceType
     * @param acquisitionDataType
     * @param snmpConnectConfig
     * @return
     */
    @SshBeforeScanDeviceEnv
    @Override
    public List<LLDPModel> getLLDPModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {

        // Starts as an empty list so the finally block can log a size and return a non-null list
        // even when a later step is skipped or throws.
        List<LLDPModel> lldpModelList = new ArrayList<>();
        try {
            // The credential and data type passed here are the same two values getFilePath uses,
            // which ties this run to the file read next.
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            // Putting the constant first also covers a null result, which falls to the else branch
            // and is logged as missing ssh parameters or plugin.
            if ("success".equals(result)) {
                String filePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                // A missing file leaves the list empty and is logged as no configuration
                // collected.
                if (com.valnevo.totems.whale.common.utils.FileUtils.fileIsExists(filePath)) {
                    String content = IOUtil.getFileContent(filePath, 0);
                    // Null or empty content skips the plugin lookup, so the list stays empty and
                    // only the size line is logged.
                    if (!StringUtils.isEmpty(content)) {
                        // The plugin is looked up only once content exists; any exception from the
                        // lookup or the parser is caught below and leaves the list empty.
                        DiscoverDevicePlugin devicePlugin = pluginSolverChooser.choose(snmpConnectConfig.getCredential().getPluginId());
                        lldpModelList = devicePlugin.getDeviceLldp(content);
                    }
                } else {
                    log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 lldp表时, 未采集到配置");
                }
            } else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 lldp表时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            // Logs with an empty message plus the stack trace; the exception does not reach the
            // caller because the finally block returns.
            log.error("", e);
        } finally {
            // Because the return sits inside finally, the method returns this list whether the try
            // block finished, skipped a step or threw.
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 lldp size " + lldpModelList.size());
            return lldpModelList;
        }
    }

    /**
     * 采集 端口表
     * @param deviceVendor
     * @param deviceType
     * @param acquisitionDataType
     * @param snmpConnectConfig
     * @return
     */
    @SshBeforeScanDeviceEnv
    @Override
    public Map<String, Object> getInterfaceInfo(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {

        // Stays empty if the run fails or the file is absent. It gets "interfaceList" whenever the
        // file exists, even as an empty list, and gets "interfaceMacMap" only when at least one
        // interface was parsed.
        Map<String, Object> result = new HashMap<>();
        try {
            List<InterfaceModel> interfaceModelList = new ArrayList<>();
            String contentResult = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            if ("success".equals(contentResult)) {
                String filePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                if (com.valnevo.totems.whale.common.utils.FileUtils.fileIsExists(filePath)) {
                    String content = IOUtil.getFileContent(filePath, 0);
                    // Logs the whole collected file at info level before parsing.
                    log.info(snmpConnectConfig.getIp() + ", ssh 采集端口表，采集的配置文件内容: " + content);
                    if (!StringUtils.isEmpty(content)) {
                        DiscoverDevicePlugin devicePlugin = pluginSolverChooser.choose(snmpConnectConfig.getCredential().getPluginId());
                        interfaceModelList = devicePlugin.getDeviceInterface(content);
                        log.info(snmpConnectConfig.getIp() + ", ssh 采集端口表: " + interfaceModelList);
                    }
                    // Put even when the content was empty, so callers can tell that the file
                    // existed but yielded no interfaces.
                    result.put("interfaceList", interfaceModelList);
                    log.info(snmpConnectConfig.getIp() + ", ssh 解析 interface size " + interfaceModelList.size());
                    if (!interfaceModelList.isEmpty()) {
                        // Keyed by list position and kept in key order; for example, three parsed
                        // interfaces give keys 0, 1 and 2, each mapped to that interface's
                        // physical address.
                        Map<Integer, String> interfaceMacMap = new TreeMap<>();
                        for (int i = 0; i < interfaceModelList.size(); i++) {
                            interfaceMacMap.put(i, interfaceModelList.get(i).getIfPhysAddress());
                        }
                        result.put("interfaceMacMap", interfaceMacMap);
                    }
                } else {
                    log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 端口表 时, 未采集到配置");
                }
            } else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 端口表 时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            // Returned from finally, so an exception thrown after "interfaceList" was put still
            // yields that partly filled map.
            return result;
        }
    }

    /**
     * 采集 arp表
     * @param deviceVendor
     * @param deviceType
     * @param acquisitionDataType
     * @param snmpConnectConfig
     * @return
     */
    @SshBeforeScanDeviceEnv
    @Override
    public List<ARPModel> getARPModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {

        List<ARPModel> arpListResult = new ArrayList<>();
        try {
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            if ("success".equals(result)) {
                // Same gate, path and read sequence as the LLDP method, with the ARP data type
                // deciding which file is read.
                String arpFilePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                if (com.valnevo.totems.whale.common.utils.FileUtils.fileIsExists(arpFilePath)) {
                    String content = IOUtil.getFileContent(arpFilePath, 0);
                    if (!StringUtils.isEmpty(content)) {
                        DiscoverDevicePlugin devicePlugin = pluginSolverChooser.choose(snmpConnectConfig.getCredential().getPluginId());
                        // The plugin's ARP parser produces the list, and it replaces the empty
                        // default only when parsing returns normally.
                        arpListResult = devicePlugin.getDeviceArp(content);
                    }
                } else {
                    log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 arp表 时, 未采集到配置");
                }
            } else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 arp表 时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 arp size " + arpListResult.size());
            return arpListResult;
        }
    }

    /**
     * 采集 IP路由表
     * @param deviceVendor
     * @param deviceType
     * @param acquisitionDataType
     * @param snmpConnectConfig
     * @return
     */
    @SshBeforeScanDeviceEnv
    @Override
    public List<IpRouteModel> getIpRouteList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {

        List<IpRouteModel> IpRouteModellList = new ArrayList<>();
        try {
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            if ("success".equals(result)) {
                String filePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                // Held in a local only for the branch below; the flow matches the other collecting
                // methods.
                boolean fileExists = com.valnevo.totems.whale.common.utils.FileUtils.fileIsExists(filePath);
                if (fileExists) {
                    String content = IOUtil.getFileContent(filePath, 0);
                    if (!StringUtils.isEmpty(content)) {
                        DiscoverDevicePlugin devicePlugin = pluginSolverChooser.choose(snmpConnectConfig.getCredential().getPluginId());
                        // The route parser's list replaces the default; if it throws, the empty
                        // default is what the finally block returns.
                        IpRouteModellList = devicePlugin.getDeviceRoute(content);
                    }
                } else {
                    log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 路由表 时, 未采集到配置");
                }
            } else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 路由表时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 route size " + IpRouteModellList.size());
            return IpRouteModellList;
        }
    }

    /**
     * 目前不支持
     * @param snmpConnectConfig
     * @return
     */
    @Override
    public List<IpAddrModel> getIpAddrList(SnmpConnectConfig snmpConnectConfig) {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    /**
     * 采集 mac转发表
     * @param deviceVendor
     * @param deviceType
     * @param acquisitionDataType
     * @param snmpConnectConfig
     * @return
     */
    @SshBeforeScanDeviceEnv
    @Override
    public List<MacAddrModel> getMacAddrList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {

        List<MacAddrModel> macAddrModelList = new ArrayList<>();
        try {
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            if ("success".equals(result)) {
                String filePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                if (com.valnevo.totems.whale.common.utils.FileUtils.fileIsExists(filePath)) {
                    String content = IOUtil.getFileContent(filePath, 0);
                    if (!StringUtils.isEmpty(content)) {
                        DiscoverDevicePlugin devicePlugin = pluginSolverChooser.choose(snmpConnectConfig.getCredential().getPluginId());
                        // The MAC forwarding parser runs only after a "success" run, an existing
                        // file and non-empty content, in that order.
                        macAddrModelList = devicePlugin.getDeviceMac(content);
                    }
                } else {
                    log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 mac转发表 时, 未采集到配置");
                }
            } else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 mac转发表时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 mac转发表 size " + macAddrModelList.size());
            return macAddrModelList;
        }
    }

    /**
     * 采集 cdp表
     * @param deviceVendor
     * @param deviceType
     * @param acquisitionDataType
     * @param snmpConnectConfig
     * @return
     */
    @SshBeforeScanDeviceEnv
    @Override
    public List<CdpModel> getCdpModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {

        List<CdpModel> cdpListResult = new ArrayList<>();
        try {
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            if ("success".equals(result)) {
                String filePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                if (com.valnevo.totems.whale.common.utils.FileUtils.fileIsExists(filePath)) {
                    String content = IOUtil.getFileContent(filePath, 0);
                    if (!StringUtils.isEmpty(content)) {
                        DiscoverDevicePlugin devicePlugin = pluginSolverChooser.choose(snmpConnectConfig.getCredential().getPluginId());
                        // The CDP parser's list replaces the empty default only when every earlier
                        // step passed.
                        cdpListResult = devicePlugin.getDeviceCdp(content);
                    }
                } else {
                    log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 cdp表 时, 未采集到配置");
                }
            } else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 cdp表时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 cdp size " + cdpListResult.size());
            return cdpListResult;
        }
    }

    /**
     * 采集端口表
     * @param deviceVendor
     * @param deviceType
     * @param acquisitionDataType
     * @param snmpConnectConfig
     * @return
     */
    @SshBeforeScanDeviceEnv
    @Override
    public List<InterfaceModel> getInterfaceModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {

        List<InterfaceModel> interfaceListResult = new ArrayList<>();
        try {
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            if ("success".equals(result)) {
                String intfFilePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                // No existence check comes before this read, so the result for a missing path
                // depends on getFileContent; any exception it throws ends in the catch block with
                // an empty list.
                String content = IOUtil.getFileContent(intfFilePath, 0);
                if (!StringUtils.isEmpty(content)) {
                    DiscoverDevicePlugin devicePlugin = pluginSolverChooser.choose(snmpConnectConfig.getCredential().getPluginId());
                    // Returns only the parsed list, without the index-to-address map that
                    // getInterfaceInfo builds from the same plugin call.
                    interfaceListResult = devicePlugin.getDeviceInterface(content);
                }
            } else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 interface表时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 interface size " + interfaceListResult.size());
            return interfaceListResult;
        }
    }


    @Override
    public String[] supports() {
        // Reports "ssh" as the single acquisition type this implementation handles.
        return new String[]{"ssh"};
    }

    private String getFilePath(SshAcquisitionCredential credential, String acquisitionDataType) {
        StringBuffer sb = new StringBuffer(credential.getPluginId());
        // Joins plugin id, host and device UUID with underscores, then adds one more underscore
        // before the dot. For example, plugin id "p1", host "h1", UUID "u1" and data type "arp"
        // give "p1_h1_u1_.arp.conf".
        sb.append("_").append(credential.getHost()).append("_").append(credential.getDeviceUuid()).append("_").append(".").append(acquisitionDataType).append(".conf");

        // File.separator inserts the platform separator, so with resultFilePath "/data" on Linux
        // the ARP example resolves to "/data/p1_h1_u1_.arp.conf"; a trailing separator in the
        // property would give a doubled one.
        return resultFilePath + File.separator + sb.toString();
    }
}
