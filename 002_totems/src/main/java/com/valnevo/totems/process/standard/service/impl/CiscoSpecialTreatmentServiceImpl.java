/*
 * Runs an SSH acquisition script for a Cisco switch and parses the saved output into 7k, 2k or CDP
 * models. Each public method asks ExecutePythonService.configRunning to run the script for the
 * credential and data type. Only when the answer is "success" does it read the result file, whose
 * name getFilePath builds from that same credential and type, and pass any non-empty text to a new
 * CiscoSwitchForSpeiclTreatmentPlugin parser. The script therefore has to write its output under
 * acquisition.resultFilePath, using exactly that name, before the file is read. Exceptions from
 * the run, the read or the parse are caught, and the list built so far is returned.
 */
package com.valnevo.totems.process.standard.service.impl;

import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.Cisco2kModel;
import com.valnevo.totems.discover.process.standard.dto.Cisco7kModel;
import com.valnevo.totems.plugins.cisco.ciscoSwitch.CiscoSwitchForSpeiclTreatmentPlugin;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.annotation.SshBeforeScanDeviceEnv;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;
import com.valnevo.totems.process.standard.service.CiscoSpecialTreatmentService;
import com.valnevo.totems.process.standard.service.ExecutePythonService;
import com.valnevo.totems.whale.common.utils.IOUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CiscoSpecialTreatmentServiceImpl implements CiscoSpecialTreatmentService {

    private static final Logger log = LoggerFactory.getLogger(CiscoSpecialTreatmentServiceImpl.class);

    @Autowired
    private ExecutePythonService executePythonService;

    /**
     * Directory that holds the script result files; getFilePath puts it in front of every file
     * name it builds.
     */
    @Value("${acquisition.resultFilePath}")
    private String resultFilePath;

    @Override
    @SshBeforeScanDeviceEnv
    public List<Cisco7kModel> get7kModelList(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        // Starts as an empty list, so the finally block always has a size to log and a list to
        // return, even when nothing is parsed or an exception is caught.
        List<Cisco7kModel> k7ListResult = new ArrayList<>();
        try {
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            // Any answer other than "success", including null, skips the file read and only logs.
            if ("success".equals(result)){
                String arpFilePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                String content = IOUtil.getFileContent(arpFilePath, 0);
                // An empty or null file body leaves the result empty without creating a parser.
                if (!StringUtils.isEmpty(content)){
                    CiscoSwitchForSpeiclTreatmentPlugin ciscoSwitchForSpeiclTreatmentPlugin = new CiscoSwitchForSpeiclTreatmentPlugin();
                    k7ListResult = ciscoSwitchForSpeiclTreatmentPlugin.get7kModelList(content);
                }
            }else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 7k表时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 7k size " + k7ListResult.size());
            // Returning from finally discards any exception thrown above. The caller gets the list
            // as it stood, which stays empty unless parsing finished.
            return k7ListResult;
        }
    }

    /**
     * Follows the same run, read and parse sequence as get7kModelList, but the text is parsed with
     * get2kModelListBy5k into 2k models.
     */
    @Override
    @SshBeforeScanDeviceEnv
    public List<Cisco2kModel> get2kModelListFrom5k(String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        List<Cisco2kModel> k2ListResult = new ArrayList<>();
        try {
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            if ("success".equals(result)){
                String arpFilePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                String content = IOUtil.getFileContent(arpFilePath, 0);
                if (!StringUtils.isEmpty(content)){
                    CiscoSwitchForSpeiclTreatmentPlugin ciscoSwitchForSpeiclTreatmentPlugin = new CiscoSwitchForSpeiclTreatmentPlugin();
                    k2ListResult = ciscoSwitchForSpeiclTreatmentPlugin.get2kModelListBy5k(content);
                }
            }else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 5k表时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 5k表得到的2k model size " + k2ListResult.size());
            // As in get7kModelList, this return in finally hands back the list as it stands
            // whatever happened in the try block.
            return k2ListResult;
        }
    }

    @Override
    public List<CdpModel> getCdpModelBy2kInfo(String deviceNumber, String deviceVendor, String deviceType, String acquisitionDataType, SnmpConnectConfig snmpConnectConfig) {
        List<CdpModel> cdpModelList = new ArrayList<>();
        try {
            log.info("2k设备number为：{}", deviceNumber);
            if (!StringUtils.isEmpty(deviceNumber)){
                // Mutates the caller's credential object, so the number stays set after this call.
                // An empty or null deviceNumber leaves any earlier value in place.
                snmpConnectConfig.getCredential().setCisco2kNumber(deviceNumber);
            }
            String result = executePythonService.configRunning(snmpConnectConfig.getCredential(), acquisitionDataType);
            if ("success".equals(result)){
                String arpFilePath = getFilePath(snmpConnectConfig.getCredential(), acquisitionDataType);
                String content = IOUtil.getFileContent(arpFilePath, 0);
                if (!StringUtils.isEmpty(content)){
                    CiscoSwitchForSpeiclTreatmentPlugin ciscoSwitchForSpeiclTreatmentPlugin = new CiscoSwitchForSpeiclTreatmentPlugin();
                    cdpModelList = ciscoSwitchForSpeiclTreatmentPlugin.getCdpModelBy2kInfo(content);
                }
            }else {
                log.info(snmpConnectConfig.getIp() + ", ssh 采集解析 2k表时, 无ssh参数或无对应解析插件");
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            log.info(snmpConnectConfig.getIp() + ", ssh 解析 2k表得到的cdp model size " + cdpModelList.size());
            // Returns the possibly empty CDP list even when the run or the parse threw.
            return cdpModelList;
        }
    }

    /**
     * Builds resultFilePath/pluginId_host_uuid_.type.conf. For example, plugin "cisco-switch",
     * host "h1", uuid "u1" and type "mac" give resultFilePath/cisco-switch_h1_u1_.mac.conf.
     */
    private String getFilePath(SshAcquisitionCredential credential, String acquisitionDataType){
        StringBuffer sb = new StringBuffer(credential.getPluginId());
        sb.append("_").append(credential.getHost())
                .append("_").append(credential.getDeviceUuid())
                .append("_.").append(acquisitionDataType).append(".conf");
        return resultFilePath + File.separator + sb.toString();
    }
}
