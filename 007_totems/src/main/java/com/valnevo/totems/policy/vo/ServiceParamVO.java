package com.valnevo.totems.policy.vo;

import lombok.Data;

/**
 * One protocol with its source and destination ports, as the push server's command-line
 * generation takes it.
 */
@Data
public class ServiceParamVO {
    private Integer protocolTypeEnumCode;
    private String[] srcSinglePortStrArray;
    private PortRangeVO[] srcRangePortVoArray;
    private String[] dstSinglePortStrArray;
    private PortRangeVO[] dstRangePortVoArray;
}
