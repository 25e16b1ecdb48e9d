package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

/**
 * 流量参数
 */
@Data
public class ParamFlow {

    /**
     * 协议
     */
    private Range protocol;

    /**
     * 源端口
     */
    private Range srcPort;

    /**
     * 源Ip
     */
    private Range srcIp;

    /**
     * 目的端口
     */
    private Range dstPort;

    /**
     * 目的IP
     */
    private Range dstIp;

}
