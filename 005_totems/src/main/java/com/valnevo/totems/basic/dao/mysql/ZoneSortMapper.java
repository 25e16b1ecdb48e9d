/*
 * Declares MyBatis statements for zone sort entries: listing zone types, the details of one type,
 * and lookups by id or by zone detail and level.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.entity.mysql.ZoneSortEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ZoneSortMapper {

    /**
     * 查询逻辑区域类型
     *
     * @return
     */
    List<String> listZoneType();

    /**
     * 根据逻辑区域类型查询详细信息
     *
     * @param zoneType
     * @return
     */
    List<ZoneSortEntity> listZoneTypeDetail(@Param("zoneType") String zoneType);

    /**
     * 根据zone排序id获取实体类
     *
     * @param id
     * @return
     */
    ZoneSortEntity getZoneSortEntityById(@Param("id") Integer id);


    ZoneSortEntity findSubnetUuidByLevelAndzoneDetail(@Param("zoneDetail") String zoneDetail, @Param("level") String level);

}
