/*
 * Records predicted paths per task through MyBatis. Paths are inserted in batches, listed or
 * counted by task id, and each path's status is updated by its id.
 */
package com.valnevo.totems.vmsdn.juniper.dao.mysql;

import com.valnevo.totems.vmsdn.juniper.entity.SdnPathInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 预测路径
 */
@Mapper
public interface SdnPathInfoMapper {

    int insert(SdnPathInfo sdnPathInfo);

    int delete(int id);

    int update(SdnPathInfo sdnPathInfo);

    SdnPathInfo load(int id);

    List<SdnPathInfo> pageList(int offset, int pagesize);

    int pageListCount(int offset, int pagesize);

    void addPathInfoList(@Param("list") List<SdnPathInfo> list);

    List<SdnPathInfo> findAllByTaskId(@Param("taskId") Integer taskId);

    /**
     * The statement reads its values from the map's keys, so the keys must match its placeholder
     * names, and every value must be passed as a string.
     */
    int updateStatusByPathInfoId(Map<String, String> param);

    /**
     * A single unannotated argument is bound by MyBatis whatever name the statement uses for it.
     */
    int pageListCountByTaskId(Integer taskId);

    List<SdnPathInfo> getNetworkListByTaskId(Integer taskId);
}
