// Stand-in for the whale engine client library request body JsonQueryDTO.
package com.valnevo.totems.whale.policy.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class JsonQueryDTO {
    private Object name;
    private Object ruleId;
    private Object action;
    private Object srcIp;
    private Object dstIp;
    private Object srcZone;
    private Object dstZone;
    private Object service;
    private Object excludeService;
    private Object protocol;
    private Object filterListType;
    private Object filterTimeGroupName;
    private Object hitCount;
    private Object inactive;
    private Object natInterfaceRef;
    private Object natPreSrcIp;
    private Object natPreDstIp;
    private Object natPreService;
    private Object natPreExcludeService;
    private Object natPostSrcIp;
    private Object natPostDstIp;
    private Object natPostDstPort;
    private Object natPostService;
}
