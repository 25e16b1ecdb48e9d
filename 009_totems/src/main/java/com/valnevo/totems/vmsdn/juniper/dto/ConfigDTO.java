package com.valnevo.totems.vmsdn.juniper.dto;

import lombok.Data;

/**
 * SDN controller settings as the page sends them.
 */
@Data
public class ConfigDTO {

    private Integer id;

    private String keystone;

    private String username;

    private String pass;

    private String tenantName;

    private String contrail;

    private String accessToken;

    private String collectType;
}
