package com.valnevo.totems.api.anhui.dto;

import com.valnevo.totems.zhongxin.dto.commandline.ServiceDTO;

import java.util.List;

import lombok.Data;

/**
 * A security (or ACL) policy the push server generates command lines for.
 */
@Data
public class NewPolicyPushDTO {
    private String theme;
    private String deviceUuid;
    private String srcIp;
    private String dstIp;
    private List<ServiceDTO> serviceList;
    private String action;
    private String srcZone;
    private String dstZone;
    private String filterTimeGroupName;
}
