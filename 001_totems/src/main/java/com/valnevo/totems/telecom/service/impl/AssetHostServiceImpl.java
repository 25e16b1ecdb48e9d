/*
 * Connects asset hosts to two remote services through an OAuth2 rest-template helper. The risk
 * server looks up a host by asset UUID and takes its parsed iptables rules. The topology server
 * takes an iptables file as a Linux host node upload. Each method builds its own URL from an
 * injected prefix plus a fixed path, and the methods share only those prefixes and the helper. The
 * paths have no leading slash, so each configured prefix must end with one.
 */
package com.valnevo.totems.telecom.service.impl;

import com.valnevo.totems.common.BaseService;
import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.enums.NodeTypeEnum;
import com.valnevo.totems.common.http.OAuth2RestTemplateUtils;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.telecom.basic.risk.AssetHostDto;
import com.valnevo.totems.telecom.service.AssetHostService;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Service
public class AssetHostServiceImpl extends BaseService implements AssetHostService {


	@Value("${topology.risk-server-prefix}")
	private  String riskServerPrefix;

	@Value("${topology.topology-server-prefix}")
	private String topologyPrefix;

	@Autowired
	private OAuth2RestTemplateUtils oAuth2RestTemplateUtils;

	/**
	 * 根据assetUuid获取资产主机
	 * @param assetUuid
	 * @return
	 */
	@Override
	public AssetHostDto getByAssetUuid(String assetUuid ){
		String getByAssetUuidUrl = riskServerPrefix+ "risk/api/danger/assetHost/getByAssetUuid";

		Map<String,Object> map = new HashMap<>();
		map.put("assetUuid",assetUuid);
		// Posts assetUuid as form data and reads the body back as a generic ReturnT.
		ReturnT returnT = oAuth2RestTemplateUtils.postFormDataForT(getByAssetUuidUrl, map, ReturnT.class);
		// Only code 0 together with msg exactly "Success" counts as found; any other reply yields
		// null. The untyped data is serialized to JSON and parsed again so it can be bound to
		// AssetHostDto.
		if(0==returnT.getCode() && "Success".equals(returnT.getMsg())){
			return JSONObject.toJavaObject(JSONObject.parseObject(JSONObject.toJSONString(returnT.getData())), AssetHostDto.class);
		}
		return null;
	}


	/**
	 * 上传单个设备
	 * @param file
	 * @param ip
	 * @param name
	 */
	@Override
	public JSONObject uploadHostIptables(File file, String ip, String name) {
		// The form fields describe the file as a Linux host node with fixed vendor, type, model
		// and plugin values; only ip and the device name change from call to call.
		MultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
		// name carries the file's own name, not the device name passed in, which goes to
		// deviceName.
		map.add("name", file.getName());
		map.add("ip", ip);
		map.add("deviceName",name);
		map.add("bundleId","Linux");
		map.add("cmbDeviceVendor", "Linux");
		map.add("cmbDeviceType", "linux");
		map.add("modelNumber", "Linux Host");
		map.add("pluginId", "linux-host");
		//设备类型 主机
		map.add("deviceType", NodeTypeEnum.HOST.getCode());
		//拓扑图分组
		map.add("nodeGroup", -1);

		// Logged before the file part is added, so the log holds only the text fields.
		logger.info("上传设备传递的参数,map:{}", JSONObject.toJSONString(map));

		FileSystemResource fileResource = new FileSystemResource(file);
		map.add("file", fileResource);
		//请求上传文件
		String url= topologyPrefix + "topology/node/upload.action";
		JSONObject uploadResult;
		// The finally block deletes the local file whether the post succeeds or throws, so the
		// caller hands ownership of the file to this method; an exception still propagates after
		// the deletion.
		try {
			uploadResult = oAuth2RestTemplateUtils.restTemplate().postForObject(url, map, JSONObject.class);
			logger.info("上传设备，返回json:{}",uploadResult);
		} finally {
			// 删除上传的文件
			FileUtils.deleteFileByPath(file.getPath());
		}
		return uploadResult;
	}

	@Override
	public ReturnT updateHostIptables(AssetHostDto dto) {
		String url = riskServerPrefix + "risk/api/danger/assetHost/updateIPtables";
		// The DTO is posted as the JSON body. A code of -1 is logged together with the DTO's JSON,
		// but the reply is returned unchanged in every case, leaving the decision to the caller.
		ReturnT returnT = oAuth2RestTemplateUtils.restTemplate().postForObject(url, dto, ReturnT.class);
		if (-1 == returnT.getCode()) {
			logger.error("同步资产主机" + dto.getName() + " ，IPtables 失败，error：" + returnT.toString() + " json：>>>>" + JSONObject.toJSONString(dto) + "<<<<");
		}
		return returnT;
	}
}
