/*
 * Persists recommended policies through MyBatis. They are inserted in batches and looked up by a
 * vnId and a path id.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendPolicy;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 推荐策略
 */
@Mapper
public interface SdnRecommendPolicyMapper {

    int insert(SdnRecommendPolicy sdnRecommendPolicy);

    int delete(int id);

    int update(SdnRecommendPolicy sdnRecommendPolicy);

    SdnRecommendPolicy load(int id);

    List<SdnRecommendPolicy> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    void insertRecommendPolicyList(@Param("list") List<SdnRecommendPolicy> list);

    /**
     * Uses the same vnId and pathId binding as the path policy lookup but returns a list, so
     * several matching rows are allowed.
     */
    List<SdnRecommendPolicy> getPolicyAdvice(@Param("vnId") String currentNetWorkId, @Param("pathId") Integer networkId);
}
