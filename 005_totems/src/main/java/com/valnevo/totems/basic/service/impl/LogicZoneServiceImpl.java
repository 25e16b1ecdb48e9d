/*
 * Maintains logical zones as MySQL rows (zone, subnets, linked devices, business-zone link), each
 * mirrored by a folder in a remote service reached through WhaleFolderClient. Creating a zone
 * makes the remote folder first, and its id and version become the zone's uuid and version before
 * any row is written. Updating checks every linked device, updates the folder with the stored
 * version, then replaces the subnet and device rows. Deleting removes the folders and then the
 * rows. Listing pages the zone query with PageHelper and flags zones whose linked devices no
 * longer exist.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.dao.mysql.BusinessZoneLogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneDeviceMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.dao.mysql.NodeMapper;
import com.valnevo.totems.basic.dto.BusinessZoneLogicZoneDto;
import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.basic.dto.LogicZoneModifyDto;
import com.valnevo.totems.basic.dto.LogicZoneSearchDto;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneLogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneDeviceEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.basic.entity.mysql.NodeEntity;
import com.valnevo.totems.basic.request.LogicZoneModifyRequest;
import com.valnevo.totems.basic.service.LogicZoneService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.common.utils.IdGen;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.StringUtils;
import com.valnevo.totems.risk.alarm.dao.mysql.ZoneAccessListMapper;
import com.valnevo.totems.whale.baseapi.dto.FolderAddDto;
import com.valnevo.totems.whale.baseapi.dto.FolderUpdateDto;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.FolderRO;
import com.valnevo.totems.whale.baseapi.ro.SubnetUuidListRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleFolderClient;
import com.valnevo.totems.whale.baseapi.service.WhaleSubnetObjectClient;
import com.alibaba.fastjson.JSONObject;
import com.github.dozermapper.core.Mapper;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class LogicZoneServiceImpl implements LogicZoneService {
    protected Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private Mapper dozerMapper;
    @Resource
    private LogicZoneMapper logicZoneDao;
    @Resource
    private LogicZoneSubnetMapper logicZoneSubnetDao;
    @Resource
    private LogicZoneDeviceMapper logicZoneDeviceDao;
    @Resource
    private BusinessZoneLogicZoneMapper businessZoneLogicZoneDao;
    @Resource
    private NodeMapper nodeDao;
    @Resource
    private ZoneAccessListMapper zoneAccessListDao;
    @Resource
    private WhaleFolderClient whaleFolderClient;
    @Resource
    private WhaleDeviceObjectClient whaleDeviceObjectClient;
    @Resource
    private WhaleSubnetObjectClient whaleSubnetObjectClient;
    @Autowired
    private LogClientSimple logClientSimple;

    @Override
    public int findCount() {
        return logicZoneDao.getAllNum();
    }

    @Override
    public LogicZoneEntity findName(String id) {
        // Same lookup as getByZoneUuid: it returns the whole zone entity, not only its name.
        return logicZoneDao.getByZoneUuid(id);
    }

    @Override
    public List<LogicZoneDto> findExistingLogicZoneListByBusinessZoneUuid(String businessZoneUuid) {
        return logicZoneDao.findExistingLogicZoneListByBusinessZoneUuid(businessZoneUuid);
    }

    @Override
    public List<LogicZoneDto> findOptionalLogicZoneListByBusinessZoneUuid(String businessZoneUuid) {
        return logicZoneDao.findOptionalLogicZoneListByBusinessZoneUuid(businessZoneUuid);
    }

    @Override
    public LogicZoneEntity getByZoneUuid(String zoneUuid) {
        return logicZoneDao.getByZoneUuid(zoneUuid);
    }

    @Override
    public LogicZoneModifyDto getLogicZoneModifyDtoByZoneUuid(String zoneUuid) {
        LogicZoneEntity entity = logicZoneDao.getByZoneUuid(zoneUuid);
        LogicZoneModifyDto modifyDto = new LogicZoneModifyDto();
        dozerMapper.map(entity, modifyDto);
        BusinessZoneLogicZoneDto businessZoneLogicZoneDto = businessZoneLogicZoneDao.getDtoByZoneUuid(zoneUuid);
        modifyDto.setBusinessZoneUuid(businessZoneLogicZoneDto.getBusinessZoneUuid());
        modifyDto.setBusinessZoneName(businessZoneLogicZoneDto.getBusinessZoneName());
        List<LogicZoneDeviceEntity> deviceEntityList = logicZoneDeviceDao.findByZoneUuid(zoneUuid);
        // Maps device uuid to device name so each subnet can show its device. A duplicate device
        // uuid keeps the last name, and a subnet whose device is not linked to this zone gets a
        // null name.
        Map<String, String> deviceMap = new HashMap<>();
        for (LogicZoneDeviceEntity logicZoneDeviceEntity : deviceEntityList) {
            deviceMap.put(logicZoneDeviceEntity.getDeviceUuid(), logicZoneDeviceEntity.getDeviceName());
        }
        List<LogicZoneSubnetEntity> subnetEntityList = logicZoneSubnetDao.findByZoneUuid(zoneUuid);
        for (LogicZoneSubnetEntity logicZoneSubnetEntity : subnetEntityList) {
            logicZoneSubnetEntity.setDeviceName(deviceMap.get(logicZoneSubnetEntity.getDeviceUuid()));
        }
        modifyDto.setLogicZoneDeviceEntityList(deviceEntityList);
        modifyDto.setLogicZoneSubnetEntityList(subnetEntityList);
        return modifyDto;
    }

    @Override
    public PageInfo<LogicZoneDto> listLogicZone(LogicZoneSearchDto searchZone, int pageNum, int pageSize) {
        if(searchZone!=null && StringUtils.isNotBlank(searchZone.getSubnetIp())){
            if(IpUtils.isIP(searchZone.getSubnetIp()) || IpUtils.isIPRange(searchZone.getSubnetIp())
                    || IpUtils.isIPSegment(searchZone.getSubnetIp())){
                SubnetUuidListRO subnetUuidListRO = whaleSubnetObjectClient.getSubnetUuidList(searchZone.getSubnetIp());
                if(subnetUuidListRO!=null && subnetUuidListRO.getSuccess() && subnetUuidListRO.getData()!=null && subnetUuidListRO.getData().size() > 0){
                    searchZone.setSubnetUuids(subnetUuidListRO.getData());
                }
            }
            // no subnet matches the searched IP, so no zone can match
            if(searchZone.getSubnetUuids()==null || searchZone.getSubnetUuids().size() == 0){
                List<LogicZoneDto> list = new ArrayList<>();
                return new PageInfo<>(list);
            }

        }
        // PageHelper pages the next mapper query run on this thread, so startPage must stay
        // directly before listLogicZone. Any other query placed between them would be paged
        // instead.
        PageHelper.startPage(pageNum, pageSize);
        List<LogicZoneDto> list = logicZoneDao.listLogicZone(searchZone);
        if(list==null){
            list = new ArrayList<>();
        }
        // PageInfo is built from the paged list, so it carries the total count and page numbers of
        // the zone query.
        PageInfo<LogicZoneDto> pageInfo = new PageInfo<>(list);
        // Each zone's deviceInfo is a JSON array of device entries. All device uuids on the
        // current page are gathered so their existence is checked in one query rather than one per
        // zone.
        List<String> uuids = new ArrayList<>();
        for(LogicZoneDto logicZoneDto: pageInfo.getList()){
            String deviceInfo = logicZoneDto.getDeviceInfo();
            if (StringUtils.isBlank(deviceInfo)) {
                continue;
            }
            List<LogicZoneDeviceEntity> logicZoneDeviceEntityList = JSONObject.parseArray(deviceInfo, LogicZoneDeviceEntity.class);
            for (LogicZoneDeviceEntity logicZoneDeviceEntity : logicZoneDeviceEntityList) {
                uuids.add(logicZoneDeviceEntity.getDeviceUuid());
            }
        }
        // mark zones whose linked devices no longer exist
        if(!Collections3.isEmpty(uuids)){
            // Uuids missing from this result are treated as deleted devices.
            List<String> deviceUuids = nodeDao.getUuidsByUuids(uuids);
            if (!Collections3.isEmpty(deviceUuids)) {
                for (LogicZoneDto logicZoneDto : pageInfo.getList()) {
                    String deviceInfo = logicZoneDto.getDeviceInfo();
                    if (StringUtils.isBlank(deviceInfo)) {
                        continue;
                    }
                    List<LogicZoneDeviceEntity> logicZoneDeviceEntityList = JSONObject.parseArray(deviceInfo, LogicZoneDeviceEntity.class);
                    for (LogicZoneDeviceEntity logicZoneDeviceEntity : logicZoneDeviceEntityList) {
                        // One missing device is enough to flag its zone. The flag is only ever set
                        // to true here, never cleared.
                        if (!deviceUuids.contains(logicZoneDeviceEntity.getDeviceUuid())){
                            logicZoneDto.setDeviceDelete(true);
                        }
                    }
                }
            }else {
                // When none of the gathered devices exist, every zone on the page is flagged,
                // including zones whose deviceInfo is blank.
                for (LogicZoneDto logicZoneDto : pageInfo.getList()) {
                    logicZoneDto.setDeviceDelete(true);
                }
            }
        }
        return pageInfo;
    }

    @Override
    public List<Map<String, String>> listAllLogicZone() {
    	// Unpaged list of every zone, reduced to maps with the keys "zoneName" and "zoneUuid".
    	List<LogicZoneEntity> list = logicZoneDao.listAllZone();

    	List<Map<String, String>> objects = Lists.newArrayList();
    	for (LogicZoneEntity zone : list) {
             Map<String, String> m = Maps.newHashMap();
             m.put("zoneName", zone.getZoneName());
             m.put("zoneUuid", zone.getZoneUuid());
             
             objects.add(m);
		}
		return objects;
    }

    @Override
    public PageInfo<LogicZoneDto> listLogicZoneAndSubnets(String deviceUuid, int pageNum, int pageSize) {
        // The paging applies only to listLogicZone. The subnet queries in the loop run after it
        // and are not paged, and they issue one extra query per zone on the page.
        PageHelper.startPage(pageNum, pageSize);
        LogicZoneSearchDto searchZone = new LogicZoneSearchDto();
        searchZone.setDeviceUuid(deviceUuid);
        List<LogicZoneDto> list = logicZoneDao.listLogicZone(searchZone);
        if(!Collections3.isEmpty(list)) {
            for(LogicZoneDto zone : list) {
                zone.setSubnetList(logicZoneSubnetDao.listLogicZoneSubnet(zone.getZoneUuid()));
            }
        }
        return new PageInfo<>(list);
    }

    @Override
    public int getZoneNameNum(String uuid, String zoneName) {
        return logicZoneDao.getZoneNameNum(uuid, zoneName);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public ReturnT addLogicZone(LogicZoneModifyRequest logicZone, String userName) {
        try {
            FolderAddDto folderAddDto = new FolderAddDto();
            folderAddDto.setName(logicZone.getZoneName());
            folderAddDto.setDescription(logicZone.getRemark());
            List<String> subnetUuids = new ArrayList<>();
            // The folder is created already holding the requested subnets, identified by their
            // uuids.
            for(LogicZoneSubnetEntity subnetEntity: logicZone.getLogicZoneSubnetEntityList()){
                subnetUuids.add(subnetEntity.getSubnetUuid());
            }
            folderAddDto.setIncludeSubnetUuids(subnetUuids.toArray(new String[0]));
            FolderRO folderRO = whaleFolderClient.addWhaleFolder(folderAddDto);
            if (folderRO == null) {
                String errmsg = "新增安全域失败：whale创建安全域失败";
                logger.error(errmsg);
                return new ReturnT(-1, errmsg);
            }
            // Subnet rows take the new folder id as zone uuid before the batch insert.
            for(LogicZoneSubnetEntity subnetEntity: logicZone.getLogicZoneSubnetEntityList()){
                subnetEntity.setZoneUuid(folderRO.getId());
            }
            for(LogicZoneDeviceEntity logicZoneDeviceEntity: logicZone.getLogicZoneDeviceEntityList()){
                // Each device link row gets a fresh uuid, and its name, type, vendor and alias are
                // copied from the current node record rather than taken from the request.
                logicZoneDeviceEntity.setUuid(IdGen.uuid());
                logicZoneDeviceEntity.setZoneUuid(folderRO.getId());
                NodeEntity node = nodeDao.getByUuid(logicZoneDeviceEntity.getDeviceUuid());
                if (node == null) {
                    // A missing node aborts the creation. The folder just created is deleted
                    // remotely so it is not left without a zone row.
                    whaleFolderClient.deleteWhaleFolder(folderRO.getId());
                    String errmsg = "新增安全域失败，连接设备不存在，请修改后提交！";
                    logger.error(errmsg);
                    return new ReturnT(-1, errmsg);
                }
                logicZoneDeviceEntity.setDeviceName(node.getDeviceName());
                logicZoneDeviceEntity.setDeviceType(node.getType());
                logicZoneDeviceEntity.setVendorName(node.getVendorName());
                logicZoneDeviceEntity.setDeviceAlias(node.getDescription());
            }
            LogicZoneEntity logicZoneEntity = new LogicZoneEntity();
            dozerMapper.map(logicZone, logicZoneEntity);
            // A request without a status creates the zone with status 1.
            if(logicZoneEntity.getZoneStatus()==null){
                logicZoneEntity.setZoneStatus((byte)1);
            }
            logicZoneEntity.setZoneUuid(folderRO.getId());
            logicZoneEntity.setVersion(folderRO.getVersion());
            logicZoneEntity.setCreateTime(new Date());
            BusinessZoneLogicZoneEntity businessZoneLogicZoneEntity = new BusinessZoneLogicZoneEntity();
            businessZoneLogicZoneEntity.setUuid(IdGen.uuid());
            businessZoneLogicZoneEntity.setZoneUuid(folderRO.getId());
            String businessZoneUuid = logicZone.getBusinessZoneUuid();
            // A blank or "0" business zone uuid is stored as "-1". Example: "" becomes "-1", "0"
            // becomes "-1", and any other value is kept.
            if (StringUtils.isBlank(businessZoneUuid) || "0".equals(businessZoneUuid)) {
                businessZoneUuid = "-1";
            }
            businessZoneLogicZoneEntity.setBusinessZoneUuid(businessZoneUuid);
            int num = logicZoneDao.addLogicZone(logicZoneEntity);
            // Link, subnet and device rows are written only when the zone row insert reports at
            // least one row.
            if (num > 0) {
                businessZoneLogicZoneDao.insert(businessZoneLogicZoneEntity);
                logicZoneSubnetDao.batchAddLogicZoneSubnet(logicZone.getLogicZoneSubnetEntityList());
                logicZoneDeviceDao.bulkInsert(logicZone.getLogicZoneDeviceEntityList());
            }
        }catch (Exception e){
            logger.error("逻辑安全域insert", e);
            // The exception is caught here, so @Transactional would not see it. Marking the
            // transaction rollback-only is what undoes the rows already inserted in this call.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(),BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "新增逻辑安全域【"+logicZone.getZoneName()+"】失败。");
            return ReturnT.FAIL;
        }
        // Success and failure are both written to the business log at INFO level, with the zone
        // name.
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(),BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "新增逻辑安全域【"+logicZone.getZoneName()+"】成功。");
        return ReturnT.SUCCESS;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public ReturnT updateLogicZone(LogicZoneModifyRequest logicZone, String userName) {
        try {
            LogicZoneEntity zoneEntity = logicZoneDao.getLogicZoneByZoneUuid(logicZone.getZoneUuid());
            if(zoneEntity == null){
                String errmsg = "修改安全域失败：安全域不存在";
                logger.error(errmsg);
                return new ReturnT(-1, errmsg);
            }
            // Every linked device must exist in whale and as a node record before anything is
            // changed. The first missing one aborts the update, and its name is shown when the node
            // record still has it.
            for(LogicZoneDeviceEntity logicZoneDeviceEntity: logicZone.getLogicZoneDeviceEntityList()){
                // A device passes only when the remote device lookup succeeds and a node row
                // exists. The check comes before the folder update, so a bad device leaves both
                // sides unchanged.
                DeviceRO deviceRO = whaleDeviceObjectClient.getDeviceROByUuid(logicZoneDeviceEntity.getDeviceUuid());
                NodeEntity node = nodeDao.getByUuid(logicZoneDeviceEntity.getDeviceUuid());
                if (deviceRO == null || !deviceRO.getSuccess() || node == null) {
                    String errmsg;
                    if(node != null){
                        errmsg = "修改安全域失败，连接设备："+ node.getDeviceName() +" 不存在，请修改后提交！";
                    }else {
                        errmsg = "修改安全域失败，连接设备不存在，请修改后提交！";
                    }

                    logger.error(errmsg);
                    return new ReturnT(-1, errmsg);
                }
            }
            FolderUpdateDto folderUpdateDto = new FolderUpdateDto();
            folderUpdateDto.setId(logicZone.getZoneUuid());
            folderUpdateDto.setName(logicZone.getZoneName());
            // The version comes from the stored zone row and is sent with the folder update. The
            // version returned by the folder service is then saved on the zone at the update
            // below.
            folderUpdateDto.setVersion(zoneEntity.getVersion());
            folderUpdateDto.setDescription(logicZone.getRemark());
            List<String> subnetUuids = new ArrayList<>();
            for(LogicZoneSubnetEntity subnetEntity: logicZone.getLogicZoneSubnetEntityList()){
                subnetUuids.add(subnetEntity.getSubnetUuid());
            }
            folderUpdateDto.setIncludeSubnetUuids(subnetUuids.toArray(new String[0]));
            FolderRO folderRO = whaleFolderClient.updateWhaleFolder(folderUpdateDto);
            if (folderRO == null) {
                String errmsg = "修改安全域失败：whale修改安全域失败";
                logger.error(errmsg);
                return new ReturnT(-1, errmsg);
            }
            for(LogicZoneSubnetEntity subnetEntity: logicZone.getLogicZoneSubnetEntityList()){
                subnetEntity.setZoneUuid(logicZone.getZoneUuid());
            }
            for(LogicZoneDeviceEntity logicZoneDeviceEntity: logicZone.getLogicZoneDeviceEntityList()){
                // Device links from the request that already have a uuid keep it across the delete
                // and reinsert. Newly added devices get a fresh one.
                if(StringUtils.isBlank(logicZoneDeviceEntity.getUuid())) {
                    logicZoneDeviceEntity.setUuid(IdGen.uuid());
                }
                logicZoneDeviceEntity.setZoneUuid(logicZone.getZoneUuid());
                // The node was already confirmed to exist for this device in the validation loop
                // above.
                NodeEntity node = nodeDao.getByUuid(logicZoneDeviceEntity.getDeviceUuid());
                logicZoneDeviceEntity.setDeviceName(node.getDeviceName());
                logicZoneDeviceEntity.setDeviceType(node.getType());
                logicZoneDeviceEntity.setVendorName(node.getVendorName());
                logicZoneDeviceEntity.setDeviceAlias(node.getDescription());
            }
            // Same "-1" rule for the business zone as in addLogicZone.
            String businessZoneUuid = logicZone.getBusinessZoneUuid();
            if (StringUtils.isBlank(businessZoneUuid) || "0".equals(businessZoneUuid)) {
                businessZoneUuid = "-1";
            }
            int num = logicZoneDao.updateLogicZone(logicZone.getZoneUuid(), logicZone.getZoneName(), logicZone.getSortId(), logicZone.getRemark(), folderRO.getVersion(),new Date());
            // When no zone row is updated, an error is returned and the link, subnet and device
            // rows are left as they were.
            if (num <= 0) {
                return new ReturnT(-1, "修改安全域失败");
            } else{
                businessZoneLogicZoneDao.updateBusinessZoneUuidByZoneUuid(businessZoneUuid, logicZone.getZoneUuid());
                List<String> zoneUuids = new ArrayList<>();
                zoneUuids.add(logicZone.getZoneUuid());
                // Subnets and device links are replaced, not merged: old rows are deleted by zone
                // uuid before the new ones are inserted. Reversing the order would delete the rows
                // just inserted.
                logicZoneSubnetDao.deleteByZoneUuids(zoneUuids);
                logicZoneDeviceDao.deleteByZoneUuid(logicZone.getZoneUuid());
                logicZoneSubnetDao.batchAddLogicZoneSubnet(logicZone.getLogicZoneSubnetEntityList());
                logicZoneDeviceDao.bulkInsert(logicZone.getLogicZoneDeviceEntityList());
            }
        }catch (Exception e){
            logger.error("逻辑安全域update", e);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            logClientSimple.addBusinessLog(LogLevel.INFO.getId(),BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "编辑逻辑安全域【"+logicZone.getZoneName()+"】失败。");
            return ReturnT.FAIL;
        }
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(),BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), "编辑逻辑安全域【"+logicZone.getZoneName()+"】成功。");
        return ReturnT.SUCCESS;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public int deleteLogicZone(List<String> zoneUuids) {
        for(String zoneUuid: zoneUuids){
            whaleFolderClient.deleteWhaleFolder(zoneUuid);
        }
        int num = logicZoneDao.deleteLogicZone(zoneUuids);
        if (num > 0) {
            logicZoneSubnetDao.deleteByZoneUuids(zoneUuids);
            logicZoneDeviceDao.deleteByZoneUuids(zoneUuids);
            businessZoneLogicZoneDao.deleteByZoneUuids(zoneUuids);
            zoneAccessListDao.deleteAccessWhiteListByZoneUuids(zoneUuids);
        }

        return num;
    }

    @Override
    public List<String> listZoneUuidByDeviceUuid(String deviceUuid) {
        return logicZoneDao.listZoneUuidByDeviceUuid(deviceUuid);
    }

    @Override
    public int updateLogicZoneStatus(int zoneStatus, String[] zoneUuids, int subnetStatus, String[] subnetUuids) {
        // The subnet status is applied only when the zone update changed at least one row,
        // subnetStatus is positive and subnet uuids are given. Example: subnetStatus 0 updates the
        // zones but leaves their subnets untouched.
        int num = logicZoneDao.updateLogicZoneStatus(zoneStatus, zoneUuids);
        if(num> 0 && subnetStatus > 0 && subnetUuids!=null && subnetUuids.length > 0) {
            logicZoneSubnetDao.updateLogicZoneSubnetStatus(subnetStatus, subnetUuids);
        }
       return num;
    }
}
