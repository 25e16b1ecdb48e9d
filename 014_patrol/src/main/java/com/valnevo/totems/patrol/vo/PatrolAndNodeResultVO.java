/*
 * Serializable view object for one page of check results: a total count plus the result entities
 * for that page. Its accessors pass values straight through without copying.
 */
package com.valnevo.totems.patrol.vo;

import com.valnevo.totems.patrol.entity.PatrolAndNodeResultEntity;

import java.io.Serializable;
import java.util.List;

public class PatrolAndNodeResultVO implements Serializable {

    private static final long serialVersionUID = -8502914655064690999L;

    /**
     * Set separately from the list, so it can count more rows than the list holds.
     */
    private Integer total;

    private List<PatrolAndNodeResultEntity> patrolAlarmSummaryEntities ;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<PatrolAndNodeResultEntity> getPatrolAlarmSummaryEntities() {
        return patrolAlarmSummaryEntities;
    }

    public void setPatrolAlarmSummaryEntities(List<PatrolAndNodeResultEntity> patrolAlarmSummaryEntities) {
        // Keeps the caller's list itself, so later changes to that list show through this object.
        this.patrolAlarmSummaryEntities = patrolAlarmSummaryEntities;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
