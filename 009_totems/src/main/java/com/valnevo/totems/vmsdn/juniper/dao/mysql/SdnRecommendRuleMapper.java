/*
 * Stores recommended rules through MyBatis. Rules are added in batches, removed by id list or by
 * task, and selected for one task or for several tasks.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 推荐策略规则
 */
@Mapper
public interface SdnRecommendRuleMapper {

    int insert(SdnRecommendRule sdnRecommendRule);

    int delete(int tId);

    int update(SdnRecommendRule sdnRecommendRule);

    /**
     * The key here is named sprId, while delete names its key tId. Only the position of the
     * argument reaches the statement.
     */
    SdnRecommendRule load(int sprId);

    List<SdnRecommendRule> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    void addRuleList(@Param("list") List<SdnRecommendRule> list);

    /**
     * The raw List is bound as ids, and the statement must read it under that name.
     */
    void deleteRuleList(@Param("ids") List ids);

    void deleteByTaskId(int taskId);

    /**
     * The task ids are bound as ids, the same name the delete statement uses.
     */
    List<SdnRecommendRule> selectRulesByTaskIds(@Param("ids") List<Integer> integers);

    List<SdnRecommendRule> selectRulesByTaskId(Integer taskId);
}
