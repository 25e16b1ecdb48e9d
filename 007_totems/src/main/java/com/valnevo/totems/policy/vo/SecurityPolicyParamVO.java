/*
 * Names a policy's zones and the address, service and time objects it references, keeping single
 * objects and object groups in separate arrays for the source and destination addresses and for
 * services.
 */
package com.valnevo.totems.policy.vo;

import lombok.Data;

/**
 * A security policy for the push server's command-line generation.
 */
@Data
public class SecurityPolicyParamVO {
    private String modelNumber;
    private Integer statusTypeEnumCode;
    private String id;
    private String name;
    private String action;
    private String description;
    private String[] srcZoneArray;
    private String[] dstZoneArray;
    private String[] srcRefIpAddressObject;
    private String[] srcRefIpAddressObjectGroup;
    private String[] dstRefIpAddressObject;
    private String[] dstRefIpAddressObjectGroup;
    private String[] refServiceObject;
    private String[] refServiceObjectGroup;
    private String[] refTimeObject;
}
