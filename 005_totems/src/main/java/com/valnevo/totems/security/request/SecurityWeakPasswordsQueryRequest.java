package com.valnevo.totems.security.request;

import lombok.Data;

/**
 * Filters of the weak password list: address, service, account and level.
 */
@Data
public class SecurityWeakPasswordsQueryRequest {
    private String ip;
    private String service;
    private String userName;
    private Integer level;
}
