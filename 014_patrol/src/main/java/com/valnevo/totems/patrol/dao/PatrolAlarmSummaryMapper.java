/*
 * MyBatis mapper for patrol alarm summary rows, keyed by device uuid and record id. Its writes
 * seed rows from a uuid list, insert or update an entity after a device check, roll back, set
 * check status and delete rows by record or by uuid list. Its reads return entities by uuid list
 * or record, paged and PC result lists, counts and a failure sum DTO.
 */
package com.valnevo.totems.patrol.dao;

import com.valnevo.totems.patrol.dto.CheckResultByPageDTO;
import com.valnevo.totems.patrol.dto.SumFailForSummaryDTO;
import com.valnevo.totems.patrol.entity.PatrolAlarmSummaryEntity;
import com.valnevo.totems.patrol.entity.PatrolAndNodeResultEntity;
import com.valnevo.totems.patrol.pc.vo.PatrolAndNodeResultVO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PatrolAlarmSummaryMapper {

    int insertAfterCheckByDevice(PatrolAlarmSummaryEntity entity);

    int insertRecordId(PatrolAlarmSummaryEntity patrolAlarmSummaryEntityentity);

    int updateRollback(PatrolAlarmSummaryEntity entity);

    int updateAfterCheckByDevice(PatrolAlarmSummaryEntity entity);

    int insertInitDeviceUuid(List<String> deviceUuids);

    int insertOrUpdateStatus(@Param("recordId") String recordId, @Param("checkStatus") Integer checkStatus);

    /**
     * The caller supplies the update time as a java.util.Date.
     */
    int updateCheckStatus(@Param("deviceUuid") String deviceUuid, @Param("checkStatus") Integer checkStatus, @Param("updateTime") Date updateTime);

    List<PatrolAlarmSummaryEntity> findList(@Param("ids") List<String> ids);

    /**
     * Returns the value as a String, and null when no row matches.
     */
    String selectMaxTime(@Param("recordId") String recordId);

    List<String> getAllDeviceUuid();

    /**
     * The Java argument ids is bound as deviceUuids, the name the statement uses. The next two
     * methods do the same.
     */
    Integer deleteNotExist(@Param("deviceUuids") List<String> ids);

    Integer updateRestartStatus(@Param("deviceUuids") List<String> ids, @Param("checkStatus") Integer checkStatus);

    List<PatrolAlarmSummaryEntity> selectByUuids(@Param("deviceUuids") List<String> ids);

    List<PatrolAlarmSummaryEntity> selectByRecord(@Param("recordId") String recordId);

    int deleteByRecordId(@Param("recordId") String recordId);

    int insertRecordJosn(@Param("deviceUuid") String deviceUuid, @Param("recordJson") String recordJson);

    /**
     * The whole DTO is bound as checkResultByPageDTO, so its fields are reached through that
     * prefix.
     */
    List<PatrolAndNodeResultEntity> listAfterCheckResultByDevice(@Param("checkResultByPageDTO") CheckResultByPageDTO checkResultByPageDTO );

    Integer countInitForSummary();

    List<PatrolAndNodeResultVO> listAfterCheckResultByDeviceForPc();

    List<PatrolAlarmSummaryEntity> listAfterCheckResultByRecordId();

    List<PatrolAlarmSummaryEntity> listAfterCheckResultByRecordIdForPc();

    Integer totalAfterCheckResult();

    SumFailForSummaryDTO sumFailForSummary();
}
