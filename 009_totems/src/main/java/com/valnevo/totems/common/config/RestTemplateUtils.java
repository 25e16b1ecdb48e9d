package com.valnevo.totems.common.config;

import com.valnevo.totems.common.utils.HttpsUtil;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;

/**
 * RestTemplate calls the SDN services use (the keystone token request). The controller's
 * certificate and host name are checked as in {@link HttpsUtil}.
 */
@Component
public class RestTemplateUtils {

    private final RestTemplate restTemplate = new RestTemplate(new SimpleClientHttpRequestFactory() {
        @Override
        protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
            try {
                HttpsUtil.checkServer(connection);
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            super.prepareConnection(connection, httpMethod);
        }
    });

    public <T> ResponseEntity<T> post(String url, HttpEntity<?> requestEntity, Class<T> responseType) {
        return restTemplate.postForEntity(url, requestEntity, responseType);
    }
}
