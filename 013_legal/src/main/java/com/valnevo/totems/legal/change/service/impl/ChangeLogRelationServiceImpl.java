/*
 * Stores and reads change-log relation rows for a device through the relation mapper. After a
 * successful insert, it stamps the new relation's uuid onto that device's change-log rows through
 * the log mapper. The read and count-update methods pass straight through to the relation mapper.
 */
package com.valnevo.totems.legal.change.service.impl;

import com.valnevo.totems.legal.change.dao.mysql.LegalChangeLogMapper;
import com.valnevo.totems.legal.change.dao.mysql.LegalChangeLogRelationMapper;
import com.valnevo.totems.legal.change.entity.LegalChangeLogRelationEntity;
import com.valnevo.totems.legal.change.service.ChangeLogRelationService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 变更日志关联
 */
@Service
public class ChangeLogRelationServiceImpl implements ChangeLogRelationService {
    private static final Logger log = LoggerFactory.getLogger(ChangeLogRelationServiceImpl.class);

    @Resource
    private LegalChangeLogMapper legalChangeLogMapper;

    @Resource
    private LegalChangeLogRelationMapper legalChangeLogRelationMapper;
    /**
     * 保存变更日志关联信息
     * @param relationEntity：
     * @return int
     */
    @Override
    public int saveChangeLogRelation(LegalChangeLogRelationEntity relationEntity) {
        // The log rows are only touched when the relation insert reports at least one row. With 0
        // the method returns 0 and the log table is left as it was. The value returned is the
        // relation insert count, not the number of log rows updated.
        int i = legalChangeLogRelationMapper.addChangeLogRelation(relationEntity);
        if (i > 0) {
            // 更新变更日志表关联信息
            legalChangeLogMapper.updateChangeLogRelationUuid(relationEntity.getUuid(), relationEntity.getDeviceUuid());
        }
        return i;
    }

    /**
     * 根据设备uuid获取最近两条变更关联
     * @param deviceUuid：
     * @return List<LegalChangeLogRelationEntity>
     */
    @Override
    public List<LegalChangeLogRelationEntity> getLastTwoRelationByDeviceUuid(String deviceUuid) {
        return legalChangeLogRelationMapper.getLastTwoRelationByDeviceUuid(deviceUuid);
    }

    /**
     * 更新变更数量
     * @param relationEntity：
     * @return int
     */
    @Override
    public int updateChangeLogRelationNum(LegalChangeLogRelationEntity relationEntity) {
        return legalChangeLogRelationMapper.updateChangeLogRelationNum(relationEntity);
    }
}
