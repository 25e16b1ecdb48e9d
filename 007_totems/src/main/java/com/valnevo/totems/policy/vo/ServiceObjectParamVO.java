package com.valnevo.totems.policy.vo;

import java.util.List;

import lombok.Data;

/**
 * A service object or service group for the push server's command-line generation.
 */
@Data
public class ServiceObjectParamVO {
    private String modelNumber;
    private String name;
    private Integer statusTypeEnumCode;
    private List<ServiceParamVO> serviceParamVOList;
    private String[] objectNameRefArray;
}
