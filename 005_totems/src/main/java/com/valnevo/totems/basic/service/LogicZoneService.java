/*
 * Declares queries and changes for logic zones keyed by zone UUID. It covers counts, lookups by
 * name and UUID, lists tied to a business zone, and paged searches. It also covers add and update
 * scoped by a group id, bulk delete, and status changes.
 */
package com.valnevo.totems.basic.service;

import com.valnevo.totems.basic.dto.LogicZoneDto;
import com.valnevo.totems.basic.dto.LogicZoneModifyDto;
import com.valnevo.totems.basic.dto.LogicZoneSearchDto;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.basic.request.LogicZoneModifyRequest;
import com.valnevo.totems.common.ReturnT;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface LogicZoneService {

	/**
	 * 查询所有逻辑区域的数量
	 *
	 * @return
	 */
	int findCount();

	LogicZoneEntity findName(String name);

	/**
	 * 获取已选逻辑区域 列表
	 * @param businessZoneUuid
	 * @return
	 */
	List<LogicZoneDto> findExistingLogicZoneListByBusinessZoneUuid(String businessZoneUuid);

	/**
	 * 获取可选逻辑区域 列表
	 * @param businessZoneUuid
	 * @return
	 */
	List<LogicZoneDto> findOptionalLogicZoneListByBusinessZoneUuid(String businessZoneUuid);


	/**
	 * 通过逻辑区域uuid获取逻辑区域
	 * @param zoneUuid
	 * @return
	 */
	LogicZoneEntity getByZoneUuid(String zoneUuid);

	/**
	 * 通过逻辑区域uuid获取逻辑区域
	 *
	 * @param logicZoneUuid
	 * @return
	 */
	LogicZoneModifyDto getLogicZoneModifyDtoByZoneUuid(String logicZoneUuid);

	PageInfo<LogicZoneDto> listLogicZone(LogicZoneSearchDto searchDto, int pageNum, int pageSize);

	/**
	 * 列出所有逻辑区域
	 * @return
	 */
	List<Map<String, String>> listAllLogicZone();

	/**
	 * Unlike listLogicZone, which takes a LogicZoneSearchDto, this paged search takes a single
	 * keyword string.
	 */
	PageInfo<LogicZoneDto> listLogicZoneAndSubnets(String keyword, int pageNum, int pageSize);

	/**
	 * Takes a zone UUID as well as the name and returns an int count.
	 */
	int getZoneNameNum(String zoneName, String  zoneUuid);

	ReturnT addLogicZone(LogicZoneModifyRequest add, String groupId);

    ReturnT updateLogicZone(LogicZoneModifyRequest request, String groupId);

	/**
	 * Deletes by a list of UUIDs and returns an int, while addLogicZone and updateLogicZone return
	 * a raw ReturnT.
	 */
	int deleteLogicZone(List<String> zoneUuidList);

	/**
	 * 根据设备uuid找到逻辑区域uuid
	 * @param deviceUuid
	 * @return
	 */
	List<String> listZoneUuidByDeviceUuid(@Param("deviceUuid") String deviceUuid);

	/**
	 * Takes zone and subnet UUID arrays alongside two int codes, optionType and interfaceType, and
	 * returns an int.
	 */
	int updateLogicZoneStatus(int optionType, String[] zoneUuidArray, int interfaceType, String[] subnetUuidArray);
}
