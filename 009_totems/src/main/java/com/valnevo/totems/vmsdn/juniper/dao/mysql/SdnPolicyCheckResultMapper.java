/*
 * Stores the results of checking pushed policies through MyBatis, with single-row writes, loads by
 * reId, and paged reads.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnPolicyCheckResult;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 推送策略审核Results
 */
@Mapper
public interface SdnPolicyCheckResultMapper {

    /**
     * Returns the number of rows inserted as reported by MyBatis.
     */
    int insert(SdnPolicyCheckResult sdnPolicyCheckResult);

    int delete(int reId);

    int update(SdnPolicyCheckResult sdnPolicyCheckResult);

    SdnPolicyCheckResult load(int reId);

    List<SdnPolicyCheckResult> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

}
