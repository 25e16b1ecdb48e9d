/*
 * Declares intrusion-detection queries with the same methods and parameter names as
 * EventIntrusionDetectionHourMapper; the SQL that runs is whatever statements are bound to this
 * interface's name.
 */
package com.valnevo.totems.risk.event.dao.clickhouse;

import com.valnevo.totems.risk.event.dto.EventIntrusionDetectionBySubEventTypeListDTO;
import com.valnevo.totems.risk.event.dto.EventIntrusionDetectionGroupByDstIpv4DTO;
import com.valnevo.totems.risk.event.entity.clickhouse.EventIntrusionDetectionEntity;
import com.valnevo.totems.risk.event.request.EventIntrusionDetectionQueryRequest;
import com.valnevo.totems.risk.event.vo.EventIntrusionDetectionTreeVO;
import com.valnevo.totems.risk.event.vo.EventIntrusionDetectionVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface EventIntrusionDetectionDayMapper {

    /**
     * Returns raw entities for the request's filters; findListAll and findListByDstIp take the
     * same request type but map rows to tree and flat view objects.
     */
    List<EventIntrusionDetectionEntity> findList(EventIntrusionDetectionQueryRequest request);

    List<EventIntrusionDetectionTreeVO> findListAll(EventIntrusionDetectionQueryRequest request);
    /**
     * The sub-event-type list is bound as querySubEventTypeList, the name the statement must use
     * to iterate it.
     */
    List<EventIntrusionDetectionBySubEventTypeListDTO> findDstIpListBySubEventTypeList(@Param("querySubEventTypeList") List<String> querySubEventTypeList, @Param("startTime") Long startTime, @Param("endTime") Long endTime);

    /**
     * 根据hostIpList和时段查询详单
     * @param queryHostIpv4List
     * @param startTime
     * @param endTime
     * @return
     */
    List<EventIntrusionDetectionGroupByDstIpv4DTO> findListByHostIpList(@Param("queryHostIpv4List") List<String> queryHostIpv4List, @Param("startTime") Long startTime, @Param("endTime") Long endTime);

    List<EventIntrusionDetectionVO> findListByDstIp(EventIntrusionDetectionQueryRequest request);




    /**
     * Takes no arguments, so the statement behind it cannot be narrowed by caller input.
     */
    int count();
}
