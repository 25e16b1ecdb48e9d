/*
 * A ticket row with its opening plans; Lombok @Data supplies accessors and the Swagger annotations
 * label each field in the API docs.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mysql;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * East-west business ticket (table sdn_vmware_business).
 */
@Data
@ApiModel(value = "sdn_vmware_business")
public class VmwareSdnBusiness implements Serializable {

    /**
     * A fixed value keeps serialized tickets readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    @ApiModelProperty(value = "工单号")
    private String orderNumber;

    @ApiModelProperty(value = "主题")
    private String theme;

    @ApiModelProperty(value = "分类")
    private String category;

    @ApiModelProperty(value = "状态")
    private Integer status;

    @ApiModelProperty(value = "备注")
    private String remark;

    @ApiModelProperty(value = "描述")
    private String description;

    private String createUser;

    private Date createTime;

    /**
     * Holds the ticket's plans as a list of VmwareSdnPlan, each of which points back through its
     * taskId.
     */
    @ApiModelProperty(value = "开通计划")
    private List<VmwareSdnPlan> planList;
}
