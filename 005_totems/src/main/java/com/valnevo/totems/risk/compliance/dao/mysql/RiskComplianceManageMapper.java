/*
 * MyBatis mapper for compliance-manage records, registered through @Mapper and exposed as a Spring
 * repository bean. It supports batch deletion by id, insertion, conditional list queries,
 * selective updates by primary key, and lookups keyed by API or by names through
 * ComplianceApiByNameDTO.
 */
package com.valnevo.totems.risk.compliance.dao.mysql;

import com.valnevo.totems.risk.compliance.dto.ComplianceApiByNameDTO;
import com.valnevo.totems.risk.compliance.dto.ComplianceInfoByPageDTO;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceManageEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface RiskComplianceManageMapper {
    /**
     * The int result is the number of rows MyBatis reports as deleted.
     */
    int deleteBatchByIds(List<Long> ids);

    int insert(RiskComplianceManageEntity entity);

    List<RiskComplianceManageEntity> selectByConditionPage(ComplianceInfoByPageDTO condition);

    int updateByPrimaryKeySelective(RiskComplianceManageEntity entity);

    /**
     * The return type is a single entity, so MyBatis throws TooManyResultsException if the query
     * matches more than one row.
     */
    RiskComplianceManageEntity getComplianceManageByApi(ComplianceApiByNameDTO dto);

    List<RiskComplianceManageEntity> getComplianceManageByNames(ComplianceApiByNameDTO dto);
}
