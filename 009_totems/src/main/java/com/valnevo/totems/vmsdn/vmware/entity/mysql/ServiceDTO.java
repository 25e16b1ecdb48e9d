package com.valnevo.totems.vmsdn.vmware.entity.mysql;

import lombok.Data;

/**
 * One service of a combined ticket: protocol number and port ranges.
 */
@Data
public class ServiceDTO {

    private String protocol;

    private String srcPorts;

    private String dstPorts;
}
