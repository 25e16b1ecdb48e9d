package com.valnevo.totems.security.vo;

import com.valnevo.totems.security.entity.SecurityWeakPasswordsEntity;

import io.swagger.annotations.ApiModel;

/**
 * @Description :弱密码信息表格VO
 */

@ApiModel(value = "弱密码信息VO")
public class SecurityWeakPasswordsVO extends SecurityWeakPasswordsEntity {
}
