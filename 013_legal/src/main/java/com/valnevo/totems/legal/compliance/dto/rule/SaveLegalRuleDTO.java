/*
 * Carries a rule's own fields and its criteria list as the request body for creating or editing a
 * rule. Bean Validation annotations reject an empty name, a null criteria type or additional-block
 * type, over-long text and an empty criteria list; a null list still passes, because @Size treats
 * null as valid. Lombok @Data supplies the accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.legal.compliance.dto.rule;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

/**
 * 规则的新增、编辑前请求实体
 */
@Data
@ApiModel(value = "规则信息模型")
public class SaveLegalRuleDTO {
    //------------规则信息----------------------
    @NotEmpty(message = "规则名称不能为空")
    @Length(max=500, message="规则名称长度不能超过500")
    @ApiModelProperty(value = "规则名称")
    private String name;
    @Length(max=1000, message="规则描述长度不能超过1000")
    @ApiModelProperty(value = "规则描述")
    private String description;
    /**
     * No constraint is set, so null or values outside the listed 0–3 pass validation.
     */
    @ApiModelProperty(value = "违规等级：0严重、1重要、2次要、3合规(不匹配时)")
    private Integer violationSeverity;
    @NotNull(message = "标准类型不能为空")
    @ApiModelProperty(value = "标准类型：0简单、1高级、2高级自定义、3策略标准")
    private Integer criteriaType;

    @ApiModelProperty(value = "配置块开始")
    private String configBlockStart;
    @ApiModelProperty(value = "配置块结束")
    private String configBlockEnd;
    /**
     * Only nullness is checked, so a value outside 0–2 is not rejected here.
     */
    @NotNull(message = "附件条件类型不能不填")
    @ApiModelProperty(value = "附件条件类型：0无、1包含、2不包含")
    private Integer additionalBlock;
    @ApiModelProperty(value = "附加条件")
    private String additionalCondition;
    @ApiModelProperty(value = "处置建议：命令行")
    private String suggest;
    @ApiModelProperty(value = "处置建议描述")
    private String suggestDescription;

    @ApiModelProperty(value = "系统内置规则(扩展字段)")
    private Byte builtIn;
    @ApiModelProperty(value = "操作人")
    private String createUser;
    @ApiModelProperty(value = "修改人")
    private String modifiedUser;


    //------------规则标准信息----------------------
    @Size(min=1, message="规则标准条件不能不填")
    @ApiModelProperty(value = "规则标准条件")
    private List<LegalRuleCriteriaDTO> legalRuleCriteriaDTOS;

}
