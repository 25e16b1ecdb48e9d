package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * Row of table branch: a group (branch) of devices; level is the hierarchical code, parentLevel the parent group's level.
 */
@Data
public class Branch implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String level;
    private String parentLevel;
    private String branchName;
    private String branchDesc;
    private Date createTime;
    private Date updateTime;

}
