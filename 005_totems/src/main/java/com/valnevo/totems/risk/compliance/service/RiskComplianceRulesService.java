/*
 * Declares compliance-rule operations: paged and by-name queries, save and update that return a
 * string-to-string map, batch delete, detail lookup from ComplianceRulesByRemoteDTO, and service
 * lookup from an array of names. It also declares a rule count by district uuid and an exclusion
 * check on IP and service. Each method here has a same-signature counterpart in
 * RiskComplianceRulesMergeService.
 */
package com.valnevo.totems.risk.compliance.service;

import com.valnevo.totems.risk.compliance.dto.ComplianceRulesByRemoteDTO;
import com.valnevo.totems.risk.compliance.dto.ComplianceRulesForPageDTO;
import com.valnevo.totems.risk.compliance.dto.DeleteBatchComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateComplianceRulesDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;
import com.valnevo.totems.risk.compliance.vo.ComplianceRules2DetailsVO;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

public interface RiskComplianceRulesService {
    /**
     * 分页查询 合规性检查规则列表
     * @param complianceRulesForPageDTO
     * @return
     */
    PageInfo<RiskComplianceRulesEntity> getComplianceRulesForPage(ComplianceRulesForPageDTO complianceRulesForPageDTO);

    List<RiskComplianceRulesEntity> getByName(String rulesName);

    /**
     * 添加 合规性检查规则列表
     * @param saveComplianceRulesDTO
     * @return
     */
    Map<String, String> saveComplianceRulesInfo(SaveComplianceRulesDTO saveComplianceRulesDTO);

    /**
     * 更新 合规性检查规则列表
     *  @param complianceListDTO
     * @return
     */
    Map<String, String> updateComplianceRulesInfo(UpdateComplianceRulesDTO complianceListDTO);

    /**
     *批量 删除规则
     * @param deleteBatchComplianceRulesDTO
     * @return
     */
    int deleteComplianceRulesInfo(DeleteBatchComplianceRulesDTO deleteBatchComplianceRulesDTO);

    List<ComplianceRules2DetailsVO> remoteRiskComplianceRules2Details(ComplianceRulesByRemoteDTO complianceRulesByRemoteDTO);

    /**
     * Expects the names already split into an array, so any separator handling belongs to the
     * caller.
     */
    Map<String, String> getServiceByName(String[] split);

    int countComplianceRulesByDistrictUuid(String uuid);

    /**
     * Accepts the argument as a plain Object, so the signature itself does not limit which DTO
     * type is passed in.
     */
    void verifyIpAndServiceByExclude(Object compliance);
}
