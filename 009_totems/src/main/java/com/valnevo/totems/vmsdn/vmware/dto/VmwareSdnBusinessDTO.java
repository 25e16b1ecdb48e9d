package com.valnevo.totems.vmsdn.vmware.dto;

import com.valnevo.totems.vmsdn.vmware.entity.mysql.VmwareSdnPlan;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * An EW business ticket with its plans, as the page sends it.
 */
@Data
public class VmwareSdnBusinessDTO {

    private Integer id;

    private String orderNumber;

    private String theme;

    private String category;

    private Integer status;

    private String remark;

    private String createUser;

    private Date createTime;

    private List<VmwareSdnPlan> vmwareSdnPlanList;
}
