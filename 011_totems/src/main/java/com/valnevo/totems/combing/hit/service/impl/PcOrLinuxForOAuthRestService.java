/*
 * Posts a request and returns the typed response, choosing the HTTP client from the active Spring
 * profiles. If any active profile name contains pc, a new plain RestTemplate sends the call.
 * Otherwise the injected client-credentials OAuth2RestTemplate sends it, and that client obtains
 * and attaches an access token.
 */
package com.valnevo.totems.combing.hit.service.impl;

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

    public <T> ResponseEntity<T> checkPcOrOAuthRest(String url, @Nullable Object request, Class<T> responseType,
                                                    Object... uriVariables) throws RestClientException {
        String[] actives = environment.getActiveProfiles();
        // Matching is by substring and stops at the first hit, and empty names are skipped. For
        // example, active profiles dev and pc-test set the flag when index 1 is checked, but dev
        // and prod leave it false.
        boolean flag = false;
        for (int i = 0; i < actives.length; i++) {
            if(StringUtils.isNotEmpty(actives[i]) && actives[i].contains("pc")){
                flag = true;
                break;
            }
        }
        // "pc" profiles post with a plain RestTemplate, others go through OAuth2
        if (flag) {
            // A new RestTemplate is built on each call, with no token and none of the OAuth2
            // client's setup.
            RestTemplate restTemplate = new RestTemplate();
            return restTemplate.postForEntity(url,request, responseType, uriVariables);
        }
        return oAuth2RestTemplate.postForEntity(url,request, responseType, uriVariables);
    }
}
