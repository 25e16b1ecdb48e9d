package com.valnevo.totems.zhongxin.entity;

import java.util.Date;

import lombok.Data;

/**
 * A batch of policy-open tasks imported from one work order (table recommend_task_check); taskId lists
 * the batch's task ids separated by commas.
 */
@Data
public class RecommendTaskCheckEntity {
    private Integer id;
    private String taskId;
    private String orderNumber;
    private String fileName;
    private Date createTime;
    private Integer batchType;
    private String userName;
    private Integer status;
}
