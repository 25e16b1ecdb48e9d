/*
 * Declares the intrusion-detection event queries, filtered by sub-event types, destination or host
 * IPs, a time window or a query request, and returning grouped DTOs, tree or flat view objects, an
 * untyped ReturnT, or a page of raw entities.
 */
package com.valnevo.totems.risk.event.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.risk.event.dto.EventIntrusionDetectionBySubEventTypeListDTO;
import com.valnevo.totems.risk.event.dto.EventIntrusionDetectionGroupByDstIpv4DTO;
import com.valnevo.totems.risk.event.entity.clickhouse.EventIntrusionDetectionEntity;
import com.valnevo.totems.risk.event.request.EventIntrusionDetectionQueryRequest;
import com.valnevo.totems.risk.event.vo.EventIntrusionDetectionTreeVO;
import com.valnevo.totems.risk.event.vo.EventIntrusionDetectionVO;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface EventIntrusionDetectionService {

	/**
	 * Sub-event types arrive as one String while IPs arrive as a List.
	 */
	List<EventIntrusionDetectionBySubEventTypeListDTO> findDstIpListBySubEventTypeList(String subEventTypes, List<String> ips, Long startTime, Long endTime);

	List<EventIntrusionDetectionGroupByDstIpv4DTO> findListByHostIpList(String dstIpv4, List<String> hostIpList, Long startTime, Long endTime);

	List<EventIntrusionDetectionTreeVO> findListAll(String subEventTypes, EventIntrusionDetectionQueryRequest request);

	List<EventIntrusionDetectionVO> findListByDstIp(String subEventTypes, EventIntrusionDetectionQueryRequest request);

	/**
	 * The raw ReturnT fixes no payload type, so callers must know what it carries.
	 */
	ReturnT findList(String subEventType, EventIntrusionDetectionQueryRequest request);

	/**
	 * Pages raw entities, not view objects as the other request-based queries return.
	 */
	PageInfo<EventIntrusionDetectionEntity> pageList(String subEventType, EventIntrusionDetectionQueryRequest request, int currPage,
													 int pageSize);
}
