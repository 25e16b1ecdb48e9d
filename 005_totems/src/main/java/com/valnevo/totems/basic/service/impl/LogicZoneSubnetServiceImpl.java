/*
 * Builds LogicZoneSubnetDto lists by joining logic-zone/subnet relation rows from the MySQL
 * mappers with live device, zone, interface and subnet data from the Whale clients. Most methods
 * follow the same path: get rows or interfaces, then call getSubnetObject for each subnet UUID and
 * copy name, address and mask from the first SubnetRO returned. Some methods drop subnets already
 * bound in the relation table (listLogicZoneSubnetUuid) and keep each subnet UUID only once. The
 * paged listing depends on PageHelper.startPage running directly before its mapper query. No state
 * is kept between calls apart from the injected mappers and clients.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.dto.LogicZoneSubnetDto;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.service.LogicZoneSubnetService;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.InterfacesRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetListRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetRO;
import com.valnevo.totems.whale.baseapi.ro.ZoneDataRO;
import com.valnevo.totems.whale.baseapi.ro.ZoneRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleSubnetObjectClient;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 逻辑安全域子网关系接口实现类
 */
@Service
public class LogicZoneSubnetServiceImpl implements LogicZoneSubnetService{
    
    /**
     * Source of the stored relation rows, and of the full list of already-bound subnet UUIDs that
     * some methods exclude.
     */
    @Resource
    private LogicZoneSubnetMapper logicZoneSubnetDao;
    
    /**
     * Used only to check that the zone exists before its subnets are listed.
     */
    @Resource
    private LogicZoneMapper logicZoneDao;
    
    /**
     * Supplies device interfaces and zones; the listing methods call it once per row, so each row
     * costs one remote lookup.
     */
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;
    
    /**
     * Subnet lookups by UUID; every caller reads only the first element of the returned data.
     */
    @Autowired
    private WhaleSubnetObjectClient whaleSubnetObjectClient;

    /**
     * Returns null, not an empty list, when no logic zone has this UUID. Otherwise each stored row
     * gets its interface name from the device interface whose IPv4 subnet UUID matches the row,
     * and its subnet name and IP type from the subnet lookup. If a lookup finds nothing, the row
     * keeps whatever values the mapper gave it for those fields.
     */
    @Override
    public List<LogicZoneSubnetDto> listLogicZoneSubnet(String zoneUuid) {
        LogicZoneEntity logicZone = logicZoneDao.getLogicZoneByZoneUuid(zoneUuid);
        if (logicZone != null){
            List<LogicZoneSubnetDto> subnetDtoList = logicZoneSubnetDao.listLogicZoneSubnet(zoneUuid);
            for (LogicZoneSubnetDto subnetDto : subnetDtoList){
                List<InterfacesRO> interfacesROs = whaleDeviceObjectClient.getDeviceInterfacesRO(subnetDto.getDeviceUuid());
                if (!Collections3.isEmpty(interfacesROs)){
                    for (InterfacesRO interfaces : interfacesROs){
                        // equals is called on the row's subnet UUID, so a row with a null subnet
                        // UUID throws a NullPointerException here; break keeps the first matching
                        // interface only.
                        if (subnetDto.getSubnetUuid().equals(interfaces.getIp4SubnetUuid())){
                            subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                            break;
                        }
                    }
                }
                SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(subnetDto.getSubnetUuid());
                if (subnetListRO != null && !Collections3.isEmpty(subnetListRO.getData())){
                    subnetDto.setSubnetName(subnetListRO.getData().get(0).getName());
                    // The type is set to "IP4" only when the subnet lookup succeeds, since
                    // matching here uses only the IPv4 subnet UUID.
                    subnetDto.setIpType("IP4");
                }
            }
            return subnetDtoList;
        }else {
            // Callers must handle null for an unknown zone.
            return null;
        }
    }

    /**
     * Paged form of the listing, with rows filtered by ipAddress through listLogicZoneSubnet2;
     * enrichment and the null result for an unknown zone are the same as in the unpaged method.
     */
    @Override
    public PageInfo<LogicZoneSubnetDto> listLogicZoneSubnet(String zoneUuid, String ipAddress, Integer pageNum, Integer pageSize) {
        LogicZoneEntity logicZone = logicZoneDao.getLogicZoneByZoneUuid(zoneUuid);
        if (logicZone != null){
            // startPage applies to the next query on this thread, so the zone lookup must stay
            // before it and nothing may run between it and the mapper call, or the wrong query
            // would be paged.
            PageHelper.startPage(pageNum,pageSize);
            List<LogicZoneSubnetDto> subnetDtoList = logicZoneSubnetDao.listLogicZoneSubnet2(zoneUuid, ipAddress);
            // Page totals come from the query result before enrichment; the loop below changes the
            // same DTO objects the page holds, so the returned page shows the filled-in fields.
            PageInfo<LogicZoneSubnetDto> subnetDtoPageInfo = new PageInfo<>(subnetDtoList);
            for (LogicZoneSubnetDto subnetDto : subnetDtoList){
                List<InterfacesRO> interfacesROs = whaleDeviceObjectClient.getDeviceInterfacesRO(subnetDto.getDeviceUuid());
                if (!Collections3.isEmpty(interfacesROs)){
                    for (InterfacesRO interfaces : interfacesROs){
                        if (subnetDto.getSubnetUuid().equals(interfaces.getIp4SubnetUuid())){
                            subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                            break;
                        }
                    }
                }
                SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(subnetDto.getSubnetUuid());
                if (subnetListRO != null && !Collections3.isEmpty(subnetListRO.getData())){
                    subnetDto.setSubnetName(subnetListRO.getData().get(0).getName());
                    subnetDto.setIpType("IP4");
                }
            }
            return subnetDtoPageInfo;
        }else {
            return null;
        }
    }

    /**
     * Lists distinct IPv4 subnets on a device's interfaces. With filterResult true, subnets
     * already in the relation table are skipped. Example: eth0 and eth1 on S1, eth2 on S2, and S2
     * already bound: the result is one S1 entry named after eth0, and S2 is dropped. With
     * filterResult false, S2 is included.
     */
    @Override
    public List<LogicZoneSubnetDto> getDeviceSubnet(String deviceUuid, boolean filterResult) {
        List<InterfacesRO> interfacesROs = whaleDeviceObjectClient.getDeviceInterfacesRO(deviceUuid);
        List<LogicZoneSubnetDto> subnetDtoList = new ArrayList<>();
        if (!Collections3.isEmpty(interfacesROs)){
            // Tracks UUIDs already seen. Each UUID is recorded before the filter check, so a
            // filtered subnet is also treated as seen and is not looked up again.
            List<String> onlySubnetUuids = new ArrayList<>();
            // Read once per call, whether or not filtering is on.
            List<String> subnetUuids = logicZoneSubnetDao.listLogicZoneSubnetUuid();
            for (InterfacesRO interfaces : interfacesROs){
                if (AliStringUtils.areNotEmpty(interfaces.getIp4SubnetUuid()) && !onlySubnetUuids.contains(interfaces.getIp4SubnetUuid())){
                    onlySubnetUuids.add(interfaces.getIp4SubnetUuid());
                    if (filterResult && !Collections3.isEmpty(subnetUuids) && subnetUuids.contains(interfaces.getIp4SubnetUuid())){
                        continue;
                    }
                    SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(interfaces.getIp4SubnetUuid());
                    if (subnetListRO != null && !Collections3.isEmpty(subnetListRO.getData())){
                        SubnetRO subnetRO = subnetListRO.getData().get(0);
                        // Subnets that lack a base address or mask length give no entry.
                        if (StringUtils.isAnyBlank(subnetRO.getIp4BaseAddress(),subnetRO.getIp4MaskLength())){
                            continue;
                        }
                        LogicZoneSubnetDto subnetDto = new LogicZoneSubnetDto();
                        subnetDto.setSubnetUuid(interfaces.getIp4SubnetUuid());
                        // Address and mask come from the subnet record (its base address), not
                        // from the interface's own address as in getDeviceInterface.
                        subnetDto.setIpAddress(subnetRO.getIp4BaseAddress());
                        subnetDto.setMaskLength(subnetRO.getIp4MaskLength());
                        subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                        subnetDto.setSubnetName(subnetListRO.getData().get(0).getName());
                        subnetDtoList.add(subnetDto);
                    }
                }
            }
        }
        return subnetDtoList;
    }

    /**
     * Returns one entry per interface of the first device in the response, with no deduplication
     * and no filtering against bound subnets. An interface with an IPv4 subnet UUID is resolved
     * through IPv4 only; IPv6 is tried only when that UUID is empty.
     */
    @Override
    public List<LogicZoneSubnetDto> getDeviceInterface(String deviceUuid) {
        DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(deviceUuid);
        List<LogicZoneSubnetDto> subnetDtoList = new ArrayList<>();
        // Any missing level (null device, empty data, no interfaces) gives an empty list, not
        // null.
        if (deviceRO != null && !Collections3.isEmpty(deviceRO.getData()) && !Collections3.isEmpty(deviceRO.getData().get(0).getInterfaces())){
            for (InterfacesRO interfaces : deviceRO.getData().get(0).getInterfaces()){
                if (AliStringUtils.areNotEmpty(interfaces.getIp4SubnetUuid())){
                    SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(interfaces.getIp4SubnetUuid());
                    if (subnetListRO != null && !Collections3.isEmpty(subnetListRO.getData())){
                        SubnetRO subnetRO = subnetListRO.getData().get(0);
                        if (StringUtils.isAnyBlank(subnetRO.getIp4BaseAddress(),subnetRO.getIp4MaskLength())){
                            // A failed lookup or blank subnet fields skip the interface entirely,
                            // unlike an interface with no subnet at all, which still gets a
                            // name-only entry below.
                            continue;
                        }
                        LogicZoneSubnetDto subnetDto = new LogicZoneSubnetDto();
                        subnetDto.setSubnetUuid(interfaces.getIp4SubnetUuid());
                        // The interface's own address and mask are used here, so two interfaces on
                        // one subnet yield two entries with different addresses.
                        subnetDto.setIpAddress(interfaces.getIp4Address());
                        subnetDto.setMaskLength(interfaces.getIp4MaskLength());
                        subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                        subnetDto.setSubnetName(subnetListRO.getData().get(0).getName());
                        subnetDtoList.add(subnetDto);
                    }
                }else if (AliStringUtils.areNotEmpty(interfaces.getIp6SubnetUuid())){
                    SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(interfaces.getIp6SubnetUuid());
                    if (subnetListRO != null && !Collections3.isEmpty(subnetListRO.getData())){
                        SubnetRO subnetRO = subnetListRO.getData().get(0);
                        if (StringUtils.isAnyBlank(subnetRO.getIp6BaseAddress(),subnetRO.getIp6MaskLength())){
                            continue;
                        }
                        LogicZoneSubnetDto subnetDto = new LogicZoneSubnetDto();
                        subnetDto.setSubnetUuid(interfaces.getIp6SubnetUuid());
                        subnetDto.setIpAddress(interfaces.getIp6Address());
                        subnetDto.setMaskLength(interfaces.getIp6MaskLength());
                        subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                        subnetDto.setSubnetName(subnetListRO.getData().get(0).getName());
                        subnetDtoList.add(subnetDto);
                    }
                }else {
                    // Interfaces with neither subnet UUID still appear, carrying only their name.
                    LogicZoneSubnetDto subnetDto = new LogicZoneSubnetDto();
                    subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                    subnetDtoList.add(subnetDto);
                }
            }
        }

        return subnetDtoList;
    }

    /**
     * Passes null for the last two client arguments. The response is read directly, so a null
     * ZoneRO throws a NullPointerException.
     */
    @Override
    public List<ZoneDataRO> listDeviceZone(String deviceUuid, String name) {
        ZoneRO zoneRO = whaleDeviceObjectClient.getDeviceObjectToZone(deviceUuid, name,null,null);
        return zoneRO.getData();
    }

    /**
     * Lists distinct IPv4 subnets on the interfaces of the device's zones, always excluding
     * subnets already bound in the relation table. Unlike getDeviceSubnet, there is no blank
     * check, so entries may carry empty base addresses or mask lengths.
     */
    @Override
    public List<LogicZoneSubnetDto> listDeviceZoneSubnet(String deviceUuid, String zoneUuid) {
        List<LogicZoneSubnetDto> subnetList = new ArrayList<>();
        // Any exception ends the scan and is passed on to the caller.
        try {
            ZoneRO zoneRO = whaleDeviceObjectClient.getDeviceZoneRO(deviceUuid, zoneUuid);
            List<ZoneDataRO> zoneDataROs = zoneRO.getData();
            if (!Collections3.isEmpty(zoneDataROs)){
                // Shared across all zones, so a subnet reached through interfaces in two zones is
                // listed once, under the first interface seen.
                List<String> onlySubnetUuids = new ArrayList<>();
                for (ZoneDataRO zoneDataRO :  zoneDataROs){
                    List<InterfacesRO> interfacesROs = zoneDataRO.getInterfaces();
                    if (!Collections3.isEmpty(interfacesROs)){
                        // Queried again for each zone that has interfaces; the result only differs
                        // if the table changes during the call.
                        List<String> subnetUuids = logicZoneSubnetDao.listLogicZoneSubnetUuid();
                        for (InterfacesRO interfaces : interfacesROs){
                            if (AliStringUtils.areNotEmpty(interfaces.getIp4SubnetUuid()) && !onlySubnetUuids.contains(interfaces.getIp4SubnetUuid())){
                                onlySubnetUuids.add(interfaces.getIp4SubnetUuid());
                                // The UUID is already marked as seen, so a bound subnet is skipped
                                // here and also for later interfaces.
                                if (!Collections3.isEmpty(subnetUuids) && subnetUuids.contains(interfaces.getIp4SubnetUuid())){
                                    continue;
                                }
                                SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(interfaces.getIp4SubnetUuid());
                                if (subnetListRO != null && !Collections3.isEmpty(subnetListRO.getData())){
                                    SubnetRO subnetRO = subnetListRO.getData().get(0);
                                    LogicZoneSubnetDto subnetDto = new LogicZoneSubnetDto();
                                    subnetDto.setSubnetUuid(interfaces.getIp4SubnetUuid());
                                    subnetDto.setIpAddress(subnetRO.getIp4BaseAddress());
                                    subnetDto.setMaskLength(subnetRO.getIp4MaskLength());
                                    subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                                    subnetDto.setSubnetName(subnetRO.getName());
                                    subnetList.add(subnetDto);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception is kept as the cause, so callers always receive an unchecked
            // IllegalStateException whatever was thrown.
            throw new IllegalStateException("Failed to list device zone subnets", e);
        }
        return subnetList;
    }
    /**
     * Lists one entry per interface across all zones returned for the device, with no
     * deduplication, no filtering against bound subnets and no blank checks. IPv4 takes precedence
     * over IPv6, and interfaces with neither keep only their name.
     */
    @Override
    public List<LogicZoneSubnetDto> listDeviceZoneInterface(String deviceUuid, String zoneUuid){
        List<LogicZoneSubnetDto> subnetList = new ArrayList<>();
        // Any exception ends the scan and is passed on to the caller.
        try {
            ZoneRO zoneRO = whaleDeviceObjectClient.getDeviceAllZoneRO(deviceUuid,zoneUuid);
            List<ZoneDataRO> zoneDataROs = zoneRO.getData();
            if (!Collections3.isEmpty(zoneDataROs)) {
                for ( ZoneDataRO zoneDataRO : zoneDataROs){
                    List<InterfacesRO> interfacesROs = zoneDataRO.getInterfaces();
                    if(!Collections3.isEmpty(interfacesROs)){
                        for(InterfacesRO interfaces : interfacesROs){
                            if(AliStringUtils.areNotEmpty(interfaces.getIp4SubnetUuid())){
                                SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(interfaces.getIp4SubnetUuid());
                                if(subnetListRO != null && !Collections3.isEmpty(subnetListRO.getData())){
                                    SubnetRO subnetRO = subnetListRO.getData().get(0);
                                    LogicZoneSubnetDto subnetDto = new LogicZoneSubnetDto();
                                    subnetDto.setSubnetUuid(interfaces.getIp4SubnetUuid());
                                    // Uses the interface's own address and mask rather than the
                                    // subnet base address used by listDeviceZoneSubnet.
                                    subnetDto.setIpAddress(interfaces.getIp4Address());
                                    subnetDto.setMaskLength(interfaces.getIp4MaskLength());
                                    subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                                    subnetDto.setSubnetName(subnetRO.getName());
                                    subnetList.add(subnetDto);
                                }
                            }else if(AliStringUtils.areNotEmpty(interfaces.getIp6SubnetUuid())){
                                SubnetListRO subnetListRO = whaleSubnetObjectClient.getSubnetObject(interfaces.getIp6SubnetUuid());
                                if(subnetListRO != null && !Collections3.isEmpty(subnetListRO.getData())){
                                    SubnetRO subnetRO = subnetListRO.getData().get(0);
                                    LogicZoneSubnetDto subnetDto = new LogicZoneSubnetDto();
                                    subnetDto.setSubnetUuid(interfaces.getIp6SubnetUuid());
                                    subnetDto.setIpAddress(interfaces.getIp6Address());
                                    subnetDto.setMaskLength(interfaces.getIp6MaskLength());
                                    subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                                    subnetDto.setSubnetName(subnetRO.getName());
                                    subnetList.add(subnetDto);
                                }
                            }else {
                                LogicZoneSubnetDto subnetDto = new LogicZoneSubnetDto();
                                subnetDto.setInterfaceName(interfaces.getDeviceInterfaceName());
                                subnetList.add(subnetDto);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // The cause is preserved, and the stack trace has already been printed before
            // rethrowing.
            throw new IllegalStateException("Failed to list device zone interfaces", e);
        }
        return subnetList;
    }

    /**
     * Delegates straight to the mapper and does not check that the zone exists, unlike
     * listLogicZoneSubnet.
     */
    @Override
    public List<String> listSubnetUuidByZoneUuid(String zoneUuid) {
        return this.logicZoneSubnetDao.listSubnetUuidByZoneUuid(zoneUuid);
    }
    
    /**
     * Delegates straight to the mapper with no enrichment from the Whale clients.
     */
    @Override
    public List<String> findSubnetUuidListByBusinessZoneUuid(String businessZoneUuid) {
        return logicZoneSubnetDao.findSubnetUuidListByBusinessZoneUuid(businessZoneUuid);
    }
    
    /**
     * Batch form of the lookup above; the whole list is passed to the mapper in a single call.
     */
    @Override
    public List<String> findSubnetUuidListByBusinessZoneUuidList(List<String> businessZoneUuidList) {
        return logicZoneSubnetDao.findSubnetUuidListByBusinessZoneUuidList(businessZoneUuidList);
    }
}
