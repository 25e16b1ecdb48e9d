/*
 * Holds filter values: a subnet address, subnet uuids and a device uuid.
 */
package com.valnevo.totems.basic.dto;

import lombok.Data;

import java.util.*;

@Data
public class LogicZoneSearchDto {
    private String subnetIp;
    private List<String> subnetUuids;
    private String deviceUuid;
}
