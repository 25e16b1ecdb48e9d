/*
 * Describes a source zone in a compliance matrix and nests the destination zones paired with it,
 * each holding its own rule count.
 */
package com.valnevo.totems.risk.compliance.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
@ApiModel("区域模型")
public class ComplianceMatrixRuleVO{

    @ApiModelProperty("主键")
    private Long id;

    @ApiModelProperty("源域uuid")
    private String srcDistrictUuid;

    @ApiModelProperty("域名")
    private String districtName;

    @ApiModelProperty("域地址范围")
    private String addressScope;

    @ApiModelProperty("备注")
    private String remark;

    /**
     * The sort code is a String, so any sort on it compares text, not numbers.
     */
    @ApiModelProperty("排序编码")
    private String identifier;

    /**
     * This field has no initializer, so it stays null until a setter fills it.
     */
    @ApiModelProperty("目的域")
    private List<ComplianceMatrixRuleNumVO> complianceMatrixRuleNumVOList;

    @ApiModelProperty("排除地址")
    private String excludeAddress;

}
