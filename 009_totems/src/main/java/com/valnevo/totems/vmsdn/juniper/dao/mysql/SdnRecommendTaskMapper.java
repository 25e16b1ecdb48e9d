/*
 * Tracks recommendation tasks through MyBatis, with single-row writes, full and paged reads, and a
 * batch insert built from a list of integers.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendTask;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 推荐任务表
 */
@Mapper
public interface SdnRecommendTaskMapper {

    int insert(SdnRecommendTask sdnSimulationCloudTask);

    int delete(int tId);

    int update(SdnRecommendTask sdnSimulationCloudTask);

    SdnRecommendTask load(int tId);

    List<SdnRecommendTask> pageList(int offset, int pagesize);

    /**
     * Unlike the other mappers' counts, this one takes no paging arguments.
     */
    int pageListCount();

    List<SdnRecommendTask> findAll();

    /**
     * The integer list, named virus in Java, reaches the statement only under the name list.
     */
    void addSimulationTask(@Param("list") List<Integer> virus);
}
