/*
 * Repository interface for compliance rule detail rows, keyed by their parent rule id. It replaces
 * a rule's details through delete-by-rule and batch insert, counts references to an object name
 * and type, and bulk-renames source or destination names through UpdateSrcOrDstRuleDetailNameDTO.
 */
package com.valnevo.totems.risk.compliance.dao.mysql;

import com.valnevo.totems.risk.compliance.dto.UpdateSrcOrDstRuleDetailNameDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesDetailEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RiskComplianceRulesDetailMapper {
    /**
     * Removes every detail row of one rule and returns the deleted count.
     */
    int deleteByRuleId(Long ruleId);

    /**
     * MyBatis exposes a lone List argument to the mapping as "list" or "collection", so the batch
     * SQL iterates under one of those names.
     */
    int insertBatch(List<RiskComplianceRulesDetailEntity> rulesDetailEntityList);

    int updateByPrimaryKeySelective(RiskComplianceRulesDetailEntity entity);

    /**
     * 查询是否在规则中引用
     * @param objectName
     * @param objectType
     * @return
     */
    Integer countByObjectName(@Param("objectName") String objectName, @Param("objectType") Integer objectType);

    /**
     * Returns the updated row count as an Integer.
     */
    Integer updateByPrimaryKeySrcBatch(UpdateSrcOrDstRuleDetailNameDTO dto);

    Integer updateByPrimaryKeyDstBatch(UpdateSrcOrDstRuleDetailNameDTO dto);
}
