/*
 * Declares subnet and interface lookups for logic zones. Results come back as LogicZoneSubnetDto
 * lists, device zone data as ZoneDataRO, or bare subnet UUID strings.
 */
package com.valnevo.totems.basic.service;

import com.valnevo.totems.basic.dto.LogicZoneSubnetDto;
import com.valnevo.totems.whale.baseapi.ro.ZoneDataRO;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface LogicZoneSubnetService {

    /**
     * 获取逻辑区域下属的网段
     * @param uuid
     * @return
     */
    List<LogicZoneSubnetDto> listLogicZoneSubnet(String uuid);

    /**
     * Paged overload of listLogicZoneSubnet; its first argument accepts an IP, a domain or a UUID,
     * and its paging values are boxed Integer.
     */
    PageInfo<LogicZoneSubnetDto> listLogicZoneSubnet(String ipOrDomainOrUuid, String name, Integer pageNum, Integer pageSize);
    /**
     * The boolean flag tells whether zoneUuid is read as a business zone UUID.
     */
    List<LogicZoneSubnetDto> getDeviceSubnet(String zoneUuid, boolean isBusinessZoneUuid);
    List<LogicZoneSubnetDto> getDeviceInterface(String zoneUuid);
    List<ZoneDataRO> listDeviceZone(String businessZoneUuid, String logicZoneName);
    List<LogicZoneSubnetDto> listDeviceZoneSubnet(String businessZoneUuid, String logicZoneName);
    List<LogicZoneSubnetDto> listDeviceZoneInterface(String businessZoneUuid, String logicZoneName);
    List<String> listSubnetUuidByZoneUuid(String zoneUuid);
    List<String> findSubnetUuidListByBusinessZoneUuid(String businessZoneUuid);
    /**
     * List form of the method above, taking several business zone UUIDs in one call.
     */
    List<String> findSubnetUuidListByBusinessZoneUuidList(List<String> businessZoneUuid);
}
