/*
 * Maps an int plan id and a device type string to a returned RiskAlarmRecordEntity;
 * implementations decide how.
 */
package com.valnevo.totems.patrol.pc.service;

import com.valnevo.totems.patrol.entity.RiskAlarmRecordEntity;

public interface RiskAlarmRecordPcService {

    /**
     * 新增告警记录信息
     * @param planId
     * @param deviceType
     * @return
     */
    RiskAlarmRecordEntity addRiskAlarmRecordAndCheck(int planId, String deviceType);
}
