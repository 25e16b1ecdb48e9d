/*
 * Replaces the rule-group links of a set of rules. It pairs every given group uuid with every
 * given rule uuid, deletes all existing links of those rules, then batch-writes the new pairs.
 * Both writes run in one transaction that rolls back on any exception.
 */
package com.valnevo.totems.legal.compliance.service.impl;

import com.valnevo.totems.legal.compliance.dao.mysql.LegalRuleGroupRelationMapper;
import com.valnevo.totems.legal.compliance.dto.rule.group.RuleGroupRelationDTO;
import com.valnevo.totems.legal.compliance.entity.LegalRuleGroupRelationEntity;
import com.valnevo.totems.legal.compliance.service.RuleGroupRelationService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 规则关联规则组Service实现类
 *
 */
@Service
public class RuleGroupRelationServiceImpl implements RuleGroupRelationService {

    @Resource
    LegalRuleGroupRelationMapper legalRuleGroupRelationMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int saveRuleRelationGroup(RuleGroupRelationDTO ruleGroupRelationDTO) {
        //获取到规则组uuid列表
        List<String> ruleGroupUuidList = ruleGroupRelationDTO.getRuleGroupUuidList();
        //获取到规则uuid列表
        List<String> ruleUuidList = ruleGroupRelationDTO.getRuleUuidList();
        List<LegalRuleGroupRelationEntity> legalRuleGroupRelationEntityList = new ArrayList<>();
        // If either list is null or empty, nothing is deleted and updateOrInsertBatch receives an
        // empty list.
        if (CollectionUtils.isNotEmpty(ruleGroupUuidList) && CollectionUtils.isNotEmpty(ruleUuidList)) {
            //将每个规则组分别关联所有规则
            for (String groupUuid : ruleGroupUuidList) {
                for (String ruleUuid : ruleUuidList) {
                    LegalRuleGroupRelationEntity legalRuleGroupRelationEntity = new LegalRuleGroupRelationEntity();
                    //规则组uuid
                    legalRuleGroupRelationEntity.setRuleGroupUuid(groupUuid);
                    //规则uuid
                    legalRuleGroupRelationEntity.setRuleUuid(ruleUuid);
                    legalRuleGroupRelationEntityList.add(legalRuleGroupRelationEntity);
                }
            }
            //创建一个集合用于去重
            Set<String> ruleUuidSet = new HashSet<>(ruleUuidList);
            //删除这些规则已保存的规则组-规则关系
            legalRuleGroupRelationMapper.deleteByList(ruleUuidSet, null);
        }
        // Only the batch write's result is returned; the deletions are not counted.
        return legalRuleGroupRelationMapper.updateOrInsertBatch(legalRuleGroupRelationEntityList);
    }

    @Override
    public void getRelationGroupByRuleUuid() {
    }
}
