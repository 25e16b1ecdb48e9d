/*
 * Maps rule-group rows. It offers single-row reads and writes by id or uuid, bulk deletion by a
 * uuid list, a paged search driven by a search DTO, and name lookups scoped to a task. MyBatis
 * binds each call to the statement named after the method.
 */
package com.valnevo.totems.legal.compliance.dao.mysql;

import com.valnevo.totems.legal.compliance.dto.rule.SearchRuleGroupPageDTO;
import com.valnevo.totems.legal.compliance.entity.LegalRuleGroupEntity;
import com.valnevo.totems.legal.compliance.vo.rule.group.GroupNameVO;
import com.valnevo.totems.legal.compliance.vo.rule.group.ListRuleGroupVO;
import com.valnevo.totems.legal.compliance.vo.rule.group.RuleGroupBaseVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LegalRuleGroupMapper {
    int deleteByPrimaryKey(Long id);

    int insert(LegalRuleGroupEntity record);

    int insertSelective(LegalRuleGroupEntity record);

    LegalRuleGroupEntity selectByPrimaryKey(Long id);

    /**
     * With a single unannotated String argument, the statement may refer to the value by any
     * placeholder name; no matching row gives null.
     */
    LegalRuleGroupEntity getByUuid(String uuid);

    int updateByPrimaryKeySelective(LegalRuleGroupEntity record);

    int updateByPrimaryKey(LegalRuleGroupEntity record);

    int deleteByUuids(@Param("uuids") List<String> uuids);

    List<ListRuleGroupVO> listPage(SearchRuleGroupPageDTO searchRuleGroupPageDTO);

    /**
     * The list is bound as uuidList, which is the name any loop in the statement must use.
     */
    List<RuleGroupBaseVO> selectNotInGroupByUuidList(@Param("uuidList") List<String> uuidList);

    /**
     * 获取规则组名称
     * @param uuidList 规则组uuid列表
     * @param taskUuid 任务uuid
     * @return 分组名称vo对象列表
     */
    List<GroupNameVO> getGroupNamesByUuids(@Param("uuidList") List<String> uuidList,@Param("taskUuid") String taskUuid);
}
