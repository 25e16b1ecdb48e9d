package com.valnevo.totems.policy.vo;

import lombok.Data;

/**
 * An address object or address group for the push server's command-line generation.
 */
@Data
public class IpAddressObjectParamVO {
    private String modelNumber;
    private String name;
    private Integer statusTypeEnumCode;
    private Integer ruleIpTypeEnumCode;
    private String[] singleIpArray;
    private IpAddressRangeVO[] rangeIpArray;
    private IpAddressSubnetIntVO[] subnetIntIpArray;
    private String[] objectNameRefArray;
}
