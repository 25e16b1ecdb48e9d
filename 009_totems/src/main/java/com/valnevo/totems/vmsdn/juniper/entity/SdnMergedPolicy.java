package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A policy after merging a task's recommended policies per virtual network (table sdn_juniper_merged_policy).
 */
@Data
@ApiModel(value = "sdn_juniper_merged_policy")
public class SdnMergedPolicy implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String uuid;

    private Integer taskId;

    private Integer pathInfoId;

    private String vnId;

    private String networkName;

    private String policyName;

    private Date startTime;

    private Date endTime;
}
