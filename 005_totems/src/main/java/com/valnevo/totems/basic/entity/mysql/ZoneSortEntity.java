/*
 * Lombok @Data bean for a zone sort: type, detail, level byte and security attribute.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class ZoneSortEntity {
    private Integer id;
    private String zoneType;
    private String zoneDetail;
    private Byte level;
    private String securityAttribute;
}
