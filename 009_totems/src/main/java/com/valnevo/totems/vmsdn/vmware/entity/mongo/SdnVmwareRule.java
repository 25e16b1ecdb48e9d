/*
 * Holds one rule record as a Spring Data MongoDB document. Alongside the rule's own strings,
 * flags, longs and string lists, it carries lists of VmwareSdnNameVO, VirtualMachineVo and
 * RuleObject entries plus a policy id, name and category. equals and hashCode rest on path alone,
 * so two rules with the same non-empty path count as one in hash-based collections whatever their
 * other fields hold. Getters and setters read and write fields directly with no checks, and
 * toString prints every field.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import com.valnevo.totems.vmsdn.vmware.vo.VmwareSdnNameVO;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * No field carries a mapping annotation, so each is stored under its Java name, underscores and
 * spellings as written. Renaming a field changes its stored key.
 */
@Document(collection = "SdnVmwareRule")
public class SdnVmwareRule implements Serializable {
    String resource_type;
    String description;
    /**
     * Marks id as the document key stored as _id. equals and hashCode ignore it, so two rules with
     * different ids but the same path still compare equal.
     */
    @Id
    String id;
    String display_name;
    String path;
    String parent_path;
    String relative_path;
    long sequence_number;
    /**
     * The group, scope and service id lists hold plain strings. srcGroupName, desGroupName,
     * scopeName and serviceName hold VmwareSdnNameVO lists. Nothing in this class keeps the two
     * kinds of list in step.
     */
    List<String> source_groups;
    List<String> destination_groups;
    List<String> scope;
    List<String> scopeMember;
    List<VmwareSdnNameVO> scopeName;
    List<String> services;
    boolean logged;
    boolean _system_owned;
    String action;
    String _create_user;
    /**
     * Declared public, so code anywhere can assign it directly without going through
     * set_create_time.
     */
    public long _create_time;
    String _last_modified_user;
    long _last_modified_time;
    String _protection;
    /**
     * A long here, defaulting to 0 when absent, unlike the String _revision field of
     * SdnVmwarePolicy.
     */
    long _revision;
    boolean disabled;
    String notes;
    List<RuleObject> ruleObjectList;
    List<VmwareSdnNameVO> srcGroupName;
    List<VmwareSdnNameVO> desGroupName;
    List<VmwareSdnNameVO> serviceName;
    List<VirtualMachineVo> srcVirtualMachineVos;
    List<VirtualMachineVo> dstVirtualMachineVos;
    List<VirtualMachineVo> scopeVirtualMachineVos;
    List<String> srcIpMemners;
    List<String> dstIpMemners;
    List<String> scopeIpMembers;
    List<RuleObject> serviceMembers;
    /**
     * policyId and policyName are stored copies on the rule. This class does not check them
     * against any policy document.
     */
    String policyId;
    String policyName;
    String category;

    /**
     * Two distinct objects are equal only when the other is an SdnVmwareRule, or a subclass, whose
     * path is non-empty and equal to this one's. For example, two rules with path "/a" are equal.
     * Two rules whose paths are null or "" are unequal unless they are the same instance, even
     * though both hash to 0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof SdnVmwareRule) {
            SdnVmwareRule other = (SdnVmwareRule) obj;
            // isNotEmpty rejects both null and "". Calling equals on the other rule's path,
            // already known to be non-empty, means a null path on this rule just yields false
            // instead of throwing.
            if (StringUtils.isNotEmpty(other.getPath()) && other.getPath().equals(this.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses only path, matching equals: equal rules share a non-empty path and therefore the same
     * hash. A null path gives 0, as "" does.
     */
    @Override
    public int hashCode() {
        return this.path == null ? 0 : this.path.hashCode();
    }

    public String getResource_type() {
        return this.resource_type;
    }

    public String getDescription() {
        return this.description;
    }

    public String getId() {
        return this.id;
    }

    public String getDisplay_name() {
        return this.display_name;
    }

    public String getPath() {
        return this.path;
    }

    public String getParent_path() {
        return this.parent_path;
    }

    public String getRelative_path() {
        return this.relative_path;
    }

    public long getSequence_number() {
        return this.sequence_number;
    }

    public List<String> getSource_groups() {
        return this.source_groups;
    }

    public List<String> getDestination_groups() {
        return this.destination_groups;
    }

    public List<String> getScope() {
        return this.scope;
    }

    public List<String> getScopeMember() {
        return this.scopeMember;
    }

    public List<VmwareSdnNameVO> getScopeName() {
        return this.scopeName;
    }

    public List<String> getServices() {
        return this.services;
    }

    public boolean isLogged() {
        return this.logged;
    }

    public boolean is_system_owned() {
        return this._system_owned;
    }

    public String getAction() {
        return this.action;
    }

    public String get_create_user() {
        return this._create_user;
    }

    public long get_create_time() {
        return this._create_time;
    }

    public String get_last_modified_user() {
        return this._last_modified_user;
    }

    public long get_last_modified_time() {
        return this._last_modified_time;
    }

    public String get_protection() {
        return this._protection;
    }

    public long get_revision() {
        return this._revision;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public String getNotes() {
        return this.notes;
    }

    /**
     * Returns the stored list reference, so edits through it change this rule directly.
     */
    public List<RuleObject> getRuleObjectList() {
        return this.ruleObjectList;
    }

    public List<VmwareSdnNameVO> getSrcGroupName() {
        return this.srcGroupName;
    }

    public List<VmwareSdnNameVO> getDesGroupName() {
        return this.desGroupName;
    }

    public List<VmwareSdnNameVO> getServiceName() {
        return this.serviceName;
    }

    public List<VirtualMachineVo> getSrcVirtualMachineVos() {
        return this.srcVirtualMachineVos;
    }

    public List<VirtualMachineVo> getDstVirtualMachineVos() {
        return this.dstVirtualMachineVos;
    }

    public List<VirtualMachineVo> getScopeVirtualMachineVos() {
        return this.scopeVirtualMachineVos;
    }

    public List<String> getSrcIpMemners() {
        return this.srcIpMemners;
    }

    public List<String> getDstIpMemners() {
        return this.dstIpMemners;
    }

    public List<String> getScopeIpMembers() {
        return this.scopeIpMembers;
    }

    public List<RuleObject> getServiceMembers() {
        return this.serviceMembers;
    }

    public String getPolicyId() {
        return this.policyId;
    }

    public String getPolicyName() {
        return this.policyName;
    }

    public String getCategory() {
        return this.category;
    }

    public void setResource_type(final String resource_type) {
        this.resource_type = resource_type;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setDisplay_name(final String display_name) {
        this.display_name = display_name;
    }

    /**
     * path is the only input to equals and hashCode. Changing it while the rule sits in a HashSet,
     * or serves as a HashMap key, leaves the rule filed under its old hash, where lookups no
     * longer find it.
     */
    public void setPath(final String path) {
        this.path = path;
    }

    public void setParent_path(final String parent_path) {
        this.parent_path = parent_path;
    }

    public void setRelative_path(final String relative_path) {
        this.relative_path = relative_path;
    }

    public void setSequence_number(final long sequence_number) {
        this.sequence_number = sequence_number;
    }

    public void setSource_groups(final List<String> source_groups) {
        this.source_groups = source_groups;
    }

    public void setDestination_groups(final List<String> destination_groups) {
        this.destination_groups = destination_groups;
    }

    public void setScope(final List<String> scope) {
        this.scope = scope;
    }

    public void setScopeMember(final List<String> scopeMember) {
        this.scopeMember = scopeMember;
    }

    public void setScopeName(final List<VmwareSdnNameVO> scopeName) {
        this.scopeName = scopeName;
    }

    public void setServices(final List<String> services) {
        this.services = services;
    }

    public void setLogged(final boolean logged) {
        this.logged = logged;
    }

    public void set_system_owned(final boolean _system_owned) {
        this._system_owned = _system_owned;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    public void set_create_user(final String _create_user) {
        this._create_user = _create_user;
    }

    public void set_create_time(final long _create_time) {
        this._create_time = _create_time;
    }

    public void set_last_modified_user(final String _last_modified_user) {
        this._last_modified_user = _last_modified_user;
    }

    public void set_last_modified_time(final long _last_modified_time) {
        this._last_modified_time = _last_modified_time;
    }

    public void set_protection(final String _protection) {
        this._protection = _protection;
    }

    public void set_revision(final long _revision) {
        this._revision = _revision;
    }

    public void setDisabled(final boolean disabled) {
        this.disabled = disabled;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setRuleObjectList(final List<RuleObject> ruleObjectList) {
        this.ruleObjectList = ruleObjectList;
    }

    public void setSrcGroupName(final List<VmwareSdnNameVO> srcGroupName) {
        this.srcGroupName = srcGroupName;
    }

    public void setDesGroupName(final List<VmwareSdnNameVO> desGroupName) {
        this.desGroupName = desGroupName;
    }

    public void setServiceName(final List<VmwareSdnNameVO> serviceName) {
        this.serviceName = serviceName;
    }

    public void setSrcVirtualMachineVos(final List<VirtualMachineVo> srcVirtualMachineVos) {
        this.srcVirtualMachineVos = srcVirtualMachineVos;
    }

    public void setDstVirtualMachineVos(final List<VirtualMachineVo> dstVirtualMachineVos) {
        this.dstVirtualMachineVos = dstVirtualMachineVos;
    }

    public void setScopeVirtualMachineVos(final List<VirtualMachineVo> scopeVirtualMachineVos) {
        this.scopeVirtualMachineVos = scopeVirtualMachineVos;
    }

    public void setSrcIpMemners(final List<String> srcIpMemners) {
        this.srcIpMemners = srcIpMemners;
    }

    public void setDstIpMemners(final List<String> dstIpMemners) {
        this.dstIpMemners = dstIpMemners;
    }

    public void setScopeIpMembers(final List<String> scopeIpMembers) {
        this.scopeIpMembers = scopeIpMembers;
    }

    public void setServiceMembers(final List<RuleObject> serviceMembers) {
        this.serviceMembers = serviceMembers;
    }

    public void setPolicyId(final String policyId) {
        this.policyId = policyId;
    }

    public void setPolicyName(final String policyName) {
        this.policyName = policyName;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    /**
     * Prints every field, including the nested lists, whose elements format themselves through
     * their own toString. The output length therefore grows with the size of those lists.
     */
    @Override
    public String toString() {
        return "SdnVmwareRule(resource_type=" + this.getResource_type() + ", description=" + this.getDescription() + ", id=" + this.getId() + ", display_name=" + this.getDisplay_name() + ", path=" + this.getPath() + ", parent_path=" + this.getParent_path() + ", relative_path=" + this.getRelative_path() + ", sequence_number=" + this.getSequence_number() + ", source_groups=" + this.getSource_groups() + ", destination_groups=" + this.getDestination_groups() + ", scope=" + this.getScope() + ", scopeMember=" + this.getScopeMember() + ", scopeName=" + this.getScopeName() + ", services=" + this.getServices() + ", logged=" + this.isLogged() + ", _system_owned=" + this.is_system_owned() + ", action=" + this.getAction() + ", _create_user=" + this.get_create_user() + ", _create_time=" + this.get_create_time() + ", _last_modified_user=" + this.get_last_modified_user() + ", _last_modified_time=" + this.get_last_modified_time() + ", _protection=" + this.get_protection() + ", _revision=" + this.get_revision() + ", disabled=" + this.isDisabled() + ", notes=" + this.getNotes() + ", ruleObjectList=" + this.getRuleObjectList() + ", srcGroupName=" + this.getSrcGroupName() + ", desGroupName=" + this.getDesGroupName() + ", serviceName=" + this.getServiceName() + ", srcVirtualMachineVos=" + this.getSrcVirtualMachineVos() + ", dstVirtualMachineVos=" + this.getDstVirtualMachineVos() + ", scopeVirtualMachineVos=" + this.getScopeVirtualMachineVos() + ", srcIpMemners=" + this.getSrcIpMemners() + ", dstIpMemners=" + this.getDstIpMemners() + ", scopeIpMembers=" + this.getScopeIpMembers() + ", serviceMembers=" + this.getServiceMembers() + ", policyId=" + this.getPolicyId() + ", policyName=" + this.getPolicyName() + ", category=" + this.getCategory() + ")";
    }
}
