/*
 * Mutable holder for one access flow's protocol, source and destination ports, and source and
 * destination IPs, each kept as a SrcDstIntegerDTO or SrcDstStringDTO. The getters and setters
 * only read and write the fields, with no checks.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.whale.policy.dto.SrcDstIntegerDTO;
import com.valnevo.totems.whale.policy.dto.SrcDstStringDTO;

public class AccessFlowDto {
    /**
     * 协议
     */
    private SrcDstIntegerDTO protocol;

    /**
     * 源端口
     */
    private SrcDstIntegerDTO srcPort;

    /**
     * 源ip
     */
    private SrcDstStringDTO srcIp;

    /**
     * 目的端口
     */
    private SrcDstIntegerDTO dstPort;

    /**
     * 目的ip
     */
    private SrcDstStringDTO dstIp;

    /**
     * Returns the stored reference itself, so changes made through it show up in this object; it
     * is null until setProtocol is called.
     */
    public SrcDstIntegerDTO getProtocol() {
        return protocol;
    }

    /**
     * Stores the given reference as is, without copying; null is accepted.
     */
    public void setProtocol(SrcDstIntegerDTO protocol) {
        this.protocol = protocol;
    }

    public SrcDstIntegerDTO getSrcPort() {
        return srcPort;
    }

    public void setSrcPort(SrcDstIntegerDTO srcPort) {
        this.srcPort = srcPort;
    }

    public SrcDstStringDTO getSrcIp() {
        return srcIp;
    }

    public void setSrcIp(SrcDstStringDTO srcIp) {
        this.srcIp = srcIp;
    }

    public SrcDstIntegerDTO getDstPort() {
        return dstPort;
    }

    public void setDstPort(SrcDstIntegerDTO dstPort) {
        this.dstPort = dstPort;
    }

    public SrcDstStringDTO getDstIp() {
        return dstIp;
    }

    public void setDstIp(SrcDstStringDTO dstIp) {
        this.dstIp = dstIp;
    }
}
