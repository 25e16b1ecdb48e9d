/*
 * Reads and writes path security advice policies through MyBatis. A lookup keyed by a vnId and a
 * path id returns one advised policy.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnPathPolicy;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 路径安全建议策略
 */
@Mapper
public interface SdnPathPolicyMapper {

    int insert(SdnPathPolicy pathPolicy);

    int delete(int id);

    int update(SdnPathPolicy pathPolicy);

    SdnPathPolicy load(int id);

    List<SdnPathPolicy> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    /**
     * The statement sees the arguments only as vnId and pathId, not by their Java names. Because
     * it returns one object, MyBatis throws if the query yields more than one row.
     */
    SdnPathPolicy getPolicyAdvice(@Param("vnId") String currentNetWorkId, @Param("pathId") Integer networkId);
}
