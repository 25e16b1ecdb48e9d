/*
 * Fetches policy and object report data for one device from a remote policy server over HTTP,
 * handing each request to an injected REST helper and unwrapping its JSON reply. Every method
 * joins the configured server prefix to a fixed endpoint path and sends the device UUID, either as
 * a JSON body (the detail query, which also sends name and type) or as form-style parameters. It
 * then reads the "data" member of the response. A null response or any status other than exactly
 * 200 is logged with the device id and becomes a null return, so callers must treat null as
 * failure. The methods share no mutable state beyond the injected prefix and helper.
 */
package com.valnevo.totems.patrol.service.execute.impl;

import com.valnevo.totems.patrol.service.execute.PolicyRemoteCheckService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Service
public class PolicyRemoteCheckServiceImpl implements PolicyRemoteCheckService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolicyRemoteCheckServiceImpl.class);

    /**
     * Endpoint paths are appended with plain string concatenation and start without a slash, so
     * this prefix must end with its own separator. For example, a prefix ending in "policy/"
     * yields ".../policy/device/query-object-detail".
     */
    @Value("${topology.policy-server-prefix}")
    private String policyServerPrefix;

    /**
     * The helper takes a path, a request object and the expected response class. Every caller here
     * handles a null return from it as a failed call.
     */
    @Resource
    PcOrLinuxForOAuthRestService checkPcOrOAuthRestService;

    @Override
    public JSONArray remotePolicyObjectDetail(String deviceUuid, String service, String type) {
        String path = policyServerPrefix + "device/query-object-detail";
        // Capacity 8 holds the three entries below without resizing.
        HashMap<String,Object> param = new HashMap<>(8);
        param.put("name",service);
        param.put("deviceUuid",deviceUuid);
        param.put("type",type);

        HttpHeaders httpHeaders = new HttpHeaders();
        MediaType mediaType = MediaType.parseMediaType("application/json;charset=UTF-8");
        httpHeaders.setContentType(mediaType);
        // Only this method sends a JSON body with an explicit content type. The pie methods pass a
        // bare MultiValueMap instead.
        final HttpEntity<Map<String, Object>> objectHttpEntity = new HttpEntity(param,httpHeaders);

        // Stays null unless the success branch below runs, and that null is what callers get on
        // failure.
        JSONArray jsonArray = null;
        final ResponseEntity<JSONObject> responseEntity = checkPcOrOAuthRestService.checkPcOrOAuthRest(path, objectHttpEntity, JSONObject.class);

        if (responseEntity == null) {
            LOGGER.error("远程调用device/query-object-detail接口返回为null，异常失败设备id{}",deviceUuid);
        } else if (200 != responseEntity.getStatusCodeValue()) {
            LOGGER.error("远程调用device/query-object-detaile接口返回为状态非200，检查异常失败设备id{}",deviceUuid);
        } else {
            JSONObject jsonObject = responseEntity.getBody();
            // The array is returned as the server sent it under "data". Filtering by name and type
            // is left to the remote side.
            jsonArray = jsonObject.getJSONArray("data");
        }
        return jsonArray;
    }

    @Override
    public JSONObject remotePolicyListPie(String deviceUuid) {
        String path = policyServerPrefix + "report/policy/policy-list-pie";
        // A single-element list is the value shape a MultiValueMap expects for one parameter. The
        // same shape is used in each pie method below.
        MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
        param.put("deviceUuid", Collections.singletonList(deviceUuid));
        ResponseEntity<JSONObject> responseEntity = checkPcOrOAuthRestService.checkPcOrOAuthRest(path, param, JSONObject.class);
        if (responseEntity == null) {
            LOGGER.error("远程调用report/policy/policy-list-pie接口返回为null，异常失败设备id{}",deviceUuid);
        } else if (200 == responseEntity.getStatusCodeValue()) {
            JSONObject jsonObject = responseEntity.getBody();
            return jsonObject.getJSONObject("data");
        } else {
            LOGGER.error("远程调用report/policy/policy-list-pie接口返回为状态非200，检查异常失败设备id{}",deviceUuid);
        }
        return null;

    }

    @Override
    public JSONArray remoteObjectListPie(String deviceUuid) {
        String path = policyServerPrefix + "report/policy/object-list-pie";
        MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
        param.put("deviceUuid", Collections.singletonList(deviceUuid));
        ResponseEntity<JSONObject> responseEntity = checkPcOrOAuthRestService.checkPcOrOAuthRest(path, param, JSONObject.class);
        if (responseEntity == null) {
            LOGGER.error("远程调用report/policy/object-list-pie接口返回为null，异常失败设备id{}",deviceUuid);
        } else if (200 == responseEntity.getStatusCodeValue()) {
            JSONObject jsonObject = responseEntity.getBody();
            // This calls the same endpoint as remotePolicyObjectPie but goes one level deeper and
            // returns only the "statistics" array inside "data".
            return jsonObject.getJSONObject("data").getJSONArray("statistics");
        } else {
            LOGGER.error("远程调用report/policy/object-list-pie接口返回为状态非200，检查异常失败设备id{}",deviceUuid);
        }
        return null;

    }

    @Override
    public JSONObject remotePolicyCheckPie(String deviceUuid) {
        String url = policyServerPrefix + "report/policy/policy-check-pie";
        MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
        param.put("deviceUuid", Collections.singletonList(deviceUuid));
        // Uses the same null-then-200 handling as the other pie calls. Only the endpoint path and
        // log text differ.
        ResponseEntity<JSONObject> responseEntity = checkPcOrOAuthRestService.checkPcOrOAuthRest(url, param, JSONObject.class);
        if (responseEntity == null) {
            LOGGER.error("远程调用policy-pie接口返回为null，异常失败设备id{}",deviceUuid);
        } else if (200 == responseEntity.getStatusCodeValue()) {
            JSONObject jsonObject = responseEntity.getBody();
            return jsonObject.getJSONObject("data");
        } else {
            LOGGER.error("远程调用policy-pie接口返回为状态非200，检查异常失败设备id{}",deviceUuid);
        }
        return null;
    }

    @Override
    public JSONObject remoteObjectCheckPie(String deviceUuid) {
        String url = policyServerPrefix + "report/policy/object-check-pie";
        MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
        param.put("deviceUuid", Collections.singletonList(deviceUuid));
        ResponseEntity<JSONObject> responseEntity = checkPcOrOAuthRestService.checkPcOrOAuthRest(url, param, JSONObject.class);
        if (responseEntity == null) {
            LOGGER.error("远程调用policy/object-check-pie接口返回为null，异常失败设备id{}",deviceUuid);
        } else if (200 == responseEntity.getStatusCodeValue()) {
            JSONObject jsonObject = responseEntity.getBody();
            return jsonObject.getJSONObject("data");
        } else {
            LOGGER.error("远程调用policy/object-check-pie接口返回为状态非200，检查异常失败设备id{}",deviceUuid);
        }
        return null;
    }

    @Override
    public JSONObject remotePolicyObjectPie(String deviceUuid) {
        // The endpoint is identical to remoteObjectListPie. Here the whole "data" object is
        // returned rather than its "statistics" array.
        String url = policyServerPrefix + "report/policy/object-list-pie";
        MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
        param.put("deviceUuid", Collections.singletonList(deviceUuid));
        ResponseEntity<JSONObject> responseEntity = checkPcOrOAuthRestService.checkPcOrOAuthRest(url, param, JSONObject.class);
        if (responseEntity == null) {
            LOGGER.error("远程调用report/policy/object-list-pie接口返回为null，异常失败设备id{}",deviceUuid);
        } else if (200 == responseEntity.getStatusCodeValue()) {
            JSONObject jsonObject = responseEntity.getBody();
            // Returns null if the body has no "data" member, the same as a failed call, so callers
            // cannot tell the two apart.
            return jsonObject.getJSONObject("data");
        } else {
            LOGGER.error("远程调用report/policy/object-list-pie接口返回为状态非200，检查异常失败设备id{}",deviceUuid);
        }
        return null;
    }

}
