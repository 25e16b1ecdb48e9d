/*
 * Holds one policy record as a Spring Data MongoDB document, with a plain getter and setter for
 * each package-private field: strings, longs, booleans and two string lists. Equality and hashing
 * cover every field. equals first checks type compatibility through canEqual, then compares the
 * fields one by one in declaration order and stops at the first mismatch. hashCode folds the same
 * fields, in the same order, into a 59-based product, so equal objects hash alike. toString prints
 * every field through its getter. Nothing is validated: unset references stay null, numbers 0 and
 * flags false.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Spring Data MongoDB reads and writes instances in the collection named here. Fields carry no
 * mapping annotations, so each is stored under its Java name, underscores included. Renaming a
 * field therefore changes its stored key, and existing documents would no longer fill it.
 */
@Document(collection = "SdnVmwarePolicy")
public class SdnVmwarePolicy implements Serializable {
    /**
     * Marks id as the document key, which Spring Data MongoDB stores as _id. If it is still null
     * when the object is first saved, the library assigns one.
     */
    @Id
    String id;
    /**
     * Kept as a String, unlike the long time fields below, so equals compares it with
     * String.equals and hashCode uses the string's own hash.
     */
    String lock_modified_time;
    String _last_modified_user;
    String _revision;
    String _system_owned;
    String resource_type;
    String _protection;
    /**
     * Primitive long, so a document without this key reads back as 0 rather than null, and equals
     * compares it with a plain != test.
     */
    long _last_modified_time;
    String display_name;
    String _create_user;
    long sequence_number;
    long _create_time;
    String path;
    /**
     * Booleans default to false. hashCode adds 79 for true and 97 for false, so both states shift
     * the hash.
     */
    boolean marked_for_delete;
    /**
     * Ordered list: equals uses List.equals, so the same strings in a different order make two
     * policies unequal.
     */
    List<String> scope;
    List<String> scopeName;
    String parent_path;
    String relative_path;
    String category;
    boolean locked;
    boolean stateful;
    String comments;

    public String getId() {
        return this.id;
    }

    public String getLock_modified_time() {
        return this.lock_modified_time;
    }

    public String get_last_modified_user() {
        return this._last_modified_user;
    }

    public String get_revision() {
        return this._revision;
    }

    public String get_system_owned() {
        return this._system_owned;
    }

    public String getResource_type() {
        return this.resource_type;
    }

    public String get_protection() {
        return this._protection;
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

    public long getSequence_number() {
        return this.sequence_number;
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

    /**
     * Returns the held list itself, so a caller that adds or removes entries changes this object's
     * equals and hashCode results from then on.
     */
    public List<String> getScope() {
        return this.scope;
    }

    public List<String> getScopeName() {
        return this.scopeName;
    }

    public String getParent_path() {
        return this.parent_path;
    }

    public String getRelative_path() {
        return this.relative_path;
    }

    public String getCategory() {
        return this.category;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isStateful() {
        return this.stateful;
    }

    public String getComments() {
        return this.comments;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setLock_modified_time(final String lock_modified_time) {
        this.lock_modified_time = lock_modified_time;
    }

    public void set_last_modified_user(final String _last_modified_user) {
        this._last_modified_user = _last_modified_user;
    }

    public void set_revision(final String _revision) {
        this._revision = _revision;
    }

    public void set_system_owned(final String _system_owned) {
        this._system_owned = _system_owned;
    }

    public void setResource_type(final String resource_type) {
        this.resource_type = resource_type;
    }

    public void set_protection(final String _protection) {
        this._protection = _protection;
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

    public void setSequence_number(final long sequence_number) {
        this.sequence_number = sequence_number;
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

    /**
     * Stores the caller's reference as is, so later changes the caller makes to that list show
     * through this object.
     */
    public void setScope(final List<String> scope) {
        this.scope = scope;
    }

    public void setScopeName(final List<String> scopeName) {
        this.scopeName = scopeName;
    }

    public void setParent_path(final String parent_path) {
        this.parent_path = parent_path;
    }

    public void setRelative_path(final String relative_path) {
        this.relative_path = relative_path;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public void setStateful(final boolean stateful) {
        this.stateful = stateful;
    }

    public void setComments(final String comments) {
        this.comments = comments;
    }

    /**
     * Returns true for the same instance. Returns false for null or anything that is not an
     * SdnVmwarePolicy. Otherwise returns true only when every field matches, counting two nulls as
     * a match. hashCode reads the same fields, so a field added to or removed from one of the two
     * methods must be changed in the other as well, or equal objects could hash apart.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // A null argument fails this instanceof test, so the method needs no separate null check
        // before the cast.
        if (!(o instanceof SdnVmwarePolicy)) {
            return false;
        }
        final SdnVmwarePolicy other = (SdnVmwarePolicy)o;
        // Asks the other object whether it accepts this one. If a subclass overrides canEqual to
        // require its own type, a plain policy and that subclass then compare unequal from either
        // side, which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // The labeled block pattern repeats for every reference field. Breaking out means the pair
        // matches, either both null or equal by equals; falling through to return false means it
        // differs. For example, null against "a" reaches return false, while "a" against "a"
        // breaks out and the next field is checked.
        sameId: {
            if (this$id == null) {
                if (other$id == null) {
                    break sameId;
                }
            }
            else if (this$id.equals(other$id)) {
                break sameId;
            }
            return false;
        }
        final Object this$lock_modified_time = this.getLock_modified_time();
        final Object other$lock_modified_time = other.getLock_modified_time();
        sameLockModifiedTime: {
            if (this$lock_modified_time == null) {
                if (other$lock_modified_time == null) {
                    break sameLockModifiedTime;
                }
            }
            else if (this$lock_modified_time.equals(other$lock_modified_time)) {
                break sameLockModifiedTime;
            }
            return false;
        }
        final Object this$_last_modified_user = this.get_last_modified_user();
        final Object other$_last_modified_user = other.get_last_modified_user();
        sameLastModifiedUser: {
            if (this$_last_modified_user == null) {
                if (other$_last_modified_user == null) {
                    break sameLastModifiedUser;
                }
            }
            else if (this$_last_modified_user.equals(other$_last_modified_user)) {
                break sameLastModifiedUser;
            }
            return false;
        }
        final Object this$_revision = this.get_revision();
        final Object other$_revision = other.get_revision();
        sameRevision: {
            if (this$_revision == null) {
                if (other$_revision == null) {
                    break sameRevision;
                }
            }
            else if (this$_revision.equals(other$_revision)) {
                break sameRevision;
            }
            return false;
        }
        final Object this$_system_owned = this.get_system_owned();
        final Object other$_system_owned = other.get_system_owned();
        sameSystemOwned: {
            if (this$_system_owned == null) {
                if (other$_system_owned == null) {
                    break sameSystemOwned;
                }
            }
            else if (this$_system_owned.equals(other$_system_owned)) {
                break sameSystemOwned;
            }
            return false;
        }
        final Object this$resource_type = this.getResource_type();
        final Object other$resource_type = other.getResource_type();
        sameResourceType: {
            if (this$resource_type == null) {
                if (other$resource_type == null) {
                    break sameResourceType;
                }
            }
            else if (this$resource_type.equals(other$resource_type)) {
                break sameResourceType;
            }
            return false;
        }
        final Object this$_protection = this.get_protection();
        final Object other$_protection = other.get_protection();
        sameProtection: {
            if (this$_protection == null) {
                if (other$_protection == null) {
                    break sameProtection;
                }
            }
            else if (this$_protection.equals(other$_protection)) {
                break sameProtection;
            }
            return false;
        }
        // Primitive fields cannot be null, so they skip the labeled block and are compared
        // directly with !=.
        if (this.get_last_modified_time() != other.get_last_modified_time()) {
            return false;
        }
        final Object this$display_name = this.getDisplay_name();
        final Object other$display_name = other.getDisplay_name();
        sameDisplayName: {
            if (this$display_name == null) {
                if (other$display_name == null) {
                    break sameDisplayName;
                }
            }
            else if (this$display_name.equals(other$display_name)) {
                break sameDisplayName;
            }
            return false;
        }
        final Object this$_create_user = this.get_create_user();
        final Object other$_create_user = other.get_create_user();
        sameCreateUser: {
            if (this$_create_user == null) {
                if (other$_create_user == null) {
                    break sameCreateUser;
                }
            }
            else if (this$_create_user.equals(other$_create_user)) {
                break sameCreateUser;
            }
            return false;
        }
        if (this.getSequence_number() != other.getSequence_number()) {
            return false;
        }
        if (this.get_create_time() != other.get_create_time()) {
            return false;
        }
        final Object this$path = this.getPath();
        final Object other$path = other.getPath();
        samePath: {
            if (this$path == null) {
                if (other$path == null) {
                    break samePath;
                }
            }
            else if (this$path.equals(other$path)) {
                break samePath;
            }
            return false;
        }
        if (this.isMarked_for_delete() != other.isMarked_for_delete()) {
            return false;
        }
        // The two list fields are compared with List.equals, so both lists must hold the same
        // strings in the same order and be of the same length.
        final Object this$scope = this.getScope();
        final Object other$scope = other.getScope();
        sameScope: {
            if (this$scope == null) {
                if (other$scope == null) {
                    break sameScope;
                }
            }
            else if (this$scope.equals(other$scope)) {
                break sameScope;
            }
            return false;
        }
        final Object this$scopeName = this.getScopeName();
        final Object other$scopeName = other.getScopeName();
        sameScopeName: {
            if (this$scopeName == null) {
                if (other$scopeName == null) {
                    break sameScopeName;
                }
            }
            else if (this$scopeName.equals(other$scopeName)) {
                break sameScopeName;
            }
            return false;
        }
        final Object this$parent_path = this.getParent_path();
        final Object other$parent_path = other.getParent_path();
        sameParentPath: {
            if (this$parent_path == null) {
                if (other$parent_path == null) {
                    break sameParentPath;
                }
            }
            else if (this$parent_path.equals(other$parent_path)) {
                break sameParentPath;
            }
            return false;
        }
        final Object this$relative_path = this.getRelative_path();
        final Object other$relative_path = other.getRelative_path();
        sameRelativePath: {
            if (this$relative_path == null) {
                if (other$relative_path == null) {
                    break sameRelativePath;
                }
            }
            else if (this$relative_path.equals(other$relative_path)) {
                break sameRelativePath;
            }
            return false;
        }
        final Object this$category = this.getCategory();
        final Object other$category = other.getCategory();
        sameCategory: {
            if (this$category == null) {
                if (other$category == null) {
                    break sameCategory;
                }
            }
            else if (this$category.equals(other$category)) {
                break sameCategory;
            }
            return false;
        }
        if (this.isLocked() != other.isLocked()) {
            return false;
        }
        if (this.isStateful() != other.isStateful()) {
            return false;
        }
        // The last field returns the overall result directly rather than breaking out of a block,
        // because no later comparison follows it.
        final Object this$comments = this.getComments();
        final Object other$comments = other.getComments();
        if (this$comments == null) {
            if (other$comments == null) {
                return true;
            }
        }
        else if (this$comments.equals(other$comments)) {
            return true;
        }
        return false;
    }

    /**
     * Hook called by equals on the other object. It returns true for any SdnVmwarePolicy or
     * subclass instance and false for null or any other type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SdnVmwarePolicy;
    }

    /**
     * Starts at 1 and, for each field in equals' order, multiplies by 59 and adds that field's
     * hash: 43 for a null reference, 79 or 97 for true or false. int overflow wraps silently,
     * which does no harm to a hash. For example, a null id makes the first step 1*59+43 = 102, and
     * the next field is then folded onto 102.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * 59 + (($id == null) ? 43 : $id.hashCode());
        final Object $lock_modified_time = this.getLock_modified_time();
        result = result * 59 + (($lock_modified_time == null) ? 43 : $lock_modified_time.hashCode());
        final Object $_last_modified_user = this.get_last_modified_user();
        result = result * 59 + (($_last_modified_user == null) ? 43 : $_last_modified_user.hashCode());
        final Object $_revision = this.get_revision();
        result = result * 59 + (($_revision == null) ? 43 : $_revision.hashCode());
        final Object $_system_owned = this.get_system_owned();
        result = result * 59 + (($_system_owned == null) ? 43 : $_system_owned.hashCode());
        final Object $resource_type = this.getResource_type();
        result = result * 59 + (($resource_type == null) ? 43 : $resource_type.hashCode());
        final Object $_protection = this.get_protection();
        result = result * 59 + (($_protection == null) ? 43 : $_protection.hashCode());
        final long $_last_modified_time = this.get_last_modified_time();
        // A long is folded to an int by XORing its upper 32 bits into the lower ones and keeping
        // the low half. For example, 0x1_0000_0002 shifted right by 32 gives 0x1, XOR with the
        // original gives 0x1_0000_0003, and the cast leaves 3.
        result = result * 59 + (int)($_last_modified_time >>> 32 ^ $_last_modified_time);
        final Object $display_name = this.getDisplay_name();
        result = result * 59 + (($display_name == null) ? 43 : $display_name.hashCode());
        final Object $_create_user = this.get_create_user();
        result = result * 59 + (($_create_user == null) ? 43 : $_create_user.hashCode());
        final long $sequence_number = this.getSequence_number();
        result = result * 59 + (int)($sequence_number >>> 32 ^ $sequence_number);
        final long $_create_time = this.get_create_time();
        result = result * 59 + (int)($_create_time >>> 32 ^ $_create_time);
        final Object $path = this.getPath();
        result = result * 59 + (($path == null) ? 43 : $path.hashCode());
        result = result * 59 + (this.isMarked_for_delete() ? 79 : 97);
        final Object $scope = this.getScope();
        // List.hashCode depends on element order, which matches the ordered comparison equals
        // makes on the same list.
        result = result * 59 + (($scope == null) ? 43 : $scope.hashCode());
        final Object $scopeName = this.getScopeName();
        result = result * 59 + (($scopeName == null) ? 43 : $scopeName.hashCode());
        final Object $parent_path = this.getParent_path();
        result = result * 59 + (($parent_path == null) ? 43 : $parent_path.hashCode());
        final Object $relative_path = this.getRelative_path();
        result = result * 59 + (($relative_path == null) ? 43 : $relative_path.hashCode());
        final Object $category = this.getCategory();
        result = result * 59 + (($category == null) ? 43 : $category.hashCode());
        result = result * 59 + (this.isLocked() ? 79 : 97);
        result = result * 59 + (this.isStateful() ? 79 : 97);
        final Object $comments = this.getComments();
        result = result * 59 + (($comments == null) ? 43 : $comments.hashCode());
        return result;
    }

    /**
     * Builds one string from every field through its getter. Null references print as "null" and
     * lists print through their own toString. The result includes the user and time fields, so
     * anything that logs it writes those values too.
     */
    @Override
    public String toString() {
        return "SdnVmwarePolicy(id=" + this.getId() + ", lock_modified_time=" + this.getLock_modified_time() + ", _last_modified_user=" + this.get_last_modified_user() + ", _revision=" + this.get_revision() + ", _system_owned=" + this.get_system_owned() + ", resource_type=" + this.getResource_type() + ", _protection=" + this.get_protection() + ", _last_modified_time=" + this.get_last_modified_time() + ", display_name=" + this.getDisplay_name() + ", _create_user=" + this.get_create_user() + ", sequence_number=" + this.getSequence_number() + ", _create_time=" + this.get_create_time() + ", path=" + this.getPath() + ", marked_for_delete=" + this.isMarked_for_delete() + ", scope=" + this.getScope() + ", scopeName=" + this.getScopeName() + ", parent_path=" + this.getParent_path() + ", relative_path=" + this.getRelative_path() + ", category=" + this.getCategory() + ", locked=" + this.isLocked() + ", stateful=" + this.isStateful() + ", comments=" + this.getComments() + ")";
    }
}
