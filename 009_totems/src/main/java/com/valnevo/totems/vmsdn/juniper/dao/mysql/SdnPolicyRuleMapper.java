/*
 * Persists the rules of path security advice policies through MyBatis. Rules are written in
 * batches and read back for a set of policy ids.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnPolicyRule;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 路径安全建议策略规则
 */
@Mapper
public interface SdnPolicyRuleMapper {

    int insert(SdnPolicyRule sdnPolicyRule);

    int delete(int id);

    int update(SdnPolicyRule sdnPolicyRule);

    SdnPolicyRule load(int id);

    List<SdnPolicyRule> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    void addPolicyRuleList(@Param("list") List<SdnPolicyRule> list);

    /**
     * The policy id list is bound under the name list, so the statement iterates that name and not
     * policyIdList.
     */
    List<SdnPolicyRule> getSdnPolicyRuleList(@Param("list") List<Integer> policyIdList);
}
