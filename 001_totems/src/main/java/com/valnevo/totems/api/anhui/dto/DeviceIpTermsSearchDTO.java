/*
 * Request body holding a work-order theme, a device uuid, a policy type code, optional term
 * filters and a text query, with NotNull and Length constraints on the required fields.
 */
package com.valnevo.totems.api.anhui.dto;

import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

/**
 * 查询策略信息和生成命令
 */
@Data
@ApiModel(value = "查询搜索策略和生成")
public class DeviceIpTermsSearchDTO {

    @ApiModelProperty(value = "工单号")
    @NotNull(message = "工单号必填")
    @Length(max = 64, message = "主题不能超过64个字符")
    private String theme;

    @ApiModelProperty(value = "设备uuid")
    @NotNull(message = "设备uuid必填")
    private String deviceUuid;

    @ApiModelProperty(value = "类型:1策略路由、2安全策略、3Nat策略、4Acl策略、5静态路由，6路由表")
    @NotNull(message = "类型必填")
    private Integer type;

    /**
     * The controller reads and sets skipAny on this object, so a request without it fails.
     */
    @ApiModelProperty(value = "五元组信息")
    private PrepareIpTermsDTO ipTermsDTO;

    @ApiModelProperty(value = "文本查询信息")
    private JsonQueryDTO jsonQuery;


}
