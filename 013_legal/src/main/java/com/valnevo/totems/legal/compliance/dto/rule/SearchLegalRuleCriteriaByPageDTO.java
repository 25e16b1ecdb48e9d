/*
 * Serializable filter for a paged rule listing. Name, description, severity and criteria type are
 * optional filters, and page size and page index are required. Lombok generates the accessors.
 */
package com.valnevo.totems.legal.compliance.dto.rule;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

/**
 * 功能列表搜索 搜索条件实体
 */
@Data
@ApiModel(value = "查询功能列表")
public class SearchLegalRuleCriteriaByPageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Length(max=500, message="规则名称长度不能超过500")
    @ApiModelProperty(value = "规则名称")
    private String name;
    @Length(max=1000, message="规则描述长度不能超过1000")
    @ApiModelProperty(value = "规则描述")
    private String description;
    /**
     * No constraint is set, so a null severity passes validation.
     */
    @ApiModelProperty(value = "违规等级：0严重、1重要、2次要、3合规(不匹配时)")
    private Integer violationSeverity;
    @ApiModelProperty(value = "标准类型：0简单、1高级、2高级自定义、3策略标准")
    private Integer criteriaType;
    @NotNull(message = "页面大小不能为空")
    @ApiModelProperty(value = "页面大小", required = true)
    private Integer pageSize;
    @NotNull(message = "当前页不能为空")
    @ApiModelProperty(value = "当前页", required = true)
    private Integer pageIndex;
}
