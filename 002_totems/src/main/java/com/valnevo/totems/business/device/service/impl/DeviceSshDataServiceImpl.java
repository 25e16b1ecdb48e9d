package com.valnevo.totems.business.device.service.impl;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SCPClient;

import com.valnevo.totems.business.device.dao.mysql.DeviceSshDataMapper;
import com.valnevo.totems.business.device.dao.mysql.DiscoverDeviceMapper;
import com.valnevo.totems.business.device.dao.mysql.DiscoverPluginDictMapper;
import com.valnevo.totems.business.device.dto.DeviceSshDataDTO;
import com.valnevo.totems.business.device.entity.DeviceCredential;
import com.valnevo.totems.business.device.entity.DeviceSshData;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.entity.DiscoverPluginDict;
import com.valnevo.totems.business.device.service.DeviceSshDataService;
import com.valnevo.totems.common.ReturnResult;
import com.valnevo.totems.common.signature.AliStringUtils;
import com.valnevo.totems.common.signature.ReturnT;
import com.valnevo.totems.discover.common.utils.CmdUtils;
import com.valnevo.totems.discover.common.utils.FileUtils;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.github.dozermapper.core.Mapper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * @Description: 网络设备服务实现类
 */
@Service
@EnableScheduling
public class DeviceSshDataServiceImpl implements DeviceSshDataService {

    private final static Logger log = LoggerFactory.getLogger(DeviceSshDataServiceImpl.class);

    @Autowired
    private DeviceSshDataMapper sshDataMapper;
    @Autowired
    private DiscoverDeviceMapper discoverDeviceMapper;
    @Autowired
    private Mapper dozerMapper;

    @Autowired
    private DiscoverPluginDictMapper pluginDictMapper;

    @Value("${deviceInfo.sshData.hostIp}")
    private String hostIp;

    @Value("${deviceInfo.sshData.loginName}")
    private String loginName;

    @Value("${deviceInfo.sshData.jarDir}")
    private String jarDir;

    @Value("${deviceInfo.sshData.deviceInfoDir}")
    private String deviceInfoDir;

    @Value("${deviceInfo.sshData.localDeviceInfoDir}")
    private String localDeviceInfoDir;

    @Override
    public ReturnResult addSshData(String deviceUuid, String credentialUuid) {
        DiscoverDevice device = discoverDeviceMapper.selectByPrimaryKey(deviceUuid);
        if (device == null) {
            return new ReturnResult<>(500, "设备信息不存在");
        } else {
            // Only links the credential uuid to the device; the credential's existence is not
            // checked.
            device.setCredentialUuid(credentialUuid);
            discoverDeviceMapper.updateByPrimaryKeySelective(device);
            return ReturnResult.SUCCESS;
        }
    }

    @Override
    public ReturnResult updateSshData(DeviceSshDataDTO sshDataDTO) {
        if (StringUtils.isEmpty(sshDataDTO.getUuid())) {
            return new ReturnResult<>(500, "参数uuid不能为空");
        }
        DeviceSshData sshData = sshDataMapper.selectByPrimaryKey(sshDataDTO.getUuid());
        if (sshData == null) {
            return new ReturnResult<>(500, "连接参数不存在");
        }
        // Copies the DTO's fields onto the loaded row so the update keeps its primary key.
        dozerMapper.map(sshDataDTO, sshData);
        sshDataMapper.updateByPrimaryKeySelective(sshData);
        return ReturnResult.SUCCESS;
    }

    @Override
    public void updateSshDataByIp(DeviceSshDataDTO sshDataDTO) {
        log.info("开始通过ip更新sshdata信息");
        DiscoverDevice discoverDevice = discoverDeviceMapper.selectDiscoverDeviceByIpAddress(sshDataDTO.getHost());
        DeviceSshDataDTO deviceSshDataDTO = new DeviceSshDataDTO();
        // When no device matches the IP, deviceUuid stays unset; type 1 and port 22 are fixed.
        if (!ObjectUtils.isEmpty(discoverDevice)){
            log.info("查到的设备信息为：{}",discoverDevice.toString());
            deviceSshDataDTO.setDeviceUuid(discoverDevice.getDeviceUuid());

        }else {
            log.info("根据ip:{}未查到对应设备",sshDataDTO.getHost());
        }
        deviceSshDataDTO.setHost(sshDataDTO.getHost());
        deviceSshDataDTO.setUsername(sshDataDTO.getUsername());
        deviceSshDataDTO.setType(1);
        deviceSshDataDTO.setPort(22);
        log.info("需要更新的设备信息为：{}",deviceSshDataDTO);
        // the host's existing type-1 row is updated, otherwise a new one is added
        DeviceSshData sshData = sshDataMapper.selectSshDataByDeviceUuidAndType(null, sshDataDTO.getHost(), 1);
        deviceSshDataDTO.setUuid(sshData == null ? IdGenerator.uuid() : sshData.getUuid());
        if (sshData == null) {
            sshDataMapper.insertSelective(dozerMapper.map(deviceSshDataDTO, DeviceSshData.class));
        } else {
            sshDataMapper.updateByPrimaryKeySelective(dozerMapper.map(deviceSshDataDTO, DeviceSshData.class));
        }
    }

    @Override
    public ReturnResult getCredentialByDeviceUuid(String deviceUuid) {
        if (StringUtils.isEmpty(deviceUuid)) {
            return new ReturnResult<>(500, "参数不能为空");
        }
        DiscoverDevice device = discoverDeviceMapper.selectByPrimaryKey(deviceUuid);
        if (null == device) {
            return new ReturnResult<>(500, "设备不存在");
        } else {
            // The content may be null when the device has no matching credential.
            DeviceCredential credential = sshDataMapper.selectCredentialByUuid(device.getCredentialUuid());
            ReturnResult resultData = ReturnResult.SUCCESS;
            resultData.setContent(credential);
            return resultData;
        }
    }

    @Override
    public ReturnResult deleteSshData(String uuid, Integer type) {
        if (StringUtils.isEmpty(uuid) || type == null) {
            return new ReturnResult<>(500, "参数不能为空");
        }
        DeviceSshData sshData = sshDataMapper.selectByPrimaryKey(uuid);
        if (sshData == null) {
            return new ReturnResult<>(500, "连接参数不存在");
        }
        // Existence is checked by uuid alone, but deletion also needs type; a mismatched type
        // still returns SUCCESS.
        sshDataMapper.deleteByUuidAndType(uuid, type);
        return ReturnResult.SUCCESS;
    }
    @Override
    public DeviceCredential getSshData(String credentialUuid) {
        if (StringUtils.isEmpty(credentialUuid)) {
            return null;
        }
        return sshDataMapper.selectCredentialByUuid(credentialUuid);
    }


    @Override
    public Map<String,List<DiscoverPluginDict>> getPluginDict() {
        List<DiscoverPluginDict> listAllDict = pluginDictMapper.selectAll();
        // groupingBy rejects a null key, so a dictionary row with no vendor throws
        // NullPointerException. No rows gives an empty map.
        return listAllDict.stream().collect(Collectors.groupingBy(pluginDict->pluginDict.getVendor()));
    }

    @Override
    public void getDeviceSshDataByScp() {
        try {
            log.info("开始通过scp获取低权用户");
            // Runs the jar at jarDir with hostIp and loginName as arguments; any thrown exception
            // is caught and logged, so the scheduled task still goes on to read the info file.
            ReturnT<List<String>> execute = CmdUtils.execute(String.format("java -jar %s %s %s",jarDir,hostIp,loginName));
            log.info("执行jar包返回：{}",execute.toString());
            // Only a zero exit code is used. Otherwise nothing is copied and the previously
            // fetched file, if any, is read.
            if (execute.getCode() == 0){
                List<String> lineList = execute.getData();
                for (String line : lineList) {
                    if (!line.contains("passwd")) {
                        continue;
                    }
                    log.info("执行jar包返回结果中包含passwd关键字");
                    // the password is the text after the last ':' of the line
                    String passwd = line.substring(line.lastIndexOf(":") + 1).trim();
                    // Runs once per passwd line, so every such line triggers its own
                    // connect-and-copy attempt.
                    scpFile(passwd);
                }
            }
        }catch (Exception e){
            log.info("",e);
        }
    }


    @Override
    public void updateSshDataByInfoFile() {
        try {
            log.info("开始读取设备信息文件,目录为{}",localDeviceInfoDir + "devicesinfo.cfg");
            // Plain concatenation, so localDeviceInfoDir must end with a path separator.
            File file = new File(localDeviceInfoDir + "devicesinfo.cfg");
            List<String> stringList  = FileUtils.readLines(file, "UTF-8");
            int i = 1 ;
            for (String line : stringList) {
                log.info("第{}行信息：{}",i,line);
                i ++ ;
                // fields are separated by '|': the first is the host IP, the ninth the low-privilege user name
                String[] split = line.split("\\|");
                // An empty line splits to [""], which the host check below skips.
                String hostIp = split[0];
                log.info("hostIp:{}", hostIp);
                if (AliStringUtils.isEmpty(hostIp)) {
                    log.info("hostIp不能为空");
                    continue;
                }
                // Lines with fewer than nine fields are skipped so the remaining lines are still
                // processed.
                if (split.length < 9) {
                    log.info("第{}行字段不足", i - 1);
                    continue;
                }
                String username = split[8];
                log.info("低权用户名为:{}", username);
                DeviceSshDataDTO deviceSshDataDTO = new DeviceSshDataDTO();
                deviceSshDataDTO.setHost(hostIp);
                deviceSshDataDTO.setUsername(username);
                updateSshDataByIp(deviceSshDataDTO);
            }
        } catch (IOException e) {
            log.info("",e);
        }
    }

    @Override
    @Scheduled(cron = "${deviceInfo.sshData.cron}")
    public void executeUpdateSshDataByScp() {
        log.info("----------开始sshData定时任务！---------");
        // Order matters: the copy fetches devicesinfo.cfg before it is read.
        getDeviceSshDataByScp();
        updateSshDataByInfoFile();
    }

    public void scpFile(String password){
        Connection conn = new Connection(hostIp);
        log.info("开始scp文件");
        try {
            conn.connect();
            boolean isAuthenticated = conn.authenticateWithPassword(loginName, password);
            if (!isAuthenticated) {
                // Authentication failure is thrown as IOException so it reaches the same logging
                // handler as connection errors.
                throw new IOException("Authentication failed.文件scp到数据服务器时发生异常");
            }

            SCPClient client = new SCPClient(conn);

            // Copies the remote deviceInfoDir into localDeviceInfoDir, where
            // updateSshDataByInfoFile reads it.
            client.get(deviceInfoDir,localDeviceInfoDir);
            conn.close();
        } catch (IOException e) {
            log.info("文件scp到数据服务器时发生异常");
            log.info("",e);
        } finally {
            conn.close();
        }
        log.info("scp文件结束");
    }
}
