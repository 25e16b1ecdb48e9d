package com.valnevo.totems.common.config;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.server.resource.introspection.OpaqueTokenIntrospector;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Sign-in for every part: HTTP Basic for the user that spring.security.user names, CSRF off.
 * It takes the place of the single sign-on server, which is not part of the checkout.
 * When spring.security.oauth2.resourceserver.opaquetoken.introspection-uri is set (with its client-id
 * and client-secret), a request may instead carry "Authorization: Bearer token", as the other parts'
 * clientCredentialsOAuth2RestTemplate sends it: the token is accepted when that introspection route
 * (RFC 7662; the stand-in servers' /oauth/introspect) says it is active. Without the setting only
 * Basic is accepted. The Basic user is declared here (Boot leaves it out as soon as a token
 * introspector exists).
 */
@Configuration
public class WebSecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http,
                                                   ObjectProvider<OpaqueTokenIntrospector> introspector) throws Exception {
        http.csrf().disable()
                .authorizeRequests().anyRequest().authenticated()
                .and().httpBasic();
        OpaqueTokenIntrospector tokenIntrospector = introspector.getIfAvailable();
        if (tokenIntrospector != null) {
            http.oauth2ResourceServer().opaqueToken().introspector(tokenIntrospector);
        }
        return http.build();
    }

    /** The one user of spring.security.user (name, password, roles); a password without {id} is plain text. */
    @Bean
    public UserDetailsService userDetailsService(SecurityProperties properties) {
        SecurityProperties.User user = properties.getUser();
        String password = user.getPassword().matches("^\\{.+}.*$") ? user.getPassword() : "{noop}" + user.getPassword();
        return new InMemoryUserDetailsManager(User.withUsername(user.getName()).password(password)
                .roles(user.getRoles().toArray(new String[0])).build());
    }
}
