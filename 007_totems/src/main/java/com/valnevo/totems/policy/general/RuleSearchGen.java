/*
 * Runs a policy search across a list of devices and groups the matching policy rows by policy
 * type. First, one pass per device gathers the data every search needs: device data, display name,
 * and optionally filter-list names and stored remarks. A second pass walks each condition in the
 * parsed JSON array and calls PolicyService.ruleListSearch once per usable device. It then stamps
 * vendor, device name, IP and rule-list name onto each returned row. The gathered maps are local
 * to one call, so nothing is shared between searches.
 */
package com.valnevo.totems.policy.general;

import com.valnevo.totems.common.enums.PolicyTypeEnum;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.domain.Node;
import com.valnevo.totems.policy.enums.ReportTypeEnum;
import com.valnevo.totems.policy.service.PolicyRemarksService;
import com.valnevo.totems.policy.service.PolicyService;
import com.valnevo.totems.whale.baseapi.ro.DeviceDataRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterlistRO;
import com.valnevo.totems.whale.baseapi.ro.DeviceRO;
import com.valnevo.totems.whale.baseapi.service.WhaleDeviceObjectClient;
import com.valnevo.totems.whale.baseapi.service.WhaleDevicePolicyClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RuleSearchGen {

    private static final Logger log = LoggerFactory.getLogger(RuleSearchGen.class);

    @Autowired
    private PolicyListGen policyListGen;
    @Autowired
    PolicyRemarksService policyRemarksService;
    @Autowired
    private WhaleDevicePolicyClient whaleDevicePolicyClient;
    @Autowired
    private WhaleDeviceObjectClient whaleDeviceObjectClient;
    @Autowired
    PolicyService policyService;

    /**
     * 策略搜索
     * */
    public Map<PolicyTypeEnum, List<PolicyDetailVO>> ruleSearch(List<Node> okDeviceList, String conditionJson, ReportTypeEnum reportTypeEnum,
                                                                String quickSearchText, Boolean isImplicitValue, Boolean fullRemarkFlag, Boolean fullRuleListNameFlag,
                                                                Boolean formatFlag, Boolean skipHost) {
        // Every early return hands back this empty map rather than null, so callers can always
        // iterate the result.
        Map<PolicyTypeEnum, List<PolicyDetailVO>> excelDataMap = new HashMap<>();
        if (StringUtils.isBlank(conditionJson)) {
            log.warn("策略搜索条件为空");
            return excelDataMap;
        }
        if(okDeviceList == null || okDeviceList.isEmpty()) {
            log.warn("策略搜索:设备参数为空");
            return excelDataMap;
        }
        // A null flag counts as off. This lets later code unbox these Booleans without a
        // NullPointerException.
        if(fullRemarkFlag == null){
            fullRemarkFlag = false;
        }
        if(fullRuleListNameFlag == null){
            fullRuleListNameFlag = false;
        }
        if(formatFlag == null){
            formatFlag = false;
        }
        if(skipHost == null){
            skipHost = false;
        }
        // The conditions JSON carries two optional string fields holding JSON arrays. At least one
        // of them must be non-blank.
        JSONObject jsonObject = JSON.parseObject(conditionJson);
        String ipTerms = jsonObject.getString("ipTerms");
        String jsonQuery = jsonObject.getString("jsonQuery");
        if(StringUtils.isBlank(ipTerms) && StringUtils.isBlank(jsonQuery)){
            log.warn("策略五元组、匹配查询时，条件为空");
            return excelDataMap;
        }

        JSONArray jsonArray = new JSONArray();
        // The report type picks which field supplies the conditions. For any other report type
        // jsonArray stays empty, so the result is an empty map. A null reportTypeEnum throws a
        // NullPointerException here.
        if(reportTypeEnum.getCode() == ReportTypeEnum.POLICY_TEXT_MATCH.getCode()){
            jsonArray = JSON.parseArray(jsonQuery);
        }else if(reportTypeEnum.getCode() == ReportTypeEnum.QUINTET_MATCH.getCode()){
            jsonArray = JSON.parseArray(ipTerms);
        }
        //devicePlugMap里，key为device的uuid，value为devicePlug
        Map<String,DeviceDataRO> devicePlugMap = new HashMap<>();
        //放置uuid&remark的map
        Map<String,String> remarkMap=new HashMap<>();
        // key为device的uuid; value为Map，且该map的key为device的策略filterlist的uuid，value为filterlist的name
        Map<String, Map<String, String>> nodeRuleListName = new HashMap<>();
        // Maps device uuid to the display name that is copied onto every result row of that
        // device.
        Map<String,String> nodeNameMap = new HashMap<>();
        // Remote and database lookups happen once per device here, not once per device per
        // condition in the search loop below.
        for (Node node : okDeviceList) {
            // 根据device的uuid，获取其对应的防火墙 策略和filterlist的关系，并将filterlist的uuid和filterlist的name存入map中（这是同一个设备）
            if(fullRuleListNameFlag){
                Map<String,String> ruleListUuidMap = new HashMap<>();
                ResultRO<List<DeviceFilterlistRO>> resultRO = whaleDevicePolicyClient.getDevicePolicyFilterlist(node.getUuid());
                // 确保从鲸眼获取的响应信息不为空，否者不记录filterlist名称
                if(resultRO!=null && resultRO.getSuccess() && resultRO.getData() != null && !resultRO.getData().isEmpty()){
                    List<DeviceFilterlistRO> list = resultRO.getData();
                    for (DeviceFilterlistRO filterlistRO : list) {
                        ruleListUuidMap.put(filterlistRO.getUuid(), filterlistRO.getName());
                    }
                    nodeRuleListName.put(node.getUuid(), ruleListUuidMap);
                }
            }
            // 获取防火墙数据
            DeviceRO deviceResult = whaleDeviceObjectClient.getDeviceROByUuid(node.getUuid());
            // A device whose data can't be fetched gets no entry in devicePlugMap. The search loop
            // skips it entirely.
            if(deviceResult != null && deviceResult.getSuccess() != null && deviceResult.getSuccess() && deviceResult.getData() != null && !deviceResult.getData().isEmpty()){
                DeviceDataRO deviceDataRO = deviceResult.getData().get(0);
                // 将获取的鲸眼中的防火墙数据和节点node的uuid放置到map中
                devicePlugMap.put(node.getUuid(), deviceDataRO);
            }
            // 根据devicePlugMap中获取的对应设备鲸眼的资产和node里的资产获取设备名，放置到nodeNameMap中
            String deviceName = policyListGen.getDeviceShowName(devicePlugMap.get(node.getUuid()), node);
            nodeNameMap.put(node.getUuid(), deviceName);

            // 给出该网管设备，从数据库中获取的uuid&remark的map
            if(fullRemarkFlag){
                // 根据ip获取对应设备的策略备注
                ResultRO<Map<String, String>> remarkRO = policyRemarksService.getByIp(node.getIp());
                if(remarkRO != null && remarkRO.getSuccess() && remarkRO.getData()!=null && !remarkRO.getData().isEmpty()){
                    // Remarks from all devices are merged into one map. If two devices return the
                    // same key, the later device's remark wins.
                    remarkMap.putAll(remarkRO.getData());
                }
            }
        }
        // 到此为止已经在map中获取到了所有设备数据（包括设备的备注，防火墙，设备名）
        for (int i=0;jsonArray != null && i< jsonArray.size();i++){
            JSONObject object = jsonArray.getJSONObject(i);
            // Each condition must name a policy type by integer code. An unknown or missing code
            // skips only that condition.
            PolicyTypeEnum typeEnum = PolicyTypeEnum.getPolicyTypeByCode(object.getIntValue("policyType"));
            if(typeEnum == null){
                log.warn("查询条件中，没有策略类型，跳过处理, json:{}", object.toJSONString());
                continue;
            }
            // skipAny defaults to false and is forwarded unchanged to the search.
            Boolean skipAny = false;
            if(object.containsKey("skipAny")){
                skipAny = object.getBoolean("skipAny");
            }
            List<PolicyDetailVO> dataList = new ArrayList<>();
            for (Node node : okDeviceList) {
                DeviceDataRO deviceDataRO = devicePlugMap.get(node.getUuid());
                // Devices without fetched device data are left out of every result list.
                if(deviceDataRO == null){
                    continue;
                }
                // With skipHost set, devices whose type is "HOST" (any letter case) are left out.
                if(skipHost && StringUtils.isNotBlank(deviceDataRO.getDeviceType()) && deviceDataRO.getDeviceType().equalsIgnoreCase("HOST")){
                    continue;
                }
                ResultRO<List<PolicyDetailVO>> resultRO=null;


                // For text match, the whole condition object is passed as the query text and the
                // IP terms are left empty. For five-tuple match, the condition's nested jsonQuery
                // is the query and the whole object is passed as IP terms.
                if(reportTypeEnum.getCode() == ReportTypeEnum.POLICY_TEXT_MATCH.getCode()){
                    //根据文本搜索
                    resultRO = policyService.ruleListSearch(node.getUuid(), "",typeEnum,0,0,isImplicitValue,quickSearchText,object.toJSONString(),"",skipAny,formatFlag,null);
                }else if(reportTypeEnum.getCode() == ReportTypeEnum.QUINTET_MATCH.getCode()){
                    //根据五元组搜索
                    JSONObject ipTermsJsonQueryObject = object.getJSONObject("jsonQuery");
                    String ipTerms_jsonQuery = ipTermsJsonQueryObject == null ? null : ipTermsJsonQueryObject.toJSONString();
                    resultRO = policyService.ruleListSearch(node.getUuid(), "",typeEnum,0,0,isImplicitValue,quickSearchText,ipTerms_jsonQuery,object.toJSONString(),skipAny,formatFlag,null);
                }
                // A failed or empty search for one device only skips that device. The remaining
                // devices are still searched.
                if(resultRO == null || resultRO.getData() == null || resultRO.getData().isEmpty()){
                    continue;
                }
                List<PolicyDetailVO> voList = resultRO.getData();
                // Set only when full rule-list names were requested and the filter-list lookup for
                // this device succeeded.
                Map<String, String> ruleListUuidMap = nodeRuleListName.get(node.getUuid());
                for (PolicyDetailVO vo : voList) {
                    vo.setVendor(node.getVendorName());
                    // 将设备名字对应到出口文件中
                    vo.setDeviceName(nodeNameMap.get(node.getUuid()));
                    vo.setDeviceIp(node.getIp());
                    // A rule-list uuid missing from the map sets the rule-list name to null.
                    if(ruleListUuidMap != null && !ruleListUuidMap.isEmpty()){
                        // 这里是将获取到的rulelistUuid映射为rulelistName并放入到返回出口文件的Vo中
                        vo.setRuleListName(ruleListUuidMap.get(vo.getRuleListUuid()));
                    }
                }
                // Remarks are written only after device fields are set. All devices share the
                // single remarkMap gathered above.
                if(fullRemarkFlag){
                    policyListGen.writePolicyRemark(node.getIp(),voList, typeEnum, remarkMap);
                }
                dataList.addAll(voList);

            }

            // A type key is stored even when no device matched, giving an empty list. If two
            // conditions share a policy type, the later condition's list replaces the earlier one.
            excelDataMap.put(typeEnum, dataList);

        }

        return excelDataMap;
    }
}
