package com.valnevo.totems.legal.change.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/** A device of the topology (table topo_node), as the change jobs read it. */
@Data
public class TopoNodeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String uuid;
    private String ip;
    private String deviceName;
    private String type;
    private String vendorName;
    private String modelNumber;
    private Integer state;
    private String branchLevel;
}
