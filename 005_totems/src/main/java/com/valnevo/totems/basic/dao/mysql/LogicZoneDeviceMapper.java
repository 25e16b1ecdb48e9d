/*
 * Declares MyBatis statements for the links between logic zones and devices. Links are added
 * singly or in bulk and removed by link uuid, zone uuid, a zone uuid list or device uuid. They can
 * also be updated, and they are read by device, zone or uuid. Each method binds by name to a
 * mapped statement, with the @Param names as its placeholders.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.entity.mysql.LogicZoneDeviceEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LogicZoneDeviceMapper {
    /**
     * 批量添加信息
     */
    int bulkInsert(@Param("list") List<LogicZoneDeviceEntity> list);

    /**
     * 添加信息
     */
    int insert(LogicZoneDeviceEntity logicZoneDeviceEntity);

    /**
     * 根据UUID删除
     */
    int deleteByUuid(@Param("uuid") String uuid);

    /**
     * 根据zoneUUID删除
     *
     * @param zoneUuid
     * @return int
     */
    int deleteByZoneUuid(@Param("zoneUuid") String zoneUuid);

    /**
     * 根据zoneUuid批量删除关联的设备
     *
     * @param zoneUuids
     */
    void deleteByZoneUuids(@Param("zoneUuids") List<String> zoneUuids);

    /**
     * 根据设备UUID删除
     */
    int deleteByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * 修改逻辑区域设备关联关系
     *
     * @return int
     */
    int update(LogicZoneDeviceEntity logicZoneDeviceEntity);

    /**
     * 根据设备UUID查询
     *
     * @param deviceUuid
     * @return
     */
    List<LogicZoneDeviceEntity> findByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * 根据区域UUID查询设备
     *
     * @param zoneUuid
     * @return
     */
    List<LogicZoneDeviceEntity> findByZoneUuid(@Param("zoneUuid") String zoneUuid);

    /**
     * 根据UUID查询对象
     *
     * @param uuid
     * @return LogicZoneDeviceEntity
     */
    LogicZoneDeviceEntity getByUUID(@Param("uuid") String uuid);

    /**
     * 条件查询数据库集合
     *
     * @param logicZoneDeviceEntity
     * @return List<LogicZoneDeviceEntity>
     */
    List<LogicZoneDeviceEntity> findList(LogicZoneDeviceEntity logicZoneDeviceEntity);

    /**
     * count returns an int, so the statement's result must fit in that range.
     */
    int count();

}
