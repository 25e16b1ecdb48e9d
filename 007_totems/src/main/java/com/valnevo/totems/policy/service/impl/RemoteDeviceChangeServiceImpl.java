/*
 * Asks the topology service for device change details for a list of device UUIDs within a time
 * window and returns its JSON body. The caller passes local date-times, which are reformatted to
 * an ISO-style string, sent as form parameters over a client-credentials OAuth2 RestTemplate, and
 * the response body is returned as is. A non-200 status or any exception is logged and produces
 * null.
 */
package com.valnevo.totems.policy.service.impl;

import com.valnevo.totems.policy.service.RemoteDeviceChangeService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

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
public class RemoteDeviceChangeServiceImpl implements RemoteDeviceChangeService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDeviceChangeServiceImpl.class);

    /**
     * This prefix is concatenated directly with a relative path, so it must end with a slash.
     */
    @Value("${topology.topology-prefix}")
    private String topologyServerPrefix;

    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    OAuth2RestTemplate oAuth2RestTemplate;


    /**
     * Both times must be in yyyy-MM-dd HH:mm:ss form, because the ParseException from any other
     * form is caught and yields null. The output keeps the same wall-clock digits and adds
     * milliseconds and a literal Z.
     */
    @Override
    public JSONObject remoteDeviceChange(List<String> uuidList, String beginDateTime, String endDateTime) {

        String path=topologyServerPrefix+"node/device/change/detail";

        JSONObject jsonObject = null;
        try{
            //将本地时间转成iso格式时间
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String beginTime =  isoFormat.format(dateTimeFormat.parse(beginDateTime));
            String endTime = isoFormat.format(dateTimeFormat.parse(endDateTime));

            MultiValueMap<String,String> param= new LinkedMultiValueMap<>();
            // Each UUID becomes a separate value under the same uuidList parameter.
            param.put("uuidList",uuidList);
            param.put("beginTime", Collections.singletonList(beginTime));
            param.put("endTime",Collections.singletonList(String.valueOf(endTime)));


            JSONArray jsonArray =null;
            String text=null;
            // Spring encodes a MultiValueMap body as a form submission.
            ResponseEntity<JSONObject> responseEntity = oAuth2RestTemplate.postForEntity(path, param, JSONObject.class);
            int statusCode = responseEntity.getStatusCodeValue();
            if(200!=statusCode){
                LOGGER.error("远程调用topology中node/device/change/detail接口返回为状态非200");
                return jsonObject;
            }
            jsonObject = responseEntity.getBody();

            if(jsonObject==null){
                return jsonObject;
            }
            return jsonObject;
        }catch (Exception e){
            LOGGER.error("远程调用node/device/change/detail失败",e);
        }
        return jsonObject;
    }
}
