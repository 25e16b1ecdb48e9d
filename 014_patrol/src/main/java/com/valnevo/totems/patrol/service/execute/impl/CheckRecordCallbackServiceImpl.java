/*
 * Closes out a risk-rule check run. Both callbacks first make sure the stored progress reads as
 * complete, pausing two seconds before forcing it. The single-UUID overload works on the static
 * GlobalVariables field, and the branch overload works on an EHCache entry keyed by branch level.
 * The branch overload then compares the record's existing type summaries with the passed device
 * UUIDs. From that it decides whether to mark the record's loose-policy status finished and
 * whether to save the per-category counts.
 */
package com.valnevo.totems.patrol.service.execute.impl;

import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.utils.EHCacheUtil;
import com.valnevo.totems.patrol.dao.PatrolRuleTypeSummaryMapper;
import com.valnevo.totems.patrol.dao.RiskAlarmRecordMapper;
import com.valnevo.totems.patrol.entity.PatrolRuleTypeSummaryEntity;
import com.valnevo.totems.patrol.policyscore.dao.LoosePolicyStatusMapper;
import com.valnevo.totems.patrol.policyscore.dao.PatrolRuleTypeSummaryScoreMapper;
import com.valnevo.totems.patrol.policyscore.entity.LoosePolicyStatus;
import com.valnevo.totems.patrol.policyscore.entity.PatrolRuleTypeSummaryScoreEntity;
import com.valnevo.totems.patrol.service.execute.CheckRecordCallbackService;
import com.valnevo.totems.patrol.vo.RuleTypeSummaryVO;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 回调时执行
 *
 */
@Service
public class CheckRecordCallbackServiceImpl implements CheckRecordCallbackService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CheckRecordCallbackServiceImpl.class);
    @Resource
    RiskAlarmRecordMapper riskAlarmRecordMapper;
    /**
     * Receives the selective update that marks a record's loose-policy status finished.
     */
    @Resource
    LoosePolicyStatusMapper loosePolicyStatusMapper;
    @Autowired
    PatrolRuleTypeSummaryMapper patrolRuleTypeSummaryMapper;
    /**
     * Read first to learn whether a record already has summaries, then used to save the four count
     * rows.
     */
    @Autowired
    PatrolRuleTypeSummaryScoreMapper patrolRuleTypeSummaryScoreMapper;

    /**
     * 设备检查完后回调
     * 判断是否所有设备都检查完成，如果全部完成 更新记录状态
     * @param UUID
     */
    @Override
    public void whetherFinishCallbackAlarmRecord(String UUID) {
        // Both "100" and "100.00" count as finished here. Any other value, such as a partial
        // "87.50", takes the wait-and-overwrite path. The UUID is only logged.
        String[] speed = new String[]{"100", "100.00"};

        if(GlobalVariables.RISK_RULE_PERCENTAGE.equals(speed[1]) || GlobalVariables.RISK_RULE_PERCENTAGE.equals(speed[0]) ) {
           LOGGER.info("检查接口正常结束{}", UUID);
        }else {
            try {
                LOGGER.error("回调时状态没有正常的达到100");
                // The pause blocks the calling thread before the shared static value is
                // overwritten with "100".
                Thread.sleep(2000);
                GlobalVariables.RISK_RULE_PERCENTAGE = "100";
            } catch (InterruptedException e) {
                LOGGER.error("回调时状态没有回归到100", e);
                Thread.currentThread().interrupt();
            }
        }

    }


    /**
     * Completes the branch-scoped run named by recordId; the four counts are the per-category
     * totals stored when a summary gets written.
     */
    @Override
    public void whetherFinishCallbackAlarmRecord(List<String> uuids, String branchLevel, String recordId,
                                                 int portAllCount, int looseAllCount, int policyAllCount,
                                                 int objectAllCount) {
        // The key joins the branch level with a shared suffix, so each branch keeps its own
        // progress value.
        String percentage = (String)EHCacheUtil.get(branchLevel + GlobalVariables.SCORE_RISK_RULE_PERCENTAGE);
        // Comparing from the literal keeps a null cache value from throwing; null then takes the
        // wait path. Unlike the other overload, only the exact "100.00" counts as finished.
        if("100.00".equals(percentage)){
            LOGGER.info("检查接口正常结束{}", recordId);
        }else {
            try {
                LOGGER.error("回调时状态没有正常的达到100");
                // After the 2 second wait, the branch's percentage is set to "100.00".
                Thread.sleep(2000);
                EHCacheUtil.put(branchLevel + GlobalVariables.SCORE_RISK_RULE_PERCENTAGE, "100.00", null);
            } catch (InterruptedException e) {
                LOGGER.error("回调时状态没有回归到100", e);
                Thread.currentThread().interrupt();
            }
        }


        // Checking existing summaries first means a repeated callback for the same record with no
        // UUIDs writes nothing, so no second set of four rows is saved.
        List<RuleTypeSummaryVO> ruleTypeSummaryVOS = patrolRuleTypeSummaryScoreMapper.listRuleTypeSummaryByRecordId(recordId);
        // There are three cases. No summaries and a null or empty UUID list updates the status and
        // saves counts. A non-empty UUID list updates the status only, whether or not summaries
        // exist. Summaries present with no UUIDs leaves everything unchanged.
        if (CollectionUtils.isEmpty(ruleTypeSummaryVOS) || (uuids != null && uuids.size() != 0)) {
            // A selective update writes only the fields set here: status 1, branch level and the
            // current time on the row whose id is recordId.
            LoosePolicyStatus update = new LoosePolicyStatus();
            update.setId(recordId);
            update.setBranch_level(branchLevel);
            update.setStatus(1);
            update.setUpdate_time(new Date());
            loosePolicyStatusMapper.updateByPrimaryKeySelective(update);
            LOGGER.info("单设备修改时间完成================================================");

            // Together with the outer test, counts are saved only when the record had no summaries
            // and no device UUIDs were passed.
            if (uuids == null || uuids.size() == 0) {

                // 保存统计信息
                insertPatrolTypeSummaryScore(recordId, portAllCount, looseAllCount, policyAllCount, objectAllCount);
            }
        }


    }

    private void addRecordDetailAndUpdateStatus(String recordId) {
        riskAlarmRecordMapper.updateRiskAlarmRecordStatus(1,
                new Date(), recordId);
    }

    private void insertPatrolTypeSummary(String recordId, int portAllCount, int looseAllCount, int policyAllCount, int objectAllCount) {
        int allCount = portAllCount + looseAllCount + policyAllCount + objectAllCount;
        List<PatrolRuleTypeSummaryEntity> ruleTypeSummaryEntities = new LinkedList<>();
        PatrolRuleTypeSummaryEntity portCountSummary = new PatrolRuleTypeSummaryEntity();
        portCountSummary.setFallNum(portAllCount);
        portCountSummary.setSortId(6);
        portCountSummary.setSecondSortId(2);
        ruleTypeSummaryEntities.add(portCountSummary);
        PatrolRuleTypeSummaryEntity looseCountSummary = new PatrolRuleTypeSummaryEntity();
        looseCountSummary.setFallNum(looseAllCount);
        looseCountSummary.setSortId(5);
        looseCountSummary.setSecondSortId(2);
        ruleTypeSummaryEntities.add(looseCountSummary);
        PatrolRuleTypeSummaryEntity policyCountSummary = new PatrolRuleTypeSummaryEntity();
        policyCountSummary.setFallNum(policyAllCount);
        policyCountSummary.setSortId(7);
        policyCountSummary.setSecondSortId(2);
        ruleTypeSummaryEntities.add(policyCountSummary);
        PatrolRuleTypeSummaryEntity objectCountSummary = new PatrolRuleTypeSummaryEntity();
        objectCountSummary.setFallNum(objectAllCount);
        objectCountSummary.setSortId(8);
        objectCountSummary.setSecondSortId(2);
        ruleTypeSummaryEntities.add(objectCountSummary);
        patrolRuleTypeSummaryMapper.saveRuleTypeSummary(ruleTypeSummaryEntities);

    }


    /**
     * Builds four rows tied to recordId and saves them in one mapper call. They go in the order
     * port, loose, policy, object, with sort ids 6, 5, 7 and 8 and second sort id 2 on each. Zero
     * counts still produce a row, so counts 3, 0, 5, 1 give (6, 3), (5, 0), (7, 5), (8, 1).
     */
    private void insertPatrolTypeSummaryScore(String recordId, int portAllCount, int looseAllCount
            , int policyAllCount, int objectAllCount) {
        List<PatrolRuleTypeSummaryScoreEntity> ruleTypeSummaryEntities = new LinkedList<>();
        PatrolRuleTypeSummaryScoreEntity portCountSummary = new PatrolRuleTypeSummaryScoreEntity();
        portCountSummary.setFallNum(portAllCount);
        portCountSummary.setSortId(6);
        portCountSummary.setSecondSortId(2);
        portCountSummary.setRecordId(recordId);
        ruleTypeSummaryEntities.add(portCountSummary);

        PatrolRuleTypeSummaryScoreEntity looseCountSummary = new PatrolRuleTypeSummaryScoreEntity();
        looseCountSummary.setFallNum(looseAllCount);
        looseCountSummary.setSortId(5);
        looseCountSummary.setSecondSortId(2);
        looseCountSummary.setRecordId(recordId);
        ruleTypeSummaryEntities.add(looseCountSummary);

        PatrolRuleTypeSummaryScoreEntity policyCountSummary = new PatrolRuleTypeSummaryScoreEntity();
        policyCountSummary.setFallNum(policyAllCount);
        policyCountSummary.setSortId(7);
        policyCountSummary.setRecordId(recordId);
        policyCountSummary.setSecondSortId(2);
        ruleTypeSummaryEntities.add(policyCountSummary);

        PatrolRuleTypeSummaryScoreEntity objectCountSummary = new PatrolRuleTypeSummaryScoreEntity();
        objectCountSummary.setFallNum(objectAllCount);
        objectCountSummary.setSortId(8);
        objectCountSummary.setSecondSortId(2);
        objectCountSummary.setRecordId(recordId);
        ruleTypeSummaryEntities.add(objectCountSummary);
        patrolRuleTypeSummaryScoreMapper.saveRuleTypeSummary(ruleTypeSummaryEntities);
    }
}
