/*
 * MyBatis mapper that batch-saves rule-type summary entities, lists them as view objects by record
 * id and runs stopCheckingDeleteRecord for a record id.
 */
package com.valnevo.totems.patrol.dao;

import com.valnevo.totems.patrol.entity.PatrolRuleTypeSummaryEntity;
import com.valnevo.totems.patrol.vo.RuleTypeSummaryVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PatrolRuleTypeSummaryMapper {

    /**
     * The list is bound as patrolRuleTypeSummaryList, and the statement must refer to it by that
     * name.
     */
    int saveRuleTypeSummary(@Param("patrolRuleTypeSummaryList") List<PatrolRuleTypeSummaryEntity> patrolRuleTypeSummaryList);

    List<RuleTypeSummaryVO> listRuleTypeSummaryByRecordId(String recordId);

    Integer stopCheckingDeleteRecord(String recordId);
}
