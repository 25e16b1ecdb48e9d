/*
 * Serializable view object pairing a failure count with the name of a category. It can be built
 * empty and filled through setters, or filled in one step through the two-argument constructor.
 */
package com.valnevo.totems.patrol.vo;

import java.io.Serializable;

public class RuleTypeSummaryVO implements Serializable {

    private static final long serialVersionUID = -2973993520584561311L;

    private Integer fallNum;

    private String sortName;

    /**
     * The argument order is the failure count first and the name second.
     */
    public RuleTypeSummaryVO(Integer fallNum, String sortName) {
        this.fallNum = fallNum;
        this.sortName = sortName;
    }

    public RuleTypeSummaryVO() {
    }

    public Integer getFallNum() {
        return fallNum;
    }

    public void setFallNum(Integer fallNum) {
        this.fallNum = fallNum;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    @Override
    public String toString() {
        // Object's default text; neither field is included.
        return super.toString();
    }
}
