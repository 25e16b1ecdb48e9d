/*
 * Manages rule groups and their links to rules through two mappers, returning TotemsReturnT codes
 * for writes. Creating a group inserts the group row first, then one link row per rule uuid under
 * a freshly generated group uuid. Updating rewrites the group's name, description and modifier,
 * then reconciles the link table by set difference. Deleting removes group rows and their links by
 * uuid. Writes run in Spring transactions that roll back on any exception, and listing uses
 * PageHelper paging.
 */
package com.valnevo.totems.legal.compliance.service.impl;

import com.valnevo.totems.common.TotemsReturnT;
import com.valnevo.totems.common.idgen.TotemsIdGen;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalRuleGroupMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalRuleGroupRelationMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalTaskGroupRelationMapper;
import com.valnevo.totems.legal.compliance.dto.rule.SaveLegalRuleGroupDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SearchRuleGroupPageDTO;
import com.valnevo.totems.legal.compliance.dto.rule.UpdateLegalRuleGroupDTO;
import com.valnevo.totems.legal.compliance.entity.LegalRuleGroupEntity;
import com.valnevo.totems.legal.compliance.entity.LegalRuleGroupRelationEntity;
import com.valnevo.totems.legal.compliance.service.LegalRuleGroupService;
import com.valnevo.totems.legal.compliance.vo.rule.group.ListRuleGroupVO;
import com.valnevo.totems.legal.compliance.vo.rule.group.RuleGroupBaseVO;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LegalRuleGroupServiceImpl implements LegalRuleGroupService {

    private static final Logger log = LoggerFactory.getLogger(LegalRuleGroupServiceImpl.class);

    @Resource
    private LegalRuleGroupMapper legalRuleGroupMapper;

    /**
     * Link rows between rules and groups, kept in step with the group rows by save, update and
     * delete.
     */
    @Resource
    private LegalRuleGroupRelationMapper legalRuleGroupRelationMapper;

    @Resource
    LegalTaskGroupRelationMapper legalTaskGroupRelationMapper;


    /**
     * A request with no rule uuids is rejected before any database work. The group uuid is
     * generated here so the link rows can reference it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public TotemsReturnT saveRuleGroup(SaveLegalRuleGroupDTO dto) {
        if (CollectionUtils.isEmpty(dto.getRuleUuids())) {
            return new TotemsReturnT(-1, "至少选择一个规则");
        }
        String ruleGroupUuid = TotemsIdGen.uuid();
        LegalRuleGroupEntity ruleGroupEntity = new LegalRuleGroupEntity();
        ruleGroupEntity.setUuid(ruleGroupUuid);
        BeanUtils.copyProperties(dto, ruleGroupEntity);
        int count = legalRuleGroupMapper.insertSelective(ruleGroupEntity);
        // A non-positive insert count returns -1 and the transaction commits normally; the insert
        // has reported no row at this point.
        if (count <= 0) {
            return new TotemsReturnT(-1, "操作失败");
        }
        List<LegalRuleGroupRelationEntity> relations = new ArrayList<>();
        // One link per rule uuid in input order; no set is applied here, so a uuid repeated in the
        // request produces repeated link rows.
        for (String ruleUuid : dto.getRuleUuids()) {
            LegalRuleGroupRelationEntity entity = new LegalRuleGroupRelationEntity(ruleUuid, ruleGroupUuid);
            relations.add(entity);
        }
        legalRuleGroupRelationMapper.insertBatch(relations);
        return TotemsReturnT.SUCCESS;
    }

    /**
     * Checks run in order (empty rule list, blank uuid, missing record), each returning -1 with
     * its own message before any write.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public TotemsReturnT updateRuleGroup(UpdateLegalRuleGroupDTO dto) {
        if (CollectionUtils.isEmpty(dto.getRuleUuids())) {
            return new TotemsReturnT(-1, "至少选择一个规则");
        }
        if (StringUtils.isBlank(dto.getUuid())) {
            return new TotemsReturnT(-1, "参数错误，uuid不能为空");
        }
        LegalRuleGroupEntity record = legalRuleGroupMapper.getByUuid(dto.getUuid());
        if (record == null) {
            return new TotemsReturnT(-1, "非法请求，记录不存在");
        }
        // Only name, description and modifier come from the DTO; the record's other fields are
        // written back as they were loaded.
        record.setName(dto.getName());
        record.setDescription(dto.getDescription());
        record.setModifiedUser(dto.getModifiedUser());
        int count = legalRuleGroupMapper.updateByPrimaryKey(record);
        if (count <= 0) {
            return new TotemsReturnT(-1, "操作失败");
        }
        // Existing links decide the path: if there are any, they are reconciled by set difference;
        // otherwise all requested links are inserted.
        List<LegalRuleGroupRelationEntity> ruleGroupRelations = legalRuleGroupRelationMapper.listByRuleGroupUuid(dto.getUuid());
        if (ruleGroupRelations != null && !ruleGroupRelations.isEmpty()) {
            Set<String> oldRules = ruleGroupRelations.stream().map(relation ->
                relation.getRuleUuid()).collect(Collectors.toSet());
            // Building a HashSet from the request drops repeated rule uuids on this path.
            Set<String> newRules = new HashSet<>(dto.getRuleUuids());
            // The intersection holds rules both linked and requested; removing it from each side
            // leaves the links to delete and those to add. Example: old {A,B,C} and new {B,C,D}
            // give intersection {B,C}, delete {A}, insert {D}.
            Set<String> intersectionSet = new HashSet<>();
            intersectionSet.addAll(oldRules);
            intersectionSet.retainAll(newRules);
            oldRules.removeAll(intersectionSet);
            // Empty sets skip their mapper call, so links present on both sides keep their rows
            // untouched.
            if (!oldRules.isEmpty()){
                legalRuleGroupRelationMapper.deleteByList(oldRules, dto.getUuid());
            }
            newRules.removeAll(intersectionSet);
            if (!newRules.isEmpty()) {
                List<LegalRuleGroupRelationEntity> relations = new ArrayList<>();
                for (String ruleUuid : newRules) {
                    LegalRuleGroupRelationEntity entity = new LegalRuleGroupRelationEntity(ruleUuid, dto.getUuid());
                    relations.add(entity);
                }
                legalRuleGroupRelationMapper.insertBatch(relations);
            }
        } else {
            // With no existing links the raw request list is used, so repeated uuids are not
            // collapsed as they are on the diff path.
            List<LegalRuleGroupRelationEntity> relations = new ArrayList<>();
            for (String ruleUuid : dto.getRuleUuids()) {
                LegalRuleGroupRelationEntity entity = new LegalRuleGroupRelationEntity(ruleUuid, dto.getUuid());
                relations.add(entity);
            }
            legalRuleGroupRelationMapper.insertBatch(relations);
        }
        return TotemsReturnT.SUCCESS;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public TotemsReturnT deleteRuleGroup(List<String> uuidList) {
        legalRuleGroupMapper.deleteByUuids(uuidList);
        legalRuleGroupRelationMapper.deleteByGroupUuids(uuidList);
        return TotemsReturnT.SUCCESS;
    }

    @Override
    public PageInfo<ListRuleGroupVO> listPage(SearchRuleGroupPageDTO searchDTO) {
        // startPage must come directly before the mapper query, since PageHelper pages the next
        // query run on this thread; PageInfo then reads the totals from the returned list.
        PageHelper.startPage(searchDTO.getPageIndex(), searchDTO.getPageSize());
        List<ListRuleGroupVO> list = legalRuleGroupMapper.listPage(searchDTO);
        return new PageInfo<>(list);
    }

    @Override
    public List<RuleGroupBaseVO> listRuleGroupNotIn(List<String> groupByUuidList) {
        // No null or empty check is made here, so how an empty list behaves depends on the
        // mapper's query.
        return legalRuleGroupMapper.selectNotInGroupByUuidList(groupByUuidList);
    }

}
