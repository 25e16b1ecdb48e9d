package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.basic.dto.LogicZoneSearchDto;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface LogicZoneMapper {

    /**
     * 查询该设备所属的所有区域（逻辑区域与设备有关联）
     *
     * @param deviceUuid
     * @return
     */
    List<LogicZoneEntity> findListByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * 根据分组UUID获取已关联的逻辑区域列表
     *
     * @param businessZoneUuid
     * @return
     */
    List<LogicZoneDto> findExistingLogicZoneListByBusinessZoneUuid(@Param("businessZoneUuid") String businessZoneUuid);

    /**
     * 根据分组UUID获取待关联的逻辑区域列表
     *
     * @param businessZoneUuid
     * @return
     */
    List<LogicZoneDto> findOptionalLogicZoneListByBusinessZoneUuid(@Param("businessZoneUuid") String businessZoneUuid);

    /**
     * 根据zoneUuid获取逻辑区域
     *
     * @param zoneUuid
     * @return
     */
    LogicZoneEntity getByZoneUuid(@Param("zoneUuid") String zoneUuid);

    /**
     * 根据信息查询逻辑区域
     *
     * @param logicZoneSearchDto
     * @return
     */
    List<LogicZoneDto> listLogicZone(LogicZoneSearchDto logicZoneSearchDto);

    /**
     * 查询逻辑区域
     *
     * @param logicZoneSearchDto
     * @return
     */
    List<LogicZoneDto> findLogicZone(LogicZoneSearchDto logicZoneSearchDto);

    /**
     * 查询所有zoneUuid
     *
     * @return
     */
    List<String> ListZoneUuid();

    /**
     * 查询所有名字为zoneName的zone数目
     *
     * @param zoneName
     * @param uuid
     * @return
     */
    int getZoneNameNum(@Param("uuid") String uuid, @Param("zoneName") String zoneName);

    /**
     * 根据名字为zoneName的zone
     *
     * @param zoneName
     * @return
     */
    LogicZoneEntity getByZoneName(@Param("zoneName") String zoneName);

    /**
     * 添加逻辑区域
     *
     * @param logicZoneEntity
     * @return
     */
    int addLogicZone(LogicZoneEntity logicZoneEntity);

    /**
     * 更新逻辑区域
     *
     * @param zoneUuid
     * @param zoneName
     * @param sortId
     * @param remark
     * @return
     */
    int updateLogicZone(@Param("zoneUuid") String zoneUuid, @Param("zoneName") String zoneName, @Param("sortId") Integer sortId, @Param("remark") String remark, @Param("version") Integer version, @Param("updateTime") Date updateTime);

    /**
     * 根据zoneUuids 批量删除逻辑区域
     *
     * @param zoneUuids
     * @return
     */
    int deleteLogicZone(@Param("zoneUuids") List<String> zoneUuids);

    /**
     * 查询所有逻辑区域
     *
     * @return
     */
    List<LogicZoneEntity> listAllZone();


    /**
     * 查询逻辑区域信息
     *
     * @param zoneUuid
     * @return
     */
    LogicZoneEntity getLogicZoneByZoneUuid(@Param("zoneUuid") String zoneUuid);

    /**
     * 查询逻辑区域信息
     *
     * @param zoneUuid
     * @return
     */
    LogicZoneDto getLogicZoneDtoByZoneUuid(@Param("zoneUuid") String zoneUuid);

    /**
     * 根据zoneUuids查询逻辑区域信息Map
     *
     * @param zoneUuids
     * @return
     */
    @MapKey("zoneUuid")
    Map<String, LogicZoneDto> getLogicZoneDtoMapByZoneUuids(@Param("zoneUuids") Set<String> zoneUuids);

    /**
     * 查询设备相关的所有逻辑区域的zoneUuid
     *
     * @param deviceUuid
     * @return
     */
    List<String> listZoneUuidByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * 根据逻辑区域的uuid修改状态
     *
     * @param zoneStatus
     * @param zoneUuids
     * @return
     */
    int updateLogicZoneStatus(@Param("zoneStatus") int zoneStatus, @Param("zoneUuids") String[] zoneUuids);

    /**
     * 查询总数
     *
     * @return
     */
    int getAllNum();

}
