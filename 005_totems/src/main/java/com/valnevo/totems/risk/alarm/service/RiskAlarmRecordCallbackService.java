package com.valnevo.totems.risk.alarm.service;

/**
 * 风险检查结束之后，业务回调服务
 */
public interface RiskAlarmRecordCallbackService {

    /**
     * 风险检查完成，回调联动更新相关业务
     * @param recordId
     * @param type 0:业务2，1:业务3
     */
    void callbackRiskAlarmRecord(String recordId, int type);

    /**
     * 是否完成风险回调服务（100%完成）
     * @param recordId
     */
    void whetherCallbackRiskAlarmRecord(String recordId);
}
