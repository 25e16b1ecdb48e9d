package com.valnevo.totems.vmsdn.juniper.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Result of a policy check of a path (table sdn_juniper_policy_check_result; its mapper has no caller).
 */
@Data
public class SdnPolicyCheckResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer taskId;

    private Integer pathInfoId;

    private String result;

    private Date createTime;
}
