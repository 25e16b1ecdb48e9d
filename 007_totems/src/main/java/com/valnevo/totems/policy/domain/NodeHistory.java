package com.valnevo.totems.policy.domain;

import java.util.Date;

import lombok.Data;

/**
 * One collected configuration version of a device (table topo_node_history).
 */
@Data
public class NodeHistory {
    private Integer id;
    private String ip;
    private String uuid;
    private Integer version;
    private String filePath;
    private Date createdTime;
}
