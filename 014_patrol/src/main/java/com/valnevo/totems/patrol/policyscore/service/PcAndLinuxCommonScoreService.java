/*
 * Declares the scoring checks for PC and Linux devices. These cover the high-danger port check,
 * the loose-policy check, and policy and object checks done over HTTP, plus a combined rule-alarm
 * search switched by five Boolean toggles. Each single-device check takes an AtomicInteger owned
 * by the caller, so a count can come back beside the returned data. The rule-info listers supply
 * the rule sets that the port and loose checks are fed one rule at a time. checkRouteOrFireWall
 * decides, from a policy type and a device type, whether a rule is passed over.
 */
package com.valnevo.totems.patrol.policyscore.service;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.patrol.dto.DataObjectDetailDTO;
import com.valnevo.totems.patrol.dto.DataPortAndPolicyDTO;
import com.valnevo.totems.patrol.dto.DataRuleLooseDTO;
import com.valnevo.totems.patrol.dto.DataRulePortDTO;
import com.valnevo.totems.patrol.dto.RulePolicyDTO;
import com.valnevo.totems.patrol.dto.RulePortDTO;
import com.valnevo.totems.patrol.entity.NodeEntity;
import com.valnevo.totems.whale.baseapi.ro.DeviceFilterRuleListRO;
import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.policy.dto.IpTermsDTO;
import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public interface PcAndLinuxCommonScoreService {

    /**
     * Receives the list built so far and returns a list, so callers keep the returned reference
     * and pass it to the next rule.
     */
    List<DataRulePortDTO> checkRuleHighPort(String branchLevel, List<DataRulePortDTO> dataRulePortDTOList, RulePortDTO rulePortDTO, NodeEntity nodeEntity, AtomicInteger portCount);

    /**
     * Follows the same accumulate-and-return pattern as checkRuleHighPort, with one RulePolicyDTO
     * per call.
     */
    List<DataRuleLooseDTO> checkRuleLoosePolicy(String branchLevel, List<DataRuleLooseDTO> dataRuleLooseDTOList, RulePolicyDTO rulePolicyDTO, NodeEntity nodeEntity, AtomicInteger looseCount);


    /**
     * Works from a device UUID rather than a NodeEntity and returns results grouped by a String
     * key.
     */
    Map<String, JSONArray> httpPolicyCheckByPolicy(String branchLevel, String deviceUUID, AtomicInteger policyCount);


    /**
     * Returns object details for the device and reports a count through objectCount.
     */
    List<DataObjectDetailDTO> httpObjectCheckByPolicy(String branchLevel, String deviceUUID, AtomicInteger objectCount);

    /**
     * 高危端口、策略检查、对象检查、宽松策略检查、NAT检查
     *
     * @param branchLevel
     * @param patrolEntityId
     * @param list
     * @param uuids
     * @param highPortToggle
     * @param policyToggle
     * @param objectToggle
     * @param looseToggle
     * @param natToggle
     * @param ipTerms
     * @return
     */
    List<DataPortAndPolicyDTO> getRuleAlarmEntityList(String branchLevel, String patrolEntityId, List<CommonRangeIntegerDTO> list, List<String> uuids, Boolean highPortToggle, Boolean policyToggle, Boolean objectToggle, Boolean looseToggle, Boolean natToggle, List<IpTermsDTO> ipTerms);

    /**
     * 高危端口、策略检查、对象检查、宽松策略检查、NAT检查
     *
     * @param applicationToken
     * @param recordId
     * @param checkRangeIntegerDTOS
     * @param listUuid
     * @param highPortToggle
     * @param policyToggle
     * @param objectToggle
     * @param looseToggle
     * @param natToggle
     * @param ipTerms
     * @return
     */
    ResultRO<List<DeviceFilterRuleListRO>> getFilterListsRuleSearch(String applicationToken, String recordId, List<CommonRangeIntegerDTO> checkRangeIntegerDTOS, List<String> listUuid, Boolean highPortToggle, Boolean policyToggle, Boolean objectToggle, Boolean looseToggle, Boolean natToggle, List<IpTermsDTO> ipTerms);

    /**
     * Supplies the high-danger port rules that checkRuleHighPort consumes one at a time.
     */
    List<RulePortDTO> listHighDangerPortRuleInfo();

    List<RulePolicyDTO> listLoosePolicyRuleInfo();

    /**
     * A true result makes a caller skip the rule for that device type.
     */
    boolean checkRouteOrFireWall(String policyType, String deviceType);
}
