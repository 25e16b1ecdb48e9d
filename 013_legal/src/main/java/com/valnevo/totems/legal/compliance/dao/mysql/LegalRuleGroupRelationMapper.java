/*
 * Maps the rows linking rule groups to rules. It supports batch writes, listing by group uuid,
 * deletes per group or across several groups, and a reverse lookup from one rule uuid to group
 * uuids.
 */
package com.valnevo.totems.legal.compliance.dao.mysql;

import com.valnevo.totems.legal.compliance.entity.LegalRuleGroupRelationEntity;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalRuleGroupRelationMapper {
    int deleteByPrimaryKey(Long id);

    int insert(LegalRuleGroupRelationEntity record);

    int insertSelective(LegalRuleGroupRelationEntity record);

    LegalRuleGroupRelationEntity selectByPrimaryKey(Long id);

    int updateByPrimaryKeySelective(LegalRuleGroupRelationEntity record);

    int updateByPrimaryKey(LegalRuleGroupRelationEntity record);

    int insertBatch(@Param("list") List<LegalRuleGroupRelationEntity> list);

    List<LegalRuleGroupRelationEntity> listByRuleGroupUuid(@Param("ruleGroupUuid") String ruleGroupUuid);

    /**
     * The Set is bound under the name list, so duplicate uuids are already collapsed before the
     * statement sees them; the group uuid is passed alongside as ruleGroupUuid.
     */
    int deleteByList(@Param("list") Set<String> uuidList,@Param("ruleGroupUuid") String ruleGroupUuid);

    int deleteByGroupUuids(@Param("ruleGroupUuids")List<String> ruleGroupUuids);

    int updateOrInsertBatch(@Param("list") List<LegalRuleGroupRelationEntity> list);

    /**
     * Returns plain strings, so no match gives an empty list.
     */
    List<String> listGroupUuidByRuleUuid(@Param("ruleUuid") String ruleUuid);

}
