package com.valnevo.totems.common.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A topology node (table topo_node): a managed device with its address, model, vendor and the
 * credential used to reach it.
 */
@Data
public class NodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String uuid;
    private String ip;
    private String deviceName;
    private String type;
    private String vendorId;
    private String vendorName;
    private String modelNumber;
    private String credentialUuid;
    private String controllerId;
    private Integer portNumber;
    private String charset;
    private Date createdTime;
}
