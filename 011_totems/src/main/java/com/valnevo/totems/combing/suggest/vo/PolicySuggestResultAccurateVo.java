package com.valnevo.totems.combing.suggest.vo;

import lombok.Data;

/**
 * One item of the accurate detail: service, zones and the source or destination ip.
 */
@Data
public class PolicySuggestResultAccurateVo {

    private String service;

    private String inzone;

    private String outzone;

    private String srcIp;

    private String dstIp;
}
