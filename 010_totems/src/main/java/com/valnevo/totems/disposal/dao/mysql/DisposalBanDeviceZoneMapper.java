package com.valnevo.totems.disposal.dao.mysql;

import com.valnevo.totems.disposal.entity.DisposalBanDeviceZoneEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 *  地址封禁设备规则 mapper
 */
@Mapper
@Repository
public interface DisposalBanDeviceZoneMapper {
    /**
     * 查询列表
     */
    List<DisposalBanDeviceZoneEntity> selectList(DisposalBanDeviceZoneEntity entity);


    /**
     * @param disposalBanDeviceZone
     * @desc 更新entity
     */
    int updateByPrimaryKeySelective(DisposalBanDeviceZoneEntity disposalBanDeviceZone);

    /**
     * @param disposalBanDeviceZone
     * @desc 更新entity
     */
    int updateByPrimaryKey(DisposalBanDeviceZoneEntity disposalBanDeviceZone);

    /**
     * @param disposalBanDeviceZone
     * @desc 添加entity
     */
    int insert(DisposalBanDeviceZoneEntity disposalBanDeviceZone);

    /**
     * @desc 删除
     */
    int deleteById(Integer id);

    /**
     * @param whale
     * @desc 根据设备组查询单个所属设备域
     */
    List<DisposalBanDeviceZoneEntity> getZoneByWhale(DisposalBanDeviceZoneEntity whale);

}
