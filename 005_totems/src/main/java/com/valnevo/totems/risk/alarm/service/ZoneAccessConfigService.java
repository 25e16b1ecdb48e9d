package com.valnevo.totems.risk.alarm.service;

import com.valnevo.totems.risk.alarm.entity.mysql.ZoneAccessConfigEntity;

/**
 * Access check config per zone pair, looked up by source zone, destination zone and listType. The
 * toggle returns the config as it stands after the change.
 */
public interface ZoneAccessConfigService {

	/**
	 * 根据zone_access_config的唯一标识获取域间访问控制检查配置的是否启用
	 * @param srcZoneId
	 * @param dstZoneId
	 * @param listType
	 * @return
	 */
	ZoneAccessConfigEntity getZoneAccessConfigByUuid(String srcZoneId, String dstZoneId, int listType);

	/**
	 * 编辑域间访问控制检查配置，并返回最新配置项
	 * @param srcZoneId
	 * @param dstZoneId
	 * @param listType
	 * @return
	 */
	ZoneAccessConfigEntity toggleEnableAccess(String srcZoneId, String dstZoneId, int listType);
}
