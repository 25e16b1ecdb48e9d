package com.valnevo.totems.layer.domain;

import lombok.Data;

/**
 * A device node of the topology (table topo_node).
 */
@Data
public class TopoNodeDO {

    private String id;

    private String uuid;

    private String ip;

    private String type;

    private String deviceName;

    private String vendorName;

    private String modelNumber;

    private String branchLevel;
}
