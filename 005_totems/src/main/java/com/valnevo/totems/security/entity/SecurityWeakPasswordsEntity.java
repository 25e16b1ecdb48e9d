package com.valnevo.totems.security.entity;

import com.valnevo.totems.common.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * A weak password found on a host service: host, address, port, service, account and password.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class SecurityWeakPasswordsEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String uuid;
    private String assetUuid;
    private String ip;
    private Integer port;
    private String service;
    private String userName;
    private String password;
    private Integer level;
    private Date createTime;
    private Date updateTime;
}
