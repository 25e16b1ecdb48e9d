package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.risk.alarm.entity.mysql.RuleInfoEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A risk rule with its detail (policy type, protocol, ports) and the names of its sorts.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RuleInfoDto extends RuleInfoEntity {
    private String policyType;
    private String protocol;
    private String port;
    private String sortName;
    private String secondSortName;
}
