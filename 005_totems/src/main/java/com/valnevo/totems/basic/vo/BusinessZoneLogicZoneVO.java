/*
 * Lombok @Data view pairing a business zone uuid with one logic zone's uuid and name.
 */
package com.valnevo.totems.basic.vo;

import lombok.Data;

import java.util.*;

@Data
public class BusinessZoneLogicZoneVO {
    private String businessZoneUuid;
    private String zoneUuid;
    private String zoneName;
}
