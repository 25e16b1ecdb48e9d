package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessAlarmDto;
import com.valnevo.totems.risk.alarm.dto.ZoneAccessExportDTO;
import com.github.pagehelper.PageInfo;

/**
 * Zone-to-zone access alarm listing and exports. Only the listing and export-all take a recordId.
 * The single-pair export takes source and destination zone uuids plus an ipAddress filter, and
 * only the batch export answers through ReturnT.
 */
public interface ZoneAccessAlarmService {
	/**
	 * TODO 获取指定源域-目的域策略与风险分析列表
	 * @param recordId
	 * @param srcZoneUuid
	 * @param dstZoneUuid
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	PageInfo<ZoneAccessAlarmDto> listAccessAlarm(String recordId, String srcZoneUuid, String dstZoneUuid, Integer pageNum, Integer pageSize);

	/**
	 * TODO 导出指定区域数据
	 * @param srcZoneUuid
	 * @param dstZoneUuid
	 * @param ipAddress
	 * @param fileName
	 * @param listType
	 */
	void exportAccessAlarm(String srcZoneUuid, String dstZoneUuid, String ipAddress, String fileName, int listType);

	/**
	 * TODO 导出风险内所有数据
	 * @param recordId
	 * @param fileName
	 * @param listType
	 */
	void exportAccessAlarmAll(String recordId, String fileName, int listType);

	/**
	 * 批量导出指定安全域的安全风险
	 * @param zoneAccessExportDTO
	 * @param fileName
	 * @param listType
	 * @return
	 */
	ReturnT<String> exportBatchZoneAccess(ZoneAccessExportDTO zoneAccessExportDTO, String fileName, int listType);
}
