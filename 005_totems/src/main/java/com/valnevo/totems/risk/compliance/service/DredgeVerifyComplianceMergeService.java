package com.valnevo.totems.risk.compliance.service;

import com.valnevo.totems.risk.alarm.dto.ZoneAccessAlarmDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessResultMatrixDto;
import com.valnevo.totems.risk.compliance.dto.DredgeServiceDTO;
import com.valnevo.totems.risk.compliance.dto.DredgeVerifyComplianceDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceMatrixEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;
import com.valnevo.totems.risk.compliance.entity.RiskWarnRecordEntity;
import com.valnevo.totems.risk.compliance.vo.ComplianceRulesMatrixVO;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

/**
 * Variant of DredgeVerifyComplianceService in which the caller passes the compliance rules, the
 * source and destination matrix lists, the src, dst and service lookup maps and the isAny flag,
 * rather than the DTO alone. covertExcludeForIp also takes an ipMap alongside srcMap and dstMap.
 * The interface also covers the zone access alarm results, their history and export.
 */
public interface DredgeVerifyComplianceMergeService {

    /**
     * 合规性检查 参数为全为any时
     *@param dredgeVerifyComplianceDTO
     * @param isAny
     * @return 合格和不合格都放true
     */
    boolean verifyParamAnyCompliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO, boolean isAny);

    /**
     * 合规性检查
     * @param dredgeVerifyComplianceDTO
     * @param isAny
     */
    List<ComplianceRulesMatrixVO> verifyDredge2Compliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO,List<RiskComplianceRulesEntity> complianceRulesList,List<RiskComplianceMatrixEntity> srcMatrixList, List<RiskComplianceMatrixEntity> dstMatrixList,Map<String, String> srcMap,Map<String, String>dstMap ,Map<String, String> serviceMap, boolean isAny);

    /**
     * 合规性检查  源目的ip中包含any
     * @param dredgeVerifyComplianceDTO
     * @param srcMatrixList
     * @param dstMatrixList
     */
    List<ComplianceRulesMatrixVO> verifyDredgeAny2Compliance(DredgeVerifyComplianceDTO dredgeVerifyComplianceDTO, List<RiskComplianceRulesEntity> complianceRulesList,List<RiskComplianceMatrixEntity> srcMatrixList, List<RiskComplianceMatrixEntity> dstMatrixList,Map<String, String> srcMap,Map<String, String>dstMap,Map<String, String> serviceMap,boolean isAny);

    /**
     * 获取需要被排除的新的ip字符串
     * @param ipArrayStr
     * @param excludeIpStr
     * @param ipType
     * @return
     */
    String covertExcludeForIp(String ipArrayStr, String excludeIpStr, Integer ipType, boolean isSrc, boolean isDst, Map<String, String> srcMap,Map<String, String>dstMap, Map<String, String>ipMap);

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

  /**
   * @Description 检测当前引擎是否有配置
   * @return com.valnevo.totems.risk.compliance.entity.RiskWarnRecordEntity
   */
  RiskWarnRecordEntity check();

	/**
	*@Description 分区合规告警结果矩阵化
	*@Param [uuid]
	*@Return java.util.List<com.valnevo.totems.risk.alarm.dto.ZoneAccessResultMatrixDto>
	*/
	List<ZoneAccessResultMatrixDto> resultToMatrix(String uuid);

	/**
	*@Description 分区合规告警结果列表化
	*@Param [uuid, currentPage, pageSize]
	*@Return com.github.pagehelper.PageInfo<com.valnevo.totems.risk.alarm.dto.ZoneAccessResultDto>
	*/
	PageInfo<ZoneAccessResultDto> resultToList(String uuid, Integer currentPage, Integer pageSize);
	
	/**
	*@Description 历史分区合规告警
	*@Param [zoneName, startTime, endTime, currentPage, pageSize]
	*@Return com.github.pagehelper.PageInfo<com.valnevo.totems.risk.alarm.dto.ZoneAccessAlarmDto>
	*/
	PageInfo<ZoneAccessAlarmDto> listAccessAlarm(String zoneName, String startTime, String endTime, Integer currentPage, Integer pageSize);
	
	/**
	*@Description 导出分区合规的矩阵化和列表化的数据
	*@Param [uuid, zoneName, fileName, filePath, exportType]
	*@Return void
	*/
	void exportHitDataStream(String uuid, String zoneName, String fileName, String filePath, int exportType);

  void updateWarnRecordRemark();

  /**
   * Returns the same entity type as check(), a single RiskWarnRecordEntity.
   */
  RiskWarnRecordEntity selectNew();
}
