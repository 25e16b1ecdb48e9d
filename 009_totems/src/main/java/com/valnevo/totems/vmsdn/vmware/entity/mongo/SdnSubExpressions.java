/*
 * Holds one condition of an expression as string fields plus a delete flag: a resource type, a
 * member type, a key, an operator, a value and a conjunction string whose annotation lists OR and
 * AND. Swagger's ApiModelProperty labels on five of the fields describe them in generated API
 * documentation; operator, _protection and marked_for_delete carry none. Getters and setters read
 * and write the fields directly. equals, hashCode and toString all run over the same eight fields
 * in declaration order, so any differing field makes two conditions unequal.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class SdnSubExpressions {
    @ApiModelProperty(value = "表达式类型")
    String resource_type;
    /**
     * Primitive, so it reads false when never set and cannot be null. equals compares it with !=,
     * and hashCode maps true to 79 and false to 97.
     */
    boolean marked_for_delete;
    /**
     * The leading underscore is kept in the accessor names get_protection and set_protection.
     */
    String _protection;
    @ApiModelProperty(value = "成员类型")
    String member_type;
    @ApiModelProperty(value = "表达式条件值")
    String value;
    @ApiModelProperty(value = "表达式条件")
    String key;
    String operator;
    @ApiModelProperty(value = "条件连接符 OR AND")
    String conjunction_operator;

    public String getResource_type() {
        return resource_type;
    }

    public boolean isMarked_for_delete() {
        return marked_for_delete;
    }

    public String get_protection() {
        return _protection;
    }

    public String getMember_type() {
        return member_type;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getOperator() {
        return operator;
    }

    public String getConjunction_operator() {
        return conjunction_operator;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public void setMarked_for_delete(boolean marked_for_delete) {
        this.marked_for_delete = marked_for_delete;
    }

    public void set_protection(String _protection) {
        this._protection = _protection;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setConjunction_operator(String conjunction_operator) {
        this.conjunction_operator = conjunction_operator;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SdnSubExpressions)) return false;
        final SdnSubExpressions other = (SdnSubExpressions) o;
        // Lets the other object veto the comparison, so equals stays symmetric if a subclass
        // narrows canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$resource_type = this.getResource_type();
        final Object other$resource_type = other.getResource_type();
        // A pair of strings is equal when both are null or when equals holds. A null on one side
        // only makes the objects unequal, and the method returns at the first mismatch.
        if (this$resource_type == null ? other$resource_type != null : !this$resource_type.equals(other$resource_type))
            return false;
        if (this.isMarked_for_delete() != other.isMarked_for_delete()) return false;
        final Object this$_protection = this.get_protection();
        final Object other$_protection = other.get_protection();
        if (this$_protection == null ? other$_protection != null : !this$_protection.equals(other$_protection))
            return false;
        final Object this$member_type = this.getMember_type();
        final Object other$member_type = other.getMember_type();
        if (this$member_type == null ? other$member_type != null : !this$member_type.equals(other$member_type))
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
        final Object this$conjunction_operator = this.getConjunction_operator();
        final Object other$conjunction_operator = other.getConjunction_operator();
        // The conjunction is compared last, so it only matters once every other field already
        // matches.
        if (this$conjunction_operator == null ? other$conjunction_operator != null : !this$conjunction_operator.equals(other$conjunction_operator))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SdnSubExpressions;
    }

    @Override
    public int hashCode() {
        // Starting from 1, each field is added into result*59: strings contribute their hashCode,
        // or 43 when null, and the flag contributes 79 or 97. With every string null and the flag
        // false, the first steps give 1*59+43 = 102, then 102*59+97 = 6115.
        final int PRIME = 59;
        int result = 1;
        final Object $resource_type = this.getResource_type();
        result = result * PRIME + ($resource_type == null ? 43 : $resource_type.hashCode());
        result = result * PRIME + (this.isMarked_for_delete() ? 79 : 97);
        final Object $_protection = this.get_protection();
        result = result * PRIME + ($_protection == null ? 43 : $_protection.hashCode());
        final Object $member_type = this.getMember_type();
        result = result * PRIME + ($member_type == null ? 43 : $member_type.hashCode());
        final Object $value = this.getValue();
        result = result * PRIME + ($value == null ? 43 : $value.hashCode());
        final Object $key = this.getKey();
        result = result * PRIME + ($key == null ? 43 : $key.hashCode());
        final Object $operator = this.getOperator();
        result = result * PRIME + ($operator == null ? 43 : $operator.hashCode());
        final Object $conjunction_operator = this.getConjunction_operator();
        result = result * PRIME + ($conjunction_operator == null ? 43 : $conjunction_operator.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with null strings shown as the text null.
        return "SdnSubExpressions(resource_type=" + this.getResource_type() + ", marked_for_delete=" + this.isMarked_for_delete() + ", _protection=" + this.get_protection() + ", member_type=" + this.getMember_type() + ", value=" + this.getValue() + ", key=" + this.getKey() + ", operator=" + this.getOperator() + ", conjunction_operator=" + this.getConjunction_operator() + ")";
    }
}
