/*
 * Holds the rules that belong to merged policies. Rules are saved in batches, and then the rows
 * for one task and one vnId pair are read and counted for pushing. MyBatis implements each method
 * from the statement of the same name.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedPolicyRule;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 合并策略规则处理
 */
@Mapper
public interface SdnMergedPolicyRuleMapper {

    int insert(SdnMergedPolicyRule sdnMergedPolicyRule);

    int delete(int mprId);

    int update(SdnMergedPolicyRule sdnMergedPolicyRule);

    SdnMergedPolicyRule load(int mprId);

    List<SdnMergedPolicyRule> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    /**
     * The statement sees the whole batch under the name list.
     */
    void addMergedPolicyRuleList(@Param("list") List<SdnMergedPolicyRule> list);

    List<SdnMergedPolicyRule> getPushPolicyList(@Param("taskId") Integer taskId, @Param("vnId") String vnId);

    /**
     * Takes the same taskId and vnId pair as getPushPolicyList, so the count and the list both
     * come from one filter.
     */
    int getPushListCount(@Param("taskId") Integer taskId, @Param("vnId") String vnId);
}
