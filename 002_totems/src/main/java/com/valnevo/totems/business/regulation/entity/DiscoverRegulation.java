package com.valnevo.totems.business.regulation.entity;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * Row of table discover_regulation: a vendor rule; a device whose sysObjectID equals objectId, or whose system info contains regex, gets this vendor and device type.
 */
@Data
public class DiscoverRegulation implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String uuid;
    private String title;
    private String objectId;
    private String regex;
    private String vendorId;
    private String vendorName;
    private String deviceType;
    private String description;
    private Date createDate;
    private Date modifiedDate;

}
