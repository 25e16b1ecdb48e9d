/*
 * Keeps zone and asset subnet data in step with a device when a sync message arrives as a map with
 * type, uuid and status entries. For type device it loads the zone links, zone subnets, zones,
 * asset IP subnets and asset IPs tied to the device uuid. A delete status removes the link and
 * subnet rows and writes two business log entries. An update status fetches the device's current
 * interfaces from the device object client and deletes only the subnet rows no longer backed by an
 * interface. Exceptions raised inside are caught and logged rather than thrown to the caller.
 */
package com.valnevo.totems.basic.service.impl;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.basic.dao.mysql.AssetIpMapper;
import com.valnevo.totems.basic.dao.mysql.AssetIpSubnetMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneDeviceMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.dao.mysql.LogicZoneSubnetMapper;
import com.valnevo.totems.basic.entity.mysql.AssetIpEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIpSubnetEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneDeviceEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import com.valnevo.totems.basic.service.RiskDataSyncService;
import com.valnevo.totems.whale.baseapi.ro.InterfacesRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("riskDataSyncService")
@Aspect
public class RiskDataSyncServiceImpl implements RiskDataSyncService {

    private static Logger log = LoggerFactory.getLogger(RiskDataSyncServiceImpl.class);

    /**
     * Matched against the message's type entry; any other type falls to the default branch and is
     * only logged as an error.
     */
    public static final String DEVICE = "device";

    private final static String DELETE = "delete";
    private final static String UPDATE = "update";
    private final static String CREATE = "create";

    /**
     * Keys read from the incoming message map; a missing key yields null, and a null type makes
     * the switch throw NullPointerException, which the outer catch logs.
     */
    private final static String TYPE = "type";
    private final static String UUID = "uuid";
    private final static String STATUS = "status";

    /**
     * Writes the audit entry for each delete step at INFO level under the SYNTHESIZE_CONFIGURE
     * business log type.
     */
    @Autowired
    private LogClientSimple logClientSimple;

    @Resource
    private LogicZoneMapper logicZoneDao;

    @Resource
    private LogicZoneDeviceMapper logicZoneDeviceDao;

    @Resource
    private LogicZoneSubnetMapper logicZoneSubnetDao;

    @Resource
    private AssetIpMapper assetIpDao;

    @Resource
    private AssetIpSubnetMapper assetIpSubnetDao;

    /**
     * Queried only on update, to get the device's current interfaces, whose IPv4 subnet uuids
     * decide which stored subnet rows are still valid.
     */
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;

    @Override
    public void riskBasicConsumer(Map<String, String> map) throws Exception {
        // The whole body is wrapped so that any Exception from the lookups, the deletes or the
        // remote call is logged and swallowed.
        try {
            String type = map.get(TYPE);
            String uuid = map.get(UUID);
            String status = map.get(STATUS);
            log.info("数据的同步更新处理，处理类型：{}、uuid:{}、处理状态：{}", type, uuid, status);
            switch (type) {
                case DEVICE:
                    // All related rows are read before the status is checked. On delete, the
                    // logged counts are therefore the sizes before removal. On update, the stored
                    // subnet lists are compared against the device's live interfaces.
                    List<LogicZoneDeviceEntity> zoneDeviceList = logicZoneDeviceDao.findByDeviceUuid(uuid);
                    List<LogicZoneSubnetEntity> zoneSubnetList = logicZoneSubnetDao.findByDeviceUuid(uuid);
                    List<LogicZoneEntity> logicZoneList = logicZoneDao.findListByDeviceUuid(uuid);
                    // Zone names and, below, asset IPs are collected only to be embedded as JSON
                    // arrays in the log text; a null or empty lookup leaves an empty list, logged
                    // as [].
                    List<String> zoneNameList = new ArrayList<>();
                    if (logicZoneList != null && logicZoneList.size() > 0) {
                        for (LogicZoneEntity logicZoneEntity : logicZoneList) {
                            zoneNameList.add(logicZoneEntity.getZoneName());
                        }
                    }

                    List<AssetIpSubnetEntity> assetIpSubnetList = assetIpSubnetDao.findByDeviceUuid(uuid);
                    List<AssetIpEntity> assetIpList = assetIpDao.findListByDeviceUuid(uuid);
                    List<String> ipNameList = new ArrayList<>();
                    if (assetIpList != null && assetIpList.size() > 0) {
                        for (AssetIpEntity assetIpEntity : assetIpList) {
                            ipNameList.add(assetIpEntity.getIp());
                        }
                    }

                    // Delete removes the device's zone links and zone subnet rows, then its asset
                    // IP subnet rows; the zone and asset IP records themselves are not deleted
                    // here. Statuses other than delete and update do nothing beyond the reads
                    // above.
                    if (DELETE.equals(status)) {
                        logicZoneDeviceDao.deleteByDeviceUuid(uuid);
                        logicZoneSubnetDao.deleteByDeviceUuid(uuid);

                        String logInfo = "设备节点删除（设备UUID：" + uuid + "）>>自动同步删除逻辑安全域 "
                                + JSON.toJSONString(zoneNameList) + " 下关联的设备信息：总计" + zoneDeviceList.size()
                                + "条，关联的设备子网信息：总计" + zoneSubnetList.size() + "条";
                        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), logInfo + "，成功");

                        assetIpSubnetDao.deleteByDeviceUuid(uuid);
                        logInfo = "设备节点删除（设备UUID：" + uuid + "）>>自动同步删除资产 "
                                + JSON.toJSONString(ipNameList) + " 下关联的设备子网信息：总计"
                                + assetIpSubnetList.size() + "条";
                        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), logInfo + "，成功");

                    } else if (UPDATE.equals(status)) {
                        // Each interface contributes its IPv4 subnet uuid; the set drops repeats,
                        // so two interfaces in the same subnet count once.
                        List<InterfacesRO> interfacesROs = whaleDeviceObjectClient.getDeviceInterfacesRO(uuid);
                        Set<String> newSubnetUuidSet = new HashSet<>();
                        for (InterfacesRO interfaces : interfacesROs) {
                            newSubnetUuidSet.add(interfaces.getIp4SubnetUuid());
                        }

                        // A stored subnet is invalid when its uuid is absent from the live set.
                        // Example: interfaces give {S1, S2} and the zone subnets are S1, S3, S3,
                        // so the invalid set is {S3} and one uuid is deleted.
                        Set<String> invalidZoneSubnetUuidSet = new HashSet<>();
                        for (LogicZoneSubnetEntity logicZoneSubnetEntity : zoneSubnetList) {
                            if (!newSubnetUuidSet.contains(logicZoneSubnetEntity.getSubnetUuid())) {
                                invalidZoneSubnetUuidSet.add(logicZoneSubnetEntity.getSubnetUuid());
                            }
                        }

                        Set<String> invalidIpSubnetUuidSet = new HashSet<>();
                        for (AssetIpSubnetEntity assetIpSubnetEntity : assetIpSubnetList) {
                            if (!newSubnetUuidSet.contains(assetIpSubnetEntity.getSubnetUuid())) {
                                invalidIpSubnetUuidSet.add(assetIpSubnetEntity.getSubnetUuid());
                            }
                        }

                        List<String> deleteInvalidZoneSubnetUuidList = new ArrayList<>(invalidZoneSubnetUuidSet);
                        // An empty list skips both the delete call and the log entry, so a device
                        // whose subnets are all still present produces no business log.
                        if (deleteInvalidZoneSubnetUuidList != null && deleteInvalidZoneSubnetUuidList.size() > 0) {
                            logicZoneSubnetDao.deleteBySubnetUuidList(deleteInvalidZoneSubnetUuidList);
                            String logInfo = "设备节点变更（设备UUID：" + uuid + "）>>自动同步删除逻辑安全域 "
                                    + JSON.toJSONString(zoneNameList) + " 下关联的无效设备子网信息：总计" + deleteInvalidZoneSubnetUuidList.size() + "条";
                            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), logInfo + "，成功");
                        }

                        List<String> deleteInvalidIpSubnetUuidList = new ArrayList<>(invalidIpSubnetUuidSet);
                        if (deleteInvalidIpSubnetUuidList != null && deleteInvalidIpSubnetUuidList.size() > 0) {
                            assetIpSubnetDao.deleteBySubnetUuidList(deleteInvalidIpSubnetUuidList);
                            String logInfo = "设备节点变更（设备UUID：" + uuid + "）>>自动同步删除资产 "
                                    + JSON.toJSONString(ipNameList) + " 下关联的无效设备子网信息：总计" + deleteInvalidIpSubnetUuidList.size() + "条";
                            logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.SYNTHESIZE_CONFIGURE.getId(), logInfo + "，成功");
                        }
                    }
                    break;
                default:
                    log.error("type类型错误：{}", type);
                    break;
            }
        } catch (Exception e) {
            log.error("图层数据同步异常", e);
        }
    }

}
