package com.valnevo.totems.zhongxin.entity;

import java.util.Date;

import lombok.Data;

/**
 * A policy-open (recommend) task of the push server (table recommend_task). Status 1 and 2 mean running;
 * task types 1, 8, 14 and 15 are security policies, the others NAT.
 */
@Data
public class RecommendTaskEntity {
    private Integer id;
    private String theme;
    private String orderNumber;
    private Integer taskType;
    private Integer status;
    private Integer batchId;
    private Date createTime;
}
