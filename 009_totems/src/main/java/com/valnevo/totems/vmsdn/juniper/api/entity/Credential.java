package com.valnevo.totems.vmsdn.juniper.api.entity;

import lombok.Data;

/**
 * passwordCredentials of the keystone token request.
 */
@Data
public class Credential {

    private String username;

    private String password;
}
