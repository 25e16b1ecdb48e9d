/*
 * Declares the callbacks that run when device checks finish and close out a check record.
 */
package com.valnevo.totems.patrol.service.execute;

import java.util.List;

/**
 * 回调时执行
 *
 */
public interface CheckRecordCallbackService {



    /**
     * 设备检查完后回调
     * 判断是否所有设备都检查完成，如果全部完成 更新记录状态
     * @param UUID
     */
    void whetherFinishCallbackAlarmRecord(String UUID);

    /**
     * Branch-scoped variant; it carries the four per-category totals for the record.
     */
    void whetherFinishCallbackAlarmRecord(List<String> uuids, String branchLevel, String recordId, int portAllCount, int looseAllCount, int policyAllCount, int objectAllCount);
}
