/*
 * Declares the MyBatis mapper for per-device score rows written after a patrol check. It covers
 * saving a device's score and listing or counting results for a device from a paged query DTO. It
 * also fetches results by check record id, clears a stopped task's records and totals a record's
 * findings. Finally, it reads and updates single rows by record and node.
 */
package com.valnevo.totems.patrol.policyscore.dao;

import com.valnevo.totems.patrol.entity.PatrolAndNodeResultEntity;
import com.valnevo.totems.patrol.pc.vo.PatrolAndNodeResultVO;
import com.valnevo.totems.patrol.policyscore.dto.CheckResultByPageDTO;
import com.valnevo.totems.patrol.policyscore.entity.PatrolAlarmSummaryScoreEntity;
import com.valnevo.totems.patrol.policyscore.vo.PatrolAndNodeResultEntityVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PatrolAlarmSummaryScoreMapper {

    /**保存设备检查后的分数
     * @param alarmSummaryScoreEntity
     * @return
     */
    int insertAfterCheckByDevice(PatrolAlarmSummaryScoreEntity alarmSummaryScoreEntity);

    /**
     *  根据设备ID获取检查结果
     * @param checkResultByPageDTO
     * @return
     */
    List<PatrolAndNodeResultEntity> listAfterCheckResultByDevice(@Param("checkResultByPageDTO")CheckResultByPageDTO checkResultByPageDTO);

    List<PatrolAndNodeResultEntityVO> listByDeviceUuid(CheckResultByPageDTO checkResultByPageDTO);

    /**
     * 根据 设备id 统计巡检结果数
     * @param checkResultByPageDTO
     * @return
     */
    Integer countAfterCheckResultByDevice(@Param("checkResultByPageDTO")CheckResultByPageDTO checkResultByPageDTO);

    /**
     * 获取 计划任务中需要下显示的数据
     * @return
     */
    List<PatrolAndNodeResultVO> listAfterCheckResultByDeviceForPc();

    /**
     * 根据巡检记录id 获取巡检结果
     * @param recordId
     * @return
     */
    List<PatrolAlarmSummaryScoreEntity> listAfterCheckResultByRecordId(String recordId);

    /**
     * 获取计划任务中的巡检结果
     * @return
     */
    List<PatrolAlarmSummaryScoreEntity> listAfterCheckResultByRecordIdForPc();

    /**
     * 停止任务时（手动停止 和自动停止）,所有的检查记录都是 未检查
     * @param id
     * @return
     */
    Integer stopCheckingDeleteRecord(String id);

    /***
     * 根据任务批次id 获取任务批次的一共检查出来的框数
     * @param recordId
     * @return
     */
    Integer totalAfterCheckResult(String recordId);

    /**
     * Takes one record id, like listAfterCheckResultByRecordId, but returns the score entity list.
     */
    List<PatrolAlarmSummaryScoreEntity> selectByRecordId(String id);

    /**
     * Filters by two lists the statement sees as recordIds and nodeUuids.
     */
    List<PatrolAlarmSummaryScoreEntity> listBy(@Param("recordIds") List<String> recordIds, @Param("nodeUuids") List<String> nodeUuids);

    PatrolAlarmSummaryScoreEntity selectOne(String recordId,String node_id);

    /**
     * Writes the given entity back and returns no row count.
     */
    void updateSummaryEntity(PatrolAlarmSummaryScoreEntity summaryEntity);
}
