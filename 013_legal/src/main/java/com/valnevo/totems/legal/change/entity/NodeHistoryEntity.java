/*
 * Gathered device config entry; createdTime serializes as "yyyy-MM-dd HH:mm:ss" in GMT+8.
 */
package com.valnevo.totems.legal.change.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/** A gathered config file of a device (table topo_node_history). */
@Data
public class NodeHistoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String ip;
    private String uuid;
    /**
     * version tells apart config files gathered for the same device.
     */
    private Integer version;
    private String filePath;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createdTime;
}
