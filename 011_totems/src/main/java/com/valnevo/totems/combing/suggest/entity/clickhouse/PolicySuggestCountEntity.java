/*
 * Holds one aggregated log group: the device, time, addresses, protocol, destination port,
 * interfaces and policy that identify the group, plus countNum, the number of hits in it. IPv4
 * addresses are numeric Long values and protocol is an Integer code, unlike the suggestion result
 * entity where addresses and protocol are strings. The class only stores values; apart from
 * trimming the interface names it computes nothing.
 */
package com.valnevo.totems.combing.suggest.entity.clickhouse;

import java.util.Date;

public class PolicySuggestCountEntity {
    /**
     * 设备IP 转换成Long型
     */
    private Long devIp;
    /**
     * 保存的时间戳
     */
    private Long recvTime;
    /**
     * 保存时间的时间
     */
    private Date recvDate;
    /**
     * 源IP
     */
    private Long srcIp;
    /**
     * 目标IP
     */
    private Long dstIp;
    /**
     * 协议（6：tcp；17：UDP；1：icmp）
     */
    private Integer protocol;
    /**
     * 目的端口
     */
    private Integer dstPort;
    /**
     * 入接口
     */
    private String inbound;
    /**
     * 出接口
     */
    private String outbound;
    /**
     * 策略ID
     */
    private String policyId;
    /**
     * 命中个数
     */
    private Long countNum;

    public Long getDevIp() {
        return devIp;
    }

    public void setDevIp(Long devIp) {
        this.devIp = devIp;
    }

    public Long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(Long recvTime) {
        this.recvTime = recvTime;
    }

    public Date getRecvDate() {
        return recvDate;
    }

    public void setRecvDate(Date recvDate) {
        this.recvDate = recvDate;
    }

    public Long getSrcIp() {
        return srcIp;
    }

    public void setSrcIp(Long srcIp) {
        this.srcIp = srcIp;
    }

    public Long getDstIp() {
        return dstIp;
    }

    public void setDstIp(Long dstIp) {
        this.dstIp = dstIp;
    }

    public Integer getProtocol() {
        return protocol;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    public Integer getDstPort() {
        return dstPort;
    }

    public void setDstPort(Integer dstPort) {
        this.dstPort = dstPort;
    }

    public String getInbound() {
        return inbound;
    }

    /**
     * Trims interface names and keeps null as null, so stored values carry no surrounding spaces;
     * outbound is handled the same way.
     */
    public void setInbound(String inbound) {
        this.inbound = inbound == null ? null : inbound.trim();
    }

    public String getOutbound() {
        return outbound;
    }

    public void setOutbound(String outbound) {
        this.outbound = outbound == null ? null : outbound.trim();
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    /**
     * countNum is a Long and may be null if never set, so callers that unbox it must check first.
     */
    public Long getCountNum() {
        return countNum;
    }

    public void setCountNum(Long countNum) {
        this.countNum = countNum;
    }
}
