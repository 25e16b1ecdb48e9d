/*
 * Contract for legal rules. Save, update and delete each return an int. Reads come either as a
 * PageHelper page of result VOs filtered by search criteria, or as a list of base VOs for given
 * uuids.
 */
package com.valnevo.totems.legal.compliance.service;

import com.valnevo.totems.legal.compliance.dto.rule.SaveLegalRuleDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SearchLegalRuleCriteriaByPageDTO;
import com.valnevo.totems.legal.compliance.dto.rule.UpdateLegalRuleDTO;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoBaseVO;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoResultVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface LegalRuleService {

    int saveLegalRuleService(SaveLegalRuleDTO saveLegalRuleDTO);

    int updateLegalRuleService(UpdateLegalRuleDTO updateLegalRuleDTO);

    PageInfo<LegalInfoResultVO> listLegalRuleServiceForPage(SearchLegalRuleCriteriaByPageDTO searchLegalRuleCriteriaByPageDTO);

    /**
     * Delete and the plain list read both take a batch of uuids, so callers can act on several
     * rules in one call.
     */
    int deleteLegalRuleService(List<String> uuids);

    List<LegalInfoBaseVO> listLegalRuleService(List<String> uuids);

}
