/*
 * Holds four Integer totals (policyAllSum, objectAllSum, looseAllSum, portAllSum) as a
 * serializable value object whose equality and hash code depend on all four. A null total counts
 * as its own value: it equals only another null and hashes as 43.
 */
package com.valnevo.totems.patrol.dto;

import java.io.Serializable;

public class SumFailForSummaryDTO
        implements Serializable {
    /**
     * Fixed, so Java serialization checks against this number rather than an id computed from the
     * class shape, which would shift when members change.
     */
    private static final long serialVersionUID = -6809287320885786673L;
    private Integer policyAllSum;
    private Integer objectAllSum;
    private Integer looseAllSum;
    private Integer portAllSum;

    public Integer getPolicyAllSum() {
        return this.policyAllSum;
    }

    public Integer getObjectAllSum() {
        return this.objectAllSum;
    }

    public Integer getLooseAllSum() {
        return this.looseAllSum;
    }

    public Integer getPortAllSum() {
        return this.portAllSum;
    }

    public void setPolicyAllSum(final Integer policyAllSum) {
        this.policyAllSum = policyAllSum;
    }

    public void setObjectAllSum(final Integer objectAllSum) {
        this.objectAllSum = objectAllSum;
    }

    public void setLooseAllSum(final Integer looseAllSum) {
        this.looseAllSum = looseAllSum;
    }

    public void setPortAllSum(final Integer portAllSum) {
        this.portAllSum = portAllSum;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SumFailForSummaryDTO)) {
            return false;
        }
        SumFailForSummaryDTO other = (SumFailForSummaryDTO) o;
        // canEqual lets a subclass that overrides it refuse equality with this class, keeping
        // equals symmetric when subclasses add state.
        if (!other.canEqual(this)) {
            return false;
        }
        Object thisPolicyAllSum = getPolicyAllSum(),
                otherPolicyAllSum = other.getPolicyAllSum();
        // Null-safe comparison: null matches only null, so a null total and a total of 0 are
        // unequal.
        if ((thisPolicyAllSum == null) ? otherPolicyAllSum != null : !thisPolicyAllSum.equals(otherPolicyAllSum)) {
            return false;
        }
        Object thisObjectAllSum = getObjectAllSum(), otherObjectAllSum = other.getObjectAllSum();
        if ((thisObjectAllSum == null) ? otherObjectAllSum != null : !thisObjectAllSum.equals(otherObjectAllSum)) {
            return false;
        }
        Object thisLooseAllSum = getLooseAllSum(), otherLooseAllSum = other.getLooseAllSum();
        if ((thisLooseAllSum == null) ? otherLooseAllSum != null : !thisLooseAllSum.equals(otherLooseAllSum)) {
            return false;
        }
        Object thisPortAllSum = getPortAllSum(), otherPortAllSum = other.getPortAllSum();
        if ((thisPortAllSum == null) ? otherPortAllSum != null : !thisPortAllSum.equals(otherPortAllSum)) {
            return false;
        }

        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SumFailForSummaryDTO;
    }

    /**
     * Folds each field in as result*59 plus its hash, with 43 for null: all four null gives 102,
     * 6061, 357642, then 21100921; policyAllSum=1 with the rest null gives 12475003. Large values
     * wrap in int arithmetic without error.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object policyAllSumValue = getPolicyAllSum();
        result = result * 59 + ((policyAllSumValue == null) ? 43 : policyAllSumValue.hashCode());
        Object objectAllSumValue = getObjectAllSum();
        result = result * 59 + ((objectAllSumValue == null) ? 43 : objectAllSumValue.hashCode());
        Object looseAllSumValue = getLooseAllSum();
        result = result * 59 + ((looseAllSumValue == null) ? 43 : looseAllSumValue.hashCode());
        Object portAllSumValue = getPortAllSum();
        result = result * 59 + ((portAllSumValue == null) ? 43 : portAllSumValue.hashCode());

        return result;
    }

    /**
     * Unlike the other classes here, this lists every field, e.g.
     * SumFailForSummaryDTO(policyAllSum=3, objectAllSum=null, looseAllSum=0, portAllSum=1).
     */
    @Override
    public String toString() {
        return "SumFailForSummaryDTO(policyAllSum=" + getPolicyAllSum() + ", objectAllSum=" + getObjectAllSum() + ", looseAllSum=" + getLooseAllSum() + ", portAllSum=" + getPortAllSum() + ")";
    }
}
