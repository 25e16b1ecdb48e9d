/*
 * Declares the attack-chain query contract that AttackChainServiceImpl fulfils. It offers a chart
 * builder wrapped in ReturnT, paged event and host listings returned as PageInfo, and grouped
 * count queries by time bucket and either event type or host address. Times travel as Long epoch
 * seconds, and getTrendChart picks one of the two grouped-count methods depending on whether a
 * host address is given.
 */
package com.valnevo.totems.risk.danger.service;

import com.valnevo.totems.basic.dto.HostInfoDto;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.risk.danger.dto.AttackChainEventLogDto;
import com.valnevo.totems.risk.danger.dto.HostSoftwareExposureDto;
import com.valnevo.totems.risk.danger.dto.ParamDataDto;
import com.valnevo.totems.risk.event.dto.EventDstIpDto;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

/**
 * @Description: 隐患统计接口
 */
public interface AttackChainService {
    ReturnT getTrendChart(ParamDataDto paramDataDto, String hostIp);

    PageInfo<AttackChainEventLogDto> findList(AttackChainEventLogDto dto, int pageNum, int pageSize);

    PageInfo<HostInfoDto> findHostList(HostInfoQueryRequest queryRequest, int pageNum, int pageSize);

    List<HostSoftwareExposureDto> findDtoListByHostIpList(String exposureType, String exposureLevel, List queryHostList);

    List<EventDstIpDto> findDtoListByHostIpList(List queryHostIpv4List, List queryHostIpv6List, Long startTime, Long endTime);

    List<Map<String, String>> findCountByGroupTimeAndType(String timeType, String eventType, Long startTime, Long endTime);

    List<Map<String, String>> findGroupTimeTypeCountByByHostIp(String timeType, String hostIp, Long startTime, Long endTime);

}
