/*
 * Carries a policy request as a serializable bean whose accessors, equality and string form are
 * generated by Lombok; Bean Validation rejects it when deviceUuid or policyUuid is blank or type
 * is null.
 */
package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class PolicyApiVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("设备UUID")
    @NotBlank(message = "设备UUID不能为空")
    private String deviceUuid;

    @ApiModelProperty("策略类型")
    @NotNull(message = "type不能为空")
    private Integer type;

    @ApiModelProperty("策略UUID")
    @NotBlank(message = "策略UUID不能为空")
    private String policyUuid;

    /**
     * This and the fields below have no constraints, so each may be null even after validation
     * passes.
     */
    private Integer limit;

    private Integer start;

    private Boolean isImplicitValue;

    private String quickSearchText;

    private JsonQueryVO jsonQuery;

    private String ipTerms;

    private Boolean skipAny;
}
