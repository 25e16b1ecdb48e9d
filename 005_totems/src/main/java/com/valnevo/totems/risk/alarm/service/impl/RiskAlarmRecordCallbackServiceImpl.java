/*
 * Finishes a risk check record by writing one detail row per pair of logic zones and then setting
 * the record to status 1 with an end time. Type 0 fills each row with unknown-access and
 * known-access counts. Any other type first copies the per-rule alarm summary counts into MySQL
 * and then adds up risk counts per rule level 1 to 5 for each pair of distinct zones.
 * whetherCallbackRiskAlarmRecord reads the shared static progress strings in Global, runs the type
 * 1 path once zone access progress reads 100, and then sets the rule progress to 100.
 */
package com.valnevo.totems.risk.alarm.service.impl;

import com.valnevo.totems.basic.dao.mysql.LogicZoneMapper;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.common.config.Global;
import com.valnevo.totems.common.utils.Collections3;
import com.valnevo.totems.risk.alarm.dao.clickhouse.RuleAlarmMapper;
import com.valnevo.totems.risk.alarm.dao.clickhouse.ZoneAccessAlarmMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskAlarmDetailMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RiskAlarmRecordMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RuleAlarmSummaryMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.RuleInfoMapper;
import com.valnevo.totems.risk.alarm.dao.mysql.ZoneAccessListMapper;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessNumDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessRuleNumDto;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmDetailEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.RiskAlarmRecordEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.RuleAlarmSummaryEntity;
import com.valnevo.totems.risk.alarm.entity.mysql.RuleInfoEntity;
import com.valnevo.totems.risk.alarm.service.RiskAlarmRecordCallbackService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RiskAlarmRecordCallbackServiceImpl implements RiskAlarmRecordCallbackService {

    @Resource
    private RiskAlarmRecordMapper riskAlarmRecordDao;

    @Resource
    private LogicZoneMapper logicZoneDao;

    @Resource
    private RiskAlarmDetailMapper riskAlarmDetailDao;

    @Resource
    private ZoneAccessAlarmMapper zoneAccessAlarmDao;

    @Resource
    private ZoneAccessListMapper zoneAccessListDao;

    @Resource
    private RuleAlarmMapper ruleAlarmDao;

    @Resource
    private RuleAlarmSummaryMapper ruleAlarmSummaryDao;

    @Resource
    private RuleInfoMapper ruleInfoDao;

    @Override
    public void callbackRiskAlarmRecord(String recordId, int type) {
        // An unknown recordId gives null here, so nothing is written and the record's status is
        // left as it was.
        RiskAlarmRecordEntity riskAlarmRecord = riskAlarmRecordDao.getAlarmRecordById(recordId);
        if (riskAlarmRecord != null){
            // Type 0 builds a row for every ordered pair of zones, same-zone pairs included. For
            // example, 3 zones give 9 rows here but only 6 in the else branch.
            if (type == 0){
                // 更新MySQL，业务2：区域横向策略安全检查
                List<LogicZoneEntity> allLogicZone = logicZoneDao.listAllZone();
                // Unknown-access counts come from the alarm rows of this record. Known-access
                // counts come from the white or black list of the record's own list type.
                List<ZoneAccessNumDto> alarmNumList = zoneAccessAlarmDao.getAccessAlarmNum(recordId);
                List<ZoneAccessNumDto> accessList = zoneAccessListDao.getAccessWhiteOrBlackListNum(riskAlarmRecord.getListType());
                for (LogicZoneEntity srcZone : allLogicZone) {
                    for (LogicZoneEntity dstZone : allLogicZone) {
                        RiskAlarmDetailEntity alarmDetail = new RiskAlarmDetailEntity();
                        alarmDetail.setRecordId(recordId);
                        alarmDetail.setSrcZoneUuid(srcZone.getZoneUuid());
                        alarmDetail.setDstZoneUuid(dstZone.getZoneUuid());
                        // If several entries match the same pair, the last one wins. If none
                        // match, the count is never set on this row.
                        for (ZoneAccessNumDto alarmNum : alarmNumList) {
                            if (srcZone.getZoneUuid().equals(alarmNum.getSrcZoneUuid()) && dstZone.getZoneUuid().equals(alarmNum.getDstZoneUuid())) {
                                alarmDetail.setUnknownAccessNum(alarmNum.getAccessNum());
                            }
                        }
                        for (ZoneAccessNumDto accessNum : accessList) {
                            if (srcZone.getZoneUuid().equals(accessNum.getSrcZoneUuid()) && dstZone.getZoneUuid().equals(accessNum.getDstZoneUuid())) {
                                alarmDetail.setKnownAccessNum(accessNum.getAccessNum());
                            }
                        }
                        // Rows are inserted one at a time, inside the pair loop.
                        riskAlarmDetailDao.addRiskAlarmDetail(alarmDetail);
                    }
                }
            } else {
                // 更新MySQL，业务3：区域横向策略风险检查
                List<RuleAlarmSummaryEntity> ruleAlarmSummaryList = ruleAlarmDao.getRuleAlarmSummaryCount(recordId);
                // An empty or null summary list skips the batch insert, but the detail rows below
                // are still built.
                if (!Collections3.isEmpty(ruleAlarmSummaryList)) {
                    ruleAlarmSummaryDao.batchAddRuleAlarmSummary(ruleAlarmSummaryList);
                }

                List<LogicZoneEntity> allLogicZone = logicZoneDao.listAllZone();
                //区域之间详细表
                List<RiskAlarmDetailEntity> riskAlarmDetailList = new ArrayList<>();
                for (LogicZoneEntity srcZone : allLogicZone) {
                    for (LogicZoneEntity dstZone : allLogicZone) {
                        // Same-zone pairs are skipped, so n zones give n*(n-1) detail rows.
                        if (!srcZone.getZoneUuid().equals(dstZone.getZoneUuid())) {
                            RiskAlarmDetailEntity alarmDetail = new RiskAlarmDetailEntity();
                            alarmDetail.setRecordId(recordId);
                            alarmDetail.setSrcZoneUuid(srcZone.getZoneUuid());
                            alarmDetail.setDstZoneUuid(dstZone.getZoneUuid());
                            // Starts all five level counters at 0 so the additions below have a
                            // starting value.
                            alarmDetail.setLevel1Num(0);
                            alarmDetail.setLevel2Num(0);
                            alarmDetail.setLevel3Num(0);
                            alarmDetail.setLevel4Num(0);
                            alarmDetail.setLevel5Num(0);
                            riskAlarmDetailList.add(alarmDetail);
                        }
                    }
                }
                // Both lookups run once, before the loop. The per-pair matching is then a nested
                // scan over the pair list and the count list.
                Map<String, RuleInfoEntity> ruleInfoMap = ruleInfoDao.getZoneAccessRuleMap();
                List<ZoneAccessRuleNumDto> zoneAccessRuleNumDtoList = ruleAlarmDao.getZoneAccessRuleAlarmSummaryCount(recordId);
                for (RiskAlarmDetailEntity alarmDetail : riskAlarmDetailList) {
                    for (ZoneAccessRuleNumDto zoneAccessRuleNumDto : zoneAccessRuleNumDtoList) {
                        if (alarmDetail.getSrcZoneUuid().equals(zoneAccessRuleNumDto.getSrcZoneUuid())
                                && alarmDetail.getDstZoneUuid().equals(zoneAccessRuleNumDto.getDstZoneUuid())) {
                            // A count whose rule id is not in the map is dropped. So is a rule
                            // whose level falls outside 1 to 5.
                            RuleInfoEntity ruleInfo = ruleInfoMap.get(zoneAccessRuleNumDto.getRuleId());
                            if (ruleInfo != null) {
                                // Counts add up per level. For example, rules of level 2 with
                                // counts 3 and 4 on the same pair A→B give level2Num = 7.
                                if (ruleInfo.getRuleLevel() == 1) {
                                    alarmDetail.setLevel1Num(alarmDetail.getLevel1Num() + zoneAccessRuleNumDto.getRiskNum());
                                } else if (ruleInfo.getRuleLevel() == 2) {
                                    alarmDetail.setLevel2Num(alarmDetail.getLevel2Num() + zoneAccessRuleNumDto.getRiskNum());
                                } else if (ruleInfo.getRuleLevel() == 3) {
                                    alarmDetail.setLevel3Num(alarmDetail.getLevel3Num() + zoneAccessRuleNumDto.getRiskNum());
                                } else if (ruleInfo.getRuleLevel() == 4) {
                                    alarmDetail.setLevel4Num(alarmDetail.getLevel4Num() + zoneAccessRuleNumDto.getRiskNum());
                                } else if (ruleInfo.getRuleLevel() == 5) {
                                    alarmDetail.setLevel5Num(alarmDetail.getLevel5Num() + zoneAccessRuleNumDto.getRiskNum());
                                }
                            }
                        }
                    }
                    // Inserted only after all counts are added up. A pair with no alarms is still
                    // stored, with all five levels at 0.
                    riskAlarmDetailDao.addRiskAlarmDetail(alarmDetail);
                }
            }
            //更新风险记录的状态（1：检查成功）和结束时间
            riskAlarmRecordDao.updateRiskAlarmRecordStatus(1, new Date(), recordId);
        }
    }

    @Override
    public void whetherCallbackRiskAlarmRecord(String recordId) {
        // Both "100" and "100.00" count as finished. Any other value, including null, returns
        // without doing anything.
        if ("100".equals(Global.RISK_ZONE_ACCESS_PERCENTAGE) || "100.00".equals(Global.RISK_ZONE_ACCESS_PERCENTAGE)) {
            callbackRiskAlarmRecord(recordId, 1);
            // Rule progress is set only after the type 1 callback has returned. If that callback
            // throws, this value is left unchanged.
            Global.RISK_RULE_PERCENTAGE = "100";
        }
    }
}
