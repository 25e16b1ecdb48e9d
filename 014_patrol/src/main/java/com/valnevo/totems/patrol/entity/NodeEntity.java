/*
 * Device row fields: identifiers, name, address, vendor, model, creation time and gather type.
 */
package com.valnevo.totems.patrol.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class NodeEntity {
    private String uuid;
    private String deviceName;
    private String type;
    private String ip;
    private String vendorName;
    private String modelNumber;
    private Integer id;
    private Date createdTime;
    /**
     * An integer code; GatherTypeEnum.getNameByCode turns 0 or 1 into a name, and null or other
     * codes into "".
     */
    private Integer gatherType;
}
