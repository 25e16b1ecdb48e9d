package com.valnevo.totems.risk.compliance.service;

import com.valnevo.totems.risk.compliance.dto.SaveComplianceMatrixDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateComplianceMatrixDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceMatrixEntity;
import com.valnevo.totems.risk.compliance.vo.ComplianceMatrixRuleVO;

import java.util.List;

/**
 * getComplianceMatrix is overloaded. With no arguments it lists matrix rules as VOs. With a
 * district name it returns one entity, whose addressScope, createTime and districtName the manage
 * service copies into an object.
 */
public interface RiskComplianceMatrixService {
	
    /*
     * @Description 查询矩阵库列表
     * @return
     */
    List<ComplianceMatrixRuleVO> getComplianceMatrix();
    /*
     * @Description 查询矩阵库列表
     * @return
     */
    List<ComplianceMatrixRuleVO> getComplianceMatrixMerge();
    
    /*
     * @Description //新增规则配置
     * @param saveComplianceMatrixDTO
     * @return
     */
    String saveComplianceMatrixInfo(SaveComplianceMatrixDTO saveComplianceMatrixDTO);
    

    /*
     * @Description //修改矩阵配置
     * @param updateComplianceMatrixDTO
     * @return
     */
    String updateComplianceMatrixInfo(UpdateComplianceMatrixDTO updateComplianceMatrixDTO);

    /*
     * @Description //删除矩阵配置
     * @param uuid
     * @return
     */
    Integer deleteComplianceMatrixByUuid(String uuid);

    /*
     * @Description 查询范围
     * @param districtName
     * @return
     */
    RiskComplianceMatrixEntity getComplianceMatrix(String districtName);
}
