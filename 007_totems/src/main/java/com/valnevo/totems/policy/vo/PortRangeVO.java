/*
 * A port range given by integer start and end ports.
 */
package com.valnevo.totems.policy.vo;

import lombok.Data;

@Data
public class PortRangeVO {
    private Integer start;
    private Integer end;
}
