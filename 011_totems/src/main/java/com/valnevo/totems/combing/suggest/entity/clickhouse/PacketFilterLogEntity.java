/*
 * Carries one packet filter log record and, in the same object, the criteria used to query such
 * records: time window, IP ranges, device IP lists and action lists. IPv4 addresses are held as
 * Long numbers, and getDevIpExcel, getRawSrcIpExcel and getRawDstIpExcel convert them to dotted
 * text, returning an empty string for null. getStrRecvDate and getPolicyId do not simply return
 * their fields: the first derives a day from the query window, the second splits a vendor-specific
 * combined key. getPolicyId also writes queryIdentifier, so code that reads queryIdentifier from a
 * combined key must call getPolicyId first.
 */
package com.valnevo.totems.combing.suggest.entity.clickhouse;

import com.valnevo.totems.common.utils.AliStringUtils;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.IpUtils;
import com.valnevo.totems.common.utils.VendorAdaptationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PacketFilterLogEntity {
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
     * 源端口
     */
    private Integer srcPort;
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
     * 动作
     */
    private String obj1;
    /**
     * 源NAT
     */
    private String obj2;
    /**
     * 目的NAT
     */
    private String obj3;

    /**
     * 原始源IP
     */
    private Long rawSrcIp;

    /**
     * 原始目标IP
     */
    private Long rawDstIp;

    /**
     * 查询开始时间
     */
    private Long startTime;

    /**
     * 查询结束时间
     */
    private Long endTime;

    /**
     * 源IP查询翻译后的值(String)
     */
    private String srcIpStr;

    /**
     * 目的IP查询翻译后的值(String)
     */
    private String dstIpStr;

    /**
     * 源IP段起始值
     */
    private Long srcStartIp;

    /**
     * 源IP段结束值
     */
    private Long srcEndIp;

    /**
     * 目的IP段起始值
     */
    private Long dstStartIp;

    /**
     * 目的IP段结束值
     */
    private Long dstEndIp;

    /**
     * 设备IP查询翻译后的值(Long[])
     */
    private Long []devIpLongs;

    /**
     * 动作
     */
    private String[] obj1Strs;

    /**
     * 记录日期（精确到天数）
     */
    private String strRecvDate;
    /**
     * Protocol as text, kept separately from the numeric protocol field; nothing in this class
     * converts between them.
     */
    private String protocolStr;
    /**
     * 拼接段供多个厂商的字段
     */
    private String splicingPrimary;
    /**
     * 供多个厂商通联日志查询条件之一
     */
    private String queryIdentifier;
    /**
     * 设备名称
     */
    private String devAlias;
    /**
     * 日志中心IP
     */
    private String [] logCenters;

    /**
     * Returns a single day only for a window of at most one day: when both startTime and endTime
     * are set and endTime - startTime <= 86400, the field is overwritten with startTime formatted
     * as yyyy-MM-dd, replacing any value set earlier. Example: startTime 1000 and endTime 87400
     * differ by exactly 86400, so the day of startTime is used; endTime 87401 leaves the stored
     * value untouched. The 86400 bound treats both times as seconds.
     */
    public String getStrRecvDate() {
        if(startTime != null && endTime != null && endTime - startTime <= 24*60*60L){
            strRecvDate = DateUtils.timeStamp2Date(startTime.toString(), "yyyy-MM-dd");
        }
        // When the condition fails, whatever was last set or computed is returned, which may be
        // null.
        return strRecvDate;
    }

    public void setStrRecvDate(String strRecvDate) {
        this.strRecvDate = strRecvDate;
    }

    /**
     * Converts the numeric device IP to dotted text via IpUtils; rawSrcIp and rawDstIp below
     * follow the same pattern, and all three return an empty string rather than null so the output
     * cell is blank.
     */
    public String getDevIpExcel(){
        if(devIp!=null){
            return IpUtils.IPv4NumToString(devIp);
        }
        return "";
    }

    public String getRawSrcIpExcel(){
        if(rawSrcIp!=null){
            return IpUtils.IPv4NumToString(rawSrcIp);
        }
        return "";
    }

    public String getRawDstIpExcel(){
        if(rawDstIp!=null){
            return IpUtils.IPv4NumToString(rawDstIp);
        }
        return "";
    }

    /**
     * Treats port 0 the same as a missing port and returns an empty string; any other value, for
     * example 443, becomes "443".
     */
    public String getSrcPortExcel(){
        if(srcPort!=null&&srcPort!=0){
            return srcPort+"";
        }
        return "";
    }

    public String getDstPortExcel(){
        if(dstPort!=null&&dstPort!=0){
            return dstPort+"";
        }
        return "";
    }

    public String getRecvTimeExcel(){
        if(recvTime!=null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // recvTime is in seconds, so it is multiplied by 1000 to get milliseconds before
            // formatting in the JVM default time zone; for example recvTime 60 becomes 60000 ms,
            // one minute after the epoch.
            return sdf.format(recvTime*1000);
        }
        return "";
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

    public Integer getSrcPort() {
        return srcPort;
    }

    public void setSrcPort(Integer srcPort) {
        this.srcPort = srcPort;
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

    public void setInbound(String inbound) {
        // Trims surrounding whitespace while keeping null as null, so " eth0 " is stored as
        // "eth0"; outbound and obj1 to obj3 are normalised the same way, but policyId and the IP
        // strings are stored as given.
        this.inbound = inbound == null ? null : inbound.trim();
    }

    public String getOutbound() {
        return outbound;
    }

    public void setOutbound(String outbound) {
        this.outbound = outbound == null ? null : outbound.trim();
    }

    public String getPolicyId() {
        // With no combined key, the stored policyId is returned unchanged.
        if(AliStringUtils.isEmpty(this.splicingPrimary)){
            return this.policyId;
        }else{
            // The combined key is split on "@@" by VendorAdaptationUtils into named parts; the
            // policyId part is returned in place of the policyId field, and the queryIdentifier
            // part overwrites the field of that name as a side effect of this getter.
            Map<String, String> strMap = VendorAdaptationUtils.getSplicingPrimary(this.splicingPrimary, "@@");
            setQueryIdentifier(strMap.get("queryIdentifier"));
            return strMap.get("policyId");
        }
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getObj1() {
        return obj1;
    }

    public void setObj1(String obj1) {
        this.obj1 = obj1 == null ? null : obj1.trim();
    }

    public String getObj2() {
        return obj2;
    }

    public void setObj2(String obj2) {
        this.obj2 = obj2 == null ? null : obj2.trim();
    }

    public String getObj3() {
        return obj3;
    }

    public void setObj3(String obj3) {
        this.obj3 = obj3 == null ? null : obj3.trim();
    }

    public String getSrcIpStr() {
        return srcIpStr;
    }

    public void setSrcIpStr(String srcIpStr) {
        this.srcIpStr = srcIpStr;
    }

    public String getDstIpStr() {
        return dstIpStr;
    }

    public void setDstIpStr(String dstIpStr) {
        this.dstIpStr = dstIpStr;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getSrcStartIp() {
        return srcStartIp;
    }

    public void setSrcStartIp(Long srcStartIp) {
        this.srcStartIp = srcStartIp;
    }

    public Long getSrcEndIp() {
        return srcEndIp;
    }

    public void setSrcEndIp(Long srcEndIp) {
        this.srcEndIp = srcEndIp;
    }

    public Long getDstStartIp() {
        return dstStartIp;
    }

    public void setDstStartIp(Long dstStartIp) {
        this.dstStartIp = dstStartIp;
    }

    public Long getDstEndIp() {
        return dstEndIp;
    }

    public void setDstEndIp(Long dstEndIp) {
        this.dstEndIp = dstEndIp;
    }

    public Long getRawSrcIp() {
        return rawSrcIp;
    }

    public void setRawSrcIp(Long rawSrcIp) {
        this.rawSrcIp = rawSrcIp;
    }

    public Long getRawDstIp() {
        return rawDstIp;
    }

    public void setRawDstIp(Long rawDstIp) {
        this.rawDstIp = rawDstIp;
    }

    public Long[] getDevIpLongs() {
        return devIpLongs;
    }

    /**
     * The array is stored by reference, not copied, so later changes by the caller are visible
     * here.
     */
    public void setDevIpLongs(Long[] devIpLongs) {
        this.devIpLongs = devIpLongs;
    }

    public String[] getObj1Strs() {
        return obj1Strs;
    }

    public void setObj1Strs(String[] obj1Strs) {
        this.obj1Strs = obj1Strs;
    }

    public String getProtocolStr() {
        return protocolStr;
    }

    public void setProtocolStr(String protocolStr) {
        this.protocolStr = protocolStr;
    }

    public String getSplicingPrimary() {
        return splicingPrimary;
    }

    public void setSplicingPrimary(String splicingPrimary) {
        this.splicingPrimary = splicingPrimary;
    }

    public String getQueryIdentifier() {
        return queryIdentifier;
    }

    public void setQueryIdentifier(String queryIdentifier) {
        this.queryIdentifier = queryIdentifier;
    }



    public String getdevAlias() {
        return devAlias;
    }

    public void setdevAlias(String devAlias) {
        this.devAlias = devAlias;
    }

    public String[] getLogCenters() {
        return logCenters;
    }

    public void setLogCenters(String[] logCenters) {
        this.logCenters = logCenters;
    }
}
