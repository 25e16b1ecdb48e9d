/*
 * Represents one row of a policy suggestion result for a task: addresses, protocol, services and
 * interfaces as strings, with a hit count countNum. Multi-valued fields hold several values joined
 * by '#', and the *Excel getters turn each '#' into a line break for display. Instances sort by
 * countNum in descending order, and the class is Serializable so rows can be serialized as a
 * whole.
 */
package com.valnevo.totems.combing.suggest.entity.clickhouse;

import com.valnevo.totems.combing.suggest.entity.IpLongModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 列举分析结果表
 */
public class PolicySuggestResultEntity implements Comparable<PolicySuggestResultEntity>,Serializable{
    /**
     * 任务id
     */
    private Integer taskId;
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
    private String srcIp;
    /**
     * 目标IP
     */
    private String dstIp;
    /**
     * 协议（6：tcp；17：UDP；1：icmp）
     */
    private String protocol;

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
     * 服务
     */
    private String service;
    /**
     * 命中个数
     */
    private Long countNum;

    /**
     * 源IP列表（转换成Long型）
     */
    private List<Long> ipList;

    private String recvDateStr;

    /**
     * Numeric form of the protocol, held alongside the String protocol field; nothing here keeps
     * the two in step.
     */
    private Long protocolLong;

    private IpLongModel ipLongModel;

    @Override
    public int compareTo(PolicySuggestResultEntity entity) {
        // Orders by hit count, highest first: countNum 5 against 3 gives -1, so 5 sorts ahead.
        // Equal counts give 0, so a stable sort keeps their original order. Both counts are
        // unboxed, so a null countNum on either side throws NullPointerException.
        if(countNum > entity.getCountNum()){
            return -1;
        }else if(countNum < entity.getCountNum()){
            return 1;
        }
        return 0;
    }

    public String getSrcIpExcel(){
        if(srcIp!=null){
            return srcIp.replaceAll("#", String.valueOf((char)10));
        }
        return srcIp;
    }

    public String getDstIpExcel(){
        if(dstIp!=null){
            return dstIp.replaceAll("#", String.valueOf((char)10));
        }
        return dstIp;
    }

    /**
     * Same '#' to line feed conversion as the IP getters, applied to services; inbound and
     * outbound below do the same.
     */
    public String getServiceExcel(){
        if(service!=null){
            return service.replaceAll("#", String.valueOf((char)10));
        }
        return service;
    }

    public String getInboundExcel(){
        if(inbound!=null){
            return inbound.replaceAll("#", String.valueOf((char)10));
        }
        return inbound;
    }

    public String getOutboundExcel(){
        if(outbound!=null){
            return outbound.replaceAll("#", String.valueOf((char)10));
        }
        return outbound;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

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

    public String getSrcIp() {
        return srcIp;
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    public String getDstIp() {
        return dstIp;
    }

    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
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
     * Trims with null kept as null, as in the log entity; srcIp, dstIp and service are stored
     * without trimming.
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

    public Long getCountNum() {
        return countNum;
    }

    public void setCountNum(Long countNum) {
        this.countNum = countNum;
    }

    public String getRecvDateStr() {
        return recvDateStr;
    }

    public void setRecvDateStr(String recvDateStr) {
        this.recvDateStr = recvDateStr;
    }

    public List<Long> getIpList() {
        return ipList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this entity.
     */
    public void setIpList(List<Long> ipList) {
        this.ipList = ipList;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public Long getProtocolLong() {
        return protocolLong;
    }

    public void setProtocolLong(Long protocolLong) {
        this.protocolLong = protocolLong;
    }

    public IpLongModel getIpLongModel() {
        return ipLongModel;
    }

    public void setIpLongModel(IpLongModel ipLongModel) {
        this.ipLongModel = ipLongModel;
    }
}
