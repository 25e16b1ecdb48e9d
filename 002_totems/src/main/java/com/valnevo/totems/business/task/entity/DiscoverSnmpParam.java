package com.valnevo.totems.business.task.entity;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * Row of table discover_snmp_param: SNMP parameters (version, communities, port) of a discovery task.
 */
@Data
public class DiscoverSnmpParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String discoverTaskUuid;
    private Integer version;
    private String publicCommunity;
    private String privateCommunity;
    private Integer port;
    private Date createDate;
    private Date modifiedDate;

}
