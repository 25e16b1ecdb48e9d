/*
 * Declares compliance-rule operations: paged and by-name queries, save and update that report back
 * through a string-to-string map, batch delete, detail lookup from ComplianceRulesByRemoteDTO,
 * service lookup from an array of names, a rule count per district uuid and an exclusion check on
 * IP and service. Compared with RiskComplianceRulesService it adds three things: a getByName that
 * takes the paging DTO, a service lookup that also receives a map, and a subnet lookup by zone
 * uuid.
 */
package com.valnevo.totems.risk.compliance.service;

import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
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

public interface RiskComplianceRulesMergeService {
    /**
     * 分页查询 合规性检查规则列表
     * @param complianceRulesForPageDTO
     * @return
     */
    PageInfo<RiskComplianceRulesEntity> getComplianceRulesForPage(ComplianceRulesForPageDTO complianceRulesForPageDTO);

    List<RiskComplianceRulesEntity> getByName(String rulesName);

    /**
     * Overload that takes its criteria from the paging DTO instead of a single rule name string.
     */
    List<RiskComplianceRulesEntity> getByName(ComplianceRulesForPageDTO complianceRulesForPageDTO);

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

    Map<String, String> getServiceByName(String[] split);

    /**
     * Same name array as getServiceByName plus a serviceMap argument, the kind of map passed
     * alongside srcMap and dstMap through DredgeVerifyComplianceMergeService.
     */
    Map<String, String> getServiceByNameMap(String[] split, Map<String, String> serviceMap);

    int countComplianceRulesByDistrictUuid(String uuid);

    /**
     * Returns LogicZoneSubnetEntity rows, the type that RiskComplianceManageServiceImpl joins into
     * ip/mask text for a zone.
     */
    List<LogicZoneSubnetEntity> findByZoneUuid(String parameterUuid);

    void verifyIpAndServiceByExclude(Object compliance);
}
