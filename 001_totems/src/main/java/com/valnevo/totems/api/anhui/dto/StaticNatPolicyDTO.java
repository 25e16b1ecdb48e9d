package com.valnevo.totems.api.anhui.dto;

import lombok.Data;

/**
 * A static NAT policy the push server generates command lines for.
 */
@Data
public class StaticNatPolicyDTO {
    private String theme;
    private String deviceUuid;
    private String srcZone;
    private String dstZone;
    private String preIpAddress;
    private String postIpAddress;
    private String prePort;
    private String postPort;
    private String protocol;
}
