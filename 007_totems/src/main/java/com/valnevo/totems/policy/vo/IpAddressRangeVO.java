/*
 * An address range given by its start and end address strings.
 */
package com.valnevo.totems.policy.vo;

import lombok.Data;

@Data
public class IpAddressRangeVO {
    private String start;
    private String end;
}
