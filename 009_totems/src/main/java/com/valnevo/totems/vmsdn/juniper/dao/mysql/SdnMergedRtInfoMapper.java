/*
 * Persists merged RT routing entries through MyBatis. A batch insert writes many entries, and a
 * query filtered by task id and vnId reads back the entries to push.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnMergedRtInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 合并的RT路由表
 */
@Mapper
public interface SdnMergedRtInfoMapper {

    int insert(SdnMergedRtInfo sdnMergedRtInfo);

    /**
     * Returns the number of rows deleted, so 0 means no row had that id.
     */
    int delete(int mriId);

    int update(SdnMergedRtInfo sdnMergedRtInfo);

    SdnMergedRtInfo load(int mriId);

    List<SdnMergedRtInfo> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    void addMergedRtInfoList(@Param("list") List<SdnMergedRtInfo> list);

    /**
     * The filter is the taskId and vnId pair, the same key used for pushing merged policy rules.
     */
    List<SdnMergedRtInfo> getPushRtList(@Param("taskId") Integer taskId, @Param("vnId") String vnId);
}
