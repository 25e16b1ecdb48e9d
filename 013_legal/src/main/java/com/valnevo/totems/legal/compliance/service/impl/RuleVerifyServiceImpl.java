/*
 * Checks a legal rule against device configuration text or against results from a remote policy
 * search. verifyHighRule picks a path by the rule's criteria type. Text rules go to
 * checkModeByLegalRuleCriteria, either on the whole text or on each block cut out by
 * CriteriaUtils. Policy rules send each criterion's search JSON through globalSearchCall, which
 * posts one shared parameter map to eight endpoints under a configured prefix and gathers the
 * lists by endpoint name. transferJson2String turns the match maps of text results into a readable
 * report.
 */
package com.valnevo.totems.legal.compliance.service.impl;

import com.valnevo.totems.common.lang.TotemsStringUtils;
import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.legal.common.enums.AdditionalConditionEnum;
import com.valnevo.totems.legal.common.enums.ConditionTypeEnum;
import com.valnevo.totems.legal.common.enums.CriteriaTypeEnum;
import com.valnevo.totems.legal.compliance.dto.CriteriaMatchDTO;
import com.valnevo.totems.legal.compliance.dto.VerifyRuleDTO;
import com.valnevo.totems.legal.compliance.dto.rule.LegalRuleCriteriaDTO;
import com.valnevo.totems.legal.compliance.dto.rule.SaveLegalRuleDTO;
import com.valnevo.totems.legal.compliance.service.RuleVerifyService;
import com.valnevo.totems.legal.compliance.vo.rule.VerifyHighRuleResultVO;
import com.valnevo.totems.legal.utils.CriteriaUtils;
import com.valnevo.totems.whale.policyoptimize.vo.NetWorkGroupObjectShowVO;
import com.valnevo.totems.whale.policyoptimize.vo.ServiceGroupObjectShowVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;

@Service
public class RuleVerifyServiceImpl implements RuleVerifyService {

    private static final Logger log = LoggerFactory.getLogger(RuleVerifyServiceImpl.class);

    /**
     * Joined directly to each endpoint name with no separator added, so the configured value must
     * already end where the endpoint segment begins.
     */
    @Value("${topology.policy-server-prefix}")
    private String policyServerPrefix;

    /**
     * Every search request goes through this template, which obtains and attaches an OAuth2 access
     * token for the call.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    /**
     * Sent as pageSize on every search request, overwriting any pageSize in the caller's JSON;
     * defaults to 1000 when the property is unset.
     */
    @Value("${compliance.global-search-limit-count:1000}")
    private Integer globalSearchLimitCount;


    /**
     * Returns one list per endpoint, keyed by endpoint name: eight keys when all calls return,
     * four policy kinds first, then two address kinds, then two service kinds. The LinkedHashMap
     * keeps that group order, but order within a group follows the helpers' HashMap. The element
     * type T is not checked; each list is cast as it came back.
     */
    @Override
    public <T> Map<String, List<T>> globalSearchCall(String jsonSql, String deviceUuid){
        Map<String, Object> paramsMap = TotemsJsonMapper.fromJson(jsonSql, Map.class);
        // The parsed map is changed in place and the same instance is sent to all eight endpoints,
        // so every request carries the same page size and device filter.
        paramsMap.put("pageSize", globalSearchLimitCount);
        // Otherwise any device_uuid already present in the JSON is left as it is.
        if (TotemsStringUtils.isNotEmpty(deviceUuid)) {
            paramsMap.put("device_uuid", deviceUuid);
        }


        log.info("执行全局搜索前，打印的参数, param:{}", TotemsJsonMapper.toJson(paramsMap));
        Map<String, List<T>> dataMap = new LinkedHashMap<>();


        // Each group has its own try block only to log which group failed. An exception thrown
        // inside a helper is rethrown, so a failed search is not taken for one without rows.
        try {
            Map<String, List<PolicyDetailVO>> policyMap = callPolicyCommon(paramsMap);
            for (Map.Entry<String, List<PolicyDetailVO>> entry : policyMap.entrySet()) {
                // The three groups use distinct keys, so no group overwrites another's list.
                dataMap.put(entry.getKey(), (List<T>) entry.getValue());
            }
        } catch (Exception e) {
            log.error("调用全局搜索-策略搜索异常", e);
            throw e;
        }

        try {
            Map<String, List<NetWorkGroupObjectShowVO>> networksMap = callNetworksCommon(paramsMap);
            for (Map.Entry<String, List<NetWorkGroupObjectShowVO>> entry : networksMap.entrySet()) {
                dataMap.put(entry.getKey(), (List<T>) entry.getValue());
            }
        } catch (Exception e) {
            log.error("调用全局搜索-地址对象异常", e);
            throw e;
        }

        try {
            Map<String, List<ServiceGroupObjectShowVO>> serviceMap = callServiceCommon(paramsMap);
            for (Map.Entry<String, List<ServiceGroupObjectShowVO>> entry : serviceMap.entrySet()) {
                dataMap.put(entry.getKey(), (List<T>) entry.getValue());
            }
        } catch (Exception e) {
            log.error("调用全局搜索-服务对象异常", e);
            throw e;
        }
        return dataMap;
    }

    /**
     * Posts the shared parameters to the four policy endpoints one after another. A reply that is
     * null, unsuccessful or without rows is stored as an empty list, so every endpoint key is
     * present; an exception from the template ends the loop and propagates.
     */
    private Map<String, List<PolicyDetailVO>> callPolicyCommon(Map<String, Object> paramsMap){
        Map<String, List<PolicyDetailVO>> dataMap = new HashMap<>();
        String[] urlArr = {"secPolicy", "natPolicy", "aclPolicy", "ruleRoutePolicy"};
        for (String url : urlArr) {
            ResultRO<List<PolicyDetailVO>> resultRO = clientCredentialsOAuth2RestTemplate.postForObject(policyServerPrefix + url, paramsMap, ResultRO.class);
            if(resultRO != null && resultRO.getSuccess() && resultRO.getData() != null && !resultRO.getData().isEmpty()) {
                dataMap.put(url, resultRO.getData());
            }else {
                dataMap.put(url, Collections.emptyList());
            }
        }
        return dataMap;
    }

    /**
     * Same pattern as the policy helper, for the address object and address group endpoints.
     */
    private Map<String, List<NetWorkGroupObjectShowVO>> callNetworksCommon(Map<String, Object> paramsMap){
        Map<String, List<NetWorkGroupObjectShowVO>> dataMap = new HashMap<>();
        String[] urlArr = {"addressObject", "addressGroupObject"};
        for (String url : urlArr) {
            ResultRO<List<NetWorkGroupObjectShowVO>> resultRO = clientCredentialsOAuth2RestTemplate.postForObject(policyServerPrefix + url, paramsMap, ResultRO.class);
            if(resultRO != null && resultRO.getSuccess() && resultRO.getData() != null && !resultRO.getData().isEmpty()){
                dataMap.put(url, resultRO.getData());
            }else{
                dataMap.put(url, Collections.emptyList());
            }
        }
        return dataMap;
    }

    /**
     * Same pattern for the service object and service group endpoints; map keys are the endpoint
     * names exactly as posted, so callers see globalSearchServiceGroup as a key.
     */
    private Map<String, List<ServiceGroupObjectShowVO>> callServiceCommon(Map<String, Object> paramsMap){
        Map<String, List<ServiceGroupObjectShowVO>> dataMap = new HashMap<>();
        String[] urlArr = {"serviceObject", "globalSearchServiceGroup"};
        for (String url : urlArr) {
            ResultRO<List<ServiceGroupObjectShowVO>> resultRO = clientCredentialsOAuth2RestTemplate.postForObject(policyServerPrefix + url, paramsMap, ResultRO.class);
            if(resultRO != null && resultRO.getSuccess() && resultRO.getData() != null && !resultRO.getData().isEmpty()){
                dataMap.put(url, resultRO.getData());
            }else{
                dataMap.put(url, Collections.emptyList());
            }
        }
        return dataMap;
    }


    /**
     * Returns one result for the simple, high and policy types, one per checked block for the
     * customized type, and an empty list for any other type code. The customized path returns
     * early and never reaches the final add.
     */
    @Override
    public List<VerifyHighRuleResultVO> verifyHighRule(VerifyRuleDTO verifyRuleDTO) {
        SaveLegalRuleDTO legalRuleDTO = verifyRuleDTO.getSaveLegalRuleDTO();
        Integer criteriaType = legalRuleDTO.getCriteriaType();
        List<VerifyHighRuleResultVO> verifyHighRuleResultVOList = new ArrayList<>();
        String verifyText = verifyRuleDTO.getVerifyText();
        VerifyHighRuleResultVO verifyHighRuleResultVO = null;
        // Simple and high criteria are handled identically: the whole text is checked in one pass.
        if (CriteriaTypeEnum.SIMPLE.getCode().equals(criteriaType)) {
            verifyHighRuleResultVO = checkModeByLegalRuleCriteria(legalRuleDTO, verifyText);
        } else if (CriteriaTypeEnum.HIGH.getCode().equals(criteriaType)) {
            verifyHighRuleResultVO = checkModeByLegalRuleCriteria(legalRuleDTO, verifyText);
        } else if (CriteriaTypeEnum.HIGH_CUSTOMIZE.getCode().equals(criteriaType)) {
            String configBlockStart = legalRuleDTO.getConfigBlockStart();
            String configBlockEnd = legalRuleDTO.getConfigBlockEnd();
            // A missing additional-block code is treated as NONE, so the four-argument block split
            // is used.
            Integer additionalBlock = legalRuleDTO.getAdditionalBlock() == null ? AdditionalConditionEnum.NONE.getCode() : legalRuleDTO.getAdditionalBlock();
            String additionalCondition = legalRuleDTO.getAdditionalCondition();
            Map<String, String> map = new HashMap<>(8);
            if (AdditionalConditionEnum.NONE.getCode().equals(additionalBlock)) {
                map = CriteriaUtils.customBlock(verifyText, configBlockStart, configBlockEnd);
            } else {
                // Any code other than NONE selects the five-argument split; the flag passed is
                // true only for code 1.
                boolean additionBool = additionalBlock == 1 ? true : false;
                map = CriteriaUtils.customBlock(verifyText, configBlockStart, configBlockEnd, additionalCondition, additionBool);
            }
            if (MapUtils.isNotEmpty(map)) {
                // Each block's text is checked on its own against all criteria; the block keys are
                // not carried into the results.
                map.forEach((k, v) -> {
                    VerifyHighRuleResultVO verifyHighRuleResultVO1 = checkModeByLegalRuleCriteria(legalRuleDTO, v);
                    if (ObjectUtils.isNotEmpty(verifyHighRuleResultVO1)) {
                        verifyHighRuleResultVOList.add(verifyHighRuleResultVO1);
                    } else {
                        verifyHighRuleResultVOList.clear();
                    }
                });
            }
            return verifyHighRuleResultVOList;
        } else if (CriteriaTypeEnum.POLICY.getCode().equals(criteriaType)) {
            // A policy result is created even when there are no criteria; it is then added with no
            // fields set, giving a one-element list.
            verifyHighRuleResultVO = new VerifyHighRuleResultVO();
            List<LegalRuleCriteriaDTO> legalRuleCriteriaDTOS = legalRuleDTO.getLegalRuleCriteriaDTOS();
            if (CollectionUtils.isNotEmpty(legalRuleCriteriaDTOS)) {
                verifyHighRuleResultVO.setConditionType(criteriaType);
                Map<String,List<Object>> policyListMap = new HashMap<>(8);
                legalRuleCriteriaDTOS.forEach(l -> {
                    String globalSearchJson = l.getGlobalSearchJson();
                    // Each criterion searches the same device from the request. Lists under the
                    // same endpoint key are combined across criteria.
                    Map<String,List<Object>> stringListMap = globalSearchCall(globalSearchJson, verifyRuleDTO.getDeviceUuid());
                    if (MapUtils.isNotEmpty(stringListMap)) {
                        for (Map.Entry<String, List<Object>> entry : stringListMap.entrySet()) {
                           policyListMap.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).addAll(entry.getValue());
                        }
                    }
                });
                // The search helpers add a key for every endpoint that answered, even when its
                // list is empty. So this test checks whether any list holds rows.
                if (policyListMap.values().stream().anyMatch(CollectionUtils::isNotEmpty)) {
                    // Example: if the searches return three secPolicy rows and nothing else, the
                    // result is a violation whose map holds those three rows under secPolicy and
                    // empty lists under the other seven keys.
                    verifyHighRuleResultVO.setViolationResult(true);
                    verifyHighRuleResultVO.setConditionType(ConditionTypeEnum.POLICY_SQL.getCode());
                    verifyHighRuleResultVO.setPolicyListMap(policyListMap);
                } else {
                    // No row from any endpoint means the rule passes; the map of empty lists is
                    // still returned.
                    verifyHighRuleResultVO.setViolationResult(false);
                    verifyHighRuleResultVO.setConditionType(ConditionTypeEnum.POLICY_SQL.getCode());
                    verifyHighRuleResultVO.setPolicyListMap(policyListMap);
                }
            }
        }
        // ObjectUtils treats any non-null result object as not empty, so this only skips the null
        // left by an unmatched type code.
        if (ObjectUtils.isNotEmpty(verifyHighRuleResultVO)) {
            verifyHighRuleResultVOList.add(verifyHighRuleResultVO);
        }
        return verifyHighRuleResultVOList;
    }

    /**
     * Builds a plain-text report from the text-match maps; results without matches, such as policy
     * results, add nothing. For each matched key it writes a header, the key, a second header and
     * each matched line. A null or empty list gives an empty string.
     */
    @Override
    public String transferJson2String(List<VerifyHighRuleResultVO> verifyHighRuleResultVOList) {
        if (CollectionUtils.isNotEmpty(verifyHighRuleResultVOList)) {
            StringBuffer configBuffer = new StringBuffer();
            verifyHighRuleResultVOList.forEach(v->{
                Map<String, CriteriaMatchDTO> criteriaMatchDTOMap = v.getCriteriaMatchDTOMap();
                if (MapUtils.isNotEmpty(criteriaMatchDTOMap)) {
                    criteriaMatchDTOMap.forEach((key,value) -> {
                        configBuffer.append("#匹配文本:\n").append(key).append("\n\r");
                        configBuffer.append("#匹配配置:\n");
                        List<CriteriaMatchDTO.MatchDetail> matchDetails = value.getMatchDetails();
                        if (CollectionUtils.isNotEmpty(matchDetails)) {
                            matchDetails.forEach(m->{
                                configBuffer.append(m.getMatchedText()).append("\n");
                            });
                        }
                    });
                    // Appended once per result that has matches, after all of its keys, to
                    // separate one result's section from the next.
                    configBuffer.append("\n\r\r");
                }
            });
            return configBuffer.toString();
        }
        return "";
    }



    /**
     * Checks one text against every criterion of the rule and returns a new result. If the rule
     * has no criteria or the text is blank, the result comes back with nothing copied or set.
     * Otherwise the rule's same-named properties are copied in first, then each criterion updates
     * the violation flag and match map.
     */
    private VerifyHighRuleResultVO checkModeByLegalRuleCriteria(SaveLegalRuleDTO legalRuleDTO, String verifyText) {
        List<LegalRuleCriteriaDTO> legalRuleCriteriaDTOS = legalRuleDTO.getLegalRuleCriteriaDTOS();
        VerifyHighRuleResultVO verifyHighRuleResultVO = new VerifyHighRuleResultVO();
        if (CollectionUtils.isNotEmpty(legalRuleCriteriaDTOS) && StringUtils.isNotBlank(verifyText)) {
            BeanUtils.copyProperties(legalRuleDTO, verifyHighRuleResultVO);
            // Every criterion with a non-blank pattern overwrites the match map. Once any such
            // criterion is violated, the result stays violated.
            boolean[] violated = {false};
            legalRuleCriteriaDTOS.forEach(l -> {
                Integer conditionType = l.getConditionType();
                Integer times = l.getTimes();
                String pattern = l.getPattern();
                if (StringUtils.isNotBlank(pattern)) {
                    // Each line of the pattern is a separate item to look for; String.split drops
                    // trailing empty lines, and a carriage return before a newline stays at the
                    // end of its line.
                    String[] split = pattern.split("\n");
                    Map<Boolean, Map<String, CriteriaMatchDTO>> mapMap;
                    if (ConditionTypeEnum.CONTAIN_TEXT.getCode().equals(conditionType)) {
                        mapMap = CriteriaUtils.containLine(verifyText, split, times);
                    } else if (ConditionTypeEnum.UN_CONTAIN_TEXT.getCode().equals(conditionType)) {
                        mapMap = CriteriaUtils.nonContainLine(verifyText, split, times);
                    } else if (ConditionTypeEnum.CONTAIN_COLLECT.getCode().equals(conditionType)) {
                        mapMap = CriteriaUtils.containSet(verifyText, split);
                    } else if (ConditionTypeEnum.UN_CONTAIN_COLLECT.getCode().equals(conditionType)) {
                        mapMap = CriteriaUtils.nonContainSet(verifyText, split);
                    } else {
                        // An unknown condition type yields no true entry, so it is counted as a
                        // violation below.
                        mapMap = new HashMap<>(1);
                    }
                    // The true entry holds the matches that satisfy the criterion; a missing or
                    // empty entry means the criterion failed.
                    Map<String, CriteriaMatchDTO> stringCriteriaMatchDTOMap = mapMap.get(true);
                    if (MapUtils.isNotEmpty(stringCriteriaMatchDTOMap)) {
                        // Passing keeps the flag from earlier criteria. Example: with A passing
                        // then B failing, the result is violated with B's map; with B then A it is
                        // still violated, but A's map is kept.
                        verifyHighRuleResultVO.setViolationResult(violated[0]);
                        verifyHighRuleResultVO.setCriteriaMatchDTOMap(stringCriteriaMatchDTOMap);
                    } else {
                        violated[0] = true;
                        verifyHighRuleResultVO.setViolationResult(true);
                        // The map stored here is null or empty, so the report writer adds nothing
                        // for this result.
                        verifyHighRuleResultVO.setCriteriaMatchDTOMap(stringCriteriaMatchDTOMap);
                    }
                }
            });
        }
        return verifyHighRuleResultVO;
    }
}
