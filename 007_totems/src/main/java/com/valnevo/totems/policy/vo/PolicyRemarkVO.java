/*
 * Remark text of a policy together with an expiry date.
 */
package com.valnevo.totems.policy.vo;

import java.util.Date;

import lombok.Data;

@Data
public class PolicyRemarkVO {
    private String remarks;
    private Date expireTime;
}
