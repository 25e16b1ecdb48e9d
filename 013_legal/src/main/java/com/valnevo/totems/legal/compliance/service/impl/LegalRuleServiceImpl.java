/*
 * Stores legal-library rules with their criteria rows, updates them, pages through
 * rule-and-criteria search results, deletes rules along with their group links, and lists rules by
 * uuid. Saving generates one rule uuid, and every criteria row points back to it through its rule
 * uuid. The private insertLegalRuleCriteria builds those criteria entities for both save and
 * update. Save, update and delete each run in one transaction that rolls back on any exception, so
 * the rule write and its criteria or relation writes commit or fail together.
 */
package com.valnevo.totems.legal.compliance.service.impl;

import com.valnevo.totems.common.idgen.TotemsIdGen;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalRuleCriteriaMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalRuleGroupRelationMapper;
import com.valnevo.totems.legal.compliance.dao.mysql.LegalRuleMapper;
import com.valnevo.totems.legal.compliance.dto.rule.LegalRuleCriteriaDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SaveLegalRuleDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SearchLegalRuleCriteriaByPageDTO;
import com.valnevo.totems.legal.compliance.dto.rule.UpdateLegalRuleDTO;
import com.valnevo.totems.legal.compliance.entity.LegalRuleCriteriaEntity;
import com.valnevo.totems.legal.compliance.entity.LegalRuleEntity;
import com.valnevo.totems.legal.compliance.service.LegalRuleService;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoBaseVO;
import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoResultVO;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 法规库规则表service实现类
 *
 */
@Service
public class LegalRuleServiceImpl implements LegalRuleService {

    private static final Logger log = LoggerFactory.getLogger(LegalRuleServiceImpl.class);

    @Resource
    LegalRuleMapper legalRuleMapper;

    @Resource
    LegalRuleCriteriaMapper legalRuleCriteriaMapper;

    @Resource
    LegalRuleGroupRelationMapper legalRuleGroupRelationMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int saveLegalRuleService(SaveLegalRuleDTO legalRuleDTO) {
        // One uuid is generated here and used both as the rule's key and as the rule uuid of every
        // criteria row inserted below.
        String uuid = TotemsIdGen.uuid();
        LegalRuleEntity legalRuleEntity = new LegalRuleEntity();
        BeanUtils.copyProperties(legalRuleDTO, legalRuleEntity);
        // Set after copyProperties, so any uuid carried by the DTO is overwritten by the generated
        // one.
        legalRuleEntity.setUuid(uuid);
        //新增法规库规则
        int count = legalRuleMapper.insertSelective(legalRuleEntity);
        List<LegalRuleCriteriaEntity> entities = new ArrayList<>();
        //新增法规库规则条件
        List<LegalRuleCriteriaDTO> legalRuleCriteriaDTOS = legalRuleDTO.getLegalRuleCriteriaDTOS();
        // A null or empty criteria list still yields one criteria row holding only its own uuid
        // and the rule uuid, so insertBatch is never handed an empty list here.
        if (CollectionUtils.isNotEmpty(legalRuleCriteriaDTOS)) {
            List<LegalRuleCriteriaEntity> legalRuleCriteriaEntities = insertLegalRuleCriteria(legalRuleCriteriaDTOS, uuid);
            if (CollectionUtils.isNotEmpty(legalRuleCriteriaEntities)) {
                entities.addAll(legalRuleCriteriaEntities);
            }
        } else {
            LegalRuleCriteriaEntity legalRuleCriteriaEntity = new LegalRuleCriteriaEntity();
            legalRuleCriteriaEntity.setRuleUuid(uuid);
            String uuidCriteria = TotemsIdGen.uuid();
            legalRuleCriteriaEntity.setUuid(uuidCriteria);
            entities.add(legalRuleCriteriaEntity);
        }
        // The result adds the batch insert's count to the rule insert's count, rather than
        // reporting the rule alone.
        count += legalRuleCriteriaMapper.insertBatch(entities);
        return count;
    }

    /**
     * 新增法规规则条件
     */
    private List<LegalRuleCriteriaEntity> insertLegalRuleCriteria(List<LegalRuleCriteriaDTO> legalRuleCriteriaDTOS,
            String ruleUuid) {
        // Only builds entities and writes nothing; each input DTO yields exactly one entity with a
        // fresh uuid, and the caller does the insert.
        List<LegalRuleCriteriaEntity> entities = new ArrayList<>();
        legalRuleCriteriaDTOS.forEach(p -> {
            LegalRuleCriteriaEntity legalRuleCriteriaEntity = new LegalRuleCriteriaEntity();
            BeanUtils.copyProperties(p, legalRuleCriteriaEntity);
            legalRuleCriteriaEntity.setRuleUuid(ruleUuid);
            String uuidCriteria = TotemsIdGen.uuid();
            legalRuleCriteriaEntity.setUuid(uuidCriteria);
            entities.add(legalRuleCriteriaEntity);
        });
        return entities;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int updateLegalRuleService(UpdateLegalRuleDTO legalRuleDTO) {
        LegalRuleEntity legalRuleEntity = new LegalRuleEntity();
        // The rule is updated through updateByPrimaryKey with whatever fields copyProperties
        // carried over from the DTO.
        BeanUtils.copyProperties(legalRuleDTO, legalRuleEntity);
        //修改法规库规则
        int i = legalRuleMapper.updateByPrimaryKey(legalRuleEntity);
        //法规库规则条件新增或修改
        List<LegalRuleCriteriaDTO> legalRuleCriteriaDTOS = legalRuleDTO.getLegalRuleCriteriaDTOS();
        // Criteria are replaced only when a non-empty list arrives; with null or empty the stored
        // criteria stay as they are. Because it deletes and reinserts, every update gives the
        // criteria new uuids.
        if (CollectionUtils.isNotEmpty(legalRuleCriteriaDTOS)) {
            //先删除规则条件
            legalRuleCriteriaMapper.deleteByRuleUuid(legalRuleDTO.getUuid());
            //再新增规则条件
            List<LegalRuleCriteriaEntity> legalRuleCriteriaEntities = insertLegalRuleCriteria(legalRuleCriteriaDTOS, legalRuleDTO.getUuid());
            if (CollectionUtils.isNotEmpty(legalRuleCriteriaEntities)) {
                i += legalRuleCriteriaMapper.insertBatch(legalRuleCriteriaEntities);
            }
        }
        return i;
    }

    @Override
    public PageInfo<LegalInfoResultVO> listLegalRuleServiceForPage(SearchLegalRuleCriteriaByPageDTO legalRuleDTO) {
        // PageHelper pages the next query run on this thread, so startPage must come directly
        // before selectLegalAndCriteria with no other query in between.
        PageHelper.startPage(legalRuleDTO.getPageIndex(), legalRuleDTO.getPageSize());
        List<LegalInfoResultVO> legalInfoResultVOS = legalRuleMapper.selectLegalAndCriteria(legalRuleDTO);
        // PageInfo takes its total and page numbers from the paged list the query returned.
        PageInfo<LegalInfoResultVO> tPageInfo = new PageInfo<>(legalInfoResultVOS);
        tPageInfo.setList(legalInfoResultVOS);
        return tPageInfo;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int deleteLegalRuleService(List<String> uuidList) {
        //删除
        int i = legalRuleMapper.deleteByRuleUuidForTwo(uuidList);
        //删除规则与规则组的关联
        Set<String> ruleUuidSet = new HashSet<>(uuidList);
        // The set drops duplicate uuids before group links are removed by rule uuid. The method
        // returns only the rule deletion count, not the number of relations removed.
        legalRuleGroupRelationMapper.deleteByList(ruleUuidSet, null);
        return i;
    }

    @Override
    public List<LegalInfoBaseVO> listLegalRuleService(List<String> uuidList) {
        return legalRuleMapper.selectNotInLegalByUuidList(uuidList);
    }
}
