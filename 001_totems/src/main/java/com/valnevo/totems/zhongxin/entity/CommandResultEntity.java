package com.valnevo.totems.zhongxin.entity;

import lombok.Data;

/**
 * The merged commands of one device for a work order; type 0 security policy, 1 NAT.
 */
@Data
public class CommandResultEntity {
    private String deviceIp;
    private String command;
    private Integer type;
}
