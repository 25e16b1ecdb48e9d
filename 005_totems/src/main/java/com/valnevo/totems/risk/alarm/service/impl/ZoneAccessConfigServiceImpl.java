/*
 * Reads and toggles the access setting stored per source zone, destination zone and rule type.
 * getZoneAccessConfigByUuid passes straight to the mapper lookup. toggleEnableAccess uses the same
 * lookup, then either inserts a new row or flips the existing flag, and returns the entity it
 * wrote.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.risk.alarm.dao.mysql.ZoneAccessConfigMapper;
import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessConfigEntity;
import com.valnevo.totems.risk.alarm.service.ZoneAccessConfigService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 域间访问配置服务
 */

@Service
public class ZoneAccessConfigServiceImpl implements ZoneAccessConfigService {

    @Resource
    private ZoneAccessConfigMapper zoneAccessConfigDao;

    @Override
    public ZoneAccessConfigEntity getZoneAccessConfigByUuid(String srcZoneUuid, String dstZoneUuid, int ruleType) {
        return zoneAccessConfigDao.getZoneAccessConfigByUuidAndRuleType(srcZoneUuid,dstZoneUuid,ruleType);
    }

    @Override
    public ZoneAccessConfigEntity toggleEnableAccess(String srcZoneUuid, String dstZoneUuid, int ruleType) {
        ZoneAccessConfigEntity zoneAccessConfig = zoneAccessConfigDao.getZoneAccessConfigByUuidAndRuleType(srcZoneUuid,dstZoneUuid,ruleType);
        // The first toggle for a key creates the row already enabled (1) instead of flipping
        // anything.
        if (zoneAccessConfig == null) {
            //新增配置，状态默认开
            zoneAccessConfig = new ZoneAccessConfigEntity();
            zoneAccessConfig.setSrcZoneUuid(srcZoneUuid);
            zoneAccessConfig.setDstZoneUuid(dstZoneUuid);
            zoneAccessConfig.setEnableAccess(1);
            zoneAccessConfig.setRuleType(ruleType);
            zoneAccessConfigDao.addZoneAccessConfigByUuid(zoneAccessConfig);
        }else {
            //切换状态
            int enableAccess = zoneAccessConfig.getEnableAccess();
            // Only 0 turns into 1; every other stored value, including 1, becomes 0.
            zoneAccessConfig.setEnableAccess(enableAccess == 0 ? 1 : 0);
            zoneAccessConfigDao.updateZoneAccessConfigByUuid(zoneAccessConfig);
        }
        return zoneAccessConfig;
    }
}
