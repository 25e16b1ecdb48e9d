/*
 * Maps one domain record to the MongoDB collection named SdnVmwareDomain through Spring Data,
 * storing the id field as the document's _id. The remaining twelve fields are flat values: paths,
 * a revision string, a display name, the creating user, a resource type, a protection string, two
 * long time values and two flags. Accessors read and write the fields directly. equals, hashCode
 * and toString walk all thirteen fields in declaration order, so two instances are equal only when
 * every field, id included, matches.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * sdn对象
 */
@Data
@Document(collection = "SdnVmwareDomain")
public class SdnVmwareDomain {
    /**
     * The id is part of equality, so an instance whose id is still null never equals a copy that
     * carries one.
     */
    @Id
    String id;
    String path;
    String _revision;
    /**
     * Primitive flags read false until set and are never null.
     */
    boolean _system_owned;
    String resource_type;
    String _protection;
    /**
     * Primitive longs read 0 until set and are compared with != in equals.
     */
    long _last_modified_time;
    String display_name;
    String _create_user;
    long _create_time;
    boolean marked_for_delete;
    /**
     * parent_path and relative_path are independent strings; nothing in this class derives either
     * one from path or checks that they agree.
     */
    String parent_path;
    String relative_path;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String get_revision() {
        return _revision;
    }

    /**
     * Boolean accessors use the is prefix, giving is_system_owned and isMarked_for_delete.
     */
    public boolean is_system_owned() {
        return _system_owned;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String get_protection() {
        return _protection;
    }

    public long get_last_modified_time() {
        return _last_modified_time;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String get_create_user() {
        return _create_user;
    }

    public long get_create_time() {
        return _create_time;
    }

    public boolean isMarked_for_delete() {
        return marked_for_delete;
    }

    public String getParent_path() {
        return parent_path;
    }

    public String getRelative_path() {
        return relative_path;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void set_revision(String _revision) {
        this._revision = _revision;
    }

    public void set_system_owned(boolean _system_owned) {
        this._system_owned = _system_owned;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public void set_protection(String _protection) {
        this._protection = _protection;
    }

    public void set_last_modified_time(long _last_modified_time) {
        this._last_modified_time = _last_modified_time;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void set_create_user(String _create_user) {
        this._create_user = _create_user;
    }

    public void set_create_time(long _create_time) {
        this._create_time = _create_time;
    }

    public void setMarked_for_delete(boolean marked_for_delete) {
        this.marked_for_delete = marked_for_delete;
    }

    public void setParent_path(String parent_path) {
        this.parent_path = parent_path;
    }

    public void setRelative_path(String relative_path) {
        this.relative_path = relative_path;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SdnVmwareDomain)) return false;
        final SdnVmwareDomain other = (SdnVmwareDomain) o;
        // Lets the other object veto the comparison, which keeps equals symmetric if a subclass
        // narrows canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Strings match when both are null or equals holds. Any mismatch returns false at once, so
        // later fields are not read.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$path = this.getPath();
        final Object other$path = other.getPath();
        if (this$path == null ? other$path != null : !this$path.equals(other$path)) return false;
        final Object this$_revision = this.get_revision();
        final Object other$_revision = other.get_revision();
        if (this$_revision == null ? other$_revision != null : !this$_revision.equals(other$_revision)) return false;
        // Primitive fields are compared directly with !=, without boxing.
        if (this.is_system_owned() != other.is_system_owned()) return false;
        final Object this$resource_type = this.getResource_type();
        final Object other$resource_type = other.getResource_type();
        if (this$resource_type == null ? other$resource_type != null : !this$resource_type.equals(other$resource_type))
            return false;
        final Object this$_protection = this.get_protection();
        final Object other$_protection = other.get_protection();
        if (this$_protection == null ? other$_protection != null : !this$_protection.equals(other$_protection))
            return false;
        // Time values are compared exactly, so a record reloaded with a newer modification time no
        // longer equals the old copy.
        if (this.get_last_modified_time() != other.get_last_modified_time()) return false;
        final Object this$display_name = this.getDisplay_name();
        final Object other$display_name = other.getDisplay_name();
        if (this$display_name == null ? other$display_name != null : !this$display_name.equals(other$display_name))
            return false;
        final Object this$_create_user = this.get_create_user();
        final Object other$_create_user = other.get_create_user();
        if (this$_create_user == null ? other$_create_user != null : !this$_create_user.equals(other$_create_user))
            return false;
        if (this.get_create_time() != other.get_create_time()) return false;
        if (this.isMarked_for_delete() != other.isMarked_for_delete()) return false;
        final Object this$parent_path = this.getParent_path();
        final Object other$parent_path = other.getParent_path();
        if (this$parent_path == null ? other$parent_path != null : !this$parent_path.equals(other$parent_path))
            return false;
        final Object this$relative_path = this.getRelative_path();
        final Object other$relative_path = other.getRelative_path();
        if (this$relative_path == null ? other$relative_path != null : !this$relative_path.equals(other$relative_path))
            return false;
        return true;
    }

    /**
     * Returns true for any SdnVmwareDomain, subclasses included. A subclass that overrides this to
     * reject the base class makes equals fail in both directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SdnVmwareDomain;
    }

    @Override
    public int hashCode() {
        // Each field is added into result*59 in declaration order: strings give their hashCode or
        // 43 when null, flags give 79 for true and 97 for false, and longs are folded to an int.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $path = this.getPath();
        result = result * PRIME + ($path == null ? 43 : $path.hashCode());
        final Object $_revision = this.get_revision();
        result = result * PRIME + ($_revision == null ? 43 : $_revision.hashCode());
        // For example, with id, path and _revision null, result goes 1*59+43 = 102, then 102*59+43
        // = 6061, then 6061*59+43 = 357642. A false _system_owned then gives 357642*59+97 =
        // 21100975.
        result = result * PRIME + (this.is_system_owned() ? 79 : 97);
        final Object $resource_type = this.getResource_type();
        result = result * PRIME + ($resource_type == null ? 43 : $resource_type.hashCode());
        final Object $_protection = this.get_protection();
        result = result * PRIME + ($_protection == null ? 43 : $_protection.hashCode());
        final long $_last_modified_time = this.get_last_modified_time();
        // Folds the long into 32 bits by XORing its high and low halves. A value of 0 contributes
        // 0, and 4294967296 gives 1 ^ 4294967296 = 4294967297, whose int cast is 1.
        result = result * PRIME + (int) ($_last_modified_time >>> 32 ^ $_last_modified_time);
        final Object $display_name = this.getDisplay_name();
        result = result * PRIME + ($display_name == null ? 43 : $display_name.hashCode());
        final Object $_create_user = this.get_create_user();
        result = result * PRIME + ($_create_user == null ? 43 : $_create_user.hashCode());
        final long $_create_time = this.get_create_time();
        result = result * PRIME + (int) ($_create_time >>> 32 ^ $_create_time);
        result = result * PRIME + (this.isMarked_for_delete() ? 79 : 97);
        final Object $parent_path = this.getParent_path();
        result = result * PRIME + ($parent_path == null ? 43 : $parent_path.hashCode());
        final Object $relative_path = this.getRelative_path();
        result = result * PRIME + ($relative_path == null ? 43 : $relative_path.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints all thirteen fields in declaration order, with null strings shown as the text
        // null and the long fields as plain numbers.
        return "SdnVmwareDomain(id=" + this.getId() + ", path=" + this.getPath() + ", _revision=" + this.get_revision() + ", _system_owned=" + this.is_system_owned() + ", resource_type=" + this.getResource_type() + ", _protection=" + this.get_protection() + ", _last_modified_time=" + this.get_last_modified_time() + ", display_name=" + this.getDisplay_name() + ", _create_user=" + this.get_create_user() + ", _create_time=" + this.get_create_time() + ", marked_for_delete=" + this.isMarked_for_delete() + ", parent_path=" + this.getParent_path() + ", relative_path=" + this.getRelative_path() + ")";
    }
}
