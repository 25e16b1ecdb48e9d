/*
 * MyBatis mapper whose statements are bound by method name. It serves single Node lookups by key
 * or device uuid, filtered and paged device listings with a matching count, file-info lookups, and
 * NodeHistory reads by ip and version. Paged screens call findByCondition and findTotalByCondition
 * with the same filter values so the page and its total agree.
 */
package com.valnevo.totems.policy.dao.mysql;

import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.domain.NodeHistory;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 对 risk_node 表的增删改查
 *
 */
public interface NodeMapper {
    /**
     * Returns the affected row count, as MyBatis does for insert, update and delete statements, so
     * 0 means no row matched.
     */
    int deleteByPrimaryKey(Integer id);

    int insert(Node record);

    int insertSelective(Node record);

    Node selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(Node record);

    int updateByPrimaryKey(Node record);

    /**
     * Single-row result: MyBatis returns null when no row matches and throws if the query yields
     * more than one.
     */
    Node getTheNodeByUuid(@Param("deviceUuid") String deviceUuid);
    List<Node> getAllDeviceUuid(@Param("branchLevel") String branchLevel);

    List<Node> findByCondition(@Param("type") Integer type,
                               @Param("vendor") String vendor,
                               @Param("deviceUuid") String deviceUuid,
                               @Param("filter") String filter,
                               @Param("display") Integer display,
                               @Param("origin") Integer origin,
                               @Param("branchLevel") String branchLevel,
                               @Param("start") Integer start,
                               @Param("size") Integer size);

    /**
     * Takes the same seven filters as findByCondition, without start and size; keep both
     * statements' filters in step or totals will not match the pages.
     */
    Integer findTotalByCondition(@Param("type") Integer type,
                                 @Param("vendor") String vendor,
                                 @Param("deviceUuid") String deviceUuid,
                                 @Param("filter") String filter,
                                 @Param("display") Integer display,
                                 @Param("origin") Integer origin,
                                 @Param("branchLevel") String branchLevel);

    Node getFileInfo(@Param("deviceUuid") String deviceUuid);
    Node getRouteTableFileInfo(@Param("deviceUuid") String deviceUuid);

    List<Node> findFireByCondition(@Param("type") Integer type,
                              @Param("branchLevel") String branchLevel,
                              @Param("uuid") String uuid);


    List<Node> selectAll();

    List<NodeHistory> getHistoryList(@Param("ip") String ip, @Param("start") Integer start, @Param("size") Integer size);
    NodeHistory getNodeHistoryById(@Param("id") Integer id);
    NodeHistory getNodeHistoryByIpAndVersion(@Param("ip") String ip,
                                             @Param("version") Integer version);

    List<String> getDeviceIdByIp(@Param("ip") String ip);
    List<String> getAllDeviceId();
    List<Node> getDeviceListByIds(List<String> ids);

    List<Node> selectAllByDeviceId(@Param("deviceId") String deviceId);
}
