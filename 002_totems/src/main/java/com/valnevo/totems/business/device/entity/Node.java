package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * Row of table topo_node (NodeMapper, not used by any job of 002).
 */
@Data
public class Node implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pk;
    private String deviceUuid;
    private String deviceName;
    private String ipAddress;
    private String branchLevel;
    private Integer type;
    private String filePath;
    private Date createTime;

}
