package com.valnevo.totems.combing.hit.vo;

import lombok.Data;

/**
 * Source or destination address of a security policy, sent to the push server.
 */
@Data
public class IpAddressObjectParamVO {

    private String modelNumber;

    private int ruleIpTypeEnumCode;

    private int statusTypeEnumCode;

    private String[] singleIpArray;

    private IpAddressRangeVO[] rangeIpArray;

    private IpAddressSubnetIntVO[] subnetIntIpArray;
}
