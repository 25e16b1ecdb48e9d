/*
 * Replaces the links between the given rule groups and tasks with every pairing of those groups
 * and tasks, inside one transaction.
 */
package com.valnevo.totems.legal.compliance.service.impl;

import com.valnevo.totems.legal.compliance.dao.mysql.LegalTaskGroupRelationMapper;
import com.valnevo.totems.legal.compliance.dto.rule.group.TaskGroupRelationDTO;
import com.valnevo.totems.legal.compliance.entity.LegalTaskGroupRelationEntity;
import com.valnevo.totems.legal.compliance.service.TaskGroupRelationService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TaskGroupRelationServiceImpl implements TaskGroupRelationService {

    @Resource
    LegalTaskGroupRelationMapper legalTaskGroupRelationMapper;

    /**
     * Builds the cross product of groups and tasks: two group uuids and three task uuids give six
     * relation rows. Rollback on any exception undoes the delete if the batch write fails.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public int saveTaskRelationGroup(TaskGroupRelationDTO taskGroupRelationDTO) {
        List<String> ruleGroupUuidList = taskGroupRelationDTO.getRuleGroupUuidList();
        List<String> taskUuidList = taskGroupRelationDTO.getTaskUuidList();
        List<LegalTaskGroupRelationEntity> relationEntities = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(ruleGroupUuidList) && CollectionUtils.isNotEmpty(taskUuidList)) {
            for (String groupUuid : ruleGroupUuidList) {
                for (String taskUuid : taskUuidList) {
                    LegalTaskGroupRelationEntity legalRuleGroupRelationEntity = new LegalTaskGroupRelationEntity();
                    legalRuleGroupRelationEntity.setRuleGroupUuid(groupUuid);
                    legalRuleGroupRelationEntity.setTaskUuid(taskUuid);
                    relationEntities.add(legalRuleGroupRelationEntity);
                }
            }
            // Old rows are removed by group uuid only; duplicate group uuids collapse in this set
            // but still produce repeated rows in the batch.
            Set<String> ruleGroupSet = new HashSet<>(ruleGroupUuidList);
            legalTaskGroupRelationMapper.deleteByList(ruleGroupSet, null);
        }
        // When either list is null or empty, no delete runs and the batch is called with an empty
        // list; the method returns whatever count the mapper reports.
        return legalTaskGroupRelationMapper.updateOrInsertBatch(relationEntities);
    }
}
