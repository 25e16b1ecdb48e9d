/*
 * MyBatis mapper for ReportHistory records, addressed by id, uuid or task uuid, with status
 * updates through changeStatus and resetStatusFail.
 */
package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.ReportHistory;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ReportHistoryMapper {

    int deleteById(Long id);

    int deleteByTaskUuid(String taskUuid);

    int insert(ReportHistory record);

    ReportHistory getById(Long id);

    ReportHistory getByUuid(String uuid);

    /**
     * Single-row result: null when nothing matches, and an exception if the SQL returns several
     * rows.
     */
    ReportHistory getLastByTaskUuidStatus(@Param("taskUuid")String taskUuid, @Param("status") Integer status);

    List<ReportHistory> listByTaskUuid(String taskUuid);

    List<ReportHistory> listByBeforOneMonth();

    List<ReportHistory> listMaxByTaskUuid(@Param("taskUuidList")List<String> taskUuidList);

    int updateById(ReportHistory record);

    int changeStatus(ReportHistory record);

    /**
     * Both status codes come from the caller; the SQL refers to them as failStatus and initStatus.
     */
    int resetStatusFail(@Param("failStatus")Integer failStatus, @Param("initStatus")Integer initStatus);
}
