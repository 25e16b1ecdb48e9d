/*
 * Describes one destination zone in a compliance matrix: its address scope, excluded addresses,
 * sort code and rule count. Lombok generates the getters and setters, and Swagger annotations
 * document the fields for the API.
 */
package com.valnevo.totems.risk.compliance.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

/**
 * Only getters and setters are generated, so instances compare by identity.
 */
@Getter
@Setter
@ApiModel("目的域")
public class ComplianceMatrixRuleNumVO {

    @ApiModelProperty("主键")
    private Long id;

    @ApiModelProperty("目的区域uuid")
    private String dstDistrictUuid;

    @ApiModelProperty("区域名称")
    private String districtName;

    @ApiModelProperty("地址范围")
    private String addressScope;

    @ApiModelProperty("备注")
    private String remark;

    /**
     * Boxed Integer, so the count stays null until it is set.
     */
    @ApiModelProperty("规则数量")
    private Integer ruleNum;

    @ApiModelProperty("排序编码")
    private String identifier;

    @ApiModelProperty("排除地址")
    private String excludeAddress;


}
