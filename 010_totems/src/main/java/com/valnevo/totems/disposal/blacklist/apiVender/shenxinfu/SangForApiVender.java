/*
 * Pushes, removes and lists blacklist entries on a network device through its HTTPS REST API,
 * using the device address carried in the request DTO. Each operation first gets a token from
 * getLoginToken. It passes the stored login name, the password run through
 * Encodes.decodeBase64Key, TOKEN_TIMEOUT and the Redis template. It then sends that token as a
 * "token" cookie on a JSON request. Every response is read as a map whose "code" must be 0: the
 * "data" part is then returned as JSON, and any other code is logged and thrown as a
 * RuntimeException.
 */
package com.valnevo.totems.disposal.blacklist.apiVender.shenxinfu;

import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.common.utils.Encodes;
import com.valnevo.totems.disposal.blacklist.apiVender.ApiVenderInterface;
import com.valnevo.totems.disposal.blacklist.dto.BlacklistParamDTO;
import com.valnevo.totems.disposal.entity.CredentialEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>
 * SangFor 下发接口
 * </dd>
 * </dl>
 *
 */
@Component
public class SangForApiVender implements ApiVenderInterface {
    private static final Logger log = LoggerFactory.getLogger(SangForApiVender.class);

    public static final String loginUrlFormat = "https://%s/api/v1/namespaces/@namespace/login";
    public static final String addBlacklistWithTimeFormat = "https://%s/api/batch/v1/namespaces/@namespace/blockip";
    public static final String addBlacklistNoTimeFormat = "https://%s/api/batch/v1/namespaces/@namespace/whiteblacklist";
    public static final String searchBlacklistNoTimeFormat = "https://%s/api/v1/namespaces/@namespace/whiteblacklist";
    /**
     * Deletion is a POST to the batch whitelist/blacklist path with a _method=delete query, not an
     * HTTP DELETE request.
     */
    public static final String deleteBlacklistNoTimeFormat = "https://%s/api/batch/v1/namespaces/@namespace/whiteblacklist?_method=delete";

    /**
     * Passed as the timeout argument to getLoginToken on every operation; being public and
     * non-final, a change here affects all later calls.
     */
    public static Integer TOKEN_TIMEOUT = 120;

    @Autowired
    RestTemplate restTemplate;
    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Chooses the endpoint by whether a time is set. With a time, it posts one blockip request
     * covering all comma-separated values. Without one, it posts one BLACK entry per value to the
     * whitelist/blacklist endpoint. Either way it returns the response "data" as JSON.
     */
    @Override
    public String addBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        // 0 登陆设备用户鉴权
        String token = getLoginToken(blacklistParamDTO.getDeviceIp(), credentialEntity.getLoginName(),
                Encodes.decodeBase64Key(credentialEntity.getLoginPassword()), TOKEN_TIMEOUT, redisTemplate);

        // The same four headers are built in each operation; the cookie needs the token, so login
        // must happen before this point.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setConnection("keep-alive");
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Cookie", "token="+token);

        // 1 组装黑名单请求参数（有时间用封锁IP接口，否则用黑白名单接口）
        HttpEntity httpEntity = null;
        String addUrl;
        // blockTime is the time divided by 60 with integer division: 3600 gives 60, 90 gives 1,
        // and anything below 60 gives 0.
        if (blacklistParamDTO.getTime() != null) {
            Map<String, Object> addBlackParamMap = new HashMap<>();
            addUrl = String.format(SangForApiVender.addBlacklistWithTimeFormat, blacklistParamDTO.getDeviceIp());
            addBlackParamMap.put("ipType", "SRC");
            addBlackParamMap.put("srcIP", blacklistParamDTO.getBlacklistValue().split(","));
            addBlackParamMap.put("blockTime", blacklistParamDTO.getTime() / 60);

            httpEntity = new HttpEntity<>(addBlackParamMap,httpHeaders);
        } else {
            List<Map<String, Object>> addBlackParamList = new ArrayList<>();
            addUrl = String.format(SangForApiVender.addBlacklistNoTimeFormat, blacklistParamDTO.getDeviceIp());
            // Each value gets its own map with enable true, type BLACK and the value under "url",
            // so "a,b" produces a two-element JSON array.
            for (String blacklistValue : blacklistParamDTO.getBlacklistValue().split(",")) {
                Map<String, Object> addBlackParamObj = new HashMap<>();
                addBlackParamObj.put("enable", true);
                addBlackParamObj.put("type", "BLACK");
                addBlackParamObj.put("url", blacklistValue);
                addBlackParamList.add(addBlackParamObj);
            }

            httpEntity = new HttpEntity<>(addBlackParamList, httpHeaders);
        }

        // 2 调用REST接口下发黑名单
        ResponseEntity<Map> responseEntity =  restTemplate.postForEntity(addUrl, httpEntity, Map.class);
        Map responseMap = responseEntity.getBody();
        // A null body is reported as a connection error; a non-null body must hold an Integer
        // "code", where 0 means success.
        if (responseMap == null) {
            throw new RuntimeException("SangFor API connect error!");
        } else {
            Integer code = (Integer) responseMap.get("code");
            if (code == 0) {
                log.info("SangFor API addBlacklist success! url:{},blacklist:{}", addUrl, blacklistParamDTO.getBlacklistValue());
                return TotemsJsonMapper.toJson(responseMap.get("data"));
            } else {
                String errorMsg = String.format("SangFor API addBlacklist error! url:%s,blacklist:%s,code:%s, message:%s", addUrl,
                        blacklistParamDTO.getBlacklistValue(), code, responseMap.get("message"));
                log.error(errorMsg);
                throw new RuntimeException(errorMsg);
            }
        }

    }

    /**
     * Sends the same list format as the untimed add, one enable/BLACK/url map per comma-separated
     * value, to the _method=delete URL; unlike add, there is no branch on the time field.
     */
    @Override
    public String deleteBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        // 0 登陆设备用户鉴权
        String token = getLoginToken(blacklistParamDTO.getDeviceIp(), credentialEntity.getLoginName(),
                Encodes.decodeBase64Key(credentialEntity.getLoginPassword()), TOKEN_TIMEOUT, redisTemplate);

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setConnection("keep-alive");
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Cookie", "token="+token);

        // 1 组装黑名单请求参数
        String deleteUrl = String.format(SangForApiVender.deleteBlacklistNoTimeFormat, blacklistParamDTO.getDeviceIp());
        List<Map<String, Object>> addBlackParamList = new ArrayList<>();
        for (String blacklistValue : blacklistParamDTO.getBlacklistValue().split(",")) {
            Map<String, Object> addBlackParamObj = new HashMap<>();
            addBlackParamObj.put("enable", true);
            addBlackParamObj.put("type", "BLACK");
            addBlackParamObj.put("url", blacklistValue);
            addBlackParamList.add(addBlackParamObj);
        }

        HttpEntity httpEntity = new HttpEntity<>(addBlackParamList, httpHeaders);

            // 2 调用REST接口删除黑名单
            Map responseMap = restTemplate.postForObject(deleteUrl, httpEntity, Map.class);
            Integer code = (Integer) responseMap.get("code");
            if (code == 0) {
                log.info("SangFor API deleteBlacklist success! url:{},blacklist:{}", deleteUrl, blacklistParamDTO.getBlacklistValue());
                return TotemsJsonMapper.toJson(responseMap.get("data"));
            } else {
                String errorMsg = String.format("SangFor API deleteBlacklist error! url:%s,blacklist:%s,code:%s, message:%s", deleteUrl,
                        blacklistParamDTO.getBlacklistValue(), code, responseMap.get("message"));
                log.error(errorMsg);
                throw new RuntimeException(errorMsg);
            }
    }

    /**
     * Lists BLACK entries with a GET that carries the token cookie but no body; the query holds
     * only type=BLACK unless both page and limit are present.
     */
    @Override
    public String searchBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        // 0 登陆设备用户鉴权
        String token = getLoginToken(blacklistParamDTO.getDeviceIp(), credentialEntity.getLoginName(),
                Encodes.decodeBase64Key(credentialEntity.getLoginPassword()), TOKEN_TIMEOUT, redisTemplate);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setConnection("keep-alive");
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Cookie", "token="+token);
        HttpEntity httpEntity = new HttpEntity<>(null, httpHeaders);

        String searchUrl = String.format(SangForApiVender.searchBlacklistNoTimeFormat, blacklistParamDTO.getDeviceIp());
        StringBuilder searchUrlBuilder = new StringBuilder(searchUrl);
        searchUrlBuilder.append("?type=BLACK");
        if (blacklistParamDTO.getPage() != null && blacklistParamDTO.getLimit() != null) {
            // Page is 1-based: page 2, limit 10 gives _start=10 and _length=10.
            int start = (blacklistParamDTO.getPage() - 1) * blacklistParamDTO.getLimit();
            searchUrlBuilder.append("&_start=").append(start);
            int length = blacklistParamDTO.getLimit();
            searchUrlBuilder.append("&_length=").append(length);
        }

        // 1 调用REST接口查询黑名单
        ResponseEntity<Map> responseEntity = restTemplate.exchange(searchUrlBuilder.toString(), HttpMethod.GET,  httpEntity, Map.class);
        Map responseMap = responseEntity.getBody();
        Integer code = (Integer) responseMap.get("code");
        if (code == 0) {
            // The logged URL is the base without the query string, so type, start and length do
            // not appear in the log.
            log.info("SangFor API searchBlacklist success! url:{}", searchUrl);
            return TotemsJsonMapper.toJson(responseMap.get("data"));
        } else {
            String errorMsg = String.format("SangFor API searchBlacklist error! url:%s,code:%s, message:%s", searchUrl,
                    code, responseMap.get("message"));
            log.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * Posts the name and password as a JSON map to the login URL. On code 0, it returns the token
     * found at data.loginResult.token. If the "data" or "loginResult" level is absent, the chained
     * get calls throw a NullPointerException.
     */
    @Override
    public String login(String ip, String userName, String password) {
        // 1 登陆设备
        String loginUrl = String.format(SangForApiVender.loginUrlFormat, ip);
        Map<String, String> loginParam = new HashMap<>();
        loginParam.put("name", userName);
        loginParam.put("password", password);

        ResponseEntity<Map> loginResponse = restTemplate.postForEntity(loginUrl, loginParam, Map.class);
        Map responseMap = loginResponse.getBody();
        Integer code = (Integer) responseMap.get("code");
        if (code == 0) {
            log.info("SangFor API login success! url:{}", loginUrl);
            return (String) ((Map)((Map)responseMap.get("data")).get("loginResult")).get("token");
        } else {
            // The error text includes the user name and device URL but not the password.
            String msg = String.format("SangFor API login error! url:%s,username:%s,code:%s, message:%s", loginUrl,
                    userName, code, responseMap.get("message"));
            log.error(msg);
            throw new RuntimeException(msg);
        }
    }

}
