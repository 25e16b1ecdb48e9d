/*
 * Pushes IP and domain blacklist entries to a remote device's JSON REST API, deletes them, lists
 * the IP blacklist, and logs in for a token. Each blacklist method first appends the port (8080 by
 * default) to the DTO's device IP. It then gets a token through getLoginToken, passing the Redis
 * template and TOKEN_TIMEOUT, and sends it as a "token" cookie. Every request posts a one-element
 * JSON array whose object holds a "head" (module and function, which pick the operation) and a
 * "body". A response counts as a success only when head.error_code is 0.
 */
package com.valnevo.totems.disposal.blacklist.apiVender.legend;

import com.valnevo.totems.common.mapper.TotemsJsonMapper;
import com.valnevo.totems.common.network.TotemsIp4Utils;
import com.valnevo.totems.common.utils.Encodes;
import com.valnevo.totems.disposal.blacklist.apiVender.ApiVenderInterface;
import com.valnevo.totems.disposal.blacklist.dto.BlacklistParamDTO;
import com.valnevo.totems.disposal.blacklist.enums.BlacklistValueTypeEnums;
import com.valnevo.totems.disposal.entity.CredentialEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * @Description 网神下发IP和域名黑名单策略
 */
@Component
public class LegendSecApiVender implements ApiVenderInterface {

    private static final Logger log = LoggerFactory.getLogger(LegendSecApiVender.class);

    /**
     * Filled with "host" or "host:port" by login; the device answers with error_code and a
     * result.token.
     */
    public final static String loginUrlFormat = "https://%s/v1.0/login";

    /**
     * The add, search and delete formats all resolve to the same path; the operation is chosen
     * only by head.module and head.function in the posted body.
     */
    public final static String addBlacklistFormat = "https://%s/v1.0/rest/";

    public final static String searchBlacklistFormat = "https://%s/v1.0/rest/";

    public final static String deleteBlacklistNoTimeFormat = "https://%s/v1.0/rest/";

    /**
     * Passed unchanged to getLoginToken together with redisTemplate; nothing in this class reads
     * it otherwise.
     */
    public static Integer TOKEN_TIMEOUT = 120;

    @Autowired
    RestTemplate restTemplate;

    /**
     * Not used directly here; it is handed to getLoginToken on every blacklist call.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Sends one POST per comma-separated value, so a value list of n entries costs n requests.
     * Failures do not stop the loop: each failure is collected, and if any occurred the method
     * throws with all failure messages joined. In that case the entries that did succeed stay on
     * the device, but their success text is not returned.
     */
    @Override
    public String addBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        if (blacklistParamDTO.getPort() == null) {
            blacklistParamDTO.setPort(8080);
        }
        blacklistParamDTO.setDeviceIp(blacklistParamDTO.getDeviceIp() + ":" + blacklistParamDTO.getPort());

        // The stored login password is Base64-decoded before use; the token returned here is
        // shared by every request in this call.
        String token = getLoginToken(blacklistParamDTO.getDeviceIp(),
                credentialEntity.getLoginName(),
                Encodes.decodeBase64Key(credentialEntity.getLoginPassword()),
                TOKEN_TIMEOUT, redisTemplate);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setConnection("keep-alive");
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        // The token is sent as a cookie rather than a request parameter or auth header; each
        // entry's request reuses these same headers.
        httpHeaders.add("Cookie", "token=" + token);

        String addUrl = String.format(addBlacklistFormat, blacklistParamDTO.getDeviceIp());
        HttpEntity<List<Object>> httpEntity = null;

        StringBuilder successBuild = new StringBuilder();
        StringBuilder errorBuild = new StringBuilder();
        if (blacklistParamDTO.getValueTypeEnums() != null && blacklistParamDTO.getValueTypeEnums().name().equals(BlacklistValueTypeEnums.IP.name())) {
            //IP地址黑名单，每个IP单独下发
            for (String ip : blacklistParamDTO.getBlacklistValue().split(",")) {
                List<Object> paramMapList = new ArrayList<>();
                Map<String, Object> paramMap = new HashMap<>();

                Map<String, Object> addrMap = new HashMap<>();
                List<Map<String, Object>> ipList = new ArrayList<>();
                Map<String, Object> ipMap = new HashMap<>();
                // The pair's key becomes ip_start and its value ip_end, so one input string is
                // sent as a single start/end range entry.
                Pair<String, String> ipStartEndString = TotemsIp4Utils.getIpStartEndString(ip);
                ipMap.put("ip_start", ipStartEndString.getKey());
                ipMap.put("ip_end", ipStartEndString.getValue());
                ipMap.put("enable", "enable");
                // The DTO's time value is copied into the entry as is, with no default when it is
                // null.
                ipMap.put("time", blacklistParamDTO.getTime());
                ipList.add(ipMap);
                addrMap.put("blacklist_cp", ipList);
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("addr_blacklist_cp", addrMap);

                Map<String, Object> headMap = new HashMap<>();
                headMap.put("module", "addr_blacklist");
                headMap.put("function", "add_blacklist_ip_web");
                paramMap.put("head", headMap);
                paramMap.put("body", bodyMap);
                paramMapList.add(paramMap);
                // The body is a list holding one head/body object, so the JSON sent is an array,
                // not a bare object.
                httpEntity = new HttpEntity<>(paramMapList, httpHeaders);

                // Reads the response as a Map; a null body or a missing "head" fails here with an
                // exception before the error-code check.
                Map map = restTemplate.postForObject(addUrl, httpEntity, Map.class);
                Map head = (Map) map.get("head");
                // String.valueOf makes the check work whether error_code arrives as the number 0
                // or the string "0"; any other value, including null, counts as failure.
                if ("0".equals(String.valueOf(head.get("error_code")))) {
                    successBuild.append(String.format("添加黑名单 [%s] 成功！ ", ip));

                    log.info("SangFor API addBlacklist success! url:{},blacklist:{}", addUrl, ip);
                } else {
                    // The device's error_string is embedded in the message, which is logged with
                    // the URL and collected for the final exception.
                    String msg = String.format("网神添加黑名单失败，IP:%s,msg:%s", ip, head.get("error_string"));
                    log.error(msg + ",url" + addUrl);
                    errorBuild.append(msg);
                }
            }
        } else if (blacklistParamDTO.getValueTypeEnums() != null && blacklistParamDTO.getValueTypeEnums().name().equals(BlacklistValueTypeEnums.DOMAIN.name())) {
            // Domains use the "dns" module; each name is sent with status "enable" under
            // body.dns_domain.black, one request per domain.
            for (String domain : blacklistParamDTO.getBlacklistValue().split(",")) {
                List<Object> paramMapList = new ArrayList<>();
                Map<String, Object> paramMap = new HashMap<>();

                Map<String, Object> addrMap = new HashMap<>();
                List<Map<String, Object>> ipList = new ArrayList<>();
                Map<String, Object> ipMap = new HashMap<>();
                ipMap.put("name", domain);
                ipMap.put("status", "enable");
                ipMap.put("time", blacklistParamDTO.getTime());
                ipList.add(ipMap);
                addrMap.put("black", ipList);
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("dns_domain", addrMap);

                Map<String, Object> headMap = new HashMap<>();
                headMap.put("module", "dns");
                headMap.put("function", "add_dns_domain_blacklist");
                paramMap.put("head", headMap);
                paramMap.put("body", bodyMap);
                paramMapList.add(paramMap);
                httpEntity = new HttpEntity<>(paramMapList, httpHeaders);

                Map map = restTemplate.postForObject(addUrl, httpEntity, Map.class);
                Map head = (Map) map.get("head");
                if ("0".equals(String.valueOf(head.get("error_code")))) {
                    successBuild.append(String.format("添加黑名单 [%s] 成功！ ", domain));
                    log.info("LegendSec API addBlacklist success! url:{},blacklist:{}", addUrl, domain);
                } else {
                    String msg = String.format("网神添加黑名单失败，DOMAIN:%s,msg:%s", domain, head.get("error_string"));
                    log.error(msg + ",url" + addUrl);
                    errorBuild.append(msg);
                }
            }
        } else {
            // Any value type other than IP or DOMAIN, or a null type, is rejected before any
            // request is sent.
            throw new RuntimeException("网神只支持IP和域名黑名单！");
        }
        // An empty error buffer means every entry succeeded. Example: with "a.com,b.com" where
        // b.com fails, the call throws with only b.com's message.
        String error = errorBuild.toString();
        if (StringUtils.isBlank(error)) {
            return successBuild.toString();
        }
        throw new RuntimeException(error);
    }

    /**
     * Mirrors addBlacklist: same port and token handling, one request per comma-separated value,
     * and the same rule of collecting failures and then throwing. Only the head function and entry
     * fields differ.
     */
    @Override
    public String deleteBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        if (blacklistParamDTO.getPort() == null) {
            blacklistParamDTO.setPort(8080);
        }
        blacklistParamDTO.setDeviceIp(blacklistParamDTO.getDeviceIp() + ":" + blacklistParamDTO.getPort());

        String token = getLoginToken(blacklistParamDTO.getDeviceIp(),
                credentialEntity.getLoginName(),
                Encodes.decodeBase64Key(credentialEntity.getLoginPassword()),
                TOKEN_TIMEOUT, redisTemplate);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setConnection("keep-alive");
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Cookie", "token=" + token);

        // Built from the add format, which resolves to the same REST path as every other
        // operation.
        String deleteUrl = String.format(addBlacklistFormat, blacklistParamDTO.getDeviceIp());
        HttpEntity<List<Object>> httpEntity = null;

        StringBuilder successBuild = new StringBuilder();
        StringBuilder errorBuild = new StringBuilder();
        if (blacklistParamDTO.getValueTypeEnums() != null && blacklistParamDTO.getValueTypeEnums().name().equals(BlacklistValueTypeEnums.IP.name())) {
            for (String ip : blacklistParamDTO.getBlacklistValue().split(",")) {
                List<Object> paramMapList = new ArrayList<>();
                Map<String, Object> paramMap = new HashMap<>();

                Map<String, Object> addrMap = new HashMap<>();
                List<Map<String, Object>> ipList = new ArrayList<>();
                Map<String, Object> ipMap = new HashMap<>();
                Pair<String, String> ipStartEndString = TotemsIp4Utils.getIpStartEndString(ip);
                ipMap.put("ip_start", ipStartEndString.getKey());
                ipMap.put("ip_end", ipStartEndString.getValue());
                // Besides the range, each IP delete entry carries config_from "local" and a fixed
                // id of 1, and is posted with function del_blacklist_by_id.
                ipMap.put("config_from", "local");
                ipMap.put("id", 1);
                ipList.add(ipMap);
                addrMap.put("blacklist_cp", ipList);
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("addr_blacklist_cp", addrMap);

                Map<String, Object> headMap = new HashMap<>();
                headMap.put("module", "addr_blacklist");
                headMap.put("function", "del_blacklist_by_id");
                paramMap.put("head", headMap);
                paramMap.put("body", bodyMap);
                paramMapList.add(paramMap);
                httpEntity = new HttpEntity<>(paramMapList, httpHeaders);

                Map map = restTemplate.postForObject(deleteUrl, httpEntity, Map.class);
                Map head = (Map) map.get("head");
                if ("0".equals(String.valueOf(head.get("error_code")))) {
                    successBuild.append(String.format("删除黑名单 [%s] 成功！ ", ip));

                    log.info("LegendSec API deleteBlacklist success! url:{},blacklist:{}", deleteUrl, ip);
                } else {
                    String msg = String.format("网神删除黑名单失败，IP:%s,msg:%s", ip, head.get("error_string"));
                    log.error(msg + ",url" + deleteUrl);
                    errorBuild.append(msg);
                }
            }
        } else if (blacklistParamDTO.getValueTypeEnums() != null && blacklistParamDTO.getValueTypeEnums().name().equals(BlacklistValueTypeEnums.DOMAIN.name())) {
            for (String domain : blacklistParamDTO.getBlacklistValue().split(",")) {
                List<Object> paramMapList = new ArrayList<>();
                Map<String, Object> paramMap = new HashMap<>();

                Map<String, Object> addrMap = new HashMap<>();
                List<Map<String, Object>> ipList = new ArrayList<>();
                Map<String, Object> ipMap = new HashMap<>();
                ipMap.put("name", domain);
                ipMap.put("status", "enable");
                // Domain deletes send the name with status "enable" and type "black" through
                // function del_dns_domain.
                ipMap.put("type", "black");
                ipList.add(ipMap);
                addrMap.put("black", ipList);
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("dns_domain", addrMap);

                Map<String, Object> headMap = new HashMap<>();
                headMap.put("module", "dns");
                headMap.put("function", "del_dns_domain");
                paramMap.put("head", headMap);
                paramMap.put("body", bodyMap);
                paramMapList.add(paramMap);
                httpEntity = new HttpEntity<>(paramMapList, httpHeaders);

                Map map = restTemplate.postForObject(deleteUrl, httpEntity, Map.class);
                Map head = (Map) map.get("head");
                if ("0".equals(String.valueOf(head.get("error_code")))) {
                    successBuild.append(String.format("删除黑名单 [%s] 成功！ ", domain));
                    log.info("LegendSec API deleteBlacklist success! url:{},blacklist:{}", deleteUrl, domain);
                } else {
                    String msg = String.format("网神删除黑名单失败，DOMAIN:%s,msg:%s", domain, head.get("error_string"));
                    log.error(msg + ",url" + deleteUrl);
                    errorBuild.append(msg);
                }
            }
        } else {
            throw new RuntimeException("网神只支持IP和域名黑名单！");
        }
        String error = errorBuild.toString();
        if (StringUtils.isBlank(error)) {
            return successBuild.toString();
        }
        throw new RuntimeException(error);
    }

    /**
     * Makes a single request that always queries the addr_blacklist module, whatever the DTO's
     * value type is. It returns the response's "data" field serialized back to JSON, and throws on
     * any non-zero error_code.
     */
    @Override
    public String searchBlacklist(BlacklistParamDTO blacklistParamDTO, CredentialEntity credentialEntity) {
        if (blacklistParamDTO.getPort() == null) {
            blacklistParamDTO.setPort(8080);
        }
        blacklistParamDTO.setDeviceIp(blacklistParamDTO.getDeviceIp() + ":" + blacklistParamDTO.getPort());

        String token = getLoginToken(blacklistParamDTO.getDeviceIp(), credentialEntity.getLoginName(), Encodes.decodeBase64Key(credentialEntity.getLoginPassword()), TOKEN_TIMEOUT, redisTemplate);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setConnection("keep-alive");
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Cookie", "token=" + token);

        String searchUrl = String.format(searchBlacklistFormat, blacklistParamDTO.getDeviceIp());
        List<Object> paramMapList = new ArrayList<>();
        Map<String, Object> paramMap = new HashMap<>();

        Map<String, Object> addrMap = new HashMap<>();
        // The empty search_key sends no filter, and is_detail is sent as the string "false" rather
        // than a boolean.
        addrMap.put("search_key", "");
        addrMap.put("is_detail", "false");
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("addr_blacklist_cp", addrMap);

        Map<String, Object> headMap = new HashMap<>();
        headMap.put("module", "addr_blacklist");
        headMap.put("function", "get_blacklist_config");
        // Paging is optional: page_index and page_size are added to the head only when the DTO's
        // page and limit are set, so the device's own defaults apply otherwise.
        if (blacklistParamDTO.getPage() != null) {
            headMap.put("page_index", blacklistParamDTO.getPage());
        }
        if (blacklistParamDTO.getLimit() != null) {
            headMap.put("page_size", blacklistParamDTO.getLimit());
        }
        paramMap.put("head", headMap);
        paramMap.put("body", bodyMap);
        paramMapList.add(paramMap);
        HttpEntity<List<Object>> httpEntity = new HttpEntity<>(paramMapList, httpHeaders);

        Map map = restTemplate.postForObject(searchUrl, httpEntity, Map.class);
        Map head = (Map) map.get("head");
        if ("0".equals(String.valueOf(head.get("error_code")))) {
            // Only "data" is returned; the head with its paging or status fields is dropped.
            return TotemsJsonMapper.toJson(map.get("data"));
        } else {
            String msg = String.format("网神查询黑名单失败，msg:%s", head.get("error_string"));
            log.error(msg + ",url" + searchUrl);
            throw new RuntimeException(msg);
        }
    }

    /**
     * The ip argument is inserted into the URL as given, so it must already carry any port. A
     * successful call returns result.token from the response; any other outcome throws.
     */
    @Override
    public String login(String ip, String userName, String password) {
        String loginUrl = String.format(loginUrlFormat, ip);

        Map<String, String> loginParam = new HashMap<>();
        loginParam.put("username", userName);
        loginParam.put("password", password);
        // The plain Map is sent as the request body without explicit headers, leaving its
        // serialization to the RestTemplate's message converters.
        ResponseEntity<Map> loginResponse = restTemplate.postForEntity(loginUrl, loginParam, Map.class);
        Map responseMap = loginResponse.getBody();
        // A missing error_code makes toString throw before any message mapping happens.
        String code = responseMap.get("error_code").toString();
        // The device may report success either as "0" or as the string "success", so both are
        // accepted.
        if (!"0".equals(code) && !"success".equals(code)) {
            String message = null;
            // Translates known device codes into readable reasons; unknown codes become a generic
            // "other error". Example: code "226" produces a message whose reason means wrong
            // password, and that message is logged and thrown.
            switch (code) {
                case "1":
                    message = "管理员初始密码";
                    break;
                case "2":
                    message = "管理员弱密码";
                    break;
                case "3":
                    message = "远程管理员弱密码";
                    break;
                case "4":
                    message = "管理员地址锁定";
                    break;
                case "5":
                    message = "管理员用户名锁定";
                    break;
                case "6":
                    message = "管理员密码超有限期";
                    break;
                case "7":
                    message = "管理员会话到达上限";
                    break;
                case "475":
                    message = "管理员不存在";
                    break;
                case "226":
                    message = "管理员密码错误";
                    break;
                default:
                    message = "其他错误";
                    break;
            }
            String msg = String.format("LegendSec API login error! url:%s,username:%s,code:%s, message:%s", loginUrl, userName, code, message);
            log.error(msg);
            throw new RuntimeException(msg);
        } else {
            log.info("SangFor API login success! url:{}", loginUrl);
            // Reads the token from the nested "result" object; a response without it returns null.
            return ((Map<String, String>) responseMap.get("result")).get("token");
        }
    }
}
