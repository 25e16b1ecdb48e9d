package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.dto.BusinessZoneDto;
import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.basic.vo.BusinessZoneLogicZoneVO;
import com.valnevo.totems.basic.vo.BusinessZoneTreeVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Zones point to a parent through pUuid, and findListByPUuid, deleteByPUuid and bulkMoveUpdate all
 * work on that link. rename takes uuid then name, both Strings, so a swapped call still compiles.
 * getByUUID returns null when nothing matches and throws when several rows do.
 */
@Mapper
@Repository
public interface BusinessZoneMapper {
    /**
     * 插入单条数据
     */
    int insert(BusinessZoneEntity businessZoneEntity);

    /**
     * 根据UUID删除
     */
    int deleteByUuid(@Param("uuid") String uuid);

    /**
     * 根据pUUID批量删除数据库集合
     * @param pUuid
     * @return int
     */
    int deleteByPUuid(@Param("pUuid") String pUuid);

    /**
     * 修改信息
     *
     * @return int
     */
    int update(BusinessZoneEntity businessZoneEntity);

    /**
     * 重命名
     * @param uuid
     * @param name
     * @return
     */
    int rename(@Param("uuid") String uuid,@Param("name") String name);

    /**
     * 分组移动
     * @param pBusinessZoneUuid
     * @param businessZoneUuidList
     * @return
     */
    int bulkMoveUpdate(@Param("pBusinessZoneUuid") String pBusinessZoneUuid,@Param("businessZoneUuidList") List<String> businessZoneUuidList);

    /**
     * 根据UUID查询对象
     *
     * @param uuid
     * @return BusinessZoneEntity
     */
    BusinessZoneEntity getByUUID(@Param("uuid") String uuid);

    /**
     * 根据puuid条件查询数据库集合
     * @param pUuid
     * @return List<BusinessZoneEntity>
     */
    List<BusinessZoneEntity> findListByPUuid(@Param("pUuid") String pUuid);

    /**
     * 根据名称查询数量
     *
     * @param name
     * @return int
     */
    int findCountByName(@Param("name") String name);
    /**
     * 根据业务组名称查询
     * @param name
     * @return List<BusinessZoneEntity>
     */
    List<BusinessZoneEntity> findByName(@Param("name") String name);

    /**
     * 条件查询数据库集合
     * @param businessZoneDto
     * @return List<BusinessZoneDto>
     */
    List<BusinessZoneDto> findDtoList(BusinessZoneDto businessZoneDto);

    /**
     * 条件查询数据库集合
     * @param businessZoneEntity
     * @return List<BusinessZoneEntity>
     */
    List<BusinessZoneEntity> findList(BusinessZoneEntity businessZoneEntity);

    /**
     * 查询树列表
     * @return List<BusinessZoneTreeVO>
     */
    List<BusinessZoneTreeVO> findBusinessZoneList();

    /**
     * 查询业务区域及逻辑区域树
     * @return
     */
    List<BusinessZoneLogicZoneVO> findBusinessZoneLogicZoneList();

    /**
     * Takes no argument, so it counts without any filter from the caller.
     */
    int count();

    /**
     * 查询该树下所有子节点
     * @param uuid
     * @return
     */
    List<BusinessZoneEntity> findAllBranchListByUUID(@Param("uuid") String uuid);
}
