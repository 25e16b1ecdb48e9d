package com.valnevo.totems.vmsdn.vmware.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A virtual machine as a member: external id, name and its ipv4 addresses (comma-joined).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VirtualMachineVo {

    private String id;

    private String vmName;

    private String ip4;

    /** The VM name, as the policy export shows the member. */
    @Override
    public String toString() {
        return vmName;
    }
}
