/*
 * Wraps one page of results of any element type together with a total count, a sort key and a
 * cursor string. Each getter returns its stored field and each setter replaces it. Equality,
 * hashing and printing all cover the same four fields in the same order, so two pages are equal
 * only when all four match.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * mongo预览数据包装类
 */
@Data
public class JsonTemplate<T> implements Serializable {
    long result_count;
    String sort_by;
    List<T> results;
    String cursor;

    public long getResult_count() {
        return result_count;
    }

    public String getSort_by() {
        return sort_by;
    }

    public List<T> getResults() {
        return results;
    }

    public String getCursor() {
        return cursor;
    }

    public void setResult_count(long result_count) {
        this.result_count = result_count;
    }

    public void setSort_by(String sort_by) {
        this.sort_by = sort_by;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof JsonTemplate)) return false;
        final JsonTemplate<?> other = (JsonTemplate<?>) o;
        // Asks the other object whether it accepts this class too, so a subclass that narrows
        // canEqual keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        if (this.getResult_count() != other.getResult_count()) return false;
        final Object this$sort_by = this.getSort_by();
        final Object other$sort_by = other.getSort_by();
        if (this$sort_by == null ? other$sort_by != null : !this$sort_by.equals(other$sort_by)) return false;
        final Object this$results = this.getResults();
        final Object other$results = other.getResults();
        if (this$results == null ? other$results != null : !this$results.equals(other$results)) return false;
        final Object this$cursor = this.getCursor();
        final Object other$cursor = other.getCursor();
        if (this$cursor == null ? other$cursor != null : !this$cursor.equals(other$cursor)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof JsonTemplate;
    }

    @Override
    public int hashCode() {
        // Each field is added into result*59, with 43 used for a null field. With count 0 and all
        // three objects null, the result runs 1, 59, 3524, 207959, 12269624.
        final int PRIME = 59;
        int result = 1;
        final long $result_count = this.getResult_count();
        // Folds the 64-bit count into 32 bits by XORing its high and low halves. For example,
        // 4294967297 gives 1 ^ 4294967297 = 4294967296, which casts to int 0.
        result = result * PRIME + (int) ($result_count >>> 32 ^ $result_count);
        final Object $sort_by = this.getSort_by();
        result = result * PRIME + ($sort_by == null ? 43 : $sort_by.hashCode());
        final Object $results = this.getResults();
        result = result * PRIME + ($results == null ? 43 : $results.hashCode());
        final Object $cursor = this.getCursor();
        result = result * PRIME + ($cursor == null ? 43 : $cursor.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "JsonTemplate(result_count=" + this.getResult_count() + ", sort_by=" + this.getSort_by() + ", results=" + this.getResults() + ", cursor=" + this.getCursor() + ")";
    }
}
