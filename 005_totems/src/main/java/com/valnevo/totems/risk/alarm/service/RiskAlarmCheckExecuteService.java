package com.valnevo.totems.risk.alarm.service;

/**
 * 优化逻辑：业务1分拆成业务2。
 * 业务1：策略与安全域关联风险发现（该任务启动业务3启动）
 * 业务2：策略与安全域访问控制检查。（该业务分析分析完成启动风险区域配置数据回调）
 * 业务3：策略安全风险检查发现（该业务分析分析安全策略配置数据，纯粹检查策略的安全风险，和安全域关系无关。）
 */
public interface RiskAlarmCheckExecuteService {

    /**
     * 异步风险检查
     * @param recordId 关联风险检查记录recordId
     */
    void executeRiskAlarmCheck(String recordId);

    /**
     * 风险检查列表导出
     * @param srcZoneUuid
     * @param dstZoneUuid
     * @param keyword
     * @param listType
     */
    void executeExportAccessAlarm(String srcZoneUuid, String dstZoneUuid, String keyword, int listType);

    /**
     * 导出所有风险数据
     * @param keyword
     * @param listType
     */
    void executeExportAccessAlarmAll(String keyword, int listType);
}
