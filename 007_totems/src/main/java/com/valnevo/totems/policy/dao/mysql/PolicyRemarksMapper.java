/*
 * MyBatis mapper that inserts and updates PolicyRemarks and reads them by id, by node ip, or by an
 * example object.
 */
package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.PolicyRemarks;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PolicyRemarksMapper {
    int insert(PolicyRemarks policyRemarks);
    PolicyRemarks getById(Long id);
    PolicyRemarks getByProperty(PolicyRemarks policyRemarks);
    List<PolicyRemarks> getByIp(@Param("nodeIp")String nodeIp);
    int update(PolicyRemarks policyRemarks);
}
