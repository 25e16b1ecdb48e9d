/*
 * Holds one zone access alarm record: source and destination zone, subnet and numeric IPv4 range,
 * plus destination port and protocol ranges. The getXxxExcel methods turn each range into display
 * text. In each, a null bound gives an empty string, equal bounds give one value, and other bounds
 * give start-dash-end. The string id setters trim their input, while the numeric setters store
 * values unchanged.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.common.utils.IpUtils;
import lombok.Data;

import java.util.Date;

/**
 * Lombok adds accessors only where none are written by hand, here for ruleName, srcIp and dstIp,
 * and it also adds equals, hashCode and toString.
 */
@Data
public class ZoneAccessAlarmDto {
    private String recordId;

    private String srcZoneUuid;

    private String srcSubnetUuid;

    /**
     * Addresses are numbers here and become dotted text only in the Excel getters.
     */
    private Long srcIpStart;

    private Long srcIpEnd;

    private String dstZoneUuid;

    private String dstSubnetUuid;

    private Long dstIpStart;

    private Long dstIpEnd;

    private Integer dstPortStart;

    private Integer dstPortEnd;

    /**
     * Protocol numbers; a full span from 0 to 255 prints as any.
     */
    private Integer protocolStart;

    private Integer protocolEnd;

    private Long createdTime;

    private Date createdDate;

    private String protocolStr;

    private String ruleName;

    private String srcIp;

    private String dstIp;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        // Null passes through; other values lose surrounding whitespace, so padded ids are stored
        // without it.
        this.recordId = recordId == null ? null : recordId.trim();
    }

    public String getSrcZoneUuid() {
        return srcZoneUuid;
    }

    public void setSrcZoneUuid(String srcZoneUuid) {
        this.srcZoneUuid = srcZoneUuid == null ? null : srcZoneUuid.trim();
    }

    public String getSrcSubnetUuid() {
        return srcSubnetUuid;
    }

    public void setSrcSubnetUuid(String srcSubnetUuid) {
        this.srcSubnetUuid = srcSubnetUuid == null ? null : srcSubnetUuid.trim();
    }

    public Long getSrcIpStart() {
        return srcIpStart;
    }

    public void setSrcIpStart(Long srcIpStart) {
        this.srcIpStart = srcIpStart;
    }

    public Long getSrcIpEnd() {
        return srcIpEnd;
    }

    public void setSrcIpEnd(Long srcIpEnd) {
        this.srcIpEnd = srcIpEnd;
    }

    public String getDstZoneUuid() {
        return dstZoneUuid;
    }

    public void setDstZoneUuid(String dstZoneUuid) {
        this.dstZoneUuid = dstZoneUuid == null ? null : dstZoneUuid.trim();
    }

    public String getDstSubnetUuid() {
        return dstSubnetUuid;
    }

    public void setDstSubnetUuid(String dstSubnetUuid) {
        this.dstSubnetUuid = dstSubnetUuid == null ? null : dstSubnetUuid.trim();
    }

    public Long getDstIpStart() {
        return dstIpStart;
    }

    public void setDstIpStart(Long dstIpStart) {
        this.dstIpStart = dstIpStart;
    }

    public Long getDstIpEnd() {
        return dstIpEnd;
    }

    public void setDstIpEnd(Long dstIpEnd) {
        this.dstIpEnd = dstIpEnd;
    }

    public Integer getDstPortStart() {
        return dstPortStart;
    }

    public void setDstPortStart(Integer dstPortStart) {
        this.dstPortStart = dstPortStart;
    }

    public Integer getDstPortEnd() {
        return dstPortEnd;
    }

    public void setDstPortEnd(Integer dstPortEnd) {
        this.dstPortEnd = dstPortEnd;
    }

    public Integer getProtocolStart() {
        return protocolStart;
    }

    public void setProtocolStart(Integer protocolStart) {
        this.protocolStart = protocolStart;
    }

    public Integer getProtocolEnd() {
        return protocolEnd;
    }

    public void setProtocolEnd(Integer protocolEnd) {
        this.protocolEnd = protocolEnd;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getProtocolStr() {
        return protocolStr;
    }

    public void setProtocolStr(String protocolStr) {
        this.protocolStr = protocolStr;
    }

    public String getSrcIpExcel() {
        if (srcIpStart == null || srcIpEnd == null) {
            return "";
        } else if (srcIpStart.equals(srcIpEnd)) {
            return IpUtils.IPv4NumToString(srcIpStart);
        } else {
            return IpUtils.IPv4NumToString(srcIpStart) + "-" + IpUtils.IPv4NumToString(srcIpEnd);
        }
    }

    public String getDstIpExcel() {
        if (dstIpStart == null || dstIpEnd == null) {
            return "";
        } else if (dstIpStart.equals(dstIpEnd)) {
            return IpUtils.IPv4NumToString(dstIpStart);
        } else {
            return IpUtils.IPv4NumToString(dstIpStart) + "-" + IpUtils.IPv4NumToString(dstIpEnd);
        }
    }

    /**
     * For example, 443 to 443 gives 443, 8000 to 8080 gives 8000-8080, and a null end gives an
     * empty string.
     */
    public String getDstPortExcel() {
        if (dstPortStart == null || dstPortEnd == null) {
            return "";
        } else if (dstPortStart.equals(dstPortEnd)) {
            return dstPortStart + "";
        } else {
            return dstPortStart + "-" + dstPortEnd;
        }
    }

    /**
     * The single-value case is tested before the full-range case, so 0 to 0 prints 0 and only a
     * true span from 0 to 255 prints any.
     */
    public String getProtocolExcel() {
        if(protocolStart==null||protocolEnd==null) {
            return "";
        } else if(protocolStart.equals(protocolEnd)) {
            // Maps the standard IP protocol numbers 1, 6 and 17 to ICMP, TCP and UDP; any other
            // single number is printed as is, so 47 gives 47.
            if ("1".equalsIgnoreCase(protocolStart + "")) return "ICMP";
            else if ("6".equalsIgnoreCase(protocolStart + "")) return "TCP";
            else if ("17".equalsIgnoreCase(protocolStart + "")) return "UDP";
            else return protocolStart + "";
        } else if (protocolStart.intValue() == 0 && protocolEnd.intValue() == 255) {
            return "any";
        } else {
            // Any partial range prints as start-end; for example, 6 to 17 gives 6-17.
            return protocolStart + "-" + protocolEnd;
        }
    }
}
