package com.valnevo.totems.telecom.service;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.telecom.basic.risk.AssetHostDto;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * Lookups and iptables sync for asset hosts. getByAssetUuid returns null, rather than throwing,
 * when the risk server does not report success.
 */
public interface AssetHostService {

	/**
     * @Params : [assetUuid]
     * @Description: 根据assetUuid获取资产主机
     * @return : com.valnevo.totems.telecom.basic.risk.AssetHostDto
     */
	AssetHostDto getByAssetUuid(String assetUuid);

	/**
	 * 上传主机的iptables文件
	 * @param file
	 * @param ip
	 * @param name
	 */
	JSONObject uploadHostIptables(File file, String ip, String name);

	/**
     * @Params : [dto]
     * @Description: 将linux 中获取到的层层入户解析之后，更新到totemist风控
     * @return : com.valnevo.totems.common.ReturnT
     */
	ReturnT updateHostIptables(AssetHostDto dto);
}
