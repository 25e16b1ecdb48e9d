package com.valnevo.totems.risk.alarm.dao.mysql;

import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 流向配置表  mapper
 */
@Repository
public interface ZoneAccessConfigMapper {
    /**
     * 根据源安全域和目的安全域获取访问配置
     * @param srcZoneUuid
     * @param dstZoneUuid
     * @return
     */
    ZoneAccessConfigEntity getZoneAccessConfigByUuid(@Param("srcZoneUuid") String srcZoneUuid,
                                                     @Param("dstZoneUuid")String dstZoneUuid);

    /**
     * 根据源安全域和目的安全域,规则类型获取访问配置
     * @param srcZoneUuid
     * @param dstZoneUuid
     * @param ruleType
     * @return
     */
    ZoneAccessConfigEntity getZoneAccessConfigByUuidAndRuleType(@Param("srcZoneUuid") String srcZoneUuid,
                                                     @Param("dstZoneUuid")String dstZoneUuid, @Param("ruleType")int ruleType);

    /**
     * 保存访问配置
     * @param zoneAccessConfig
     * @return
     */
    int addZoneAccessConfigByUuid(ZoneAccessConfigEntity zoneAccessConfig);

    /**
     * 修改访问配置
     * @param zoneAccessConfig
     * @return
     */
    int updateZoneAccessConfigByUuid(ZoneAccessConfigEntity zoneAccessConfig);

    /**
     * 查询所有安全域访问配置规则
     * @return
     */
    List<ZoneAccessConfigEntity> listAll();

    /**
     * 根据规则类型查询所有安全域访问配置规则
     * @param ruleType
     * @return
     */
    List<ZoneAccessConfigEntity> listAllByRuleType(@Param("ruleType")int ruleType);
}
