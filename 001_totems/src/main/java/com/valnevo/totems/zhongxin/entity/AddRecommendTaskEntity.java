package com.valnevo.totems.zhongxin.entity;

import com.valnevo.totems.zhongxin.dto.commandline.ServiceDTO;

import java.util.List;

import lombok.Data;

/**
 * A single policy-open order, passed on to the push server as it is.
 */
@Data
public class AddRecommendTaskEntity {
    private String orderNumber;
    private String theme;
    private String description;
    private String srcIp;
    private String dstIp;
    private List<ServiceDTO> serviceList;
    private String startTime;
    private String endTime;
    private String userName;
}
