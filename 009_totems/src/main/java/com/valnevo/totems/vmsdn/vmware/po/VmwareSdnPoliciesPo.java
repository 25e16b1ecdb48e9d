/*
 * Extends the stored VMware SDN policy with a rule count, and makes the policy's path its identity
 * for equality and sort order. Two instances are equal when their paths match, and sorting puts
 * them in lexicographic path order.
 */
package com.valnevo.totems.vmsdn.vmware.po;

import com.valnevo.totems.vmsdn.vmware.entity.mongo.SdnVmwarePolicy;

import org.apache.commons.lang3.StringUtils;

public class VmwareSdnPoliciesPo extends SdnVmwarePolicy implements Comparable<VmwareSdnPoliciesPo>{

    private static final long serialVersionUID = 1L;

    /**
     * Package-private and defaults to 0 until setRuleCount is called.
     */
    int ruleCount;
    public VmwareSdnPoliciesPo() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if(obj instanceof VmwareSdnPoliciesPo){
            VmwareSdnPoliciesPo other = (VmwareSdnPoliciesPo)obj;
            // Only a non-empty path counts, so two distinct instances with null or empty paths are
            // never equal.
            if(StringUtils.isNotEmpty(other.getPath())&&other.getPath().equals(this.getPath())){
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(VmwareSdnPoliciesPo o) {
        // Uses String.compareTo on paths, for example "/a" sorts before "/b". This instance's path
        // must be non-null.
        return this.getPath().compareTo(o.getPath());
    }

    public int getRuleCount() {
        return ruleCount;
    }

    public void setRuleCount(int ruleCount) {
        this.ruleCount = ruleCount;
    }

    @Override
    public String toString() {
        // Prints only ruleCount and none of the inherited policy fields.
        return "VmwareSdnPoliciesPo(ruleCount=" + this.getRuleCount() + ")";
    }
}
