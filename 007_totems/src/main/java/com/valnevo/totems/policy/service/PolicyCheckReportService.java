package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.enums.DeviceObjectTypeEnum;
import com.valnevo.totems.common.enums.PolicyCheckTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckResultDataRO;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public interface PolicyCheckReportService {

    /**
     * ruleType and checkType are raw ints here, where getRuleCheckFromPlug takes enums.
     * conditionMap, sortMap and filterMap pass query, sort and filter options as string pairs.
     */
    List<RuleCheckObjectRO> getRuleCheckObject(int ruleType, int checkType, String uuid, DeviceObjectTypeEnum objectType, Map<String, String> conditionMap, Map<String, String> sortMap, Map<String, String> filterMap);


    /**
     * Plugin-backed lookup, paged by pageNo and pageSize and addressed by task UUID, not device
     * UUID.
     */
    List<RuleCheckObjectRO> getRuleCheckFromPlug(int pageNo, int pageSize, String taskUuid, DeviceObjectTypeEnum objectType, PolicyCheckTypeEnum policyCheckType, Map<String, String> conditionMap, Map<String, String> sortMap, Map<String, String> filterMap);

    /**
     * Check results for one device, selected by deviceUuid and the policy check type, wrapped in
     * ResultRO.
     */
    ResultRO<List<RuleCheckResultDataRO>> getCheckList(int ruleType, int checkType, String deviceUuid, PolicyCheckTypeEnum policyTypeEnum, Map<String, String> conditionMap, Map<String, String> sortMap, Map<String, String> filterMap);


    /**
     * 可复用报表导出另存为的方法
     * @param ruleType
     * @param checkType
     * @param uuid
     * @param policyCheckTypeEnum
     * @param conditionMap
     * @param sortMap
     * @param filterMap
     * @return
     */
    ResultRO<List<RuleCheckResultDataRO>> getCheckListFormatDetail(int ruleType, int checkType, String uuid, PolicyCheckTypeEnum policyCheckTypeEnum, Map<String, String> conditionMap, Map<String, String> sortMap, Map<String, String> filterMap);

    /**
     * 可复用报表引用关系明细导出另存为的方法
     * @param ruleType
     * @param checkType
     * @param uuid
     * @param policyCheckTypeEnum
     * @param sourceUuid
     * @return
     */
    ResultRO<List<RuleCheckResultDataRO>> getCheckListRelated(int ruleType, int checkType, String uuid, PolicyCheckTypeEnum policyCheckTypeEnum, String objectName, String sourceUuid, Map<String, String> conditionMap, Map<String, String> sortMap, Map<String, String> filterMap);

    /**
     * 可复用报表
     * @param comboName
     * @param pageNo
     * @param pageSize
     * @param conditionMap
     * @param sortMap
     * @param filterMap
     * @return
     */
    List<RuleCheckResultDataRO> getComboDataFromPlug(String comboName, int pageNo, int pageSize, Map<String, String> conditionMap, Map<String, String> sortMap, Map<String, String> filterMap);


    /**
     * Policy-check data for one uuid, returned as raw JSON.
     */
    JSONObject getPolicyCheckData(String uuid);


    /**
     * Count of object-check results for the given uuid and object type.
     */
    int getTotalObjectCheck(String uuid, DeviceObjectTypeEnum objectType);

    JSONObject getObjectCheckData(String uuid);

    /**
     * pageNo and pageSize are boxed Integers here, unlike the int paging parameters above.
     */
    ResultRO<List<RuleCheckResultDataRO>> getUnrefAclList(Integer pageNo, Integer pageSize, String uuid);
}
