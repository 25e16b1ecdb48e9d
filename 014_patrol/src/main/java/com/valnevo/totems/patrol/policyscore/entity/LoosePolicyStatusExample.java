package com.valnevo.totems.patrol.policyscore.entity;

/**
 * Query conditions on table patrol_loose_policy_status; only named by mapper methods nothing calls.
 */
public class LoosePolicyStatusExample {
    protected String orderByClause;

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }
}
