/*
 * Declares the operations on compliance objects: paged and unpaged listing, create, batch delete,
 * update, usage counts, and lookups that return a named district or zone in the same entity shape
 * as a stored object. In RiskComplianceManageServiceImpl in this document, the name lookups switch
 * to a district source when a check type of 2 is set. There, the Merge variants read the district
 * from logic zones and their subnets instead of from the matrix service.
 */
package com.valnevo.totems.risk.compliance.service;

import com.valnevo.totems.risk.compliance.dto.ComplianceApiByNameDTO;
import com.valnevo.totems.risk.compliance.dto.ComplianceInfoByPageDTO;
import com.valnevo.totems.risk.compliance.dto.DeleteComplianceObjectDTO;
import com.valnevo.totems.risk.compliance.dto.SaveComplianceInfoDTO;
import com.valnevo.totems.risk.compliance.dto.UpdateComplianceInfoDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceManageEntity;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface RiskComplianceManageService {
	/**
	 * 分页查询自定义对象库
	 * param complianceInfoByPageDTO
	 * @return
	 */
	PageInfo<RiskComplianceManageEntity> listComplianceManageForPage(ComplianceInfoByPageDTO complianceInfoByPageDTO);

	/**
	 * 新增合规对象信息
	 *@param saveComplianceInfoDTO
	 * @return
	 */
	int saveComplianceInfo(SaveComplianceInfoDTO saveComplianceInfoDTO);

	/**
	 * 根据uuid 批量删除合规对象信息
	 * @param deleteComplianceObjectDTO
	 * @return
	 */
	int deleteComplianceObjectById(DeleteComplianceObjectDTO deleteComplianceObjectDTO);

	/**
	 * Normalizes objectInfo the same way as saving before the update, and returns the mapper's
	 * update count.
	 */
	int updateComplianceObject(UpdateComplianceInfoDTO updateComplianceInfoDTO);

	List<RiskComplianceManageEntity> listComplianceManageMenu(ComplianceInfoByPageDTO complianceInfoByPageDTO);

	RiskComplianceManageEntity getComplianceManageEntity(ComplianceApiByNameDTO complianceManageApiVo);

	/*
	 * @param complianceApiByNameDTO
	 * @param isSrcFlag 源地址是否支持多分区
	 * @param isDstFlag 目的地址是否支持多分区
	 * @return
	 */
	List<RiskComplianceManageEntity> getComplianceManageByNames(ComplianceApiByNameDTO complianceApiByNameDTO, boolean isSrcFlag, boolean isDstFlag);

	/*
	 * @param complianceApiByNameDTO
	 * @return
	 */
	List<RiskComplianceManageEntity> getComplianceManageByNames(ComplianceApiByNameDTO complianceApiByNameDTO);

	/*
	 * @Description 合并查询
	 * @param complianceApiByNameDTO
	 * @return
	 */
	List<RiskComplianceManageEntity> getComplianceManageByNamesMerge(ComplianceApiByNameDTO complianceApiByNameDTO);

	/*
	 * @param districtName
	 * @return
	 */
	RiskComplianceManageEntity getMatrixSetManageInfo(String districtName);

	/**
	 * Counts the rule details that refer to an object by name and type; the paged listing stores
	 * this same count as beAdopted on each row.
	 */
	int countByObjectName(String objectName, Integer objectType);

	/*
	 * @Description 合并查询方法
	 * @param districtName
	 * @return
	 */
	RiskComplianceManageEntity getMatrixSetManageInfoMerge(String districtName);
}
