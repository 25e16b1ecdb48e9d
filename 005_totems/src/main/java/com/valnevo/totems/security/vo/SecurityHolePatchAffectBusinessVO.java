package com.valnevo.totems.security.vo;

import com.valnevo.totems.security.entity.SecurityHolePatchAffectBusinessEntity;

import io.swagger.annotations.ApiModel;

/**
 * @Description :受影响的业务与安全表格VO
 */

@ApiModel(value = "受影响的业务与安全漏洞VO")
public class SecurityHolePatchAffectBusinessVO extends SecurityHolePatchAffectBusinessEntity {
}
