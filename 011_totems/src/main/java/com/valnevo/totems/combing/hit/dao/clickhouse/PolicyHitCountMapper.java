/*
 * MyBatis mapper for policy hit counts in the ClickHouse package. All three methods take a
 * PolicyHitEntity filter and return a total, rows as String maps, or full PolicyHitEntity rows.
 */
package com.valnevo.totems.combing.hit.dao.clickhouse;

import com.valnevo.totems.combing.hit.entity.clickhouse.PolicyHitEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface PolicyHitCountMapper {

    /**
     * 根据PolicyHitEntity获取命中数量总数
     * @param policyHitEntity
     * @return
     */
    Long getPolicyIdHitCount(PolicyHitEntity policyHitEntity);

    /**
     * 根据PolicyHitEntity获取命中数量
     * @param policyHitEntity
     * @return
     */
    List<Map<String,String>> findPolicyIdHitCountList(PolicyHitEntity policyHitEntity);

    /**
     * 根据PolicyHitEntity列表获取命中信息
     * @param policyHitEntity
     * @return
     */
    List<PolicyHitEntity> findPolicyIdHitList(PolicyHitEntity policyHitEntity);
}
