/*
 * Pairs one protocol range with one destination-port range, both held as CommonRangeStringDTO
 * values. toString falls back to Object's class-name-and-hash form.
 */
package com.valnevo.totems.policy.compliance.dto;

import com.valnevo.totems.whale.common.CommonRangeStringDTO;

public class ServicesDTO {
    private CommonRangeStringDTO protocols;
    private CommonRangeStringDTO dstPorts;

    public CommonRangeStringDTO getProtocols() {
        return protocols;
    }

    public void setProtocols(CommonRangeStringDTO protocols) {
        this.protocols = protocols;
    }

    public CommonRangeStringDTO getDstPorts() {
        return dstPorts;
    }

    public void setDstPorts(CommonRangeStringDTO dstPorts) {
        this.dstPorts = dstPorts;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
