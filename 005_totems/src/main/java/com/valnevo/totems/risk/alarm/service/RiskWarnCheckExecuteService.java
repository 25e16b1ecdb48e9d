package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.risk.alarm.dto.AddFlowDTO;

/**
 * Access control risk check, run by record id. The export takes the same zone, keyword and
 * listType arguments as the alarm export.
 */
public interface RiskWarnCheckExecuteService {

    /**
     * 异步访问控制风险检查
     * @param recordId 风险检查记录recored_id
     */
    void executeRiskWarnCheck(String recordId);

    /**
     * 访问数据与风险列表导出
     * @param srcZoneUuid
     * @param dstZoneUuid
     * @param keyword
     * @param listType
     */
    void exportHitDataStream(String srcZoneUuid, String dstZoneUuid, String keyword, int listType);

    /**
     * 增加数据流
     * @param addFlowDTO
     * @return
     * @throws Exception
     */
    ReturnT addFlow(AddFlowDTO addFlowDTO) throws Exception;

    /**
     * 清理计数
     */
    void clearCount();

}
