package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * Row of table topo_node_history (NodeMapper, not used by any job of 002).
 */
@Data
public class NodeHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String ip;
    private Integer version;
    private String filePath;
    private Date createTime;

}
