/*
 * Declares the MyBatis statements for the criteria rows that belong to a legal rule. MyBatis
 * supplies the implementation and binds each method to the statement with the same id in this
 * interface's namespace. Write methods return the affected row count that MyBatis reports.
 */
package com.valnevo.totems.legal.compliance.dao.mysql;

import com.valnevo.totems.legal.compliance.dto.rule.LegalRuleCriteriaDTO;
import com.valnevo.totems.legal.compliance.dto.rule.UpdateLegalRuleCriteriaDTO;
import com.valnevo.totems.legal.compliance.entity.LegalRuleCriteriaEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalRuleCriteriaMapper {
    int deleteByPrimaryKey(Long id);
    int deleteByRuleUuid(@Param("ruleUuid") String ruleUuid);

    int insert(LegalRuleCriteriaEntity record);

    int insertSelective(LegalRuleCriteriaEntity record);

    LegalRuleCriteriaEntity selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(LegalRuleCriteriaEntity record);

    int updateByPrimaryKey(LegalRuleCriteriaEntity record);

    int insertBatch(@Param("list") List<LegalRuleCriteriaEntity> list);

    /**
     * Updates take a separate update DTO rather than the entity, so the statement reads that DTO's
     * properties from the collection bound as list.
     */
    int updateBatch(@Param("list") List<UpdateLegalRuleCriteriaDTO> list);

    /**
     * Bound as ruleUuid; no match yields an empty list, not null.
     */
    List<LegalRuleCriteriaDTO> getRuleCriteriaByRuleUuid(@Param("ruleUuid") String ruleUuid);
}
