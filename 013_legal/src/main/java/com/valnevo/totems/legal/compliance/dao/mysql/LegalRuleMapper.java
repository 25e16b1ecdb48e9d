/*
 * Maps legal rule rows and the queries that combine rules with their criteria and groups. A search
 * DTO drives the listing, a list of check DTOs goes in and a list of the same type comes back, and
 * a uuid list is used for a base-info lookup.
 */
package com.valnevo.totems.legal.compliance.dao.mysql;

import com.valnevo.totems.legal.compliance.dto.rule.SearchLegalRuleCriteriaByPageDTO;
import com.valnevo.totems.legal.compliance.dto.rule.group.CheckRuleGroupRelationDTO;
import com.valnevo.totems.legal.compliance.entity.LegalRuleEntity;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoBaseVO;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoResultVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalRuleMapper {
    /**
     * There is no delete by id in this interface; rules are removed in bulk by a uuid list bound
     * as uuidList.
     */
    int deleteByRuleUuidForTwo(@Param("uuidList")List<String> uuidList);

    int insert(LegalRuleEntity record);

    int insertSelective(LegalRuleEntity record);

    LegalRuleEntity selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(LegalRuleEntity record);

    int updateByPrimaryKey(LegalRuleEntity record);

    List<LegalInfoResultVO> selectLegalAndCriteria(SearchLegalRuleCriteriaByPageDTO searchLegalRuleCriteriaByPageDTO);

    /**
     * The Java parameter is named list, but the statement sees it as checkRuleGroupRelationDTOS,
     * which is the name its SQL must use.
     */
    List<CheckRuleGroupRelationDTO> checkGroupAndCriteria(@Param("checkRuleGroupRelationDTOS") List<CheckRuleGroupRelationDTO> list);

    List<LegalInfoBaseVO> selectNotInLegalByUuidList(@Param("uuidList") List<String> uuidList);
}
