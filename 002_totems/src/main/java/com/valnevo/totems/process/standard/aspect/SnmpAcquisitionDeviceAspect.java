/*
 * Before any method marked with SnmpBeforeScanDeviceEnv runs, this advice picks the MIB set for
 * the device's vendor. It then tops up, from the public MIB set, the one group that the requested
 * data type needs, and stores the result on the call's SnmpConnectConfig. The advised method must
 * take vendor, credential id, data type and config as its first four arguments, in that order.
 * Groups other than the one named by the data type are left as the chosen set holds them.
 */
package com.valnevo.totems.process.standard.aspect;

import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.config.HillStoneMibConfig;
import com.valnevo.totems.process.standard.config.HuaWeiMibConfig;
import com.valnevo.totems.process.standard.config.MibConfig;
import com.valnevo.totems.process.standard.config.PublicMibConfig;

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
 * @Description 不同厂商mib分离aop配置
 */
@Aspect
@Component
public class SnmpAcquisitionDeviceAspect {

    private static final Logger log = LoggerFactory.getLogger(SnmpAcquisitionDeviceAspect.class);

    @Autowired
    private PublicMibConfig publicMibConfig;

    @Autowired
    private HillStoneMibConfig hillStoneMibConfig;

    @Autowired
    private HuaWeiMibConfig huaWeiMibConfig;

    /**
     * Spring AOP uses this method only as the pointcut's name, so its body is not run when the
     * advice fires.
     */
    @Pointcut("@annotation(com.valnevo.totems.process.standard.annotation.SnmpBeforeScanDeviceEnv)")
    public void operationPoint() {
        log.debug("mib配置切换标记方法");
    }

    @Before("operationPoint()")
    public void beforeOperation(JoinPoint joinPoint) {
        Object[] objects = joinPoint.getArgs();
        // String.valueOf turns a null argument into the text "null", which is not empty, so a null
        // vendor goes to the default branch below.
        String deviceVendor = String.valueOf(objects[0]);
        String credentialUuid = String.valueOf(objects[1]);
        String acquisitionDataType = String.valueOf(objects[2]);
        // A fourth argument that is not a SnmpConnectConfig throws ClassCastException here, before
        // the advised method runs.
        SnmpConnectConfig config = (SnmpConnectConfig)objects[3];
        // This value is always replaced by one of the branches below.
        MibConfig mibConfig = config.getMibConfig();
        if (!StringUtils.isEmpty(deviceVendor)) {
            switch (deviceVendor) {
                // For hillstone and huawei the Spring-bound singleton itself is used, so any
                // public maps filled in below are written into that shared bean and remain there
                // for later calls.
                case "hillstone":
                    mibConfig = hillStoneMibConfig;
                    break;
                case "huawei":
                    mibConfig = huaWeiMibConfig;
                    break;
                default:
                    log.info(deviceVendor + " without private-mib config, use default public-mib");
                    // An unknown vendor gets a fresh, empty MibConfig, so the needed group always
                    // comes from the public set.
                    mibConfig = new MibConfig();
            }
        } else {
            log.info("no deviceVendor, use default public-mib");
            mibConfig = new MibConfig();
        }
        // 私有mib未配置的部分用公共mib补齐
        switch (acquisitionDataType) {
            case "system":
                if (mibConfig.getSystemMib().isEmpty()) {
                    mibConfig.setSystemMib(publicMibConfig.getSystemMib());
                }
                break;
            case "interface":
                // ipAddrMib comes along only when interfaceMib is empty, so a vendor with its own
                // interfaceMib keeps whatever ipAddrMib it has, even an empty one.
                if (mibConfig.getInterfaceMib().isEmpty()) {
                    mibConfig.setInterfaceMib(publicMibConfig.getInterfaceMib());
                    mibConfig.setIpAddrMib(publicMibConfig.getIpAddrMib());
                }
                break;
            case "lldp":
                if (mibConfig.getLldpMib().isEmpty()) {
                    mibConfig.setLldpMib(publicMibConfig.getLldpMib());
                }
                break;
            case "arp":
                if (mibConfig.getArpMib().isEmpty()) {
                    mibConfig.setArpMib(publicMibConfig.getArpMib());
                }
                break;
            case "route":
                if (mibConfig.getIpRouteMib().isEmpty()) {
                    mibConfig.setIpRouteMib(publicMibConfig.getIpRouteMib());
                }
                break;
            case "mac":
                // If either bridge map is empty, both are replaced, so the pair always comes from
                // the same source.
                if (mibConfig.getBridgeBasePortMib().isEmpty() || mibConfig.getBridgeTpFdbMib().isEmpty()) {
                    mibConfig.setBridgeBasePortMib(publicMibConfig.getBridgeBasePortMib());
                    mibConfig.setBridgeTpFdbMib(publicMibConfig.getBridgeTpFdbMib());
                }
                break;
            // An unrecognised data type only logs, and the chosen set is stored unchanged.
            default:
                log.info("超出mib配置定义范围");
                break;

        }
        // The advised method receives this same config object, so it reads the MIB set chosen
        // here.
        config.setMibConfig(mibConfig);

    }



}
