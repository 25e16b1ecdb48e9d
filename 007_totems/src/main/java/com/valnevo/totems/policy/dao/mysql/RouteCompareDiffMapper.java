/*
 * MyBatis mapper for RouteCompareDiff rows, mirroring the policy diff mapper: single and batch
 * inserts, lookups and deletes by task id, and a count per task id and optType.
 */
package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.RouteCompareDiff;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RouteCompareDiffMapper {

    public int insert(RouteCompareDiff routeCompareDiff);

    public int delete(int id);

    public int update(RouteCompareDiff routeCompareDiff);

    public RouteCompareDiff load(int id);

    public List<RouteCompareDiff> pageList(int offset, int pagesize);

    public int pageListCount(int offset, int pagesize);

    void addBatchRouteDiff(@Param("list") List<RouteCompareDiff> list);


    public List<RouteCompareDiff> loadByTaskId(int taskId);

    void deleteByTaskId(int taskId);

    /**
     * 获取多个策略route比对情况
     * @param taskId
     * @return
     */
    Integer getCountByChangeType(@Param("taskId") int taskId, @Param("optType") String optType);
}
