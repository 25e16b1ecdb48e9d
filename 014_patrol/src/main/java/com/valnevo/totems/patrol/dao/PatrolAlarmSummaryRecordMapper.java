/*
 * MyBatis mapper that inserts or updates one summary record entity, deletes by record id and reads
 * back a single record.
 */
package com.valnevo.totems.patrol.dao;

import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryRecordEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PatrolAlarmSummaryRecordMapper {

    int insertRecord(PatrolAlarmSummaryRecordEntity entity);

    int updateRecord(PatrolAlarmSummaryRecordEntity entity);

    int deleteByRecordId(@Param("recordId") String recordId);

    /**
     * Returns one entity, so the query must yield at most one row, and null when there is none.
     */
    PatrolAlarmSummaryRecordEntity selectLastRecord();
}
