/*
 * One row of topo_node_syn: a device as a sync batch delivered it, plus the sync bookkeeping of
 * status, sync time and last update time.
 */
package com.valnevo.totems.node.entity;

import java.util.Date;

import lombok.Data;

/**
 * A synced device record (table topo_node_syn), unique by sync code and ip.
 */
@Data
public class TopoNodeSynEntity {
    private Integer id;
    private String uuid;
    private String synCode;
    private String ip;
    private String deviceName;
    private Integer deviceType;
    private String vendorName;
    private String modelNumber;
    private String collectionType;
    private Integer collectionPort;
    private Integer collectionTimeout;
    private String credentialUuid;
    private String pushCredentialUuid;
    private String gatherCycle;
    private String description;
    /**
     * Holds a NodeSynStatusEnum code: 1 when a managed topo_node with the same ip exists, 0 while
     * still to be confirmed.
     */
    private Integer status;
    private Date synDate;
    private Date updateDate;
}
