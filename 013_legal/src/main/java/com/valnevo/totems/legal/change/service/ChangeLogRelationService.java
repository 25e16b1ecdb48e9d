package com.valnevo.totems.legal.change.service;

import com.valnevo.totems.legal.change.entity.LegalChangeLogRelationEntity;

import java.util.List;

/**
 * 变更日志关联
 */
public interface ChangeLogRelationService {

    /**
     * 保存变更日志关联信息
     * @param relationEntity：
     * @return int
     */
    int saveChangeLogRelation(LegalChangeLogRelationEntity relationEntity);

    /**
     * 根据设备uuid获取最近两条变更关联
     * @param deviceUuid：
     * @return List<LegalChangeLogRelationEntity>
     */
    List<LegalChangeLogRelationEntity> getLastTwoRelationByDeviceUuid(String deviceUuid);

    /**
     * 更新变更数量
     * @param relationEntity：
     * @return int
     */
    int updateChangeLogRelationNum(LegalChangeLogRelationEntity relationEntity);
}
