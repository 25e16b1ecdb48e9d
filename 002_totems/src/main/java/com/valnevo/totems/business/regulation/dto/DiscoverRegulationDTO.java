package com.valnevo.totems.business.regulation.dto;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * A vendor rule as the /regulation endpoints and the scans use it.
 */
@Data
public class DiscoverRegulationDTO implements Serializable {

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
