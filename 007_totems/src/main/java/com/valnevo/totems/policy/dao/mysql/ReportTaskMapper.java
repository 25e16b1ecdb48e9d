/*
 * MyBatis mapper for ReportTask records, looked up by id, uuid or report name, listed by name or
 * status, and updated whole, by status, or by last run time.
 */
package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.ReportTask;

import java.sql.Timestamp;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ReportTaskMapper {
    int deleteById(Long id);

    int insert(ReportTask record);

    ReportTask getById(Long id);

    ReportTask getByReportName (@Param("reportName")String reportName);

    ReportTask getByReportNameAndUuid(@Param("reportName")String reportName, @Param("uuid")String uuid);

    ReportTask getByUuid(String uuid);

    List<ReportTask> listPageByCondition(@Param("reportName")String reportName);

    List<ReportTask> listByStatus(@Param("status")Integer status);

    int updateById(ReportTask record);

    int updateStatusById(ReportTask record);

    /**
     * Takes a task uuid rather than the Long id used by updateById.
     */
    int updateLastRunTime(@Param("taskUuid")String taskUuid, @Param("runTime") Timestamp runTime);
}
