/*
 * Collects link-aggregation details from network devices by running a Python script with the
 * device's SSH credential and parsing the result file. Each public method follows the same path:
 * return an empty result when the config has no credential, store the query value (aggregation
 * port, vlan or trunk) on the credential so it reaches the script's input, call configRunning, and
 * on "success" read the file named by getFilePath and pass its text to a plugin parser. Exceptions
 * raised inside that work are logged and swallowed, so callers get an empty list or empty string
 * rather than an error.
 */
package com.valnevo.totems.process.standard.service.impl;

import com.abtnetwords.totems.plugins.hillstone.stoneos.HillStoneStoneOSPolymerizationPortPlugin;
import com.valnevo.totems.common.signature.AliStringUtils;
import com.valnevo.totems.discover.process.standard.dto.LACPModel;
import com.valnevo.totems.plugins.cisco.ciscoSwitch.CiscoSwitchPolymerizationPortPlugin;
import com.valnevo.totems.plugins.five.FivePolymerizationPortPlugin;
import com.valnevo.totems.plugins.hw.sw.HwSwitchPolymerizationPortPlugin;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;
import com.valnevo.totems.process.standard.service.ExecutePythonService;
import com.valnevo.totems.process.standard.service.GetPolymerizationPortService;
import com.valnevo.totems.whale.common.utils.IOUtil;
import com.antbetworks.totems.plugins.infosec.balance.InfosecBalancePolymerizationPortPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class GetPolymerizationPortServiceImpl implements GetPolymerizationPortService {

    /**
     * Runs the collection script; each public method calls it once per lookup.
     */
    @Autowired
    private ExecutePythonService executePythonService;

    private static final Logger log = LoggerFactory.getLogger(GetPolymerizationPortServiceImpl.class);

    /**
     * getFilePath prefixes every result file name with this directory.
     */
    @Value("${acquisition.resultFilePath}")
    private String resultFilePath;

    @Override
    public List<LACPModel> getlacpModelListByPolymerizationPort(String deviceVendor, String acquisitionDataType , SnmpConnectConfig snmpConnectConfig, String polymerizationPort) {
        log.info("开始获取{} {} 聚合口信息，聚合口名：{}, SSH参数: {}", deviceVendor, acquisitionDataType, polymerizationPort, snmpConnectConfig);
        List<LACPModel> lacpListResult = new ArrayList<LACPModel>();
        try {
            if (null == snmpConnectConfig.getCredential()) {
                log.error("获取{} lacp聚合口信息，聚合口名：{}，无ssh参数", deviceVendor, polymerizationPort);
                return Collections.emptyList();
            }
            // Only a non-empty port overwrites the credential; otherwise it keeps whatever
            // polymerizationPort it already held, and that value is what the script receives. The
            // credential belongs to snmpConnectConfig, so the change outlives this call.
            if (!AliStringUtils.isEmpty(polymerizationPort)) {
                snmpConnectConfig.getCredential().setPolymerizationPort(polymerizationPort);
            }
            // configRunning returns "fail" when the credential is absent, the script file is
            // missing or the run throws, so the else branch below covers all of these.
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(),acquisitionDataType);
            if ("success".equals(result)){
                String lacpFilePath = getFilePath(snmpConnectConfig.getCredential(),acquisitionDataType);
                // Empty content skips parsing and leaves the empty list built above.
                String content = IOUtil.getFileContent(lacpFilePath,0);
                if (!StringUtils.isEmpty(content)){
                    if ("hillstone".equals(deviceVendor)) {
                        HillStoneStoneOSPolymerizationPortPlugin hillStoneStoneOSPolymerizationPortPlugin = new HillStoneStoneOSPolymerizationPortPlugin();
                        lacpListResult = hillStoneStoneOSPolymerizationPortPlugin.getDeviceLacp(content);
                    } else if ("cisco".equals(deviceVendor)) {
                        CiscoSwitchPolymerizationPortPlugin ciscoSwitchPolymerizationPortPlugin = new CiscoSwitchPolymerizationPortPlugin();
                        lacpListResult = ciscoSwitchPolymerizationPortPlugin.getDeviceLacp(content);
                    } else if ("f5".equals(deviceVendor)){
                        FivePolymerizationPortPlugin fivePolymerizationPortPlugin = new FivePolymerizationPortPlugin();
                        lacpListResult = fivePolymerizationPortPlugin.getDeviceLacp(content);
                    }
                }
            }else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 {} lacp, 无ssh参数或无对应解析插件", deviceVendor);
            }
        } catch (Exception e) {
            // An exception from the script call, the file read or a parser is logged, and the
            // method returns the list as it stood, which is empty because a parser's result is
            // assigned last.
            log.error("",e);
        } finally {
            // Runs on every exit path, including the early return for a missing credential.
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 {} lacp size: {}", deviceVendor, lacpListResult.size());
        }
        return lacpListResult;
    }

    @Override
    public List<String> getPhysicalPortByAggregationPort(String deviceVendor, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig, String aggregationPort) {
        log.info("-------开始获取{}聚合口[{}]下物理口信息------", deviceVendor, aggregationPort);
        List<String> physicalPortByAggrPort = new ArrayList<>();
        try {
            if (null == snmpConnectConfig.getCredential()) {
                log.error("获取{}聚合口[{}]下物理口信息, 无ssh参数", deviceVendor, aggregationPort);
                return Collections.emptyList();
            }
            if (!AliStringUtils.isEmpty(aggregationPort)) {
                snmpConnectConfig.getCredential().setPolymerizationPort(aggregationPort);
            }
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(),acquisitionDataType);
            if ("success".equals(result)){
                String arpFilePath = getFilePath(snmpConnectConfig.getCredential(),acquisitionDataType);
                String content = IOUtil.getFileContent(arpFilePath,0);
                if (!StringUtils.isEmpty(content)){
                    if ("infosec".equals(deviceVendor)) {
                        InfosecBalancePolymerizationPortPlugin infosecBalancePolymerizationPortPlugin = new InfosecBalancePolymerizationPortPlugin();
                        physicalPortByAggrPort = infosecBalancePolymerizationPortPlugin.getPhysicalPortByAggrPort(content);
                    } else if ("huawei".equals(deviceVendor)) {
                        HwSwitchPolymerizationPortPlugin hwSwitchPolymerizationPortPlugin = new HwSwitchPolymerizationPortPlugin();
                        physicalPortByAggrPort = hwSwitchPolymerizationPortPlugin.getPhysicalPortByAggrPort(content);
                    }
                }
            }else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 {}物理口{}, 无ssh参数或无对应解析插件", deviceVendor, aggregationPort);
            }
        } catch (Exception e) {
            log.error("",e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 {}物理口{} size ", deviceVendor, aggregationPort+physicalPortByAggrPort.size());
        }
        return physicalPortByAggrPort;
    }

    @Override
    public List<String> getTrunkByVlan(String acquisitionDataType, SnmpConnectConfig snmpConnectConfig, String vlan) {
        log.info("-------华为开始获取Vlan[{}]下的trunk-------", vlan);
        List<String> trunklist = new ArrayList<>();
        try {
            if (null == snmpConnectConfig.getCredential()) {
                log.error("获取华为获取Vlan[{}]下的trunk, 无ssh参数", vlan);
                return Collections.emptyList();
            }
            if (!AliStringUtils.isEmpty(vlan)) {
                snmpConnectConfig.getCredential().setVlan(vlan);
            }
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(),acquisitionDataType);
            if ("success".equals(result)){
                String arpFilePath = getFilePath(snmpConnectConfig.getCredential(),acquisitionDataType);
                String content = IOUtil.getFileContent(arpFilePath,0);
                if (!StringUtils.isEmpty(content)){
                    HwSwitchPolymerizationPortPlugin hwSwitchPolymerizationPortPlugin = new HwSwitchPolymerizationPortPlugin();
                    trunklist = hwSwitchPolymerizationPortPlugin.getTrunkByVlan(content);
                }
            }else {
                log.info(snmpConnectConfig.getIp() + ", ssh 解析 华为vlan{}下的trunk, 无ssh参数或无对应解析插件", vlan);
            }
        } catch (Exception e) {
            log.error("",e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 华为vlan{}下的trunk size ", vlan+trunklist.size() );
        }
        return trunklist;
    }

    @Override
    public String getDeviceNameByTrunk(String acquisitionDataType, SnmpConnectConfig snmpConnectConfig, String trunk) {
        log.info("-------华为开始获取trunk[{}]下的设备名-------", trunk);
        String deviceName = "";
        try {
            if (null == snmpConnectConfig.getCredential()) {
                log.error("获取华为trunk[{}]下的设备名， 无ssh参数", trunk);
                return deviceName;
            }
            if (!AliStringUtils.isEmpty(trunk)) {
                snmpConnectConfig.getCredential().setPolymerizationPort(trunk);
            }
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(),acquisitionDataType);
            if ("success".equals(result)){
                String arpFilePath = getFilePath(snmpConnectConfig.getCredential(),acquisitionDataType);
                String content = IOUtil.getFileContent(arpFilePath,0);
                if (!StringUtils.isEmpty(content)){
                    HwSwitchPolymerizationPortPlugin hwSwitchPolymerizationPortPlugin = new HwSwitchPolymerizationPortPlugin();
                    deviceName = hwSwitchPolymerizationPortPlugin.getDeviceNameByTrunk(content);
                }
            }else {
                log.info(snmpConnectConfig.getIp() + ", ssh 解析 华为trunk{}下的deviceName, 无ssh参数或无对应解析插件", trunk);
            }
        } catch (Exception e) {
            log.error("",e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 华为trunk{}下的设备名为：{} ", trunk,deviceName );
        }
        return deviceName;
    }

    /**
     * Builds pluginId_host_uuid_.type.conf under resultFilePath; for plugin p1, host h1, uuid u1
     * and type lacp the name is p1_h1_u1_.lacp.conf. Callers pass the same credential and data
     * type they just gave configRunning, so the name is built from the same values as that run.
     */
    private String getFilePath(SshAcquisitionCredential credential, String acquisitionDataType){
        StringBuffer sb = new StringBuffer(credential.getPluginId());
        sb.append("_")
            .append(credential.getHost())
            .append("_")
            .append(credential.getDeviceUuid())
            .append("_")
            .append(".")
            .append(acquisitionDataType).append(".conf");
        return resultFilePath + File.separator + sb.toString();
    }

}
