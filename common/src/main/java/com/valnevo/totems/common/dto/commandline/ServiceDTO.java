package com.valnevo.totems.common.dto.commandline;

import java.io.Serializable;

import lombok.Data;

/**
 * A service of a policy: protocol number ("0" for any) and source/destination ports (a port,
 * a range "a-b", a comma list, or "any").
 */
@Data
public class ServiceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String protocol;
    private String srcPorts;
    private String dstPorts;
}
