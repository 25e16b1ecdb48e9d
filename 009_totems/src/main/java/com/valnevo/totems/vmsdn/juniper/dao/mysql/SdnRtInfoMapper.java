/*
 * Reads and writes RT routing entries through MyBatis. A batch insert writes the entries, and a
 * query keyed by a vnId and a path id returns the open RT entries.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRtInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * RT路由表
 */
@Mapper
public interface SdnRtInfoMapper {

    int insert(SdnRtInfo sdnRtInfo);

    int delete(int riId);

    int update(SdnRtInfo sdnRtInfo);

    SdnRtInfo load(int riId);

    List<SdnRtInfo> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    List<SdnRtInfo> getRtInfoList();

    void insertRtList(@Param("list") List<SdnRtInfo> list);

    /**
     * The statement sees the arguments as vnId and pathId, not as virtualNetworkId and id.
     */
    List<SdnRtInfo> getOpenRTList(@Param("vnId") String virtualNetworkId, @Param("pathId") Integer id);
}
