/*
 * Copies one ConditionEnum's code, description, type and usual flag into a bean the front end can
 * serialize; the no-argument constructor leaves every field unset.
 */
package com.valnevo.totems.policy.vo;

import com.valnevo.totems.policy.common.constant.ConditionEnum;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A search condition as the front end lists it.
 */
@Data
@NoArgsConstructor
public class ConditionEnumVO {
    private String code;
    private String description;
    private String type;
    private boolean usual;

    /**
     * A null conditionEnum throws here, since every field is read from it.
     */
    public ConditionEnumVO(ConditionEnum conditionEnum) {
        this.code = conditionEnum.getCode();
        this.description = conditionEnum.getDescription();
        this.type = conditionEnum.getType();
        this.usual = conditionEnum.isUsual();
    }
}
