/*
 * Repository interface for compliance-matrix rows, one row per district. It looks rows up by
 * district uuid, id or name, lists them all or all but one name, and supports insert, update by
 * primary key and delete by district uuid.
 */
package com.valnevo.totems.risk.compliance.dao.mysql;

import com.valnevo.totems.risk.compliance.entity.RiskComplianceMatrixEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RiskComplianceMatrixMapper {
    /**
     * Returns the number of rows deleted, which is 0 when no row has that uuid.
     */
    int deleteByDistrictUuid(String srcDistrictUuid);

    int insert(RiskComplianceMatrixEntity record);

    int insertSelective(RiskComplianceMatrixEntity riskComplianceMatrixEntity);

    /**
     * Single-row lookups like this one make MyBatis throw TooManyResultsException when more than
     * one row matches.
     */
    RiskComplianceMatrixEntity selectByDistrictUuid(String districtUuid);

    RiskComplianceMatrixEntity selectByDistrictId(Long id);

    int updateByPrimaryKeySelective(RiskComplianceMatrixEntity record);

    int updateByPrimaryKey(RiskComplianceMatrixEntity record);

    List<RiskComplianceMatrixEntity> selectForAll();

    List<RiskComplianceMatrixEntity> selectForAllExceptName(@Param("districtName") String districtName);

    /**
     * 通过区域名称获取区域信息
     * @param districtName
     * @return
     */
    RiskComplianceMatrixEntity selectByDistrictName(String districtName);
}
