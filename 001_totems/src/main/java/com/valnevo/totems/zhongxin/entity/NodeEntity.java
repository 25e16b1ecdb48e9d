/*
 * Row of topo_node: a managed device with its ip, uuid, type code, vendor, plugin id and model as
 * the mappers return it.
 */
package com.valnevo.totems.zhongxin.entity;

import lombok.Data;

/**
 * A managed device (table topo_node).
 */
@Data
public class NodeEntity {
    private Integer id;
    private String uuid;
    private String ip;
    private String deviceName;
    /**
     * Kept as text: the tests store "0" for a firewall and "1" for a router, the codes NodeType
     * uses.
     */
    private String type;
    private String vendorId;
    private String vendorName;
    private String pluginId;
    private String modelNumber;
}
