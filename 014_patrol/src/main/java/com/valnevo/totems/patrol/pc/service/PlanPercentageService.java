/*
 * Takes an alarm record id and returns nothing, so results are side effects.
 */
package com.valnevo.totems.patrol.pc.service;

public interface PlanPercentageService {

    /**
     * 检查规则策略百分比
     * @param alarmRecordId
     */
    void planCountPercentage(String alarmRecordId);
}
