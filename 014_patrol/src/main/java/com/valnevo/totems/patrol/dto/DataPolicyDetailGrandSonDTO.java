/*
 * Sources, destinations, services and time of one policy entry, with pre and post variants, all
 * held as strings.
 */
package com.valnevo.totems.patrol.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class DataPolicyDetailGrandSonDTO {
    private String dstIp;
    private String srcIp;
    private String service;
    private String excludeServices;
    private String time;
    private String preSrcIp;
    private String preDstIp;
    private String postSrcIp;
    private String postDstIp;
    private String preService;
    private String preExcludeServices;
}
