package com.valnevo.totems.vmsdn.vmware.po;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Gather settings of the SDN manager (Mongo collection VmwareSdnGather, one document whose id is
 * the config name): address, Basic credentials "user:password", schedule and last result.
 */
@Data
@Document(collection = "VmwareSdnGather")
public class VmwareSdnGatherPo {

    @Id
    private String configName;

    private String ips;

    private String authentication;

    /** 1: gather on the weekly schedule below. */
    private Integer type;

    private String week;

    private String hour;

    private String minute;

    private java.util.Date lastGetherTime;

    private Integer lastGetherstatus;

    private String memo;
}
