/*
 * Reports the outcome of checking one advanced rule: whether it was violated, which condition and
 * criteria types applied, how severe the violation is and what to do about it. It also carries the
 * matched data for display and the parameters returned by a policy search.
 */
package com.valnevo.totems.legal.compliance.vo.rule;

import com.valnevo.totems.legal.compliance.dto.CriteriaMatchDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 验证高级规则返回结果的VO
 */
@ApiModel("验证高级规则返回结果")
@Data
public class VerifyHighRuleResultVO {
    /**
     * It is a boxed Boolean, so it stays null until it is set, even though the annotation marks it
     * as required.
     */
    @ApiModelProperty(value = "违规结果，true违规，false 反之",required = true)
    private Boolean violationResult;

    @ApiModelProperty("匹配条件的详细类型：0包含文本、1不包含文本、2包含集合、3不包含集合、4策略SQL")
    private Integer conditionType;

    /**
     * Code 3 stands for compliance, so it goes with a false violationResult.
     */
    @ApiModelProperty("违规等级：0严重、1重要、2次要、3合规(不匹配时)")
    private Integer violationSeverity;

    @ApiModelProperty("处置建议描述")
    private String suggestDescription;

    @ApiModelProperty("标准类型：0简单、1高级、2高级自定义、3策略标准")
    private Integer criteriaType;

    @ApiModelProperty("违规展示结果")
    private Map<String,CriteriaMatchDTO> criteriaMatchDTOMap;

    @ApiModelProperty("策略搜索违规对应返回的参数")
    Map<String,List<Object>> policyListMap;

}
