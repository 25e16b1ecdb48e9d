/*
 * Extends the rule info entity with one extra policyType string, exposed through a plain getter
 * and setter.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.risk.alarm.entity.mysql.RuleInfoEntity;

public class RulePolicyTypeDto extends RuleInfoEntity {
    private String policyType;

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }
}
