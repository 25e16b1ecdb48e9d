/*
 * MyBatis mapper for risk alarm records. It adds a record, reads one by type and one for the
 * callback, counts records by status and type, updates status and update time by id, and reads a
 * record's device count.
 */
package com.valnevo.totems.patrol.dao;

import com.valnevo.totems.patrol.entity.RiskAlarmRecordEntity;

import java.util.Date;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface RiskAlarmRecordMapper {

    RiskAlarmRecordEntity getAlarmRecordByNew(@Param("type") int type);

    int getRecordNumByStatus(int status, int type);

    int addRiskAlarmRecord(RiskAlarmRecordEntity entity);

    /**
     * The id is a String here, while the filters above are int.
     */
    void updateRiskAlarmRecordStatus(@Param("status") int status, @Param("updateTime") Date updateTime, @Param("id") String id);

    RiskAlarmRecordEntity getRecordStatusForCallback();

    Integer stopCheckingDeleteRecord(String recordId);

    Integer getRecordDeviceNumById(String id);
}
