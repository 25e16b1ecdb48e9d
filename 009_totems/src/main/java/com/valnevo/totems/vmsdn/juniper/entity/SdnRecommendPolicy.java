package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A policy the simulation recommends for a path on one virtual network (table sdn_juniper_recommend_policy).
 */
@Data
@ApiModel(value = "sdn_juniper_recommend_policy")
public class SdnRecommendPolicy implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer taskId;

    private Integer pathInfoId;

    private String vnId;

    private String policyName;

    private Date startTime;

    private Date endTime;
}
