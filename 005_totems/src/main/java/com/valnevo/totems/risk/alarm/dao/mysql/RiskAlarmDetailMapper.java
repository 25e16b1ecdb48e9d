package com.valnevo.totems.risk.alarm.dao.mysql;

import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessRuleResultDto;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmDetailEntity;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 风险告警明细  mapper
 */
@Repository
public interface RiskAlarmDetailMapper {

    /**
     * 获取流向区域访问结果
     * @param recordId
     * @return
     */
    List<ZoneAccessResultDto> getZoneAccessResultByRecordId(String recordId);


    /**
     * 获取流向区域访问结果
     * @param recordId
     * @return
     */
    List<ZoneAccessRuleResultDto> getZoneAccessRuleResultByRecordId(String recordId);

    /**
     * 添加风险告警明细
     * @param riskAlarmDetail
     * @return
     */
    int addRiskAlarmDetail(RiskAlarmDetailEntity riskAlarmDetail);
}
