package com.valnevo.totems.risk.event.service;

import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.whale.common.analysis.traffic.TrafficElement;
import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;
import com.valnevo.totems.whale.common.domain.obj.PortRangePO;
import com.valnevo.totems.whale.common.domain.obj.ProtocolRangePO;

import java.util.List;

/**
 * Host and zone lookups for an asset, plus parsers that turn iptables-style range text into IP,
 * port and protocol range arrays.
 */
public interface EventAssetHostService {

	/**
	 * 获取指定主机所在的区域
	 * @param hostIp
	 * @return
	 */
	ReturnT findLogicZoneByHostIp(String hostIp);

	/**
	 * 获取指定区域不在同一VLAN的可能感染对象列表
	 * @param logicUuid 
	 * @param hostIp
	 * @return
	 */
	ReturnT findDifferentZoneMayBeInfectedHostList(String logicUuid, String hostIp);

	/**
	 * 获取指定区域可能感染对象列表
	 * @param hostIp
	 * @return
	 */
	ReturnT findSameZoneMayBeInfectedHostList(String hostIp);

	/**
	 * 获取区域中的有效主机列表
	 * @param zoneUuid
	 * @return
	 */
	List<EffectiveAssetHostDto> findEffectiveListByZoneUuid(String zoneUuid);

	/**
	 * 获取关联IPDto对象列表
	 * @param hostIp
	 * @return
	 */
	List<AssetIpInfoDto> findHostDtoByIp(String hostIp);

	/**
	 * 从IPTables格式文本中，获取从IP列表
	 * ipAddress集合格式： -s:<起始IP>'-'<结束IP>;-el:<IP>'|'<IP>;-el:<IP>;-e:<IP>;
	 *
	 * @param rangeText IPRange集合格式文本
	 * @return IP4AddressRangePO 对象数组
	 */
	IP4AddressRangePO[] getIP4AddressRangePOArray(String rangeText);

	/**
	 * 从IPTables格式文本中，获取从端口列表
	 * port集合格式： -d:1;-d:151;-d:8988-611;-u:2394;
	 *
	 * @param rangeText Port集合格式文本
	 * @return PortRangePO 对象数组
	 */
	PortRangePO[] getPortRangePOArray(String rangeText);

	/**
	 * 从IPTables格式文本中，获取从协议列表
	 * protocol集合格式： -p:1;-p:4;
	 *
	 * @param rangeText Protocol集合格式文本
	 * @return ProtocolRangePO 对象数组
	 */
	ProtocolRangePO[] getProtocolRangePOArray(String rangeText);

	/**
	 * Returns nothing, so any result reaches the caller only through the three passed zone lists
	 * or other shared state. Callers must create these lists before the call.
	 */
	void matchIptables(String key, String logicUuid, TrafficElement[] elements, List<TrafficElement> zoneDevList, List<TrafficElement> zoneDirectDevList, List<TrafficElement> zoneNoDirectDevList);
}
