package com.valnevo.totems.common.config;

import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate calls the SDN services use (the keystone token request). The controller's
 * certificate and host name are checked (the JVM's HTTPS defaults).
 */
@Component
public class RestTemplateUtils {

    private final RestTemplate restTemplate = new RestTemplate();

    public <T> ResponseEntity<T> post(String url, HttpEntity<?> requestEntity, Class<T> responseType) {
        return restTemplate.postForEntity(url, requestEntity, responseType);
    }
}
