/*
 * Runs the patrol checks for one device: it turns high-danger port rules and loose-policy rules
 * into filter-rule searches sent through whaleDevicePolicyClient, and it calls a policy server
 * over REST for the policy and object checks. Rule definitions come from ruleInfoMapper, and the
 * loose-policy list is expanded and partly merged before checkRuleLoosePolicy consumes it. The two
 * rule checks share one path, getRuleAlarmEntityList then getFilterListsRuleSearch, which keeps
 * only PERMIT rules that are not inactive. Each check method adds its hit count to a
 * caller-supplied AtomicInteger and writes counters to EHCache under keys made of branchLevel plus
 * a check or type code.
 */
package com.valnevo.totems.patrol.service.impl;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.enums.CheckTypeEnum;
import com.valnevo.totems.patrol.common.utils.EHCacheUtil;
import com.valnevo.totems.patrol.dao.RuleInfoMapper;
import com.valnevo.totems.patrol.dto.DataObjectDetailDTO;
import com.valnevo.totems.patrol.dto.DataObjectDetailSonDTO;
import com.valnevo.totems.patrol.dto.DataPortAndPolicyDTO;
import com.valnevo.totems.patrol.dto.DataRuleLooseDTO;
import com.valnevo.totems.patrol.dto.DataRulePortDTO;
import com.valnevo.totems.patrol.dto.RuleInfoDTO;
import com.valnevo.totems.patrol.dto.RulePolicyDTO;
import com.valnevo.totems.patrol.dto.RulePortDTO;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.patrol.entity.RuleInfoEntity;
import com.valnevo.totems.patrol.service.PcAndLinuxCommonService;
import com.valnevo.totems.patrol.service.execute.impl.PcOrLinuxForOAuthRestService;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.policy.dto.FilterListsRuleSearchDTO;
import com.valnevo.totems.whale.policy.dto.IpTermsDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.TimeObjectShowVO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Service
public class PcAndLinuxCommonServiceImpl implements PcAndLinuxCommonService {
	private static final Logger LOGGER = LoggerFactory.getLogger(PcAndLinuxCommonServiceImpl.class);
	/**
	 * Feign-style client used only by getFilterListsRuleSearch to run the filter-rule search.
	 */
	@Autowired
	WhaleDevicePolicyClient whaleDevicePolicyClient;

	/**
	 * Concatenated directly with "policy/check" and "object/check" with no separator added, so the
	 * configured value must carry its own trailing slash.
	 */
	@Value("${topology.policy-server-prefix}")
	private String policyServerPrefix;

	/**
	 * Performs the REST calls for the policy and object checks; a null return is handled by
	 * skipping that check type.
	 */
	@Resource
	PcOrLinuxForOAuthRestService checkPcOrOAuthRestService;

	/**
	 * Loads rule definitions filtered by sort id and second sort id.
	 */
	@Autowired
	RuleInfoMapper ruleInfoMapper;

	/**
	 * Checks one high-danger port rule: jointParamByPort fills the protocol list and returns
	 * "low-high" port strings, the policy type is mapped to whale list types, and the search runs.
	 * The caller's list is mutated and returned. Example: protocol TCP with port "22,3389" queries
	 * protocol 6..6 with ports 22..22 and 3389..3389.
	 */
	@Override
	public List<DataRulePortDTO> checkRuleHighPort(String branchLevel,List<DataRulePortDTO> dataRulePortDTOList, RulePortDTO rulePortDTO, NodeEntity nodeEntity,AtomicInteger portCount) {
		// Filled in place by jointParamByPort; it stays empty for protocols other than TCP or UDP,
		// and then no protocol constraint is sent.
		List<CommonRangeIntegerDTO> commonRangeIntegerDTOS = new ArrayList<>();
		//拼接port
		List<String> dstPortList = jointParamByPort(commonRangeIntegerDTOS, rulePortDTO);
		String policyType = rulePortDTO.getPolicyType();
		// An unknown policy type yields "", so no list-type constraint is applied to the search.
		String whalePolicyType = getStrPolicyType(policyType);
		List<DataPortAndPolicyDTO> dataPortAndPolicyDTOList = getRuleAlarmEntityList(branchLevel,nodeEntity.getUuid(),whalePolicyType,commonRangeIntegerDTOS,dstPortList, null,null,null,null,null,null);
		// A record is produced only when at least one rule matched, so rules without hits never
		// appear in the caller's list.
		if (dataPortAndPolicyDTOList.size() > 0) {
			//统计数量
			portCount.addAndGet(dataPortAndPolicyDTOList.size());
			// The rule's own fields are copied onto the result, and the matching device rules are
			// attached beside them.
			DataRulePortDTO dataRulePortDTO = new DataRulePortDTO();
			BeanUtils.copyProperties(rulePortDTO,dataRulePortDTO);
			dataRulePortDTO.setDataPortAndPolicyDTOList(dataPortAndPolicyDTOList);
			dataRulePortDTOList.add(dataRulePortDTO);
			//放入到版本结果缓存
			EHCacheUtil.incr(branchLevel + CheckTypeEnum.HIGH_PORT.getCode(), dataPortAndPolicyDTOList.size(),null);
		}
		return dataRulePortDTOList;
	}

	/**
	 * Wraps the search into display rows. A failed, null-data or empty result gives an empty list,
	 * never null, so callers can test its size directly.
	 */
	@Override
	public List<DataPortAndPolicyDTO> getRuleAlarmEntityList(String branchLevel,String deviceUuid, String whalePolicyType, List<CommonRangeIntegerDTO> commonRangeIntegerDTOS, List<String> dstPortList,Boolean protocolAny ,Boolean srcPortAny, Boolean dstPortAny, Boolean srcAddressAny, Boolean dstAddressAny,List<IpTermsDTO> ipTerms) {
		List<DataPortAndPolicyDTO> list = new ArrayList<>();
		//开始查询策略
		ResultRO<List<DeviceFilterRuleListRO>> resultRO = getFilterListsRuleSearch(branchLevel,deviceUuid,whalePolicyType,commonRangeIntegerDTOS,dstPortList,protocolAny,srcPortAny,dstPortAny,srcAddressAny,dstAddressAny,ipTerms);
		if (!resultRO.getSuccess() || resultRO.getData() == null || resultRO.getData().size() <=0) {
			return list;
		}
		for (DeviceFilterRuleListRO dataRO : resultRO.getData()) {
			// Each matching rule keeps the device uuid, the rule uuid and name, and the whole rule
			// serialized as JSON through fastjson.
			DataPortAndPolicyDTO dataPortAndPolicyDTO = new DataPortAndPolicyDTO(deviceUuid,dataRO.getUuid(),dataRO.getName(), JSONObject.toJSONString(dataRO));
			list.add(dataPortAndPolicyDTO);
		}
		return list;
	}

	/**
	 * Builds the search body. When ipTerms is supplied it is sent as is, and the flag, protocol
	 * and port arguments are ignored; otherwise one term is built from them. The type filter is
	 * added only for a non-empty policyType. A non-blank branchLevel also forces the PERMIT and
	 * not-inactive filters and drops rules flagged SKIP_CHECK.
	 */
	@Override
	public ResultRO<List<DeviceFilterRuleListRO>> getFilterListsRuleSearch(String branchLevel,String deviceUuid, String policyType, List<CommonRangeIntegerDTO> commonRangeIntegerDTOS, List<String> dstPortList,Boolean protocolAny, Boolean srcPortAny, Boolean dstPortAny, Boolean srcAddressAny, Boolean dstAddressAny,List<IpTermsDTO> ipTerms){
		FilterListsRuleSearchDTO filterListsRuleSearchDTO = new FilterListsRuleSearchDTO();
		//deviceUuid
		filterListsRuleSearchDTO.setDeviceUuid(deviceUuid);
		//boolean skipAny
		filterListsRuleSearchDTO.setSkipAny(false);
		//ipTerms
		if (CollectionUtils.isEmpty(ipTerms)) {
			// Only non-null flags are set, so a null argument leaves that field unset on the term
			// instead of sending false.
			IpTermsDTO ipTermsDTO = new IpTermsDTO();
			if (protocolAny != null) {
				ipTermsDTO.setProtocolAny(protocolAny);
			}
			if (srcPortAny != null) {
				ipTermsDTO.setSrcPortAny(srcPortAny);
			}
			if (dstPortAny != null) {
				ipTermsDTO.setDstPortAny(dstPortAny);
			}
			if (srcAddressAny != null) {
				ipTermsDTO.setSrcAddressAny(srcAddressAny);
			}
			if (dstAddressAny != null) {
				ipTermsDTO.setDstAddressAny(dstAddressAny);
			}
			if (!CollectionUtils.isEmpty(commonRangeIntegerDTOS)) {
				ipTermsDTO.setProtocols(commonRangeIntegerDTOS);
			}
			if (dstPortList!=null && dstPortList.size()>0) {
				List<CommonRangeIntegerDTO> dstPorts = new ArrayList<>();
				for (String str : dstPortList) {
					// Every entry must already be in "low-high" form, as jointParamByPort produces
					// it: "80-80" becomes range 80..80. An entry without "-" makes index 1 throw
					// ArrayIndexOutOfBoundsException, and a non-numeric part throws
					// NumberFormatException.
					CommonRangeIntegerDTO dstPortsDTO = new CommonRangeIntegerDTO(Integer.valueOf(StringUtils.split(str,"-")[0]),Integer.valueOf(StringUtils.split(str,"-")[1]));
					dstPorts.add(dstPortsDTO);
				}
				ipTermsDTO.setDstPorts(dstPorts);
			}
			List<IpTermsDTO> ipTerms1 = new ArrayList<>();
			ipTerms1.add(ipTermsDTO);
			filterListsRuleSearchDTO.setIpTerms(ipTerms1);
		}else {
			filterListsRuleSearchDTO.setIpTerms(ipTerms);
		}
		//jsonQuery其中包涵type
		JsonQueryDTO jsonQueryDTO = new JsonQueryDTO();
		// The comma list becomes an "$in" filter, e.g. "SYSTEM__POLICY_1,SYSTEM__POLICY_2" gives
		// two values; action is limited to PERMIT, and "$ne true" on inactive excludes rules
		// marked inactive.
		if (!AliStringUtils.isEmpty(policyType)) {
			Map<String, String[]> filterListType = new HashMap<>();
			filterListType.put("$in",policyType.split(","));
			jsonQueryDTO.setFilterListType(filterListType);
			Map<String, String[]> action = new HashMap<>();
			// Splitting the literal gives a one-element array, the form the "$in" map needs.
			action.put("$in","PERMIT".split(","));
			jsonQueryDTO.setAction(action);
			Map<String, Boolean> activeMap = new HashMap<>();
			activeMap.put("$ne",true);
			jsonQueryDTO.setInactive(activeMap);
			filterListsRuleSearchDTO.setJsonQuery(jsonQueryDTO);
		}
		ResultRO<List<DeviceFilterRuleListRO>> resultRO= null;
		//调用whale接口查询访问规则
		if (StringUtils.isBlank(branchLevel)){
			resultRO = whaleDevicePolicyClient.getFilterRuleListSearch(filterListsRuleSearchDTO, null);
		}else {
			// Here the action and inactive filters are set again and the query is attached even
			// when policyType was empty, so the PERMIT and active conditions apply in every branch
			// search; filterListType is present only if it was set above.
			Map<String, String[]> action = new HashMap<>();
			action.put("$in","PERMIT".split(","));
			jsonQueryDTO.setAction(action);
			Map<String, Boolean> activeMap = new HashMap<>();
			activeMap.put("$ne",true);
			jsonQueryDTO.setInactive(activeMap);
			filterListsRuleSearchDTO.setJsonQuery(jsonQueryDTO);

			resultRO = whaleDevicePolicyClient.getFilterRuleListSearch(filterListsRuleSearchDTO, null);
			// A null response or null data is returned unchanged, without filtering.
			if (resultRO == null || resultRO.getData() == null) {
				return resultRO;
			}
			//过滤掉SKIP_CHECK为true的规则
			List<DeviceFilterRuleListRO> list = new ArrayList<>();
			for (DeviceFilterRuleListRO deviceFilterRuleListRO : resultRO.getData()) {
				// Rules without misc fields cannot carry SKIP_CHECK and are kept.
				if (deviceFilterRuleListRO.getMiscFields() == null || deviceFilterRuleListRO.getMiscFields().isEmpty()) {
					list.add(deviceFilterRuleListRO);
					continue;
				}
				// The value is cast to String; "true" in any letter case drops the rule, and any
				// other or blank value keeps it.
				String value = (String) deviceFilterRuleListRO.getMiscFields().get("SKIP_CHECK");
				if (StringUtils.isNotBlank(value) && value.equalsIgnoreCase("true")) {
					continue;
				}
				list.add(deviceFilterRuleListRO);
			}
			// Data and total are both replaced, so the reported total matches the filtered list
			// rather than the server's count.
			resultRO.setData(list);
			resultRO.setTotal(list.size());
		}
		return resultRO;
	}

	/**
	 * 拼接rulePortList
	 * 根据rulePortDTO的协议拼接rulePortList（TCP为6，UDP为17）以及dstPortList，供whale接口查询使用
	 */
	private List<String> jointParamByPort(List<CommonRangeIntegerDTO> rulePortList, RulePortDTO rulePortDTO) {
		// Only TCP (6) and UDP (17) add a protocol range; any other value adds nothing.
		if ("TCP".equalsIgnoreCase(rulePortDTO.getProtocol())) {
			CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO(6, 6);
			rulePortList.add(commonRangeIntegerDTO);
		} else if ("UDP".equalsIgnoreCase(rulePortDTO.getProtocol())) {
			CommonRangeIntegerDTO commonRangeIntegerDTO = new CommonRangeIntegerDTO(17, 17);
			rulePortList.add(commonRangeIntegerDTO);
		}
		//解构为whale方法需要的参数
		List<String> dstPortList = new ArrayList<>();
		// Port must not be null, because a null split result would fail in the loop.
		// StringUtils.split drops empty tokens, so "22,,80" yields two entries. Example:
		// "22,8000-8080" becomes ["22-22","8000-8080"].
		String[] dstPortArray = StringUtils.split(rulePortDTO.getPort(), ",");
		for(String port : dstPortArray){
			if(port.contains("-")) {
				dstPortList.add(port);
			}else {
				dstPortList.add(port+"-"+port);
			}
		}
		return dstPortList;
	}

	/**
	 * 根据策略类型确定whale查询的策略列表类型
	 * @param policyType
	 * @return
	 */
	private String getStrPolicyType(String policyType) {
		String whalePolicyType = "";
		// A null policyType would throw NullPointerException in the switch; codes other than "2",
		// "3" and "4" fall to the default and return "".
		switch (policyType){
			case "2":
				whalePolicyType = "SYSTEM__POLICY_1,SYSTEM__POLICY_2";
				break;
			case "3":
				whalePolicyType = "SYSTEM__NAT_LIST";
				break;
			case "4":
				whalePolicyType = "UNKNOWN_LIST_TYPE,SYSTEM__GENERIC_ACL";
				break;
			default:
				break;
		}
		return whalePolicyType;

	}

	/**
	 * Checks one loose-policy rule against the device. Rules without ipTerms are turned into
	 * any-flags plus the rule's protocol ranges; merged rules send their ipTerms list unchanged.
	 * On hits the rule is copied with its matches into the caller's list, which is mutated and
	 * returned, and the cache counters are raised.
	 */
	@Override
	public List<DataRuleLooseDTO> checkRuleLoosePolicy(String branchLevel,List<DataRuleLooseDTO> dataRuleLooseDTOList, RulePolicyDTO rulePolicyDTO, NodeEntity nodeEntity,AtomicInteger looseCount) {
		//1.根据规则的策略类型确定whale查询类型
		String policyDTO = rulePolicyDTO.getPolicyType();
		//2.封装传给whale模块的数据,然后开始查询规则数据
		String whalePolicyType = getStrPolicyType(policyDTO);
		List<DataPortAndPolicyDTO> dataPortAndPolicyDTOList;
		if(CollectionUtils.isEmpty(rulePolicyDTO.getIpTerms())){
			//规则中为any的条件传true
			Boolean protocolAny = "any".equalsIgnoreCase(rulePolicyDTO.getProtocol());
			Boolean dstPortAny;
			// A null port leaves dstPortAny null, so that flag is omitted from the query; a
			// non-null port always gives true or false. The other three flags are always non-null,
			// so they are always sent.
			if(rulePolicyDTO.getPort()==null) {
				dstPortAny = "any".equalsIgnoreCase(rulePolicyDTO.getPort())?true:null;
			}else{
				dstPortAny = "any".equalsIgnoreCase(rulePolicyDTO.getPort());
			}
			Boolean srcAddressAny = "any".equalsIgnoreCase(rulePolicyDTO.getSrcIp());
			Boolean dstAddressAny = "any".equalsIgnoreCase(rulePolicyDTO.getDstIp());
			// The protocols come from listLoosePolicyRuleInfo (TCP/UDP, or every other protocol
			// number), and no destination ports are sent.
			dataPortAndPolicyDTOList= getRuleAlarmEntityList(branchLevel,nodeEntity.getUuid(), whalePolicyType, rulePolicyDTO.getProtocols(), null, protocolAny, null, dstPortAny, srcAddressAny, dstAddressAny,null);
		}else{
			// Merged rules carry one term per source rule, so every other argument is passed as
			// null and ignored.
			dataPortAndPolicyDTOList= getRuleAlarmEntityList(branchLevel,nodeEntity.getUuid(), whalePolicyType, null, null, null, null, null, null, null,rulePolicyDTO.getIpTerms());
		}
		if(!CollectionUtils.isEmpty(dataPortAndPolicyDTOList)){
			//统计数量
			looseCount.addAndGet(dataPortAndPolicyDTOList.size());
			//有结果则记录
			DataRuleLooseDTO dataRuleLooseDTO = new DataRuleLooseDTO();
			BeanUtils.copyProperties(rulePolicyDTO,dataRuleLooseDTO);
			dataRuleLooseDTO.setDataPortAndPolicyDTOList(dataPortAndPolicyDTOList);
			dataRuleLooseDTOList.add(dataRuleLooseDTO);

			// The same hit count feeds the overall loose counter and, depending on rule id, one of
			// the level counters, each with a lifetime argument of 86400.
			int size = dataPortAndPolicyDTOList.size();
			//放入到版本结果缓存
			EHCacheUtil.incr(branchLevel + CheckTypeEnum.LOOSE_POLICY.getCode(), size,86400);
			// This is a substring test against the literal list, so an id such as "CLFX013"
			// matches; the second list contains spaces, which a substring test tolerates.
			if("CLFX013,CLFX014".contains(rulePolicyDTO.getRuleId())) {
				EHCacheUtil.incr(branchLevel + "looseLevel_5", size,86400);
			}
			if("CLFX012,CLFX011, CLFX009, CLFX004, CLFX003, CLFX002, CLFX001,CLFX010".contains(rulePolicyDTO.getRuleId())) {
				EHCacheUtil.incr(branchLevel + "looseLevel_3", size,86400);
			}
		}
		return dataRuleLooseDTOList;
	}

	/**
	 * Runs every policy check type from GlobalVariables against the policy server. The total
	 * counter is reset first, and each type's count is written under branchLevel plus the type
	 * code. Null or non-200 responses skip the type and leave its key untouched. The map holds a
	 * data array only for types that returned rows.
	 */
	@Override
	public Map<String, JSONArray> httpPolicyCheckByPolicy(String branchLevel,String deviceUuid,AtomicInteger policyCount) {
		// The reset to 0 comes before the loop, so later incr calls accumulate only this run's
		// hits.
		EHCacheUtil.put(branchLevel + CheckTypeEnum.POLICY_CHECK.getCode(), 0,null);
		String url = policyServerPrefix + "policy/check";
		Map<String, JSONArray> policyCheckResult = new HashMap<>(8);
		String[] bpcCodes = GlobalVariables.getPolicyCheckType();
		for (String type : bpcCodes) {
			MultiValueMap<String, String> param = new LinkedMultiValueMap<>();
			param.put("deviceUuid", Collections.singletonList(deviceUuid));
			param.put("pageSize", Collections.singletonList("0"));
			param.put("type", Collections.singletonList(type));
			param.put("currentPage", Collections.singletonList("1"));
			LOGGER.info("查询设备{}的策略入参数据为{}", deviceUuid, JSONObject.toJSONString(param));
			ResponseEntity<JSONObject> result = checkPcOrOAuthRestService.checkPcOrOAuthRest(url, param, JSONObject.class);
			LOGGER.info("查询设备{}的策略数据为{}", deviceUuid, JSONObject.toJSONString(result));
			int countType = 0;
			if (result == null) {
				LOGGER.error("查询policy中的策略检查返回为null，异常失败设备id{}，策略检查类型{}", deviceUuid, type);
				continue;
			} else if (200 != result.getStatusCodeValue()) {
				LOGGER.error("查询policy中的策略检查返回为状态非200，检查异常失败设备id{}，策略检查类型{}，状态{}", deviceUuid, type, result.getStatusCodeValue());
				continue;
			} else{
				// The body is assumed non-null once the status is 200.
				JSONObject jsonObject = result.getBody();
				JSONArray dataResult = jsonObject.getJSONArray("data");
				// An empty result still writes 0 for the type, so stale counts from an earlier run
				// are overwritten.
				if (dataResult == null || dataResult.size() <= 0) {
					EHCacheUtil.put(branchLevel + type, countType, 86400);
					continue;
				}
				//统计数量
				policyCount.addAndGet(jsonObject.getInteger("total"));
				// policyCount takes the server's "total", while the cache counters below use the
				// returned array size; the two differ if the server returns fewer rows than the
				// total.
				LOGGER.debug("查询policy中的策略检查返回数据{}", jsonObject);
				policyCheckResult.put(type,dataResult);
				//放入到版本结果缓存
				EHCacheUtil.incr(branchLevel + CheckTypeEnum.POLICY_CHECK.getCode(), dataResult.size(),86400);
				countType += dataResult.size();
			}
			// Reached only for types with data; countType then equals the array size.
			EHCacheUtil.put(branchLevel + type,countType,86400);
		}
		return policyCheckResult;
	}

	/**
	 * For each type code, one request is sent per object type. A DataObjectDetailDTO per type
	 * collects one child per object type that returned data. Example: one type with network
	 * objects giving 3 rows and time objects giving 0 yields one child, total 1 and a type counter
	 * of 3.
	 */
	@Override
	public List<DataObjectDetailDTO> httpObjectCheckByPolicy(String branchLevel, String deviceUuid, AtomicInteger objectCount) {
		EHCacheUtil.put(branchLevel + CheckTypeEnum.OBJECT_CHECK.getCode(), 0,null);
		List<DataObjectDetailDTO> objectDetailDTOList = new LinkedList<>();
		String url = policyServerPrefix + "object/check";
		String[] objectTypes = GlobalVariables.getObjectTypes();
		String[] types = GlobalVariables.types;
		for (int i = 0; i < types.length; i++) {
			DataObjectDetailDTO dataObjectDetailDTO =new DataObjectDetailDTO();
			// Counts object types with hits, not rows; it becomes the parent's total.
			int objTypeCount = 0;
			dataObjectDetailDTO.setName(PolicyCheckTypeEnum.getPolicyCheckTypeByCode(types[i]).getName());
			dataObjectDetailDTO.setCode(PolicyCheckTypeEnum.getPolicyCheckTypeByCode(types[i]).getCode());
			List<DataObjectDetailSonDTO> sonDTOList = new LinkedList<>();
			int typeCount = 0;
			for (int j = 0; j < objectTypes.length; j++) {
				DataObjectDetailSonDTO dataObjectDetailSonDTO = new DataObjectDetailSonDTO();
				MultiValueMap<String, String> param = new LinkedMultiValueMap<>();
				param.put("type", Collections.singletonList(types[i]));
				param.put("pageSize", Collections.singletonList("0"));
				param.put("objectType", Collections.singletonList(objectTypes[j]));
				param.put("currentPage", Collections.singletonList("1"));
				param.put("deviceUuid", Collections.singletonList(deviceUuid));
				ResponseEntity<JSONObject> result = checkPcOrOAuthRestService.checkPcOrOAuthRest(url, param, JSONObject.class);
				if (result == null) {
					LOGGER.error("查询policy中对象检查返回为null，异常失败设备id{}，问题对象类型{}", deviceUuid, objectTypes[j]);
					continue;
				} else if (200 != result.getStatusCodeValue()) {
					LOGGER.error("查询policy中对象检查返回为状态非200，检查异常失败设备id{}，策略检查类型{}，状态{}", deviceUuid, types[i],result.getStatusCodeValue());
					continue;
				}else{
					JSONArray dataResult = result.getBody().getJSONArray("data");
					if (dataResult == null || dataResult.size() <= 0) {
						// Null or empty data adds 0, so the key exists even when nothing was
						// found.
						EHCacheUtil.incr(branchLevel + types[i], dataResult == null ? 0 : dataResult.size(),null);
						continue;
					}
					//统计数量
					objectCount.addAndGet(result.getBody().getInteger("total"));
					LOGGER.debug("查询policy中的策略检查返回数据", dataResult);
					// The object type code decides which view list is filled; a code matching none
					// of these branches still yields a child with only its name set.
					if (DeviceObjectTypeEnum.NETWORK_OBJECT.getCode().equalsIgnoreCase(objectTypes[j]) || DeviceObjectTypeEnum.NETWORK_GROUP_OBJECT.getCode().equalsIgnoreCase(objectTypes[j])) {
						List<NetWorkGroupObjectShowVO> netWorkGroupObjectShowVOList = dataResult.toJavaList(NetWorkGroupObjectShowVO.class);
						dataObjectDetailSonDTO.setNetWorkGroupObjectShowVOList(netWorkGroupObjectShowVOList);
					} else if (DeviceObjectTypeEnum.SERVICE_OBJECT.getCode().equalsIgnoreCase(objectTypes[j]) || DeviceObjectTypeEnum.SERVICE_GROUP_OBJECT.getCode().equalsIgnoreCase(objectTypes[j])) {
						List<ServiceGroupObjectShowVO> serviceGroupObjectShowVOS = dataResult.toJavaList(ServiceGroupObjectShowVO.class);
						dataObjectDetailSonDTO.setServiceGroupObjectShowVOList(serviceGroupObjectShowVOS);
					} else if (DeviceObjectTypeEnum.TIME_OBJECT.getCode().equalsIgnoreCase(objectTypes[j])) {
						List<TimeObjectShowVO> timeObjectShowVOS = dataResult.toJavaList(TimeObjectShowVO.class);
						dataObjectDetailSonDTO.setTimeObjectShowVOList(timeObjectShowVOS);
					}
					dataObjectDetailSonDTO.setObjectTypes(DeviceObjectTypeEnum.getDeviceObjectTypeByCode(objectTypes[j]).getName());
					sonDTOList.add(dataObjectDetailSonDTO);
					objTypeCount ++;
					//放入到版本结果缓存
					EHCacheUtil.incr(branchLevel + CheckTypeEnum.OBJECT_CHECK.getCode(), dataResult.size(),1000);
					typeCount += dataResult.size();
					EHCacheUtil.incr(branchLevel + types[i], dataResult.size(),null);
				}
			}
			// The final put overwrites the per-type key incremented inside the loop, so the stored
			// value is exactly this run's typeCount.
			EHCacheUtil.put(branchLevel+ types[i],typeCount,null);
			dataObjectDetailDTO.setSonDTOList(sonDTOList);
			dataObjectDetailDTO.setTotal(objTypeCount);
			objectDetailDTOList.add(dataObjectDetailDTO);
		}
		return objectDetailDTOList;
	}

	/**
	 * True only for policy type "2" with node type "1", or "4" with "0"; null arguments make
	 * equalsIgnoreCase false, so they give false.
	 */
	@Override
	public boolean checkRouteOrFireWall(String policyType, String nodeType) {
		if ("2".equalsIgnoreCase(policyType) && "1".equalsIgnoreCase(nodeType)) {
			return true;
		}
		if ("4".equalsIgnoreCase(policyType) && "0".equalsIgnoreCase(nodeType)) {
			return true;
		}
		return false;
	}

	/**
	 * 查询高危端口规则
	 * @return
	 */
	@Override
	public List<RulePortDTO> listHighDangerPortRuleInfo() {
		// Sort id 2 with second sort id 6 selects the high-danger port rules; each row is copied
		// field by field into a RulePortDTO. Returns null rather than an empty list when none
		// exist, so callers must check for null.
		RuleInfoEntity queryRuleInfoEntity = new RuleInfoEntity();
		queryRuleInfoEntity.setSortId(2);
		queryRuleInfoEntity.setSecondSortId(6);
		List<RuleInfoDTO> ruleInfoDTOS = ruleInfoMapper.findRuleList(queryRuleInfoEntity);
		if(!CollectionUtils.isEmpty(ruleInfoDTOS)){
			List<RulePortDTO> rulePortDTOS = new LinkedList<>();
			for (RuleInfoDTO ruleInfoDTO : ruleInfoDTOS) {
				RulePortDTO rulePortDTO = new RulePortDTO();
				BeanUtils.copyProperties(ruleInfoDTO,rulePortDTO);

				rulePortDTOS.add(rulePortDTO);
			}
			return rulePortDTOS;
		}else {
			return null;
		}
	}

	/**
	 * Loads the loose-policy rules (sort 2, second sort 5) and expands them: ordinary rules are
	 * restricted to TCP/UDP, some gain a second entry for every other protocol, and all CLFX013
	 * rules, then all CLFX014 rules, are each merged into one entry with one term per rule.
	 * Returns null when no rows exist.
	 */
	@Override
	public List<RulePolicyDTO> listLoosePolicyRuleInfo() {
		RuleInfoEntity queryRuleInfoEntity = new RuleInfoEntity();
		queryRuleInfoEntity.setSortId(2);
		queryRuleInfoEntity.setSecondSortId(5);
		List<RuleInfoDTO> ruleInfoDTOS = ruleInfoMapper.findRuleList(queryRuleInfoEntity);
		if(!CollectionUtils.isEmpty(ruleInfoDTOS)){
			//CLFX013和CLFX014的规则要另外处理，用这三个list区分下
			List<RulePolicyDTO> rulePolicyDTOS = new ArrayList<>();
			List<RulePolicyDTO> rulePolicyDTOS1 = new ArrayList<>();
			List<RulePolicyDTO> rulePolicyDTOS2 = new ArrayList<>();
			for (RuleInfoDTO ruleInfoDTO : ruleInfoDTOS) {
				RulePolicyDTO rulePolicyDTO = new RulePolicyDTO();
				BeanUtils.copyProperties(ruleInfoDTO,rulePolicyDTO);
				// CLFX013 and CLFX014 rules are set aside for merging and never enter the per-rule
				// expansion below.
				if("CLFX013".equals(ruleInfoDTO.getRuleId())){
					rulePolicyDTOS1.add(rulePolicyDTO);
					continue;
				}else if("CLFX014".equals(ruleInfoDTO.getRuleId())){
					rulePolicyDTOS2.add(rulePolicyDTO);
					continue;
				}
				//判断各条件是否为any
				Boolean srcAddressAny = "any".equalsIgnoreCase(rulePolicyDTO.getSrcIp());
				Boolean dstPortAny = "any".equalsIgnoreCase(rulePolicyDTO.getPort());
				Boolean dstAddressAny = "any".equalsIgnoreCase(rulePolicyDTO.getDstIp());
				Boolean protocolAny = "any".equalsIgnoreCase(rulePolicyDTO.getProtocol());
				//默认查询TCP/UDP协议
				rulePolicyDTO.setProtocols(getCommonRangeIntegerDTO(0));
				String ruleName = rulePolicyDTO.getRuleName();
				//端口不是any时需要加TCP/UDP标注
				if (!dstPortAny){
					rulePolicyDTO.setRuleName(ruleName + "-TCP/UDP协议");
				}
				rulePolicyDTOS.add(rulePolicyDTO);
				//源地址any，目的地址、协议、端口非any时，补充一条非TCP/UDP协议的规则
				if((srcAddressAny && !dstAddressAny) && !protocolAny && !dstPortAny){
					RulePolicyDTO rulePolicyDTO1 = new RulePolicyDTO();
					BeanUtils.copyProperties(rulePolicyDTO,rulePolicyDTO1);
					// A null port makes checkRuleLoosePolicy omit the destination-port flag for
					// this copy.
					rulePolicyDTO1.setPort(null);
					rulePolicyDTO1.setRuleName(ruleName + "-非TCP/UDP协议");
					rulePolicyDTO1.setProtocols(getCommonRangeIntegerDTO(1));
					rulePolicyDTOS.add(rulePolicyDTO1);
				}else if((!srcAddressAny && dstAddressAny) && !protocolAny && !dstPortAny){
					//目的地址any，源地址、协议、端口非any时，补充一条非TCP/UDP协议的规则
					RulePolicyDTO rulePolicyDTO1 = new RulePolicyDTO();
					BeanUtils.copyProperties(rulePolicyDTO,rulePolicyDTO1);
					rulePolicyDTO1.setPort(null);
					rulePolicyDTO1.setRuleName(ruleName + "-非TCP/UDP协议");
					rulePolicyDTO1.setProtocols(getCommonRangeIntegerDTO(1));
					rulePolicyDTOS.add(rulePolicyDTO1);
				}
			}
			//CLFX013的规则合并到1条rulePolicy里
			RulePolicyDTO rulePolicyDTO = new RulePolicyDTO();
			List<IpTermsDTO> ipTermsDTOList = new ArrayList<>();
			for (RulePolicyDTO rulePolicyDTO1 : rulePolicyDTOS1) {
				// Copying in a loop means the merged entry's scalar fields come from the last
				// CLFX013 rule; only the terms keep every rule. With no CLFX013 rows, an otherwise
				// empty entry with an empty term list is still appended.
				BeanUtils.copyProperties(rulePolicyDTO1,rulePolicyDTO);
				//每条规则生成一个ipTerms
				Boolean dstPortAny = "any".equalsIgnoreCase(rulePolicyDTO1.getPort());
				Boolean srcAddressAny = "any".equalsIgnoreCase(rulePolicyDTO1.getSrcIp());
				Boolean dstAddressAny = "any".equalsIgnoreCase(rulePolicyDTO1.getDstIp());
				Boolean protocolAny = "any".equalsIgnoreCase(rulePolicyDTO1.getProtocol());
				ipTermsDTOList.add(getIpTermsDTO(dstPortAny, srcAddressAny, protocolAny, dstAddressAny));
			}
			// ipTerms is set after the loop so that no value copied from a source rule replaces
			// the merged list.
			rulePolicyDTO.setIpTerms(ipTermsDTOList);
			rulePolicyDTOS.add(rulePolicyDTO);
			//同理，CLFX014的规则合并到1条rulePolicy里
			List<IpTermsDTO> ipTermsDTOList1 = new ArrayList<>();
			RulePolicyDTO rulePolicyDTO1 = new RulePolicyDTO();
			for (RulePolicyDTO rulePolicyDTO2 : rulePolicyDTOS2) {
				BeanUtils.copyProperties(rulePolicyDTO2,rulePolicyDTO1);
				//每条规则生成一个ipTerms
				Boolean srcAddressAny = "any".equalsIgnoreCase(rulePolicyDTO2.getSrcIp());
				Boolean protocolAny = "any".equalsIgnoreCase(rulePolicyDTO2.getProtocol());
				Boolean dstPortAny = "any".equalsIgnoreCase(rulePolicyDTO2.getPort());
				Boolean dstAddressAny = "any".equalsIgnoreCase(rulePolicyDTO2.getDstIp());
				ipTermsDTOList1.add(getIpTermsDTO(dstPortAny, srcAddressAny, protocolAny, dstAddressAny));
			}
			// Adding before setting ipTerms is harmless because the list holds the same object
			// reference.
			rulePolicyDTOS.add(rulePolicyDTO1);
			rulePolicyDTO1.setIpTerms(ipTermsDTOList1);
			return rulePolicyDTOS;
		}else {
			return null;
		}
	}


	/**
	 * Turns false flags into null, so a term sends only the conditions that are "any".
	 */
	private IpTermsDTO getIpTermsDTO(Boolean dstPortAny, Boolean srcAddressAny, Boolean protocolAny, Boolean dstAddressAny) {
		IpTermsDTO ipTermsDTO = new IpTermsDTO();
		ipTermsDTO.setDstPortAny(dstPortAny?dstPortAny:null);
		ipTermsDTO.setProtocolAny(protocolAny?protocolAny:null);
		ipTermsDTO.setSrcAddressAny(srcAddressAny?srcAddressAny:null);
		ipTermsDTO.setDstAddressAny(dstAddressAny?dstAddressAny:null);
		//协议不是any而端口是any时，限定为TCP/UDP协议
		int flag= 0;
		// When the protocol is specific but the port is any, the term is limited to TCP and UDP,
		// the protocols that carry ports.
		if(!protocolAny && dstPortAny){
			ipTermsDTO.setProtocols(getCommonRangeIntegerDTO(flag));
		}
		return ipTermsDTO;
	}

	/**
	 * Flag 0 gives [6-6, 17-17], i.e. TCP and UDP; flag 1 gives 0-5, 7-16 and 18-255, every
	 * protocol number up to 255 except those two; any other flag gives an empty list.
	 */
	private List<CommonRangeIntegerDTO> getCommonRangeIntegerDTO(int flag) {
		List<CommonRangeIntegerDTO> protocols = new ArrayList<>();
		if(flag==0) {
			CommonRangeIntegerDTO protocolsDTO = new CommonRangeIntegerDTO(6, 6);
			CommonRangeIntegerDTO protocolsDTO1 = new CommonRangeIntegerDTO(17, 17);
			protocols.add(protocolsDTO);
			protocols.add(protocolsDTO1);
		}else if (flag==1){
			CommonRangeIntegerDTO protocolsDTO = new CommonRangeIntegerDTO(0, 5);
			CommonRangeIntegerDTO protocolsDTO1 = new CommonRangeIntegerDTO(7, 16);
			CommonRangeIntegerDTO protocolsDTO2 = new CommonRangeIntegerDTO(18, 255);
			protocols.add(protocolsDTO);
			protocols.add(protocolsDTO1);
			protocols.add(protocolsDTO2);
		}
		return protocols;
	}

	//查询非TCP/UDP协议（0-5、7-16、18-255）
	private IpTermsDTO getIpTermsExcProtocol(Boolean dstPortAny, Boolean srcAddressAny, Boolean protocolAny, Boolean dstAddressAny) {
		// Unlike getIpTermsDTO, the flags are set as given, false included, and the term is always
		// limited to the non-TCP/UDP ranges.
		IpTermsDTO ipTermsDTO = new IpTermsDTO();
		ipTermsDTO.setDstPortAny(dstPortAny);
		ipTermsDTO.setProtocolAny(protocolAny);
		ipTermsDTO.setSrcAddressAny(srcAddressAny);
		ipTermsDTO.setDstAddressAny(dstAddressAny);
		//非TCP/UDP的协议号范围
		int flag = 1;
		ipTermsDTO.setProtocols(getCommonRangeIntegerDTO(flag));
		return ipTermsDTO;
	}

}
