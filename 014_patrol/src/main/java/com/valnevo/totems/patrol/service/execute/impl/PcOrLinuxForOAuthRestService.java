/*
 * Sends a POST either with a plain RestTemplate or with the injected client-credentials
 * OAuth2RestTemplate, choosing again on every call from the active Spring profiles.
 */
package com.valnevo.totems.patrol.service.execute.impl;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.env.Environment;
import org.springframework.http.ResponseEntity;
import org.springframework.lang.Nullable;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Component
public class PcOrLinuxForOAuthRestService {

    @Autowired
    private Environment environment;

    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    OAuth2RestTemplate oAuth2RestTemplate;


    /**
     * Any non-empty active profile whose name contains "pc" anywhere selects the plain template,
     * so "pc", "dev-pc" and "rpc" all match. An empty profile list falls through to the OAuth
     * path.
     */
    public <T> ResponseEntity<T> checkPcOrOAuthRest(String url, @Nullable Object request, Class<T> responseType, Object... uriVariables) throws RestClientException{
        String[] actives = environment.getActiveProfiles();
        boolean flag = false;
        for (int i = 0; i < actives.length; i++) {
            if(StringUtils.isNotEmpty(actives[i]) && actives[i].contains("pc")) {
                flag = true;
                break;
            }
        }

        if(flag) {
            // A fresh template is built on each call, and a RestClientException from either path
            // propagates to the caller.
            RestTemplate restTemplate = new RestTemplate();
            return restTemplate.postForEntity(url, request, responseType, uriVariables);

        }
        return oAuth2RestTemplate.postForEntity(url, request, responseType, uriVariables);

    }
}
