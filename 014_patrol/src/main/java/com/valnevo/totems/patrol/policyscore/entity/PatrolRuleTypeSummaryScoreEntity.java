/*
 * Holds a fallNum count for one sortId and secondSortId pair within the record recordId.
 */
package com.valnevo.totems.patrol.policyscore.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class PatrolRuleTypeSummaryScoreEntity {
    private Integer fallNum;
    private Integer sortId;
    private Integer secondSortId;
    private String recordId;
}
