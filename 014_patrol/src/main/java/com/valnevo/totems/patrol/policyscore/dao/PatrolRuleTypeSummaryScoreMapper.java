/*
 * Declares the MyBatis mapper for rule-type score summaries. It saves a batch of summary entities,
 * lists summaries for one check record id and removes a stopped task's rows.
 */
package com.valnevo.totems.patrol.policyscore.dao;

import com.valnevo.totems.patrol.policyscore.entity.PatrolRuleTypeSummaryScoreEntity;
import com.valnevo.totems.patrol.vo.RuleTypeSummaryVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PatrolRuleTypeSummaryScoreMapper {
    /***
     * 保存规则类型汇总
     * @param patrolRuleTypeSummaryList
     * @return
     */
    int saveRuleTypeSummary(@Param("patrolRuleTypeSummaryList")List<PatrolRuleTypeSummaryScoreEntity> patrolRuleTypeSummaryList);

    /**
     * Returns view objects rather than entities for the given record id.
     */
    List<RuleTypeSummaryVO> listRuleTypeSummaryByRecordId(String recordId);
    /**
     * 停止任务时（手动停止 和自动停止）,所有的检查记录都是 未检查
     * @param id
     * @return
     */
    Integer stopCheckingDeleteRecord(String id);
}
