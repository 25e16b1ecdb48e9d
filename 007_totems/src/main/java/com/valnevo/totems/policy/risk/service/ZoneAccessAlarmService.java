/*
 * Declares a batch export of zone-access alarm data, driven by a saved report condition.
 */
package com.valnevo.totems.policy.risk.service;

import com.valnevo.totems.policy.domain.ReportCondition;

import java.util.List;

public interface ZoneAccessAlarmService {
    void exportBatchZoneAccess(ReportCondition condition, String standardDateTime, List<String> fileList);
}
