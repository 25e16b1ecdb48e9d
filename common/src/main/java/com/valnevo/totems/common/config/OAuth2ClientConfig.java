package com.valnevo.totems.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.security.oauth2.client.token.grant.client.ClientCredentialsResourceDetails;
import org.springframework.security.oauth2.common.OAuth2AccessToken;

/**
 * The template the parts call other services with: it first takes a token by the OAuth2
 * client-credentials grant from security.oauth2.client.access-token-uri (the stand-in servers'
 * token route unless set), with security.oauth2.client.client-id / client-secret. The token is
 * fetched on the first call, not at start. Taking the token is serialized: the library sets up
 * its token reader lazily and unsafely, so parallel first calls (013's daily snapshot) could fail.
 */
@Configuration
public class OAuth2ClientConfig {

    @Bean
    public OAuth2RestTemplate clientCredentialsOAuth2RestTemplate(
            @Value("${security.oauth2.client.access-token-uri:http://127.0.0.1:8090/oauth/token}") String tokenUri,
            @Value("${security.oauth2.client.client-id:totems}") String clientId,
            @Value("${security.oauth2.client.client-secret:totems-secret}") String clientSecret) {
        ClientCredentialsResourceDetails details = new ClientCredentialsResourceDetails();
        details.setAccessTokenUri(tokenUri);
        details.setClientId(clientId);
        details.setClientSecret(clientSecret);
        return new OAuth2RestTemplate(details) {
            @Override
            public synchronized OAuth2AccessToken getAccessToken() {
                return super.getAccessToken();
            }
        };
    }
}
