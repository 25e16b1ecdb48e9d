/*
 * Takes an alarm record id and returns nothing, so results are side effects.
 */
package com.valnevo.totems.patrol.pc.service;

public interface CheckRecordCallbackPcService {

    /**
     * 告警记录回调接口
     * @param alarmRecordId
     */
    void whetherFinishCallbackAlarmRecord(String alarmRecordId);
}
