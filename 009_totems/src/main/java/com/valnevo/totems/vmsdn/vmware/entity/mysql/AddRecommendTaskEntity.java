package com.valnevo.totems.vmsdn.vmware.entity.mysql;

import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * Combined EW/NS opening ticket (table sdn_ewsn_recommend_task): the NS part lives on the push
 * server (nsTaskId), the WE part is a VmwareSdnBusiness (weTaskId).
 */
@Data
public class AddRecommendTaskEntity {

    private Integer id;

    private String orderNumber;

    private String theme;

    private String description;

    private String srcIp;

    private String dstIp;

    private String services;

    private List<ServiceDTO> serviceList;

    private Integer nsTaskId;

    private Integer weTaskId;

    /** NS status (push server codes). */
    private Integer status;

    /** WE status, read from the WE business ticket. */
    private Integer weStatus;

    private Date createTime;

    private Integer currentPage = 1;

    private Integer pageSize = 20;
}
