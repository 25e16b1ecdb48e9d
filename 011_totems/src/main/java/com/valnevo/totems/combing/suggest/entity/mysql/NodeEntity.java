/*
 * A Lombok @Data holder for one topo_node row; every column field is a String or an Integer, so
 * columns that are not read stay null.
 */
package com.valnevo.totems.combing.suggest.entity.mysql;

import java.io.Serializable;

import lombok.Data;

/**
 * A device node of the topology (table topo_node).
 */
@Data
public class NodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String uuid;

    private String ip;

    private String deviceName;

    private String vendorId;

    private String vendorName;

    private String modelNumber;

    private String pluginId;

    private Integer origin;

    private String branchLevel;
}
