/*
 * A rule's id and name with its two sort keys.
 */
package com.valnevo.totems.patrol.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class RuleInfoEntity {
    private String ruleId;
    private String ruleName;
    private Integer sortId;
    private Integer secondSortId;
}
