/*
 * Calls two compliance endpoints of a remote risk service through a client-credentials
 * OAuth2RestTemplate and returns the "data" array from each JSON response. Both methods follow one
 * pattern: build the URL from riskPrefix, POST, and return null when the response is null, its
 * status is not 200, its body is null, or the body lacks a "data" array. Exceptions thrown by the
 * template are not caught here and reach the caller.
 */
package com.valnevo.totems.policy.compliance.service.impl;

import com.valnevo.totems.policy.compliance.service.RemoteRiskComplianceService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Service
public class RemoteRiskComplianceServiceImpl implements RemoteRiskComplianceService {
    private static final Logger  LOGGER = LoggerFactory.getLogger(RemoteRiskComplianceServiceImpl.class);

    /**
     * Concatenated directly onto the endpoint paths, so it must end with '/'.
     */
    @Value("${topology.risk-prefix}")
    String riskPrefix;

    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    OAuth2RestTemplate oAuth2RestTemplate;

    @Override
    public JSONArray remoteComplianceDistrictMatrix() {

        String path = riskPrefix + "api/compliance/matrix/list";
        // Sends no request body; only the "data" field of the response is used.
        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(path, null, JSONObject.class);
        JSONArray jsonArray = null;

        if (responseEntity == null) {
            LOGGER.error("远程调用risk中compliance/matrix/list接口返回为null");
        } else if (200 != responseEntity.getStatusCodeValue()) {
            LOGGER.error("远程调用risk中compliance/matrix/list接口返回为状态非200");
        } else {

            JSONObject jsonObject =  responseEntity.getBody();
            if (jsonObject != null) {

                jsonArray = jsonObject.getJSONArray("data");

            }

        }
        return jsonArray;
    }

    @Override
    public JSONArray remoteDistrictComplianceRules( String srcDistrictUuid, String dstDistrictUuid, Integer ruleType) {

        String path = riskPrefix + "api/compliance/rules/rule2detail";
        MultiValueMap<String,String> param = new LinkedMultiValueMap<>();
        param.put("srcDistrictUuid", Collections.singletonList(srcDistrictUuid));
        param.put("dstDistrictUuid",Collections.singletonList(dstDistrictUuid));
        param.put("ruleType",Collections.singletonList(String.valueOf(ruleType)));

        ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(path, param, JSONObject.class);

        JSONArray jsonArray = null;

        if (responseEntity == null) {
            LOGGER.error("远程调用risk中compliance/rules/list接口返回为null");
        } else if (200 != responseEntity.getStatusCodeValue()) {
            LOGGER.error("远程调用risk中compliance/rules/list接口返回为状态非200");
        } else {

            JSONObject jsonObject =  responseEntity.getBody();
            if (jsonObject != null) {

                jsonArray = jsonObject.getJSONArray("data");

            }

        }
        return jsonArray;
    }

}
