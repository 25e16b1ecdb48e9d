package com.valnevo.totems.disposal.service;

import com.valnevo.totems.disposal.entity.DisposalBanDeviceZoneEntity;
import com.valnevo.totems.disposal.entity.DisposalBanModelRuleEntity;
import com.valnevo.totems.disposal.entity.DisposalBanObjectGroupEntity;
import com.valnevo.totems.disposal.entity.DisposalBanStrategyEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskDetailsEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskEntity;
import com.valnevo.totems.disposal.entity.DisposalBanTaskObjectEntity;
import com.github.pagehelper.PageInfo;

import org.springframework.stereotype.Service;

/**
 * @ClassName DisposalBanService
 * @Description 处置系统Service
 **/
@Service
public interface DisposalBanService {

    /**
     * 查询工单列表
     * @param disposalBanTaskEntity
     * @return
     */
    PageInfo<DisposalBanTaskEntity> selectList(DisposalBanTaskEntity disposalBanTaskEntity);

    /**
     * 工单管理详情列表
     * @param disposalBanTaskDetailsEntity
     * @return
     */
    PageInfo<DisposalBanTaskDetailsEntity> findList(DisposalBanTaskDetailsEntity disposalBanTaskDetailsEntity);

    /**
     * 模板管理列表
     * @param disposalBanModelRuleEntity
     * @return
     */
    PageInfo<DisposalBanModelRuleEntity> findModelRuleList(DisposalBanModelRuleEntity disposalBanModelRuleEntity);

    /**
     * 设备管理分里列表
     * @param disposalBanDeviceZoneEntity
     * @return
     */
    PageInfo<DisposalBanDeviceZoneEntity> findDeviceZoneList(DisposalBanDeviceZoneEntity disposalBanDeviceZoneEntity);

    /**
     * 新增模板管理
     * @param disposalBanModelRuleEntity
     */
    void insertModelRule(DisposalBanModelRuleEntity disposalBanModelRuleEntity) throws Exception;

    /**
     * 新增设备分里
     * @param disposalBanDeviceZoneEntity
     */
    void insertDeviceZone(DisposalBanDeviceZoneEntity disposalBanDeviceZoneEntity);

    /**
     * 修改模板管理
     * @param disposalBanModelRuleEntity
     */
    void updateModelRule(DisposalBanModelRuleEntity disposalBanModelRuleEntity);

    /**
     * 修改设备管理
     * @param disposalBanDeviceZoneEntity
     */
    void updateDeviceZone(DisposalBanDeviceZoneEntity disposalBanDeviceZoneEntity);

    /**
     * 分页查询策略集列表
     * @param disposalBanStrategyEntity
     * @return
     */
    PageInfo<DisposalBanStrategyEntity> pageStrategyList(DisposalBanStrategyEntity disposalBanStrategyEntity);

    /**
     * 分页查询地址组列表
     * @param disposalBanObjectGroupEntity
     * @return
     */
    PageInfo<DisposalBanObjectGroupEntity> pageGroupList(DisposalBanObjectGroupEntity disposalBanObjectGroupEntity);

    /**
     * 分页查询对象列表
     * @param disposalBanTaskObjectEntity
     * @return
     */
    PageInfo<DisposalBanTaskObjectEntity> pageObjectList(DisposalBanTaskObjectEntity disposalBanTaskObjectEntity);

    /**
     * 删除模板
     * @param id
     * @return
     */
    boolean deleteModelRule(Integer id);

    /**
     * 删除设备
     * @param id
     * @return
     */
    boolean deleteDeviceZone(Integer id);
}
