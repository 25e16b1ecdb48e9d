/*
 * Adds a host IP to the time filter; equals and hashCode also compare the inherited fields.
 */
package com.valnevo.totems.risk.danger.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.*;

@Data
@EqualsAndHashCode(callSuper = true)
public class HostIpParamDto extends ParamDataDto {
    private String hostIp;
}
