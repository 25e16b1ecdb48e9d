package com.valnevo.totems.telecom.kdgcsoft.dto.assets;

import lombok.Data;

/**
 * A virtual machine reported by kdgcsoft; opType "1" means deleted.
 */
@Data
public class VmInfoDTO {
    private String id;
    private String opType;
    private String hostName;
    private String ip;
    private String os;
    private String busiId;
    private VNicsDTO[] nics;
}
