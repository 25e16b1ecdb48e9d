/*
 * MyBatis mapper for attack chain event logs, giving a total count, a list matched against a DTO
 * used as criteria, and grouped counts for one host's IPv4 or IPv6 address within a start and end
 * time.
 */
package com.valnevo.totems.risk.danger.dao.clickhouse;

import com.valnevo.totems.risk.danger.dto.AttackChainEventLogDto;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AttackChainEventLogMapper {
    /**
     * 记录数
     *
     * @return
     */
    long count();

    /**
     * 查询列表
     *
     * @param record
     * @return
     */
    List<AttackChainEventLogDto> findList(AttackChainEventLogDto record);

    /**
     * 给定时间维度饼图
     *
     * @param timeType
     * @param dstIpv4
     * @param dstIpv6
     * @param startTime
     * @param endTime
     * @return
     */
    List<Map<String, String>> findGroupTimeTypeCountByByHostIp(@Param("timeType") String timeType,
        @Param("dstIpv4") String dstIpv4, @Param("dstIpv6") String dstIpv6, @Param("startTime") Long startTime,
        @Param("endTime") Long endTime);

}
