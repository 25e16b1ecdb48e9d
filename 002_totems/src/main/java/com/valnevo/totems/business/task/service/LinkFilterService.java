package com.valnevo.totems.business.task.service;

import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;
import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;

import java.util.List;

/**
 * 链路判定
 */
public interface LinkFilterService {

    /**
     * 校验设备是否跨层级
     * @param deviceLevel 设备层级
     * @param deviceLevelTag 设备层级标识，用“_”分隔，第二段为对端设备层级
     * @return
     */
    boolean acrossDeviceLevel(Integer deviceLevel, String deviceLevelTag);

    /**
     * 判定路由链路是否合法
     * @param domain 需要判定的三层链路
     * @param lldpLink 二层lldp链路
     * @return
     */
    boolean judgeRouteLink(DiscoverRouteLinkPO domain, List<DiscoverLldpLink> lldpLink);

    /**
     * 判定子网链路是否合法
     * @param domain 需要判定的三层链路
     * @param lldpLink 二层lldp链路
     * @param routeLink 路由链路
     * @return
     */
    boolean judgeSubnetLink(DiscoverSubnetLinkPO domain, List<DiscoverLldpLink> lldpLink, List<DiscoverRouteLinkPO> routeLink);

    /**
     * 是否是删除的链路
     * @param discoverLinkInfo 请求参数
     * @return true 是被删除的link，false 不是被删除的link
     */
    boolean isDeletedLink(DiscoverLinkInfo discoverLinkInfo);

    /**
     * 二层接口与lldp冲突
     */
    boolean isNotConflictAgainstLldp(List<DeviceInterface> deviceInterfaceList, DiscoverLinkInfo dlinkInfo);

    /**
     * HJ或JR设备之间没有子网链路
     */
    boolean HjOrJrSubnetLink(DiscoverDevice discoverDevice);
}
