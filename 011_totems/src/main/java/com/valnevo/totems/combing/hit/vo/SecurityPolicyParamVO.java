/*
 * Lombok's @Data supplies getters, setters, equals, hashCode and toString, so the class holds only
 * fields. Addresses and services can be given inline (srcIp, dstIp, service) or as names of
 * referenced objects; an unset statusTypeEnumCode stays 0.
 */
package com.valnevo.totems.combing.hit.vo;

import lombok.Data;

/**
 * Security policy terms from which the push server generates command lines.
 */
@Data
public class SecurityPolicyParamVO {

    private String modelNumber;

    private String groupName;

    private String name;

    private String id;

    private String action;

    private String description;

    private String ageingTime;

    private int statusTypeEnumCode;

    private String[] srcZoneArray;

    private String[] dstZoneArray;

    private IpAddressObjectParamVO srcIp;

    private IpAddressObjectParamVO dstIp;

    private String[] srcRefIpAddressObject;

    private String[] dstRefIpAddressObject;

    private ServiceParamVO[] service;

    private String[] refServiceObject;

    private String[] refTimeObject;
}
