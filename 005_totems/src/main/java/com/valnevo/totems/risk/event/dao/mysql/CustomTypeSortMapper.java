/*
 * Declares MyBatis data-access operations for custom type-sort records: single and bulk inserts,
 * delete and update by id, lookups by id or UUID, filtered lists, counts, and two queries that
 * return rows grouped by custom name. Each method is bound by name to a mapped SQL statement, and
 * the @Param names are the names those statements use to reference their arguments.
 */
package com.valnevo.totems.risk.event.dao.mysql;

import com.valnevo.totems.risk.event.dto.EventCustomTypeSortGroupByCustomNameDTO;
import com.valnevo.totems.risk.event.entity.mysql.CustomTypeSortEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface CustomTypeSortMapper {
    /**
     * 插入
     *
     * @param customTypeSortEntity
     */
    int insert(CustomTypeSortEntity customTypeSortEntity);

    /**
     * 批量插入
     *
     * @param list
     */
    int bulkInsert(@Param("list") List<CustomTypeSortEntity> list);

    /**
     * 根据id删除
     *
     * @param id
     */
    int delete(@Param("id") int id);

    /**
     * 更新
     *
     * @param customTypeSortEntity
     */
    int update(CustomTypeSortEntity customTypeSortEntity);



    /**
     * 根据id查询
     *
     * @param id
     */
    CustomTypeSortEntity getById(@Param("id") int id);

    /**
     * 根据UUID查询
     * @param uuid
     */
    CustomTypeSortEntity getByUUID(@Param("uuid")String uuid);

    /**
     *  根据安全事件名称列表查询安全事件自定义类型排序列表
     * @param queryEventNameList 查询安全事件名称列表
     * @return 安全事件自定义类型排序列表
     */
    List<EventCustomTypeSortGroupByCustomNameDTO> findListByEventNameList(@Param("queryEventNameList")List<String> queryEventNameList);


    /**
     *  查询自定义静安全事件自定义类型排序列表
     * @return 安全事件自定义类型排序列表
     */
    List<EventCustomTypeSortGroupByCustomNameDTO> findCustomInfoList();


    /**
     * 查询
     *
     * @param customTypeSortEntity
     */
    List<CustomTypeSortEntity> findList(CustomTypeSortEntity customTypeSortEntity);

    /**
     * 按照自定义名称查询
     *
     * @param customName
     */
    List<CustomTypeSortEntity> findListByCustomName(@Param("customName")String customName);

    /**
     * 统计数量
     */
    int countByCustomName( @Param("customName") String customName);

    /**
     * 统计
     */
    int count();
}
