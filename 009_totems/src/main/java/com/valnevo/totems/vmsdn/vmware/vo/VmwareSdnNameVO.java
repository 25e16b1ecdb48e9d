package com.valnevo.totems.vmsdn.vmware.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Id, path and name of an SDN object (group, service ...).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VmwareSdnNameVO {

    private String id;

    private String path;

    private String name;

    /** The name, as the policy export shows the object. */
    @Override
    public String toString() {
        return name;
    }
}
