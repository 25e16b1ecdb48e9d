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
     * Empty, unreferenced and duplicate objects of one device and object type, in that order.
     * ipNameRefMap, serviceNameRefMap and timeNameRefMap are passed on to each search.
     */
    List<RuleCheckObjectRO> getRuleCheckObject(int pageSize, int page, String deviceUuid, DeviceObjectTypeEnum objectTypeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap);


    /**
     * Plugin-backed lookup for one device and check type, read page by page with pageSize rows
     * per page.
     */
    List<RuleCheckObjectRO> getRuleCheckFromPlug(int pageSize, int firstPage, String deviceUuid, DeviceObjectTypeEnum objectTypeEnum, PolicyCheckTypeEnum checkTypeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap);

    /**
     * Check results for one device, selected by deviceUuid and the policy check type, wrapped in
     * ResultRO.
     */
    ResultRO<List<RuleCheckResultDataRO>> getCheckList(int size, int page, String deviceUuid, PolicyCheckTypeEnum bcpCodeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap);


    /**
     * 可复用报表导出另存为的方法
     * @param size
     * @param page
     * @param deviceUuid
     * @param bcpCodeEnum
     * @param ipNameRefMap
     * @param serviceNameRefMap
     * @param timeNameRefMap
     * @return
     */
    ResultRO<List<RuleCheckResultDataRO>> getCheckListFormatDetail(int size, int page, String deviceUuid, PolicyCheckTypeEnum bcpCodeEnum, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap);

    /**
     * 可复用报表引用关系明细导出另存为的方法
     * @param size
     * @param page
     * @param deviceUuid
     * @param bcpCodeEnum
     * @param ruleUuid
     * @return
     */
    ResultRO<List<RuleCheckResultDataRO>> getCheckListRelated(int size, int page, String deviceUuid, PolicyCheckTypeEnum bcpCodeEnum, String ruleField, String ruleUuid, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap);

    /**
     * 可复用报表
     * @param deviceUuid
     * @param pageSize
     * @param firstPage
     * @param ipNameRefMap
     * @param serviceNameRefMap
     * @param timeNameRefMap
     * @return
     */
    List<RuleCheckResultDataRO> getComboDataFromPlug(String deviceUuid, int pageSize, int firstPage, Map<String, String> ipNameRefMap, Map<String, String> serviceNameRefMap, Map<String, String> timeNameRefMap);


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
     * size and page are boxed Integers here, unlike the int paging parameters above.
     */
    ResultRO<List<RuleCheckResultDataRO>> getUnrefAclList(Integer size, Integer page, String deviceUuid);
}
