/*
 * Declares MyBatis data-access operations for custom event records, each carrying a custom
 * type-sort UUID that ties it to a type-sort record. Besides insert, update, delete and lookups by
 * id or UUID, callers can reassign that UUID for a list of event names in one statement, delete
 * every row holding a given UUID, and list rows under a UUID while excluding given event names.
 * findListVO takes a query request and returns view objects rather than entities.
 */
package com.valnevo.totems.risk.event.dao.mysql;

import com.valnevo.totems.risk.event.entity.mysql.EventCustomEntity;
import com.valnevo.totems.risk.event.request.EventCustomTypeSortQueryRequest;
import com.valnevo.totems.risk.event.vo.EventCustomVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface EventCustomMapper {
    /**
     * 插入
     *
     * @param eventCustomEntity
     */
    int insert(EventCustomEntity eventCustomEntity);

    /**
     * 批量插入
     *
     * @param list
     */
    int bulkInsert(@Param("list") List<EventCustomEntity> list);

    /**
     * 根据id删除
     *
     * @param id
     */
    int delete(@Param("id") int id);

    /**
     * 根据自定义安全事件类型排序uuid删除
     * @param riskSecurityCustomTypeSortUuid
     */
    int deleteByRiskSecurityCustomTypeSortUuid(@Param("riskSecurityCustomTypeSortUuid") String riskSecurityCustomTypeSortUuid);

    /**
     * 更新
     *
     * @param eventCustomEntity
     */
    int update(EventCustomEntity eventCustomEntity);



    /**
     * 根据安全事件名称，批量修改安全事件的自定义安全事件类型排序表的uuid
     * @param updateEventNameList  安全事件名列表
     */
    int updateCustomTypeSortUuidByEventNameList(@Param("updateEventNameList") List<String> updateEventNameList, @Param("riskSecurityCustomTypeSortUuid") String riskSecurityCustomTypeSortUuid);

    /**
     * 根据id查询
     *
     * @param id
     */
    EventCustomEntity getById(@Param("id") int id);

    /**
     * 根据uuid查询
     * @param uuid
     */
    EventCustomEntity getByUUID(@Param("uuid")String uuid);

    /**
     * 根据自定义安全事件类型排序uuid列表查询
     * @param customTypeSortUuidList 自定义安全事件类型排序uuid列表
     * @return 安全事件自定义列表
     */
    List<EventCustomEntity> findListByCustomTypeSortUuidList(@Param("customTypeSortUuidList") List<String> customTypeSortUuidList);

    /**
     * 根据安全事件名称列表，不包含该安全事件列表，查询安全事件自定义列表
     * @param queryEventNameList
     */
    List<EventCustomEntity> findListByCustomTypeSortUuidAndNotInEventNameList(@Param("queryEventNameList") List<String> queryEventNameList, @Param("riskSecurityCustomTypeSortUuid") String riskSecurityCustomTypeSortUuid);

    /**
     * 查询
     *
     * @param eventCustomEntity
     */
    List<EventCustomEntity> findList(EventCustomEntity eventCustomEntity);

    /**
     * 查询自定义安全事件列表(包含排序对应的自定义名称)
     * @param eventCustomTypeSortQueryRequest
     */
    List<EventCustomVO> findListVO(EventCustomTypeSortQueryRequest eventCustomTypeSortQueryRequest);

    /**
     * 统计
     */
    int count();
}
