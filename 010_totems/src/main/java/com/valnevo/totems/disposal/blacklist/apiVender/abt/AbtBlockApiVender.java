/*
 * Spring component that adds, deletes and lists blacklist entries on a device reached by IP
 * through its HTTP JSON API. Each operation first gets a Basic credential through the inherited
 * getLoginToken, which caches what login returns in Redis, keyed by IP and credentials. It then
 * sends the request with RestTemplate and reads the response's code field. A code of 1 means
 * success, and the data field is returned re-serialized as JSON; any other code is logged and
 * thrown as a RuntimeException. Comma-separated values in blacklistValue become one entry each
 * when adding, and one DELETE request each when deleting.
 */
package com.valnevo.totems.disposal.blacklist.apiVender.abt;

import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.common.utils.Encodes;
import com.valnevo.totems.disposal.blacklist.apiVender.ApiVenderInterface;
import com.valnevo.totems.disposal.blacklist.dto.BlacklistParamDTO;
import com.valnevo.totems.disposal.entity.CredentialEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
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

@Component
public class AbtBlockApiVender implements ApiVenderInterface {

    private static final Logger log = LoggerFactory.getLogger(AbtBlockApiVender.class);

    public static final String addBlacklistFormat = "http://%s/api/v3/Objects/Blacklist";
    public static final String searchBlacklistNoTimeFormat = "http://%s/api/v3/Objects/Blacklist";
    public static final String deleteBlacklistNoTimeFormat = "http://%s/api/v3/Objects/Blacklist/blist/";

    /**
     * Minutes passed to getLoginToken as the Redis expiry of the cached token, replacing that
     * method's 30-minute default.
     */
    public static Integer TOKEN_TIMEOUT = 120;

    @Autowired
    RestTemplate restTemplate;

    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * 不发登录请求，直接以 "用户名:密码" 的Base64编码作为Basic认证token
     */
    @Override
    public String login(final String ip, final String userName, final String password) {
        // getLoginToken stores this string in Redis, so later calls with the same IP and
        // credentials reuse the cached encoding until it expires.
        return Encodes.encodeBase64(String.format("%s:%s", userName, password));
    }

    @Override
    public String addBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        // The stored password goes through Encodes.decodeBase64Key first, and that result, with
        // the login name, forms both the Redis cache key and the Basic credential.
        String token = getLoginToken(blacklistParamDTO.getDeviceIp(), credentialEntity.getLoginName(),
                Encodes.decodeBase64Key(credentialEntity.getLoginPassword()), TOKEN_TIMEOUT, redisTemplate);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setConnection("keep-alive");
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Authorization", "Basic " + token);

        List<Map<String, Object>> addBlackParamList = new ArrayList<>();
        String addUrl = String.format(addBlacklistFormat, blacklistParamDTO.getDeviceIp());
        Integer time = blacklistParamDTO.getTime();
        // Each comma-separated value becomes one entry, so "a,b" gives two entries sharing the
        // same age. An empty string still yields one entry with an empty blist.
        for (String blacklistValue : blacklistParamDTO.getBlacklistValue().split(",")) {
            Map<String, Object> addBlackParamObj = new HashMap<>();
            // A null or zero time is sent as age -1, and any other value is sent unchanged, so
            // time 60 gives age 60.
            if (time != null && time != 0) {
                addBlackParamObj.put("age", time);
            } else {
                addBlackParamObj.put("age", -1);
            }
            addBlackParamObj.put("enable", 1);
            addBlackParamObj.put("blist", blacklistValue);
            addBlackParamObj.put("reason", "自定义添加");
            addBlackParamList.add(addBlackParamObj);
        }
        Map<String, Object> paramMap = new HashMap<>();
        // All entries go in one POST under blist_entry, so a single response code covers the whole
        // batch.
        paramMap.put("blist_entry", addBlackParamList);
        HttpEntity httpEntity = new HttpEntity(paramMap, httpHeaders);
        Map responseMap = restTemplate.postForObject(addUrl, httpEntity, Map.class);
        Integer code = (Integer) responseMap.get("code");
        // Only code 1 counts as success, and the data field is re-serialized to JSON for the
        // caller. Any other code is logged and thrown with the device's msg.
        if (code == 1) {
            log.info("AbtBlock API addBlacklist success! url:{},blacklist:{}", addUrl, blacklistParamDTO.getBlacklistValue());
            return TotemsJsonMapper.toJson(responseMap.get("data"));
        } else {
            String errorMsg = String.format("AbtBlock API addBlacklist error! url:%s,blacklist:%s,code:%s, message:%s",
                    addUrl, blacklistParamDTO.getBlacklistValue(), code, responseMap.get("msg"));
            log.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }

    @Override
    public String deleteBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        String token = getLoginToken(blacklistParamDTO.getDeviceIp(), credentialEntity.getLoginName(),
                Encodes.decodeBase64Key(credentialEntity.getLoginPassword()), TOKEN_TIMEOUT, redisTemplate);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setConnection("keep-alive");
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Authorization", "Basic " + token);

        String deleteUrl = String.format(deleteBlacklistNoTimeFormat, blacklistParamDTO.getDeviceIp());

        // The request entity, with no body and the auth headers, is reused for every DELETE in the
        // loop.
        HttpEntity httpEntity = new HttpEntity(null, httpHeaders);
        String[] blacklistValueArr = blacklistParamDTO.getBlacklistValue().split(",");

        StringBuilder dataBuilder = new StringBuilder();
        StringBuilder msgBuilder = new StringBuilder();

        // One DELETE is sent per value. A failed value does not stop the loop, so later values are
        // still attempted, and each success appends its data with no separator.
        for (String blacklist : blacklistValueArr) {
            String tempDeleteUrl = deleteUrl + blacklist;
            ResponseEntity<Map> responseEntity = restTemplate.exchange(tempDeleteUrl, HttpMethod.DELETE, httpEntity, Map.class);
            Map responseMap = responseEntity.getBody();
            Integer code = (Integer) responseMap.get("code");
            if (code == 1) {
                log.info("AbtBlock API deleteBlacklist success! url:{},blacklist:{}", tempDeleteUrl, blacklist);
                dataBuilder.append(TotemsJsonMapper.toJson(responseMap.get("data")));
            } else {
                String errorMsg = String.format("AbtBlock API deleteBlacklist error! url:%s,blacklist:%s,code:%s, message:%s",
                        tempDeleteUrl, blacklist, code, responseMap.get("msg"));
                log.error(errorMsg);
                // A missing msg is shown as an empty string, and each failure line ends with a
                // newline so several can be joined in one message.
                msgBuilder.append(String.format("[%s]删除失败,%s \n", blacklist, responseMap.get("msg") == null ? "" : responseMap.get("msg")));
            }
        }
        String msg = msgBuilder.toString();
        // If any value failed, the collected failure lines are thrown even when other values were
        // deleted, and their data is dropped. For example, "a,b" with b failing deletes a but
        // throws only b's line.
        if (StringUtils.isBlank(msg)) {
            return dataBuilder.toString();
        }
        throw new RuntimeException(msg);
    }

    @Override
    public String searchBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        String token = getLoginToken(blacklistParamDTO.getDeviceIp(), credentialEntity.getLoginName(),
                Encodes.decodeBase64Key(credentialEntity.getLoginPassword()), TOKEN_TIMEOUT, redisTemplate);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setConnection("keep-alive");
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Authorization", "Basic " + token);

        // Search sends no body and ignores blacklistValue, returning the data field of one GET on
        // the shared path as JSON.
        HttpEntity httpEntity = new HttpEntity(null, httpHeaders);

        String searchUrl = String.format(searchBlacklistNoTimeFormat, blacklistParamDTO.getDeviceIp());

        ResponseEntity<Map> responseEntity = restTemplate.exchange(searchUrl, HttpMethod.GET, httpEntity, Map.class);

        Map responseMap = responseEntity.getBody();
        Integer code = (Integer) responseMap.get("code");
        // Same check as add: code 1 returns the data, and any other code is logged and thrown as a
        // RuntimeException.
        if (code == 1) {
            log.info("AbtBlock API searchBlacklist success! url:{}", searchUrl);
            return TotemsJsonMapper.toJson(responseMap.get("data"));
        } else {
            String errorMsg = String.format("AbtBlock API searchBlacklist error! url:%s,code:%s, message:%s",
                    searchUrl, code, responseMap.get("msg"));
            log.error(errorMsg);
            throw new RuntimeException(errorMsg);
        }
    }
}
