/*
 * Before any method marked with SshBeforeScanDeviceEnv runs, this advice builds SSH login details
 * for the target device and attaches them to the call's SnmpConnectConfig. It finds the discovered
 * device by the config's IP, then the stored credential by that device's credential id. If either
 * lookup finds nothing, it returns and leaves the config as it was. The advised method must pass
 * vendor, device type code, credential id and config as its first four arguments.
 */
package com.valnevo.totems.process.standard.aspect;

import com.valnevo.totems.business.device.entity.DeviceCredential;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.service.DeviceSshDataService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.discover.common.utils.Encodes;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * @Description 获取ssh账号信息
 */
@Aspect
@Component
public class SshAcquisitionDeviceAspect {

    private static final Logger log = LoggerFactory.getLogger(SshAcquisitionDeviceAspect.class);

    @Autowired
    private DiscoverDeviceService deviceService;

    @Autowired
    private DeviceSshDataService sshDataService;

    @Pointcut("@annotation(com.valnevo.totems.process.standard.annotation.SshBeforeScanDeviceEnv)")
    public void operationPoint() {
        log.debug("ssh配置切换标记方法");
    }

    @Before("operationPoint()")
    public void beforeOperation(JoinPoint joinPoint) {
        Object[] objects = joinPoint.getArgs();
        String deviceVendor = String.valueOf(objects[0]);
        String deviceType = String.valueOf(objects[1]);
        String credentialUuid = String.valueOf(objects[2]);
        SnmpConnectConfig config = (SnmpConnectConfig)objects[3];

        // The device is matched by the config's IP, not by the credential id argument.
        DiscoverDevice discoverDevice = deviceService.getDiscoverDeviceByIpAddress(config.getIp());
        if (null == discoverDevice) {
            return;
        }
        // The credential is fetched with the id stored on the discovered device.
        DeviceCredential sshData = sshDataService.getSshData(discoverDevice.getCredentialUuid());
        if (null == sshData) {
            return;
        }

        SshAcquisitionCredential credential = new SshAcquisitionCredential();
        if (null != discoverDevice) {
            credential.setDeviceUuid(discoverDevice.getDeviceUuid());
            credential.setHost(discoverDevice.getIpAddress());
        }
        credential.setLoginName(sshData.getLoginName());
        if (!StringUtils.isEmpty(sshData.getLoginPassword())) {
            // The stored password goes through Encodes.decodeBase64Key only when it is non-empty;
            // otherwise loginPassword stays unset.
            credential.setLoginPassword(Encodes.decodeBase64Key(sshData.getLoginPassword()));
        }
        // The port is fixed at 22 for every device.
        credential.setPort(22);
        // Vendor "huawei" with type "3" gives "huawei-switch"; an unmatched type gives "huawei-"
        // with a trailing dash.
        String pluginId = deviceVendor + "-" + getDeviceTypeName(deviceType);
        credential.setPluginId(pluginId);
        credential.setCommType("SSH");
        config.setCredential(credential);
    }

    /**
     * Maps the numeric type codes "0" to "3" to names and returns "" for anything else, including
     * the text "null" produced from a null argument.
     */
    private String getDeviceTypeName (String type) {
        String deviceTypeName = "";
        if (!StringUtils.isEmpty(type)) {
            switch (type) {
                case "0":
                    deviceTypeName = "firewall";
                    break;
                case "1":
                    deviceTypeName = "route";
                    break;
                case "2":
                    deviceTypeName = "balancing";
                    break;
                case "3":
                    deviceTypeName = "switch";
                    break;
                default:
                    log.info("ssh采集时，设备类型未匹配");
                    break;
            }
        }
        return deviceTypeName;
    }
}
