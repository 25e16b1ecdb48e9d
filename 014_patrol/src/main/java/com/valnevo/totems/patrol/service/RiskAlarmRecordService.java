/*
 * Declares how risk alarm records are counted by status and type, fetched as the newest record,
 * created with or without starting a check, stopped per branch, and deleted with their file.
 */
package com.valnevo.totems.patrol.service;

import com.valnevo.totems.patrol.dto.CheckDeviceInfoDTO;
import com.valnevo.totems.patrol.dto.RiskAlarmRecordDTO;
import com.valnevo.totems.patrol.entity.RiskAlarmRecordEntity;
import com.valnevo.totems.patrol.vo.RiskAlarmNewRecordVO;
import com.valnevo.totems.patrol.vo.RiskAlarmRecordVO;

/**
 * 添加一台设备检查结果
 *
 *
 */
public interface RiskAlarmRecordService {

    int getRecordNumByStatus(int status, int type);
    /**
     * With a type argument it returns a RiskAlarmRecordVO; the overload without one returns a
     * RiskAlarmNewRecordVO instead.
     */
    RiskAlarmRecordVO getAlarmRecordByNew(int type);


    RiskAlarmNewRecordVO getAlarmRecordByNew();

    RiskAlarmRecordDTO addRiskAlarmRecordAndCheck(CheckDeviceInfoDTO checkDeviceInfoDTO);

    boolean stopCurrentCheck(String branchLevel);

    boolean deleteRecordAndFile(String id);

    /**
     * Creates a record from a status, a device count and a type, without starting a check.
     */
    RiskAlarmRecordEntity addRiskAlarmRecord(int status, int deviceNum, int type);
}
