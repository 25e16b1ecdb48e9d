package com.valnevo.totems.process.standard.service;

import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;

import java.util.List;

/**
 * @Description 处理聚合口类设备之间互连的工具类
 *
 */
public interface DisposePolymerizationPortService {

    /**
     *
     * @param localPortName
     * @param localDevice :本设备
     * @param peerDevice :peer端设备
     * @param remPortName :peer端设备上的端口名称（f5是原生端口名称或者trunk名称）
     * @return :返回值是需要保存的链路详情
     */

    // 特殊处理f5-cisco类设备之间模型互相对接聚合口
    List<DiscoverFilterLink> disposeF5CiscoPolymerizationPortLinkWhileLocalIsF5(String localPortName, DiscoverDevicePO localDevice, DiscoverDevicePO peerDevice, String remPortName);
}
