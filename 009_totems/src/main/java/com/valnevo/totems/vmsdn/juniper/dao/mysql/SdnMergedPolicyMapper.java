/*
 * Stores merged policies and reads them back by task id. The records can be written one at a time
 * or as a single batch, and MyBatis supplies each method from a mapped statement with the same
 * name.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedPolicy;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 合并策略处理
 */
@Mapper
public interface SdnMergedPolicyMapper {

    /**
     * The int that MyBatis returns is the number of rows affected, so 0 means nothing was written.
     */
    int insert(SdnMergedPolicy sdnMergedPolicy);

    int delete(int id);

    int update(SdnMergedPolicy sdnMergedPolicy);

    SdnMergedPolicy load(int id);

    List<SdnMergedPolicy> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    void addMergedPolicyList(@Param("list") List<SdnMergedPolicy> list);

    /**
     * The task id is a boxed Integer, so a null id reaches the statement as null.
     */
    List<SdnMergedPolicy> getMergedPolicyListByTaskId(@Param("taskId") Integer taskId);

}
