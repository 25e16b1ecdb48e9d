/*
 * One policy-hit log record: receive time and date, source and destination IPs (current, raw and
 * range bounds), ports, protocol and connection fields. The getters ending in Excel render values
 * as text: IP numbers as dotted text, null or zero ports as empty strings, and the seconds-based
 * receive time as a date-time. Setters for inbound, outbound and obj1 to obj3 trim their input.
 * The port getters report zero as null. getStrRecvDate uses the inherited time range to pick a
 * single-day label.
 */
package com.valnevo.totems.combing.hit.entity.clickhouse;

import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.IpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @desc  策略命中日志记录表
 */

public class PolicyLogEntity extends DataEntity{

    /**
     * 时间
     */
    private Long recvTime;

    /**
     * 日期
     */
    private Date recvDate;

    /**
     * 源IP
     */
    private Long srcIp;

    /**
     * 目的IP
     */
    private Long dstIp;

    /**
     * IP协议号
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
     * 连接状态
     */
    private String inbound;

    /**
     * Trimmed on set, like inbound.
     */
    private String outbound;

    /**
     *存放连接间隔，单位秒
     */
    private String obj1;

    /**
     * 存放连接持续时间 单位秒
     */
    private String obj2;

    /**
     * Trimmed on set, like obj1 and obj2.
     */
    private String obj3;

    /**
     * 原始源IP
     */
    private Long rawSrcIp;
    /**
     * 原始目的IP
     */
    private Long rawDstIp;
    /**
     * 源ip范围的开始值
     */
    private Long srcStartIp;
    /**
     * 源ip范围的结束值
     */
    private Long srcEndIp;
    /**
     * 目的ip范围的开始值
     */
    private Long dstStartIp;
    /**
     * 目的ip范围的结束值
     */
    private Long dstEndIp;

    /**
     * 协议转字符串
     */
    private String protocolStr;

    /**
     * Returned by getStrRecvDate only when the inherited start and end times do not resolve to the
     * same day.
     */
    private String strRecvDate;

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

    /**
     * Zero maps to the label "非内网地址" and null to "0"; the Excel getters instead give an empty
     * string for null.
     */
    public String getSrcIpStr() {
        if (srcIp != null && srcIp!=0) {
            return IpUtils.IPv4NumToString(srcIp);
        } else  if (srcIp != null && srcIp==0){
            return "非内网地址";
        }else {
            return "0";
        }
    }

    public Long getDstIp() {
        return dstIp;
    }

    public void setDstIp(Long dstIp) {
        this.dstIp = dstIp;
    }

    public String getDstIpStr() {
        if (dstIp != null && dstIp!=0) {
            return IpUtils.IPv4NumToString(dstIp);
        } else  if (dstIp != null && dstIp==0){
            return "非内网地址";
        }else {
            return "0";
        }
    }

    /**
     * Null yields an empty cell. Unlike getSrcIpStr, a zero device IP is still passed to IpUtils
     * and gets no label.
     */
    public String getDevIpExcel() {
        if (this.getDevIp() != null) {
            return IpUtils.IPv4NumToString(this.getDevIp());
        }
        return "";
    }

    /**
     * Both null and 0 produce an empty cell; port 443 gives "443". This matches getSrcPort, which
     * reports 0 as null.
     */
    public String getSrcPortExcel() {
        if (srcPort != null && srcPort != 0) {
            return srcPort+"";
        }
        return "";
    }
    public String getDstPortExcel() {
        if (dstPort != null && dstPort != 0) {
            return dstPort+"";
        }
        return "";
    }
    /**
     * Only null is treated specially here; a raw address of 0 is still converted by IpUtils.
     */
    public String getRawSrcIpExcel() {
        if (rawSrcIp != null) {
            return IpUtils.IPv4NumToString(rawSrcIp);
        }
        return "";
    }
    public String getRawDstIpExcel() {
        if (rawDstIp != null) {
            return IpUtils.IPv4NumToString(rawDstIp);
        }
        return "";
    }
    /**
     * recvTime is in seconds and is multiplied by 1000 to give the milliseconds that
     * SimpleDateFormat expects; recvTime 1 formats as one second past the epoch in the JVM's
     * default time zone. A new formatter on each call means no SimpleDateFormat instance is shared
     * between threads.
     */
    public String getRecvTimeExcel() {
        if (recvTime != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(recvTime * 1000);
        }
        return "";
    }

    public Integer getProtocol() {
        return protocol;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    /**
     * A stored 0 is reported as null, so callers cannot tell an unset port from a zero one; the
     * field itself still holds 0.
     */
    public Integer getSrcPort() {
        if (srcPort != null && srcPort != 0) {
            return srcPort;
        }
        return null;
    }

    public void setSrcPort(Integer srcPort) {
        this.srcPort = srcPort;
    }

    public Integer getDstPort() {
        if (dstPort != null && dstPort != 0) {
            return dstPort;
        }
        return null;
    }

    public void setDstPort(Integer dstPort) {
        this.dstPort = dstPort;
    }

    public String getInbound() {
        return inbound;
    }

    public void setInbound(String inbound) {
        // Surrounding whitespace is removed on the way in; null stays null.
        this.inbound = inbound == null ? null : inbound.trim();
    }

    public String getOutbound() {
        return outbound;
    }

    public void setOutbound(String outbound) {
        this.outbound = outbound == null ? null : outbound.trim();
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

    // 源ip范围的开始值

    public Long getSrcStartIp() {
        // Lower bound of the source range, kept separately from srcIp; nothing in this class
        // checks that it is not above srcEndIp.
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

    public String getProtocolStr() {
        return protocolStr;
    }

    public void setProtocolStr(String protocolStr) {
        this.protocolStr = protocolStr;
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

    public String getStrRecvDate() {
        // 开始与结束时间在同一天时，直接返回该日期
        if (super.getStartTime()!= null && super.getStartTime()>0 &&  super.getEndTime() != null && super.getEndTime()>0 ) {
            String tmpSTime = DateUtils.timeStamp2Date(super.getStartTime().toString(), "yyyy-MM-dd");
            String tmpETime = DateUtils.timeStamp2Date(super.getEndTime().toString(), "yyyy-MM-dd");
            // Formatting both bounds as "yyyy-MM-dd" and comparing the strings tests whether they
            // fall on the same calendar day; if they do, that shared day is returned.
            if(tmpSTime.equals(tmpETime)){
              return tmpSTime;
            }
        }
        // Used for ranges that span several days, and when either bound is missing or not
        // positive.
        return strRecvDate;
    }

    public void setStrRecvDate(String strRecvDate) {
        this.strRecvDate = strRecvDate;
    }
}
