package com.valnevo.totems.vmsdn.juniper.api.entity;

import lombok.Data;

/**
 * Body of the keystone v2.0 token request: {"auth": {"tenantName": ..., "passwordCredentials": {...}}}.
 */
@Data
public class Auth {

    private String tenantName;

    private Credential passwordCredentials;
}
