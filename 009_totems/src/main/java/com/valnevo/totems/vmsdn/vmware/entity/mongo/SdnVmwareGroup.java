/*
 * Holds one group of virtual machines as a MongoDB document in the "SdnVmwareGroup" collection,
 * keyed by id, with the group's metadata, its member machines and addresses, the expressions that
 * describe membership, and its subgroups. Each of the twenty fields has a plain getter and setter
 * that return and store references as given, so collections passed in stay shared with the caller.
 * equals, hashCode and toString each walk all twenty fields in the same declaration order. Two
 * instances are equal only when every field matches, including revision and both timestamps.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.valnevo.totems.vmsdn.vmware.vo.VmwareSdnNameVO;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Set;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * @Description vmware虚拟机组类
 */
@Document(collection = "SdnVmwareGroup")
public class SdnVmwareGroup {

    /**
     * 组id
     */
    @Id
    @ApiModelProperty(value = "组id")
    String id;

    /**
     * Part of equality and hashing, so two copies of the same group at different revisions are
     * unequal; hashCode adds the int unchanged.
     */
    int _revision;

    boolean _system_owned;

    String _protection;

    String _last_modified_user;

    /**
     * hashCode folds this long into an int by XORing its high and low 32 bits; for example 2^32 +
     * 5 gives 1 XOR (2^32 + 5), which truncates to 4.
     */
    long _last_modified_time;

    /**
     * 组名
     */
    @ApiModelProperty(value = "组名")
    String display_name;

    String _create_user;

    String resource_type;

    /**
     * Compared exactly in equals and folded into the hash the same way as _last_modified_time.
     */
    long _create_time;

    /**
     * 路径
     */
    @ApiModelProperty(value = "路径")
    String path;

    /**
     * 是否被标记删除
     */
    @ApiModelProperty(value = "是否被标记删除")
    boolean marked_for_delete;

    /**
     * 父路径
     */
    @ApiModelProperty(value = "父路径")
    String parent_path;

    /**
     * Stored without any check against path or parent_path; nothing in this class derives one path
     * from another.
     */
    String relative_path;

    /**
     * 维护的虚机
     */
    Set<VirtualMachineVo> virtualMachineVos;
    /**
     * 包含的ip地址
     */
    Set<String> ipMember;
    /**
     * 组成员表达式
     */
    List<SdnVmwareGroupExpression> expression;

    /**
     * Unlike ipMember, which is a Set, this is a List, so order and duplicates matter when equals
     * compares it.
     */
    List<String> ipList;

    /**
     * A single string kept apart from ipList and ipMember; no method here builds it from them or
     * splits it into them.
     */
    String ips;

    /**
     * Compared with List.equals, so order counts and each element's equality rests on
     * VmwareSdnNameVO's own equals.
     */
    List<VmwareSdnNameVO> subGroups;

    public String getId() {
        return this.id;
    }

    public int get_revision() {
        return this._revision;
    }

    public boolean is_system_owned() {
        return this._system_owned;
    }

    public String get_protection() {
        return this._protection;
    }

    public String get_last_modified_user() {
        return this._last_modified_user;
    }

    public long get_last_modified_time() {
        return this._last_modified_time;
    }

    public String getDisplay_name() {
        return this.display_name;
    }

    public String get_create_user() {
        return this._create_user;
    }

    public String getResource_type() {
        return this.resource_type;
    }

    public long get_create_time() {
        return this._create_time;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isMarked_for_delete() {
        return this.marked_for_delete;
    }

    public String getParent_path() {
        return this.parent_path;
    }

    public String getRelative_path() {
        return this.relative_path;
    }

    /**
     * Returns the live set rather than a copy, so adding to it changes this entity's equality and
     * hashCode; do that only while the entity is not a key in a hash-based collection.
     */
    public Set<VirtualMachineVo> getVirtualMachineVos() {
        return this.virtualMachineVos;
    }

    public Set<String> getIpMember() {
        return this.ipMember;
    }

    public List<SdnVmwareGroupExpression> getExpression() {
        return this.expression;
    }

    public List<String> getIpList() {
        return this.ipList;
    }

    public String getIps() {
        return this.ips;
    }

    public List<VmwareSdnNameVO> getSubGroups() {
        return this.subGroups;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void set_revision(final int _revision) {
        this._revision = _revision;
    }

    public void set_system_owned(final boolean _system_owned) {
        this._system_owned = _system_owned;
    }

    public void set_protection(final String _protection) {
        this._protection = _protection;
    }

    public void set_last_modified_user(final String _last_modified_user) {
        this._last_modified_user = _last_modified_user;
    }

    public void set_last_modified_time(final long _last_modified_time) {
        this._last_modified_time = _last_modified_time;
    }

    public void setDisplay_name(final String display_name) {
        this.display_name = display_name;
    }

    public void set_create_user(final String _create_user) {
        this._create_user = _create_user;
    }

    public void setResource_type(final String resource_type) {
        this.resource_type = resource_type;
    }

    public void set_create_time(final long _create_time) {
        this._create_time = _create_time;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setMarked_for_delete(final boolean marked_for_delete) {
        this.marked_for_delete = marked_for_delete;
    }

    public void setParent_path(final String parent_path) {
        this.parent_path = parent_path;
    }

    public void setRelative_path(final String relative_path) {
        this.relative_path = relative_path;
    }

    /**
     * Keeps the caller's set itself, so later changes the caller makes to it show up in this
     * entity.
     */
    public void setVirtualMachineVos(final Set<VirtualMachineVo> virtualMachineVos) {
        this.virtualMachineVos = virtualMachineVos;
    }

    public void setIpMember(final Set<String> ipMember) {
        this.ipMember = ipMember;
    }

    public void setExpression(final List<SdnVmwareGroupExpression> expression) {
        this.expression = expression;
    }

    public void setIpList(final List<String> ipList) {
        this.ipList = ipList;
    }

    public void setIps(final String ips) {
        this.ips = ips;
    }

    public void setSubGroups(final List<VmwareSdnNameVO> subGroups) {
        this.subGroups = subGroups;
    }

    /**
     * Checks identity, then type, then compares id and every other field in declaration order,
     * returning false at the first mismatch. Reference fields count two nulls as equal and null
     * against non-null as unequal; primitives use ==. Collections use their own equals, so the
     * sets ignore order while the lists do not.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SdnVmwareGroup)) return false;
        final SdnVmwareGroup other = (SdnVmwareGroup) o;
        // Asking the other object's canEqual lets a subclass that narrows canEqual refuse equality
        // with a plain SdnVmwareGroup, so a.equals(b) and b.equals(a) agree.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        if (this.get_revision() != other.get_revision()) return false;
        if (this.is_system_owned() != other.is_system_owned()) return false;
        final Object this$_protection = this.get_protection();
        final Object other$_protection = other.get_protection();
        if (this$_protection == null ? other$_protection != null : !this$_protection.equals(other$_protection))
            return false;
        final Object this$_last_modified_user = this.get_last_modified_user();
        final Object other$_last_modified_user = other.get_last_modified_user();
        if (this$_last_modified_user == null ? other$_last_modified_user != null : !this$_last_modified_user.equals(other$_last_modified_user))
            return false;
        if (this.get_last_modified_time() != other.get_last_modified_time()) return false;
        final Object this$display_name = this.getDisplay_name();
        final Object other$display_name = other.getDisplay_name();
        if (this$display_name == null ? other$display_name != null : !this$display_name.equals(other$display_name))
            return false;
        final Object this$_create_user = this.get_create_user();
        final Object other$_create_user = other.get_create_user();
        if (this$_create_user == null ? other$_create_user != null : !this$_create_user.equals(other$_create_user))
            return false;
        final Object this$resource_type = this.getResource_type();
        final Object other$resource_type = other.getResource_type();
        if (this$resource_type == null ? other$resource_type != null : !this$resource_type.equals(other$resource_type))
            return false;
        if (this.get_create_time() != other.get_create_time()) return false;
        final Object this$path = this.getPath();
        final Object other$path = other.getPath();
        if (this$path == null ? other$path != null : !this$path.equals(other$path)) return false;
        if (this.isMarked_for_delete() != other.isMarked_for_delete()) return false;
        final Object this$parent_path = this.getParent_path();
        final Object other$parent_path = other.getParent_path();
        if (this$parent_path == null ? other$parent_path != null : !this$parent_path.equals(other$parent_path))
            return false;
        final Object this$relative_path = this.getRelative_path();
        final Object other$relative_path = other.getRelative_path();
        if (this$relative_path == null ? other$relative_path != null : !this$relative_path.equals(other$relative_path))
            return false;
        final Object this$virtualMachineVos = this.getVirtualMachineVos();
        final Object other$virtualMachineVos = other.getVirtualMachineVos();
        if (this$virtualMachineVos == null ? other$virtualMachineVos != null : !this$virtualMachineVos.equals(other$virtualMachineVos))
            return false;
        final Object this$ipMember = this.getIpMember();
        final Object other$ipMember = other.getIpMember();
        if (this$ipMember == null ? other$ipMember != null : !this$ipMember.equals(other$ipMember)) return false;
        final Object this$expression = this.getExpression();
        final Object other$expression = other.getExpression();
        if (this$expression == null ? other$expression != null : !this$expression.equals(other$expression))
            return false;
        final Object this$ipList = this.getIpList();
        final Object other$ipList = other.getIpList();
        if (this$ipList == null ? other$ipList != null : !this$ipList.equals(other$ipList)) return false;
        final Object this$ips = this.getIps();
        final Object other$ips = other.getIps();
        if (this$ips == null ? other$ips != null : !this$ips.equals(other$ips)) return false;
        final Object this$subGroups = this.getSubGroups();
        final Object other$subGroups = other.getSubGroups();
        if (this$subGroups == null ? other$subGroups != null : !this$subGroups.equals(other$subGroups)) return false;
        return true;
    }

    /**
     * Accepts any SdnVmwareGroup, subclasses included; a subclass that adds fields to equals
     * overrides this so equality stays symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SdnVmwareGroup;
    }

    /**
     * Starts at 1 and, for each field in the order equals uses, multiplies by 59 and adds that
     * field's share, so objects that are equal always get the same hash. A null adds 43, true adds
     * 79 and false 97, ints go in as they are and longs are folded. Example: a null id gives 1 *
     * 59 + 43 = 102 before _revision is added.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        result = result * PRIME + this.get_revision();
        // The two odd constants make flipping _system_owned change the hash: after the first two
        // fields the step is result * 59 + 79 for true and result * 59 + 97 for false.
        result = result * PRIME + (this.is_system_owned() ? 79 : 97);
        final Object $_protection = this.get_protection();
        result = result * PRIME + ($_protection == null ? 43 : $_protection.hashCode());
        final Object $_last_modified_user = this.get_last_modified_user();
        result = result * PRIME + ($_last_modified_user == null ? 43 : $_last_modified_user.hashCode());
        final long $_last_modified_time = this.get_last_modified_time();
        // By operator precedence this is (t >>> 32) ^ t before the cast to int, the same fold
        // Long.hashCode uses.
        result = result * PRIME + (int) ($_last_modified_time >>> 32 ^ $_last_modified_time);
        final Object $display_name = this.getDisplay_name();
        result = result * PRIME + ($display_name == null ? 43 : $display_name.hashCode());
        final Object $_create_user = this.get_create_user();
        result = result * PRIME + ($_create_user == null ? 43 : $_create_user.hashCode());
        final Object $resource_type = this.getResource_type();
        result = result * PRIME + ($resource_type == null ? 43 : $resource_type.hashCode());
        final long $_create_time = this.get_create_time();
        result = result * PRIME + (int) ($_create_time >>> 32 ^ $_create_time);
        final Object $path = this.getPath();
        result = result * PRIME + ($path == null ? 43 : $path.hashCode());
        result = result * PRIME + (this.isMarked_for_delete() ? 79 : 97);
        final Object $parent_path = this.getParent_path();
        result = result * PRIME + ($parent_path == null ? 43 : $parent_path.hashCode());
        final Object $relative_path = this.getRelative_path();
        result = result * PRIME + ($relative_path == null ? 43 : $relative_path.hashCode());
        final Object $virtualMachineVos = this.getVirtualMachineVos();
        result = result * PRIME + ($virtualMachineVos == null ? 43 : $virtualMachineVos.hashCode());
        final Object $ipMember = this.getIpMember();
        result = result * PRIME + ($ipMember == null ? 43 : $ipMember.hashCode());
        final Object $expression = this.getExpression();
        result = result * PRIME + ($expression == null ? 43 : $expression.hashCode());
        final Object $ipList = this.getIpList();
        result = result * PRIME + ($ipList == null ? 43 : $ipList.hashCode());
        final Object $ips = this.getIps();
        result = result * PRIME + ($ips == null ? 43 : $ips.hashCode());
        final Object $subGroups = this.getSubGroups();
        result = result * PRIME + ($subGroups == null ? 43 : $subGroups.hashCode());
        // The repeated multiply-and-add overflows and wraps for most inputs; wrapping is expected
        // and the result is still a valid int hash.
        return result;
    }

    @Override
    public String toString() {
        // Prints every field by name inside "SdnVmwareGroup(...)"; collections and nested
        // expressions print through their own toString, and null fields print as "null".
        return "SdnVmwareGroup(id=" + this.getId() + ", _revision=" + this.get_revision() + ", _system_owned=" + this.is_system_owned() + ", _protection=" + this.get_protection() + ", _last_modified_user=" + this.get_last_modified_user() + ", _last_modified_time=" + this.get_last_modified_time() + ", display_name=" + this.getDisplay_name() + ", _create_user=" + this.get_create_user() + ", resource_type=" + this.getResource_type() + ", _create_time=" + this.get_create_time() + ", path=" + this.getPath() + ", marked_for_delete=" + this.isMarked_for_delete() + ", parent_path=" + this.getParent_path() + ", relative_path=" + this.getRelative_path() + ", virtualMachineVos=" + this.getVirtualMachineVos() + ", ipMember=" + this.getIpMember() + ", expression=" + this.getExpression() + ", ipList=" + this.getIpList() + ", ips=" + this.getIps() + ", subGroups=" + this.getSubGroups() + ")";
    }
}
