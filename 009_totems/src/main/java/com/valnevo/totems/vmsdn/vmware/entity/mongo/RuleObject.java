/*
 * Holds the match criteria of one preview rule as five free-form strings: source and destination
 * ports, source and destination IPs, and protocols. The three-argument constructor fills only
 * ports and protocols, so both IP fields stay null until their setters run. toString builds a
 * short labelled summary of ports and protocols only. equals and hashCode cover all five fields,
 * so two objects that print the same text can still be unequal when their IPs differ.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mongo;

import com.valnevo.totems.common.utils.StringUtils;
import lombok.Data;

import java.io.Serializable;

/**
 * sdn -预览rule_object
 */
@Data
public class RuleObject implements Serializable {

    String srcPorts;
    String srcIps;
    String destIps;
    String destPorts;
    String protocols;

    /**
     * All five fields start null here.
     */
    public RuleObject() {
    }

    public RuleObject(String srcPorts, String destPorts, String protocols) {
        this.srcPorts = srcPorts;
        this.destPorts = destPorts;
        this.protocols = protocols;
    }

    @Override
    public String toString() {
        // Each non-empty field is appended as label=value followed by ';', in the order source
        // ports, destination ports, protocols. Emptiness is judged by StringUtils.isEmpty.
        StringBuffer sb = new StringBuffer();
        if (!StringUtils.isEmpty(srcPorts)) {
            sb.append("源端口=").append(srcPorts).append(";");
        }
        if (!StringUtils.isEmpty(destPorts)) {
            sb.append("目的端口=").append(destPorts).append(";");
        }
        if (!StringUtils.isEmpty(protocols)) {
            sb.append("协议=").append(protocols).append(";");
        }
        // Strips the trailing ';' left by the last appended part. The length check keeps
        // deleteCharAt from failing when nothing was appended, and in that case the result is the
        // empty string. For example, srcPorts "80" and protocols "TCP" give 源端口=80;协议=TCP.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public String getSrcPorts() {
        return srcPorts;
    }

    public String getSrcIps() {
        return srcIps;
    }

    public String getDestIps() {
        return destIps;
    }

    public String getDestPorts() {
        return destPorts;
    }

    public String getProtocols() {
        return protocols;
    }

    public void setSrcPorts(String srcPorts) {
        this.srcPorts = srcPorts;
    }

    public void setSrcIps(String srcIps) {
        this.srcIps = srcIps;
    }

    public void setDestIps(String destIps) {
        this.destIps = destIps;
    }

    public void setDestPorts(String destPorts) {
        this.destPorts = destPorts;
    }

    public void setProtocols(String protocols) {
        this.protocols = protocols;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof RuleObject)) return false;
        final RuleObject other = (RuleObject) o;
        // Lets the other side veto the comparison, which keeps equals symmetric when a subclass
        // overrides canEqual.
        if (!other.canEqual(this)) return false;
        final Object this$srcPorts = this.getSrcPorts();
        final Object other$srcPorts = other.getSrcPorts();
        if (this$srcPorts == null ? other$srcPorts != null : !this$srcPorts.equals(other$srcPorts)) return false;
        final Object this$srcIps = this.getSrcIps();
        final Object other$srcIps = other.getSrcIps();
        if (this$srcIps == null ? other$srcIps != null : !this$srcIps.equals(other$srcIps)) return false;
        final Object this$destIps = this.getDestIps();
        final Object other$destIps = other.getDestIps();
        if (this$destIps == null ? other$destIps != null : !this$destIps.equals(other$destIps)) return false;
        final Object this$destPorts = this.getDestPorts();
        final Object other$destPorts = other.getDestPorts();
        if (this$destPorts == null ? other$destPorts != null : !this$destPorts.equals(other$destPorts)) return false;
        final Object this$protocols = this.getProtocols();
        final Object other$protocols = other.getProtocols();
        if (this$protocols == null ? other$protocols != null : !this$protocols.equals(other$protocols)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof RuleObject;
    }

    @Override
    public int hashCode() {
        // Each field in turn is added into result*59, with 43 for a null field, in the same order
        // that equals compares them.
        final int PRIME = 59;
        int result = 1;
        final Object $srcPorts = this.getSrcPorts();
        result = result * PRIME + ($srcPorts == null ? 43 : $srcPorts.hashCode());
        final Object $srcIps = this.getSrcIps();
        result = result * PRIME + ($srcIps == null ? 43 : $srcIps.hashCode());
        final Object $destIps = this.getDestIps();
        result = result * PRIME + ($destIps == null ? 43 : $destIps.hashCode());
        final Object $destPorts = this.getDestPorts();
        result = result * PRIME + ($destPorts == null ? 43 : $destPorts.hashCode());
        final Object $protocols = this.getProtocols();
        result = result * PRIME + ($protocols == null ? 43 : $protocols.hashCode());
        return result;
    }
}
