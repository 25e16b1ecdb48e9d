/*
 * Carries the fields of one group membership expression: a condition's key, operator and value, a
 * conjunction operator, member lists of IP addresses, paths and external ids, and further
 * expressions nested in expressions. Nothing here checks which fields are set for a given
 * resource_type; all thirteen fields are plain values with getters and setters that keep
 * references as given. Because expressions holds more of the same type, equals, hashCode and
 * toString recurse through the whole tree. A tree that contains itself therefore makes these calls
 * recurse until StackOverflowError.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Implementing Serializable means that serializing an instance also serializes its strings, the
 * ip_addresses array and the nested expressions, so the List implementations stored here must be
 * serializable too.
 */
public class SdnVmwareGroupExpression implements Serializable {
    /**
     * 表达式类型
     */
    @ApiModelProperty(value = "表达式类型")
    String resource_type;
    /**
     * 条件连接符
     * OR AND
     */
    @ApiModelProperty(value = "条件连接符 OR AND")
    String conjunction_operator;
    /**
     * 成员类型
     */
    @ApiModelProperty(value = "成员类型")
    String member_type;
    /**
     * 是否被标记删除
     */
    boolean marked_for_delete;
    /**
     * 是否可删除
     */
    String _protection;
    /**
     * 表达式条件值
     */
    @ApiModelProperty(value = "表达式条件值")
    String value;
    /**
     * 表达式条件
     */
    @ApiModelProperty(value = "表达式条件")
    String key;
    /**
     * 操作
     */
    String operator;

    /**
     * A single String, unlike ip_addresses, which is an array; equals and hashCode treat it as one
     * value.
     */
    String mac_addresses;
    /**
     * 组下IP
     */
    @ApiModelProperty(value = "组下IP")
    String[] ip_addresses;
    /**
     * 组下包含的组路径
     */
    @ApiModelProperty(value = "组下包含的组路径")
    List<String> paths;
    /**
     * 组下虚机ID
     */
    @ApiModelProperty(value = "组下虚机ID")
    List<String> external_ids;
    /**
     * 嵌套的表达式
     */
    List<SdnVmwareGroupExpression> expressions;

    public String getResource_type() {
        return this.resource_type;
    }

    public String getConjunction_operator() {
        return this.conjunction_operator;
    }

    public String getMember_type() {
        return this.member_type;
    }

    public boolean isMarked_for_delete() {
        return this.marked_for_delete;
    }

    public String get_protection() {
        return this._protection;
    }

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    public String getOperator() {
        return this.operator;
    }

    public String getMac_addresses() {
        return this.mac_addresses;
    }

    /**
     * Returns the array itself, so writing into it changes this expression's equality and hash.
     */
    public String[] getIp_addresses() {
        return this.ip_addresses;
    }

    public List<String> getPaths() {
        return this.paths;
    }

    public List<String> getExternal_ids() {
        return this.external_ids;
    }

    public List<SdnVmwareGroupExpression> getExpressions() {
        return this.expressions;
    }

    public void setResource_type(final String resource_type) {
        this.resource_type = resource_type;
    }

    public void setConjunction_operator(final String conjunction_operator) {
        this.conjunction_operator = conjunction_operator;
    }

    public void setMember_type(final String member_type) {
        this.member_type = member_type;
    }

    public void setMarked_for_delete(final boolean marked_for_delete) {
        this.marked_for_delete = marked_for_delete;
    }

    public void set_protection(final String _protection) {
        this._protection = _protection;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public void setMac_addresses(final String mac_addresses) {
        this.mac_addresses = mac_addresses;
    }

    /**
     * Stores the caller's array without copying, so the caller and this expression share its
     * elements.
     */
    public void setIp_addresses(final String[] ip_addresses) {
        this.ip_addresses = ip_addresses;
    }

    public void setPaths(final List<String> paths) {
        this.paths = paths;
    }

    public void setExternal_ids(final List<String> external_ids) {
        this.external_ids = external_ids;
    }

    /**
     * Stores the list as given; if it holds this expression, directly or deeper down, equals,
     * hashCode and toString never terminate.
     */
    public void setExpressions(final List<SdnVmwareGroupExpression> expressions) {
        this.expressions = expressions;
    }

    /**
     * Same pattern as the group's equals: identity, type, canEqual, then each field in declaration
     * order, returning false at the first mismatch and counting two nulls as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SdnVmwareGroupExpression)) return false;
        final SdnVmwareGroupExpression other = (SdnVmwareGroupExpression) o;
        if (!other.canEqual(this)) return false;
        final Object this$resource_type = this.getResource_type();
        final Object other$resource_type = other.getResource_type();
        if (this$resource_type == null ? other$resource_type != null : !this$resource_type.equals(other$resource_type))
            return false;
        final Object this$conjunction_operator = this.getConjunction_operator();
        final Object other$conjunction_operator = other.getConjunction_operator();
        if (this$conjunction_operator == null ? other$conjunction_operator != null : !this$conjunction_operator.equals(other$conjunction_operator))
            return false;
        final Object this$member_type = this.getMember_type();
        final Object other$member_type = other.getMember_type();
        if (this$member_type == null ? other$member_type != null : !this$member_type.equals(other$member_type))
            return false;
        if (this.isMarked_for_delete() != other.isMarked_for_delete()) return false;
        final Object this$_protection = this.get_protection();
        final Object other$_protection = other.get_protection();
        if (this$_protection == null ? other$_protection != null : !this$_protection.equals(other$_protection))
            return false;
        final Object this$value = this.getValue();
        final Object other$value = other.getValue();
        if (this$value == null ? other$value != null : !this$value.equals(other$value)) return false;
        final Object this$key = this.getKey();
        final Object other$key = other.getKey();
        if (this$key == null ? other$key != null : !this$key.equals(other$key)) return false;
        final Object this$operator = this.getOperator();
        final Object other$operator = other.getOperator();
        if (this$operator == null ? other$operator != null : !this$operator.equals(other$operator)) return false;
        final Object this$mac_addresses = this.getMac_addresses();
        final Object other$mac_addresses = other.getMac_addresses();
        if (this$mac_addresses == null ? other$mac_addresses != null : !this$mac_addresses.equals(other$mac_addresses))
            return false;
        // ip_addresses is an array, so Arrays.deepEquals compares contents element by element
        // where plain equals would compare identity; two null arrays are equal, but null and an
        // empty array are not.
        if (!Arrays.deepEquals(this.getIp_addresses(), other.getIp_addresses())) return false;
        final Object this$paths = this.getPaths();
        final Object other$paths = other.getPaths();
        if (this$paths == null ? other$paths != null : !this$paths.equals(other$paths)) return false;
        final Object this$external_ids = this.getExternal_ids();
        final Object other$external_ids = other.getExternal_ids();
        if (this$external_ids == null ? other$external_ids != null : !this$external_ids.equals(other$external_ids))
            return false;
        final Object this$expressions = this.getExpressions();
        final Object other$expressions = other.getExpressions();
        // List.equals calls this equals on each nested expression in order, so equality covers the
        // whole tree.
        if (this$expressions == null ? other$expressions != null : !this$expressions.equals(other$expressions))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SdnVmwareGroupExpression;
    }

    /**
     * Multiplies by 59 and adds each field's share in the order equals uses, with 43 for null and
     * 79 or 97 for the boolean. Example: null resource_type and conjunction_operator give 1 * 59 +
     * 43 = 102, then 102 * 59 + 43 = 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $resource_type = this.getResource_type();
        result = result * PRIME + ($resource_type == null ? 43 : $resource_type.hashCode());
        final Object $conjunction_operator = this.getConjunction_operator();
        result = result * PRIME + ($conjunction_operator == null ? 43 : $conjunction_operator.hashCode());
        final Object $member_type = this.getMember_type();
        result = result * PRIME + ($member_type == null ? 43 : $member_type.hashCode());
        result = result * PRIME + (this.isMarked_for_delete() ? 79 : 97);
        final Object $_protection = this.get_protection();
        result = result * PRIME + ($_protection == null ? 43 : $_protection.hashCode());
        final Object $value = this.getValue();
        result = result * PRIME + ($value == null ? 43 : $value.hashCode());
        final Object $key = this.getKey();
        result = result * PRIME + ($key == null ? 43 : $key.hashCode());
        final Object $operator = this.getOperator();
        result = result * PRIME + ($operator == null ? 43 : $operator.hashCode());
        final Object $mac_addresses = this.getMac_addresses();
        result = result * PRIME + ($mac_addresses == null ? 43 : $mac_addresses.hashCode());
        // Arrays.deepHashCode returns 0 for a null array instead of the 43 used for other nulls,
        // and 1 for an empty one, so null and empty ip_addresses hash differently.
        result = result * PRIME + Arrays.deepHashCode(this.getIp_addresses());
        final Object $paths = this.getPaths();
        result = result * PRIME + ($paths == null ? 43 : $paths.hashCode());
        final Object $external_ids = this.getExternal_ids();
        result = result * PRIME + ($external_ids == null ? 43 : $external_ids.hashCode());
        final Object $expressions = this.getExpressions();
        // Hashing a nested expression calls this method on it, so the hash covers the whole tree.
        result = result * PRIME + ($expressions == null ? 43 : $expressions.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Arrays.deepToString prints the array's contents as "[a, b]", where string concatenation
        // of an array alone would give only its type and identity hash; a null array prints as
        // "null".
        return "SdnVmwareGroupExpression(resource_type=" + this.getResource_type() + ", conjunction_operator=" + this.getConjunction_operator() + ", member_type=" + this.getMember_type() + ", marked_for_delete=" + this.isMarked_for_delete() + ", _protection=" + this.get_protection() + ", value=" + this.getValue() + ", key=" + this.getKey() + ", operator=" + this.getOperator() + ", mac_addresses=" + this.getMac_addresses() + ", ip_addresses=" + Arrays.deepToString(this.getIp_addresses()) + ", paths=" + this.getPaths() + ", external_ids=" + this.getExternal_ids() + ", expressions=" + this.getExpressions() + ")";
    }
}
