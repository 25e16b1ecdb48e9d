/*
 * Contract for managing rule groups: creating and updating a group together with its rule links,
 * deleting by uuid, paging through groups, and listing groups outside a given set. Create, update
 * and delete answer with a TotemsReturnT status rather than a row count.
 */
package com.valnevo.totems.legal.compliance.service;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.legal.compliance.dto.rule.SaveLegalRuleGroupDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SearchRuleGroupPageDTO;
import com.valnevo.totems.legal.compliance.dto.rule.UpdateLegalRuleGroupDTO;
import com.valnevo.totems.legal.compliance.vo.rule.group.ListRuleGroupVO;
import com.valnevo.totems.legal.compliance.vo.rule.group.RuleGroupBaseVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface LegalRuleGroupService {

    TotemsReturnT saveRuleGroup(SaveLegalRuleGroupDTO saveLegalRuleGroupDTO);

    TotemsReturnT updateRuleGroup(UpdateLegalRuleGroupDTO updateLegalRuleGroupDTO);

    TotemsReturnT deleteRuleGroup(List<String> uuidList);

    PageInfo<ListRuleGroupVO> listPage(SearchRuleGroupPageDTO searchDTO);

    /**
     * Takes a list of group uuids; the implementation below passes it straight to the mapper's
     * not-in query.
     */
    List<RuleGroupBaseVO> listRuleGroupNotIn(List<String> ruleGroupUuidList);


}
