/*
 * Carries the terms of one IP policy query: a JSON query object, a policy type string, IPv4 source
 * and destination address ranges, a list of services, and five boolean flags. It is a plain
 * mutable bean. Each setter stores the given reference as is, without copying or checking it.
 * Every field stays null or false until its setter is called.
 */
package com.valnevo.totems.policy.compliance.dto;

import com.valnevo.totems.whale.common.CommonRangeStringDTO;
import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;

import java.util.List;

public class IpTermsDTO {
    private JsonQueryDTO jsonQuery;
    private boolean skipAny;
    private String policyType;
    private boolean srcAddressAny;
    private boolean dstAddressAny;
    private boolean dstPortAny;
    private boolean protocolAny;
    /**
     * Each entry is a CommonRangeStringDTO range. Both address lists are null until set, because
     * they have no initializer.
     */
    private List<CommonRangeStringDTO> ip4DstAddresses;
    private List<CommonRangeStringDTO> ip4SrcAddresses;
    /**
     * Each ServicesDTO pairs one protocol range with one destination-port range.
     */
    private List<ServicesDTO> services;

    public JsonQueryDTO getJsonQuery() {
        return jsonQuery;
    }
    public boolean isSrcAddressAny() {
        return srcAddressAny;
    }

    public void setSrcAddressAny(boolean srcAddressAny) {
        this.srcAddressAny = srcAddressAny;
    }

    public boolean isDstAddressAny() {
        return dstAddressAny;
    }

    public void setDstAddressAny(boolean dstAddressAny) {
        this.dstAddressAny = dstAddressAny;
    }

    public boolean isDstPortAny() {
        return dstPortAny;
    }

    public void setDstPortAny(boolean dstPortAny) {
        this.dstPortAny = dstPortAny;
    }

    public boolean isProtocolAny() {
        return protocolAny;
    }

    public void setProtocolAny(boolean protocolAny) {
        this.protocolAny = protocolAny;
    }



    public void setJsonQuery(JsonQueryDTO jsonQuery) {
        this.jsonQuery = jsonQuery;
    }

    public boolean isSkipAny() {
        return skipAny;
    }

    public void setSkipAny(boolean skipAny) {
        this.skipAny = skipAny;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public List<CommonRangeStringDTO> getIp4DstAddresses() {
        return ip4DstAddresses;
    }

    public void setIp4DstAddresses(List<CommonRangeStringDTO> ip4DstAddresses) {
        this.ip4DstAddresses = ip4DstAddresses;
    }

    public List<CommonRangeStringDTO> getIp4SrcAddresses() {
        return ip4SrcAddresses;
    }

    public void setIp4SrcAddresses(List<CommonRangeStringDTO> ip4SrcAddresses) {
        this.ip4SrcAddresses = ip4SrcAddresses;
    }

    public List<ServicesDTO> getServices() {
        return services;
    }

    public void setServices(List<ServicesDTO> services) {
        this.services = services;
    }

    /**
     * Delegates to Object.toString, so it returns the class name and hash code, not any field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
