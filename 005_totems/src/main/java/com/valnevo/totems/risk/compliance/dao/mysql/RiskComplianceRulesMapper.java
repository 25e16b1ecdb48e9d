/*
 * Repository interface for compliance rules. It covers batch delete, insert, paged and by-name
 * queries driven by ComplianceRulesForPageDTO, counts by source and destination or by district
 * uuid, filtered and remote listings, and bulk renames of source or destination names keyed by
 * district. The paged query reads pageSize and currentPage through that DTO's getters, which fall
 * back to 10 and 1 when the caller leaves them null. The count methods let callers check for
 * existing rules for a pair of districts or for one district before they insert or delete.
 */
package com.valnevo.totems.risk.compliance.dao.mysql;

import com.valnevo.totems.risk.compliance.dto.ComplianceRulesByRemoteDTO;
import com.valnevo.totems.risk.compliance.dto.ComplianceRulesForPageDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateSrcOrDstNameDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 合规规则
 */
@Repository
public interface RiskComplianceRulesMapper {

    /**
     * 批量删除
     * @param ids
     * @return
     */
    int deleteBatchByPrimaryKey(List<Long> ids);

    /**
     * 单个插入
     * @param entity
     * @return
     */
    int insert(RiskComplianceRulesEntity entity);

    /**
     * 插入非空属性
     * @param entity
     * @return
     */
    Long insertSelective(RiskComplianceRulesEntity entity);

    /**
     * 分页查询合规规则
     * @param conditionDTO
     * @return
     */
    List<RiskComplianceRulesEntity> selectByConditionForPage(ComplianceRulesForPageDTO conditionDTO);

    /**
     * 按名称查询合规规则
     * @param conditionDTO
     * @return
     */
    List<RiskComplianceRulesEntity> getByName(ComplianceRulesForPageDTO conditionDTO);

    /**
     * 只更新非空属性
     * @param entity
     * @return
     */
    int updateByPrimaryKeySelective(RiskComplianceRulesEntity entity);

    /**
     * Counts the rules matching the source and destination values set on the entity. The result is
     * a primitive int.
     */
    int countComplianceRulesByDstAndSrc(RiskComplianceRulesEntity entity);

    /**
     * Returns Integer rather than int, so callers unboxing the result depend on the query
     * producing a row.
     */
    Integer countComplianceRulesByDistrictUuid(String districtUuid);

    /**
     * 通过entity中的关联属性查询合规规则
     * @param entity
     * @return
     */
    List<RiskComplianceRulesEntity> listComplianceRulesByCondition(RiskComplianceRulesEntity entity);

    /**
     * 远端接口查询合规规则
     * @param complianceRulesDto
     * @return
     */
    List<RiskComplianceRulesEntity> listComplianceRulesForRemote(ComplianceRulesByRemoteDTO complianceRulesDto);

    /**
     * Renames the source name on every rule of the given source district and returns the updated
     * row count.
     */
    Integer updateSrcNameBySrcDistrict(UpdateSrcOrDstNameDTO dto);

    /**
     * The destination counterpart of the method above, matched on the destination district.
     */
    Integer updateDstNameByDstDistrict(UpdateSrcOrDstNameDTO dto);
}
