package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.dto.BusinessZoneLogicZoneDto;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneLogicZoneEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Method names double as MyBatis statement ids, so two overloads of one name would share a single
 * statement. bulkMoveUpdate here and in BusinessZoneMapper are kept apart only by namespace.
 */
@Mapper
@Repository
public interface BusinessZoneLogicZoneMapper {

    /**
     * 批量新增
     */
    int bulkInsert(@Param("list") List<BusinessZoneLogicZoneEntity> list);

    /**
     * Returns rows inserted, not a key. The int-returning deletes and updates report affected
     * rows, so 0 means nothing matched. deleteByZoneUuids returns void, so its callers cannot see
     * how many rows went.
     */
    int insert(BusinessZoneLogicZoneEntity businessZoneLogicZoneEntity);
    /**
     * 根据业务区域uuid删除
     * @param businessZoneUuid
     * @return int
     */
    int deleteByBusinessZoneUuid(@Param("businessZoneUuid") String businessZoneUuid);

    /**
     * 删除逻辑区域与业务区域关系
     * @param zoneUuid
     * @return
     */
    int deleteByZoneUuid(@Param("zoneUuid") String zoneUuid);

    /**
     * 批量删除逻辑区域与业务区域关系
     * @param zoneUuids
     */
    void deleteByZoneUuids(@Param("zoneUuids") List<String> zoneUuids);

    /**
     * 根据逻辑区域uuid更新所属业务区域
     * @param businessZoneUuid
     * @param zoneUuid
     * @return
     */
    int updateBusinessZoneUuidByZoneUuid(@Param("businessZoneUuid") String businessZoneUuid, @Param("zoneUuid") String zoneUuid);

    /**
     * 更新树状结构中的根目录节点值为null
     * @param businessZoneUuidList 业务区域uuid集合
     * @return
     */
    int updateRootNode(@Param("businessZoneUuidList") List<String> businessZoneUuidList);

    /**
     * 更新树状结构中标记未没有分类的值为not null
     * 分组移动的分类
     * @param businessZoneUuidList 业务区域uuid集合
     * @return
     */
    int updateUncategorized(@Param("businessZoneUuidList") List<String> businessZoneUuidList);

    /**
     * 更新分组
     * @param businessZoneLogicZoneEntity
     * @return
     */
    int update(BusinessZoneLogicZoneEntity businessZoneLogicZoneEntity);
    /**
     * 分组移动
     * @param pBusinessZoneUuid
     * @param zoneUuidList
     * @return
     */
    int bulkMoveUpdate(@Param("pBusinessZoneUuid") String pBusinessZoneUuid,@Param("zoneUuidList") List<String> zoneUuidList);
    /**
     * 根据业务区域uuid查询数据库集合
     * @param businessZoneUuid 区域组uuid
     * @return List<BusinessZoneLogicZoneEntity>
     */
    List<BusinessZoneLogicZoneEntity> findListByBusinessZoneUuid(@Param("businessZoneUuid") String businessZoneUuid);
    /**
     * 根据逻辑区域UUID查询对象
     * @param zoneUuid 逻辑区域uuid
     * @return BusinessZoneLogicZoneDto
     */
    BusinessZoneLogicZoneDto getDtoByZoneUuid(@Param("zoneUuid") String zoneUuid);

    /**
     * 条件查询数据库集合
     * @param businessZoneLogicZoneEntity
     * @return List<BusinessZoneLogicZoneEntity>
     */
    List<BusinessZoneLogicZoneEntity> findList(BusinessZoneLogicZoneEntity businessZoneLogicZoneEntity);

    /**
     * Takes no argument, so callers cannot narrow the count.
     */
    int count();

}
