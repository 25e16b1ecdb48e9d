/*
 * MyBatis mapper for ReportCondition records, read, updated or deleted by Long id, and listed or
 * deleted by task uuid.
 */
package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.ReportCondition;

import java.util.List;

public interface ReportConditionMapper {

    int deleteById(Long id);

    int deleteByTaskUuid(String taskUuid);

    int insert(ReportCondition record);

    ReportCondition getById(Long id);

    List<ReportCondition> listByTaskUuid(String taskUuid);

    int updateById(ReportCondition record);
}
