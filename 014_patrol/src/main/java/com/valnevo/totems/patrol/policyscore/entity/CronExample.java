/*
 * Builds query conditions for the cron table. createCriteria makes a Criteria, which collects
 * Criterion pairs of an SQL condition fragment and its bound value. The example also keeps an
 * ordering clause and the list of criteria groups that getOredCriteria hands out.
 */
package com.valnevo.totems.patrol.policyscore.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Query conditions on table patrol_cron (MyBatis generator style).
 */
public class CronExample {
    protected String orderByClause;
    protected List<Criteria> oredCriteria = new ArrayList<>();

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public List<Criteria> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * Only the Criteria made while oredCriteria is empty is registered. A later call returns one
     * that is not in the list, so conditions added to it never reach getOredCriteria.
     */
    public Criteria createCriteria() {
        Criteria criteria = new Criteria();
        if (oredCriteria.isEmpty()) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    public static class Criteria {
        protected List<Criterion> criteria = new ArrayList<>();

        /**
         * False until a condition has been added, so an empty group can be told apart from one
         * that filters.
         */
        public boolean isValid() {
            return !criteria.isEmpty();
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        /**
         * Appends the fragment "enabled =" with its value; for example, andEnabledEqualTo(1) adds
         * one Criterion holding 1. It returns this so that calls chain.
         */
        public Criteria andEnabledEqualTo(Integer value) {
            criteria.add(new Criterion("enabled =", value));
            return this;
        }
    }

    public static class Criterion {
        private final String condition;
        private final Object value;

        public Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }
    }
}
