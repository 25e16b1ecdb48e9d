/*
 * Count of hits per rule sort for one patrol record.
 */
package com.valnevo.totems.patrol.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class PatrolRuleTypeSummaryEntity {
    private Long id;
    private String recordId;
    private Integer fallNum;
    /**
     * The same sort fields that RuleInfoEntity and RuleInfoDTO carry.
     */
    private Integer sortId;
    private Integer secondSortId;
}
