package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.whale.baseapi.dto.BatchSkipCheckDTO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRawTextsRO;
import com.valnevo.totems.whale.baseapi.ro.ImportedRoutingTableRO;
import com.valnevo.totems.whale.baseapi.ro.RoutingtableRO;
import com.valnevo.totems.whale.policy.ro.RoutingEntriesRO;

import java.util.List;
import java.util.Map;

/**
 * Device policy access: rule lists, routing tables, search and the skip-check switch. The Common
 * method returns its result wrapped in ResultRO. The plugin variant returns a bare list and takes
 * a DeviceRO the caller has already fetched.
 */
public interface PolicyService {


    /**
     * 获取策略列表
     * @param deviceUuid 设备UUID
     * @return
     */
    ResultRO<List<DeviceFilterlistRO>> getDeviceFilterlist(String deviceUuid);


    /**
     * Map form of the device's rule list data, keyed by strings.
     */
    Map<String,DeviceFilterlistRO> getRuleListTypeMap(String deviceUuid);

    /**
     * 获取策略统计数，组装为前端需要的格式
     * @param result
     * @return
     */
    ResultRO<List<DeviceFilterlistRO>> packDeviceFilterlist(ResultRO<List<DeviceFilterlistRO>> result,PolicyTypeEnum policyTypeEnum);

    /**
     * 从接口转发获取策略
     * @param deviceUuid
     * @param ruleListUuid
     * @param pageNo
     * @param pageSize
     * @param isImplicitValue
     * @param policyTypeEnum
     * @param ipNameRefMap
     * @param serviceNameRefMap
     * @param timeNameRefMap
     * @return
     */
    ResultRO<List<DeviceFilterRuleListRO>> getFilterRuleListCommon(String deviceUuid, String ruleListUuid, int pageNo, int pageSize, Boolean isImplicitValue, PolicyTypeEnum policyTypeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap);

    /**
     * 从插件获取策略
     * @param deviceUuid
     * @param ruleListUuid
     * @param pageNo
     * @param pageSize
     * @param isImplicitValue
     * @param policyTypeEnum
     * @param ipNameRefMap
     * @param serviceNameRefMap
     * @param timeNameRefMap
     * @param device
     * @return
     */
    List<DeviceFilterRuleListRO> getFilterRuleList(String deviceUuid, String ruleListUuid, int pageNo, int pageSize, Boolean isImplicitValue, PolicyTypeEnum policyTypeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap, DeviceRO device);

    /**
     * 查询策略路由表数据
     * @param deviceUuid
     * @return
     */
    ResultRO<List<RoutingtableRO>> getRoutingTable(String deviceUuid);

    /**
     * Imported counterpart of getRoutingTable for the same device.
     */
    ResultRO<List<ImportedRoutingTableRO>> getImportRoutTable(String deviceUuid);

    /**
     * Raw text of the imported routing table configuration for the device.
     */
    ResultRO<List<DeviceRawTextsRO>> getImportRoutTableConfig(String deviceUuid);
    /**
     *  策略路由表
     * @param deviceUuid 设备uuid
     * @param routingTableUuid
     * @param pageNo   页码
     * @param pageSize 每页数据量
     * @return
     */
    List<RoutingEntriesRO> getRoutingEnteries(String deviceUuid, String routingTableUuid, int pageNo, int pageSize);

    /**
     * Imported counterpart of getRoutingEnteries, taking the same routingTableUuid and paging.
     * pageNo and pageSize are primitive ints, so they can never be null.
     */
    List<RoutingEntriesRO> getImportRoutingEnteries(String deviceUuid, String routingTableUuid, int pageNo, int pageSize);

    /**
     * 策略列表搜索
     * @param deviceUuid
     * @param ruleListUuid
     * @param pageNo
     * @param pageSize
     * @param isImplicitValue
     * @param quickSearchText
     * @param jsonQuery
     * @param ipTerms
     * @param skipAny
     * @param formatObjDetail
     * @param type
     * @return
     */
    ResultRO<List<PolicyDetailVO>> ruleListSearch(String deviceUuid, String ruleListUuid, PolicyTypeEnum policyTypeEnum, Integer pageNo, Integer pageSize, Boolean isImplicitValue, String quickSearchText, String jsonQuery, String ipTerms, Boolean skipAny, Boolean formatObjDetail, Integer type);


    /**
     * 策略搜索和策略清单功能改造点，借鉴getFilterRuleListCommon重构为此方法，更利于后续维护
     * @param result
     * @param policyTypeEnum
     * @param deviceUuid
     * @param device
     * @return
     */
    List<PolicyDetailVO> parseRuleListRO(ResultRO<List<DeviceFilterRuleListRO>> result, PolicyTypeEnum policyTypeEnum,String deviceUuid, DeviceRO device);


    /**
     * 跳过策略检测
     * @param policyUuid
     * @param skipPolicyCheck
     * @return
     */
    ResultRO<Boolean> skipCheck(String policyUuid, Boolean skipPolicyCheck);

    /**
     * 批量跳过策略检测
     * @return
     */
    ResultRO<Long> batchSkipCheck(BatchSkipCheckDTO batchSkipCheckDTO);

    /**
     * 获取实时策略最新收集状态
     * @param deviceUuid
     * @return
     */
    ResultRO<Map<String, Object>> getCollectStatus(String deviceUuid);
}
