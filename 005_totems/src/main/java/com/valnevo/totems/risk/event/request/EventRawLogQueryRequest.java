/*
 * Carries filter values for a raw log query, one field per log attribute: vendor, log type and
 * subtype, level, event type and name, action, protocol, details, and the source, destination,
 * host and device addresses. Source, destination and host each come in three forms: a Long for the
 * converted IPv4 value, a String for IPv6 and a dotted String. The device has only the Long and
 * dotted forms. Nothing here keeps the forms in step, so a caller setting one must set any others
 * it relies on. Every field is a reference type, so null means that condition was not given.
 */
package com.valnevo.totems.risk.event.request;

import com.valnevo.totems.risk.event.entity.clickhouse.DataEntity;

import io.swagger.annotations.ApiModel;

/**
 * The fields carry plain Javadoc rather than ApiModelProperty, so their descriptions exist only in
 * the source.
 */
@ApiModel("安全事件-原始日志查询条件")
public class EventRawLogQueryRequest extends DataEntity {

    /**
     * 厂商
     */
    private String ldpVendor;

    /**
     * 日志类型
     */
    private String ldpLogType;

    /**
     * 日志子类型
     */
    private String ldpLogSubtype;

    /**
     * 日志级别
     */
    private String ldpLevel;

    /**
     * 事件类型
     */
    private String ldpEventType;

    /**
     * 事件名称
     */
    private String ldpSubEventType;

    /**
     * 动作
     */
    private String ldpAction;

    /**
     * 转换后IPV4地址
     */
    private Long ldpSrcIp;

    /**
     * 转换后IPV6地址
     */
    private String ldpSrcIpv6;

    /**
     * 源IP地址 点格式
     */
    private String ldpSrcIpStr;

    /**
     * 源端口
     */
    private Integer ldpSrcPort;

    /**
     * 转换后IPV4地址
     */
    private Long ldpDstIp;

    /**
     * 转换后IPV6地址
     */
    private String ldpDstIpv6;

    /**
     * 目的IP地址 点格式
     */
    private String ldpDstIpStr;

    /**
     * 目的端口
     */
    private Integer ldpDstPort;

    /**
     * 协议
     */
    private String ldpProtocol;

    /**
     * 详情描述
     */
    private String details;

    /**
     * 转换后IPV4地址
     */
    private Long ldpHostIp;

    /**
     * 转换后IPV6地址
     */
    private String ldpHostIpv6;

    /**
     * 主机IP地址 点格式
     */
    private String ldpHostIpStr;

    /**
     * 设备别名
     */
    private String devAlias;

    /**
     * 转换后IPV4地址
     */
    private Long devIp;

    /**
     * 设备IP地址 点格式
     */
    private String devIpStr;

    /**
     * Each accessor below is a direct read or write with no trimming, defaulting or validation.
     */
    public String getLdpVendor() {
        return ldpVendor;
    }

    public void setLdpVendor(String ldpVendor) {
        this.ldpVendor = ldpVendor;
    }

    public String getLdpLogType() {
        return ldpLogType;
    }

    public void setLdpLogType(String ldpLogType) {
        this.ldpLogType = ldpLogType;
    }

    public String getLdpLogSubtype() {
        return ldpLogSubtype;
    }

    public void setLdpLogSubtype(String ldpLogSubtype) {
        this.ldpLogSubtype = ldpLogSubtype;
    }

    public String getLdpLevel() {
        return ldpLevel;
    }

    public void setLdpLevel(String ldpLevel) {
        this.ldpLevel = ldpLevel;
    }

    public String getLdpEventType() {
        return ldpEventType;
    }

    public void setLdpEventType(String ldpEventType) {
        this.ldpEventType = ldpEventType;
    }

    public String getLdpSubEventType() {
        return ldpSubEventType;
    }

    public void setLdpSubEventType(String ldpSubEventType) {
        this.ldpSubEventType = ldpSubEventType;
    }

    public String getLdpAction() {
        return ldpAction;
    }

    public void setLdpAction(String ldpAction) {
        this.ldpAction = ldpAction;
    }

    /**
     * Returns only the numeric IPv4 form; a caller holding just the dotted string must convert it
     * and set this field too, as this class does no conversion.
     */
    public Long getLdpSrcIp() {
        return ldpSrcIp;
    }

    /**
     * Writing here leaves ldpSrcIpStr and ldpSrcIpv6 as they were, so the three source forms can
     * disagree.
     */
    public void setLdpSrcIp(Long ldpSrcIp) {
        this.ldpSrcIp = ldpSrcIp;
    }

    public String getLdpSrcIpv6() {
        return ldpSrcIpv6;
    }

    public void setLdpSrcIpv6(String ldpSrcIpv6) {
        this.ldpSrcIpv6 = ldpSrcIpv6;
    }

    public String getLdpSrcIpStr() {
        return ldpSrcIpStr;
    }

    public void setLdpSrcIpStr(String ldpSrcIpStr) {
        this.ldpSrcIpStr = ldpSrcIpStr;
    }

    /**
     * Integer rather than int, so a port that was not given is null instead of zero.
     */
    public Integer getLdpSrcPort() {
        return ldpSrcPort;
    }

    public void setLdpSrcPort(Integer ldpSrcPort) {
        this.ldpSrcPort = ldpSrcPort;
    }

    public Long getLdpDstIp() {
        return ldpDstIp;
    }

    /**
     * Setting the numeric destination does not update ldpDstIpStr or ldpDstIpv6, so each form must
     * be set on its own.
     */
    public void setLdpDstIp(Long ldpDstIp) {
        this.ldpDstIp = ldpDstIp;
    }

    public String getLdpDstIpv6() {
        return ldpDstIpv6;
    }

    public void setLdpDstIpv6(String ldpDstIpv6) {
        this.ldpDstIpv6 = ldpDstIpv6;
    }

    public String getLdpDstIpStr() {
        return ldpDstIpStr;
    }

    public void setLdpDstIpStr(String ldpDstIpStr) {
        this.ldpDstIpStr = ldpDstIpStr;
    }

    /**
     * Null when no destination port was given, as with the source port.
     */
    public Integer getLdpDstPort() {
        return ldpDstPort;
    }

    public void setLdpDstPort(Integer ldpDstPort) {
        this.ldpDstPort = ldpDstPort;
    }

    public String getLdpProtocol() {
        return ldpProtocol;
    }

    public void setLdpProtocol(String ldpProtocol) {
        this.ldpProtocol = ldpProtocol;
    }

    /**
     * Free text stored exactly as given, with no length limit or trimming.
     */
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Long getLdpHostIp() {
        return ldpHostIp;
    }

    /**
     * Like the source and destination values, this numeric host form is independent of
     * ldpHostIpStr and ldpHostIpv6.
     */
    public void setLdpHostIp(Long ldpHostIp) {
        this.ldpHostIp = ldpHostIp;
    }

    public String getLdpHostIpv6() {
        return ldpHostIpv6;
    }

    public void setLdpHostIpv6(String ldpHostIpv6) {
        this.ldpHostIpv6 = ldpHostIpv6;
    }

    public String getLdpHostIpStr() {
        return ldpHostIpStr;
    }

    public void setLdpHostIpStr(String ldpHostIpStr) {
        this.ldpHostIpStr = ldpHostIpStr;
    }

    public String getDevAlias() {
        return devAlias;
    }

    public void setDevAlias(String devAlias) {
        this.devAlias = devAlias;
    }

    /**
     * The device has no IPv6 field, so this numeric value and devIpStr are the only device address
     * forms.
     */
    public Long getDevIp() {
        return devIp;
    }

    public void setDevIp(Long devIp) {
        this.devIp = devIp;
    }

    public String getDevIpStr() {
        return devIpStr;
    }

    public void setDevIpStr(String devIpStr) {
        this.devIpStr = devIpStr;
    }
}
