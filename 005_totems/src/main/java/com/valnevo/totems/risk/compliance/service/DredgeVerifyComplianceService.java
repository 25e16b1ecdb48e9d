package com.valnevo.totems.risk.compliance.service;

import com.valnevo.totems.risk.compliance.dto.DredgeServiceDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeVerifyComplianceDTO;
import com.valnevo.totems.risk.compliance.vo.ComplianceRulesMatrixVO;

import java.util.List;

/**
 * Compliance check entry points that take only the DredgeVerifyComplianceDTO. The Merge variant of
 * this interface takes the rules, matrix lists, lookup maps and isAny as extra parameters, and so
 * does its covertExcludeForIp.
 */
public interface DredgeVerifyComplianceService {

    /**
     * 合规性检查 参数为全为any时
     *@param dredgeVerifyComplianceDTO
     * @return 合格和不合格都放true
     */
    boolean verifyParamAnyCompliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO);

    /**
     * 合规性检查
     * @param dredgeVerifyComplianceDTO
     */
    List<ComplianceRulesMatrixVO> verifyDredge2Compliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO);

    /**
     * 合规性检查  源目的ip中包含any
     * @param dredgeVerifyComplianceDTO
     */
    List<ComplianceRulesMatrixVO> verifyDredgeAny2Compliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO);

    /**
     * 获取需要被排除的新的ip字符串
     * @param ipArrayStr
     * @param excludeIpStr
     * @param ipType
     * @return
     */
    String covertExcludeForIp(String ipArrayStr, String excludeIpStr, Integer ipType, boolean isSrc, boolean isDst);

    /**
     * 判断命中规则是否包含开启和关闭服务端口
     * @param dredgeServiceDTO
     * @param dredgeServiceDTOList
     */
    DredgeServiceDTO excludeStartRuleService(DredgeServiceDTO dredgeServiceDTO, List<DredgeServiceDTO> dredgeServiceDTOList);

    /**
     * 判断集合内不符合服务端口
     * @param dredgeServiceDTO
     * @param dredgeServiceDTOList
     * @return
     */
    DredgeServiceDTO excludeStartRuleForReportService(DredgeServiceDTO dredgeServiceDTO, List<DredgeServiceDTO> dredgeServiceDTOList);

}
