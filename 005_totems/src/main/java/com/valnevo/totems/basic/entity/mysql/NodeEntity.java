/*
 * Lombok @Data bean for a network node: device identity, type, vendor, description and one ip.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class NodeEntity {
    private Integer id;
    private String uuid;
    private String deviceName;
    private String type;
    private String vendorName;
    private String description;
    private String ip;
}
