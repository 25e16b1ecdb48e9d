package com.valnevo.totems.common.http;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Calls of other services with the client-credentials token of this service
 * (bean clientCredentialsOAuth2RestTemplate): form posts, JSON posts and the template itself.
 */
@Component
public class OAuth2RestTemplateUtils {

    @Autowired
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    /** The signed-in template, for calls not covered here. */
    public OAuth2RestTemplate restTemplate() {
        return clientCredentialsOAuth2RestTemplate;
    }

    /** POSTs params as a form (application/x-www-form-urlencoded) and reads the answer as responseType. */
    public <T> T postFormDataForT(String url, Map<String, ?> params, Class<T> responseType) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        if (params != null) {
            params.forEach((key, value) -> form.add(key, value == null ? null : String.valueOf(value)));
        }
        return clientCredentialsOAuth2RestTemplate.postForObject(url, new HttpEntity<>(form, headers), responseType);
    }

    /** POSTs body as JSON and reads the answer as responseType. */
    public <T> T postJSONForT(String url, Object body, Class<T> responseType) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        Object json = body instanceof String ? body : com.alibaba.fastjson.JSON.toJSONString(body);
        return clientCredentialsOAuth2RestTemplate.postForObject(url, new HttpEntity<>(json, headers), responseType);
    }
}
