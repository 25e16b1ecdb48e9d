/*
 * Declares the per-device checks that feed the report, plus lookups of policy alarms and filter
 * rules. The return types line up with the inputs of createFreemarkerHtmlByDevice: port results as
 * DataRulePortDTO, loose-policy results as DataRuleLooseDTO, HTTP policy results as a map of
 * JSONArray, and object results as DataObjectDetailDTO. Several checks take an AtomicInteger that
 * the caller owns. Because it is mutable, a count can come back through it alongside the returned
 * list or map.
 */
package com.valnevo.totems.patrol.service;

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

public interface PcAndLinuxCommonService {


    /**
     * Takes the list built so far plus one RulePortDTO rule, so a caller can pass every
     * high-danger port rule through in turn against the same node and counter.
     */
    List<DataRulePortDTO> checkRuleHighPort(String string, List<DataRulePortDTO> ruleDataList, RulePortDTO rule, NodeEntity nodeEntity, AtomicInteger checkCount);

    /**
     * Its parameter layout matches getFilterListsRuleSearch: policy and service ids, a type, port
     * ranges, protocol aliases, six Boolean flags and destination nets. This one returns plain
     * DTOs, while the other wraps device filter rules in a ResultRO.
     */
    List<DataPortAndPolicyDTO> getRuleAlarmEntityList(String policyId,
                                                      String strategyId,
                                                      String policyType,
                                                      List<CommonRangeIntegerDTO> portDtoList,
                                                      List<String> aliasProtocolList,
                                                      Boolean simulateForwardFlag,
                                                      Boolean isExtranet,
                                                      Boolean isAddr,
                                                      Boolean hasGroup,
                                                      Boolean isDeny,
                                                      List<IpTermsDTO> destinationNetList);


    ResultRO <List<DeviceFilterRuleListRO>> getFilterListsRuleSearch(String policyUuid,
                                      String serviceUUId,
                                      String type,
                                      List<CommonRangeIntegerDTO> destinationPort,
                                      List<String> serviceAliasProtocolList,
                                      Boolean simulateForwardFlag,
                                      Boolean isExtranet,
                                      Boolean isDesIp,
                                      Boolean isDesIpGroup,
                                      Boolean isDeny,
                                      List<IpTermsDTO> destinationNetList);


    /**
     * Loose-policy counterpart of checkRuleHighPort; it takes one RulePolicyDTO rule at a time and
     * the caller's counter.
     */
    List<DataRuleLooseDTO> checkRuleLoosePolicy(String branchLevel, List<DataRuleLooseDTO> ruleDataList, RulePolicyDTO rulePolicyDTO, NodeEntity node, AtomicInteger checkNum);
    
    /**
     * Keyed by branch level and policy UUID; the returned map has the shape the HTML renderer
     * takes as httpPolicyCheckResultMap.
     */
    Map<String, JSONArray> httpPolicyCheckByPolicy(String branchLevel, String policyUuid, AtomicInteger allCheckoutNum);



    /**
     * Uses the same branch, policy and counter inputs as httpPolicyCheckByPolicy, but returns the
     * object-check results.
     */
    List<DataObjectDetailDTO> httpObjectCheckByPolicy(String branchLevel, String policyUuid, AtomicInteger allCheckoutNum);


    boolean checkRouteOrFireWall(String branchLevel, String policyUuid);

    /**
     * 查询高危端口规则
     * @return
     */
    List<RulePortDTO> listHighDangerPortRuleInfo();

    /**
     * 查询宽泛策略规则
     * @return
     */
    List<RulePolicyDTO> listLoosePolicyRuleInfo();
}
